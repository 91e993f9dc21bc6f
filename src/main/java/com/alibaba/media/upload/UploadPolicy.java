package com.alibaba.media.upload;

/**
 * What an upload token allows: uploads into namespace until expiration (milliseconds since the
 * epoch; -1 never expires).
 */
public class UploadPolicy {

    private String namespace;
    private long expiration;

    public void setNamespace(String namespace) {
        this.namespace = namespace;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }
}
