package com.alibaba.media.upload;

/**
 * What every upload request carries: its token and, optionally, the policy to make one from.
 */
public class BaseUploadRequest {

    private UploadPolicy uploadPolicy;
    private String token;

    public UploadPolicy getUploadPolicy() {
        return uploadPolicy;
    }

    public void setUploadPolicy(UploadPolicy uploadPolicy) {
        this.uploadPolicy = uploadPolicy;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
