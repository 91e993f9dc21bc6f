// Stand-in for the Alibaba media Android SDK's UploadTask (com.alibaba.sdk.android.media.upload):
// one file's upload and, once it is done, the URL the media service gave the file.
package com.alibaba.sdk.android.media.upload;

import java.io.File;

public class UploadTask {
    private final File file;
    private String url;

    public UploadTask(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
