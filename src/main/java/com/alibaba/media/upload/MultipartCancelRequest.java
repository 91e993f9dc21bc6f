package com.alibaba.media.upload;

/**
 * Drops a multipart upload and the parts it holds.
 */
public class MultipartCancelRequest extends BaseUploadRequest {

    private String uploadId;

    public MultipartCancelRequest(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }
}
