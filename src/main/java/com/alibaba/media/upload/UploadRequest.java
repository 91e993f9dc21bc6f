/*
 * Describes one single-request upload: a policy, the target dir and name, and a body from a file
 * or from a stream with its length. DefaultUploadClient sends the file when one is set and the
 * stream otherwise.
 */
package com.alibaba.media.upload;

import java.io.File;
import java.io.InputStream;

/**
 * Uploads a file, or contentLength bytes of a stream, as dir/name.
 */
public class UploadRequest extends BaseUploadRequest {

    private String dir;
    private String name;
    private File file;
    private InputStream inputStream;
    private long contentLength;

    /**
     * Only the policy is stored. The client sends getToken as Authorization, so the token still
     * has to be set with setToken.
     */
    public UploadRequest(UploadPolicy uploadPolicy) {
        setUploadPolicy(uploadPolicy);
    }

    public String getDir() {
        return dir;
    }

    public void setDir(String dir) {
        this.dir = dir;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public long getContentLength() {
        return contentLength;
    }

    /**
     * The stream and its length are set together because the stream body is sent with exactly this
     * length.
     */
    public void setInputStream(InputStream inputStream, long contentLength) {
        this.inputStream = inputStream;
        this.contentLength = contentLength;
    }
}
