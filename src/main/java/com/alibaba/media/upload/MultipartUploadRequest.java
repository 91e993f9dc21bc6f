package com.alibaba.media.upload;

import java.io.File;
import java.io.InputStream;

/**
 * Uploads part partNumber (from 1) of a multipart upload, from a file or contentLength bytes of a
 * stream. A part sent again replaces the earlier one.
 */
public class MultipartUploadRequest extends BaseUploadRequest {

    private String uploadId;
    private int partNumber;
    private File file;
    private InputStream inputStream;
    private long contentLength;

    public MultipartUploadRequest(String uploadId, int partNumber) {
        this.uploadId = uploadId;
        this.partNumber = partNumber;
    }

    public String getUploadId() {
        return uploadId;
    }

    public int getPartNumber() {
        return partNumber;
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

    public void setInputStream(InputStream inputStream, long contentLength) {
        this.inputStream = inputStream;
        this.contentLength = contentLength;
    }
}
