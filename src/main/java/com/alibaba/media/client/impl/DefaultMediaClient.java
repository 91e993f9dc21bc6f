/*
 * Puts upload and file-management operations behind one client built from a single configuration.
 * Each upload-style call first gets an upload token, made from the request's own policy or from a
 * default policy. The request then goes to an upload client for the configured upload endpoint.
 * Directory, file, scan, encode, snapshot, fetch and signed-URL calls go unchanged to a manage
 * client built from the same configuration. The two convenience upload methods build a request on
 * the default policy and turn a successful UploadResponse into a MediaFile.
 */
package com.alibaba.media.client.impl;

import com.alibaba.media.MediaConfiguration;
import com.alibaba.media.MediaDir;
import com.alibaba.media.MediaFile;
import com.alibaba.media.MultiScanResult;
import com.alibaba.media.Result;
import com.alibaba.media.client.MediaClient;
import com.alibaba.media.common.PagedList;
import com.alibaba.media.manage.FileResource;
import com.alibaba.media.manage.GlobalFileResource;
import com.alibaba.media.manage.ManageClient;
import com.alibaba.media.manage.MediaEncodeRequest;
import com.alibaba.media.manage.MediaEncodeTask;
import com.alibaba.media.manage.PornFeedback;
import com.alibaba.media.manage.SnapshotRequest;
import com.alibaba.media.manage.impl.DefaultManageClient;
import com.alibaba.media.upload.BaseUploadRequest;
import com.alibaba.media.upload.MultipartCancelRequest;
import com.alibaba.media.upload.MultipartCompleteRequest;
import com.alibaba.media.upload.MultipartCompleteResponse;
import com.alibaba.media.upload.MultipartInitRequest;
import com.alibaba.media.upload.MultipartInitResponse;
import com.alibaba.media.upload.MultipartUploadRequest;
import com.alibaba.media.upload.MultipartUploadResponse;
import com.alibaba.media.upload.UploadClient;
import com.alibaba.media.upload.UploadPolicy;
import com.alibaba.media.upload.UploadRequest;
import com.alibaba.media.upload.UploadResponse;
import com.alibaba.media.upload.UploadTokenClient;
import com.alibaba.media.upload.impl.DefaultUploadClient;
import com.alibaba.media.upload.impl.DefaultUploadTokenClient;

