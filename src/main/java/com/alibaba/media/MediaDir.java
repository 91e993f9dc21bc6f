package com.alibaba.media;

/**
 * A directory: its name and the directory that holds it.
 */
public class MediaDir {

    private String dir;
    private String name;

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }
}
