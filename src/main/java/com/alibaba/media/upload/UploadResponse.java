package com.alibaba.media.upload;

/**
 * The stored file: eTag is the MD5 hex of its content, fileModified milliseconds since the epoch.
 */
public class UploadResponse {

    private String dir;
    private String name;
    private String eTag;
    private String mimeType;
    private long fileSize;
    private long fileModified;
    private String url;

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }

    public String geteTag() {
        return eTag;
    }

    public String getMimeType() {
        return mimeType;
    }

    public long getFileSize() {
        return fileSize;
    }

    public long getFileModified() {
        return fileModified;
    }

    public String getUrl() {
        return url;
    }
}