import java.io.File;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultMediaClient implements MediaClient {

    /**
     * Static, so it is shared by every instance and keyed by upload endpoint; the constructor
     * looks an endpoint up here before building a new upload client.
     */
    private static Map<String, DefaultUploadClient> clientMap = new ConcurrentHashMap<String, DefaultUploadClient>();
    private MediaConfiguration configuration;
    private UploadTokenClient tokenClient;
    private ManageClient manageClient;
    private UploadClient uploadClient;
    /**
     * The same instance is used for every request on this client that carries no policy of its
     * own, so any change made to it is seen by later uploads.
     */
    private UploadPolicy defaultUploadPolicy;

    public DefaultMediaClient(MediaConfiguration configuration) {
        this.configuration = configuration;
        tokenClient = new DefaultUploadTokenClient(configuration);
        // An upload client already registered for this endpoint is reused; otherwise a new one is
        // created for the endpoint.
        uploadClient = clientMap.get(configuration.getUploadEndpoint());
        if (null == uploadClient) {
            synchronized (this) {
                uploadClient = new DefaultUploadClient(configuration.getUploadEndpoint());
            }
        }
        manageClient = new DefaultManageClient(configuration);
        defaultUploadPolicy = new UploadPolicy();
        defaultUploadPolicy.setNamespace(configuration.getNamespace());
        defaultUploadPolicy.setExpiration(-1l);
    }

    @Override
    public Result<MediaFile> upload(String dir, String name, File file) {
        // No token is set on this request, so upload() derives one from the default policy before
        // sending.
        UploadRequest uploadRequest = new UploadRequest(getDefaultUploadPolicy());
        uploadRequest.setDir(dir);
        uploadRequest.setName(name);
        uploadRequest.setFile(file);
        Result<UploadResponse> result = upload(uploadRequest);
        UploadResponse response = result.getData();
        // On failure the status, request id, code and message are copied into a failed Result of
        // the other type, and the response data is not used.
        if (!result.isSuccess()) {
            return Result.create(result.getHttpStatus(), result.getRequestId(), result.getCode(), result.getMessage());
        }
        MediaFile mediaFile = new MediaFile();
        mediaFile.setDir(response.getDir());
        mediaFile.setName(response.getName());
        // The server's eTag is stored as the file's MD5. Both the create date and the modify date
        // take the file-modified time.
        mediaFile.setMd5(response.geteTag());
        mediaFile.setMimeType(response.getMimeType());
        mediaFile.setSize(response.getFileSize());
        mediaFile.setCreateDate(response.getFileModified());
        mediaFile.setModifyDate(response.getFileModified());
        mediaFile.setUrl(response.getUrl());
        return Result.create(result.getHttpStatus(), mediaFile);

    }

    @Override
    public Result<MediaFile> upload(String dir, String name, InputStream in, long contentLength) {
        // Same flow as the File variant, except the body is read from the stream for contentLength
        // bytes. The stream is left open here.
        UploadRequest uploadRequest = new UploadRequest(getDefaultUploadPolicy());
        uploadRequest.setDir(dir);
        uploadRequest.setName(name);
        uploadRequest.setInputStream(in, contentLength);
        Result<UploadResponse> result = upload(uploadRequest);
        UploadResponse response = result.getData();
        if (!result.isSuccess()) {
            return Result.create(result.getHttpStatus(), result.getRequestId(), result.getCode(), result.getMessage());
        }
        MediaFile mediaFile = new MediaFile();
        mediaFile.setDir(response.getDir());
        mediaFile.setName(response.getName());
        mediaFile.setMd5(response.geteTag());
        mediaFile.setMimeType(response.getMimeType());
        mediaFile.setSize(response.getFileSize());
        mediaFile.setCreateDate(response.getFileModified());
        mediaFile.setModifyDate(response.getFileModified());
        mediaFile.setUrl(response.getUrl());
        return Result.create(result.getHttpStatus(), mediaFile);
    }

    @Override
    public Result<UploadResponse> upload(UploadRequest uploadRequest) {
        // All five upload paths attach a token the same way before delegating, so a request with
        // no token still reaches the endpoint signed for the configured namespace.
        setUploadToken(uploadRequest);
        return uploadClient.upload(uploadRequest);
    }

    @Override
    public Result<MultipartInitResponse> multipartInit(MultipartInitRequest uploadRequest) {
        setUploadToken(uploadRequest);
        return uploadClient.multipartInit(uploadRequest);
    }

    @Override
    public Result<MultipartUploadResponse> multipartUpload(MultipartUploadRequest uploadRequest) {
        setUploadToken(uploadRequest);
        return uploadClient.multipartUpload(uploadRequest);
    }

    @Override
    public Result<MultipartCompleteResponse> multipartComplete(MultipartCompleteRequest uploadRequest) {
        setUploadToken(uploadRequest);
        return uploadClient.multipartComplete(uploadRequest);
    }

    @Override
    public Result<Void> multipartCancel(MultipartCancelRequest uploadRequest) {
        setUploadToken(uploadRequest);
        return uploadClient.multipartCancel(uploadRequest);
    }

    @Override
    public Result<Boolean> existsFile(String dir, String name) {
        // Management calls use the manage client's own configuration and tokens; this class adds
        // nothing to them.
        return manageClient.existsFile(dir, name);
    }

    @Override
    public Result<PagedList<MediaFile>> listFiles(String dir, int pageNum, int pageSize) {
        return manageClient.listFiles(dir, pageNum, pageSize);
    }

    @Override
    public Result<MediaFile> getFile(String dir, String name) {
        return manageClient.getFile(dir, name);
    }

    @Override
    public Result<Void> deleteFile(String dir, String name) {
        return manageClient.deleteFile(dir, name);
    }

    @Override
    public Result<Void> createDir(String dir) {
        return manageClient.createDir(dir);
    }

    @Override
    public Result<Boolean> existsDir(String dir) {
        return manageClient.existsDir(dir);
    }

    @Override
    public Result<PagedList<MediaDir>> listDirs(String dir, int pageNum, int pageSize) {
        return manageClient.listDirs(dir, pageNum, pageSize);
    }

    @Override
    public Result<Void> deleteDir(String dir) {
        return manageClient.deleteDir(dir);
    }

    @Override
    public Result<String> mediaEncode(MediaEncodeRequest request) {
        return manageClient.mediaEncode(request);
    }

    @Override
    public Result<MediaEncodeTask> getMediaEncodeResult(String taskId) {
        return manageClient.getMediaEncodeResult(taskId);
    }

    @Override
    public Result<MultiScanResult> scanPorn(FileResource... resources) {
        return manageClient.scanPorn(resources);
    }

    @Override
    public Result<MultiScanResult> scanPorn(GlobalFileResource... resources) {
        return manageClient.scanPorn(resources);
    }

    @Override
    public Result<MultiScanResult> scanAdvertising(FileResource... resources) {
        return manageClient.scanAdvertising(resources);
    }

    @Override
    public Result<MultiScanResult> scanAdvertising(GlobalFileResource... resources) {
        return manageClient.scanAdvertising(resources);
    }

    @Override
    public Result<Void> feedBack(PornFeedback... feedbacks) {
        return manageClient.feedBack(feedbacks);
    }

    @Override
    public Result<String> snapshot(SnapshotRequest snapshotRequest) {
        return manageClient.snapshot(snapshotRequest);
    }

    @Override
    public Result<Void> getSnapshotResult(String taskId) {
        return manageClient.getSnapshotResult(taskId);
    }

    @Override
    public Result<Void> fetch(String dir, GlobalFileResource ossResource) {
        return manageClient.fetch(dir, ossResource);
    }

    @Override
    public Result<Void> asyncFetch(String dir, GlobalFileResource ossResource) {
        return manageClient.asyncFetch(dir, ossResource);
    }

    @Override
    public Result<String> generateSignedUrl(String dir, String name, String type, Long expiration) {
        return manageClient.generateSignedUrl(dir, name, type, expiration);
    }

    @Override
    public void setTraceOn(boolean on) {
        // Only the upload client gets the trace flag; the manage client is not touched.
        uploadClient.setTraceOn(on);
    }


    /**
     * A token the caller already set is kept as is. Only a null token is replaced with one
     * generated from the effective policy.
     */
    private void setUploadToken(BaseUploadRequest uploadRequest) {
        if (null == uploadRequest.getToken()) {
            uploadRequest.setToken(tokenClient.getUploadToken(getUploadPolicy(uploadRequest)));
        }
    }

    /**
     * The request's own policy wins over the default. In both cases the namespace is overwritten
     * with the configured one on that same policy object, so a namespace set by the caller never
     * reaches the token.
     */
    protected UploadPolicy getUploadPolicy(BaseUploadRequest uploadRequest) {
        UploadPolicy policy;
        if (null != uploadRequest.getUploadPolicy()) {
            policy = uploadRequest.getUploadPolicy();
        } else {
            policy = getDefaultUploadPolicy();
        }
        policy.setNamespace(configuration.getNamespace());
        return policy;
    }

    /**
     * Protected so a subclass can supply a different default; here it returns the single instance
     * built in the constructor.
     */
    protected UploadPolicy getDefaultUploadPolicy() {
        return defaultUploadPolicy;
    }

}
