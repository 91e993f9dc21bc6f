package com.alibaba.media.manage;

/**
 * A file outside the media service, named by a URL the service can read (http or file).
 */
public class GlobalFileResource {

    private String url;

    public GlobalFileResource(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
