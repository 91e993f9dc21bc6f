package com.alibaba.media;

/**
 * A directory, by its name.
 */
public class MediaDir {

    private String name;

    public String getName() {
        return name;
    }
}
