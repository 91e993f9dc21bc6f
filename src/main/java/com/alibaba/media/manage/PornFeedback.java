package com.alibaba.media.manage;

/**
 * The right label ("normal", "sexy", "porn") of a scanned file.
 */
public class PornFeedback {

    private FileResource resource;
    private String label;

    public PornFeedback(FileResource resource, String label) {
        this.resource = resource;
        this.label = label;
    }
}
