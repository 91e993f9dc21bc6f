package com.alibaba.media.upload;

/**
 * eTag is the MD5 hex of the part; complete needs it.
 */
public class MultipartUploadResponse {

    private int partNumber;
    private String eTag;

    public int getPartNumber() {
        return partNumber;
    }

    public String geteTag() {
        return eTag;
    }
}
