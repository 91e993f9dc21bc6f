/*
 * Holds the uploadId that later part, complete and cancel requests name.
 */
package com.alibaba.media.upload;

public class MultipartInitResponse {

    private String uploadId;

    public String getUploadId() {
        return uploadId;
    }
}
