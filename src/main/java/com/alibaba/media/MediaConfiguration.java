package com.alibaba.media;

/**
 * What the clients need to reach the service: the access key pair that signs manage requests and
 * upload tokens, the namespace files live in, and the two endpoints (for example
 * "http://localhost:8801"). All fields start null and are set by the caller.
 */
public class MediaConfiguration {

    private String accessKeyId;
    private String accessKeySecret;
    private String namespace;
    private String uploadEndpoint;
    private String manageEndpoint;

    public String getAccessKeyId() {
        return accessKeyId;
    }

    public void setAccessKeyId(String accessKeyId) {
        this.accessKeyId = accessKeyId;
    }

    public String getAccessKeySecret() {
        return accessKeySecret;
    }

    public void setAccessKeySecret(String accessKeySecret) {
        this.accessKeySecret = accessKeySecret;
    }

    public String getNamespace() {
        return namespace;
    }

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public String getUploadEndpoint() {
        return uploadEndpoint;
    }

    public void setUploadEndpoint(String uploadEndpoint) {
        this.uploadEndpoint = uploadEndpoint;
    }

    public String getManageEndpoint() {
        return manageEndpoint;
    }

    public void setManageEndpoint(String manageEndpoint) {
        this.manageEndpoint = manageEndpoint;
    }
}
