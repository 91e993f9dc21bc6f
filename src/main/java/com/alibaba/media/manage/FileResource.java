package com.alibaba.media.manage;

/**
 * A file of the media service; a null namespace means the configured one.
 */
public class FileResource {

    private String namespace;
    private String dir;
    private String name;

    public FileResource(String namespace, String dir, String name) {
        this.namespace = namespace;
        this.dir = dir;
        this.name = name;
    }

    public String getNamespace() {
        return namespace;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }
}
