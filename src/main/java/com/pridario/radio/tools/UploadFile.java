/*
 * Uploads one file to a media service on a background thread, retrying up to a given number of
 * attempts. Progress, success with the file's URL, and failure are reported through a listener on
 * the main thread. The listener must be set before excute, because post calls it without a null
 * check.
 */
package com.pridario.radio.tools;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.media.MediaConfiguration;
import com.alibaba.media.MediaFile;
import com.alibaba.media.Result;
import com.alibaba.media.client.impl.DefaultMediaClient;
import com.alibaba.sdk.android.media.upload.UploadTask;

import java.io.File;

/**
 * 上传文件到媒体服务（地址、空间和密钥取自系统属性 radio.media.*）。后台线程上传，回调在主线程
 */
public class UploadFile {

    public interface OnUploadFileListener {
        void onUploadLoading(UploadTask uploadTask);

        void onUploadComplete(String result);

        void onUploadFailed();
    }

    /**
     * The folder on the media service that uploads are stored under.
     */
    private static final String DIR = "avatar";
    /**
     * Bound to the main looper, so listener callbacks run on the UI thread even though they are
     * posted from the upload thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final UploadTask uploadTask;
    private OnUploadFileListener onUploadFileListener;

    public UploadFile(String path) {
        uploadTask = new UploadTask(new File(path));
    }

    public void setOnUploadFileListener(OnUploadFileListener onUploadFileListener) {
        this.onUploadFileListener = onUploadFileListener;
    }

    /**
     * 开始上传，失败时重试，最多上传 times 次
     */
    public void excute(final int times) {
        // Each call starts a new thread, and every such thread works on the same UploadTask.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The endpoint, namespace and keys come from system properties, falling back to
                // defaults. The same URL serves both as the upload endpoint and as the manage
                // endpoint.
                String url = System.getProperty("radio.media.url", "http://media.app.example:8801");
                MediaConfiguration configuration = new MediaConfiguration();
                configuration.setUploadEndpoint(url);
                configuration.setManageEndpoint(url);
                configuration.setNamespace(System.getProperty("radio.media.namespace", "radio"));
                configuration.setAccessKeyId(System.getProperty("radio.media.ak", "media-ak"));
                configuration.setAccessKeySecret(System.getProperty("radio.media.sk", "media-sk"));
                DefaultMediaClient client = new DefaultMediaClient(configuration);
                // The name is fixed once before the loop, so every retry uploads under the same
                // name, for example "<millis>_a.jpg".
                String name = System.currentTimeMillis() + "_" + uploadTask.getFile().getName();
                for (int i = 0; i < times; i++) {
                    // Loading is posted at the start of each attempt, so the listener sees it once
                    // per try.
                    post(0);
                    try {
                        Result<MediaFile> result = client.upload(DIR, name, uploadTask.getFile());
                        // An unsuccessful result and an exception both fall through to the next
                        // attempt. A success returns early, which skips the failure post.
                        if (result.isSuccess()) {
                            uploadTask.setUrl(result.getData().getUrl());
                            post(1);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Reached after all attempts fail. With times of 0 or less, no attempt runs and
                // only the failure is posted.
                post(2);
            }
        }).start();
    }

    /**
     * 0 上传中，1 完成，2 失败
     */
    private void post(final int state) {
        // The state is captured as a final copy; the dispatch on it happens on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (state == 0) {
                    onUploadFileListener.onUploadLoading(uploadTask);
                } else if (state == 1) {
                    // The URL was set on the task before state 1 was posted, so it is already
                    // there when this runs.
                    onUploadFileListener.onUploadComplete(uploadTask.getUrl());
                } else {
                    onUploadFileListener.onUploadFailed();
                }
            }
        });
    }
}
