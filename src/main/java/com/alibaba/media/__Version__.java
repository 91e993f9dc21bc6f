/*
 * SDK version and language constants, exposed as implicitly static interface fields.
 */
package com.alibaba.media;

/**
 * Build constants.
 */
public interface __Version__ {
    String SDK_VERSION = "1.2.7";
    String SDK_TYPE = "JAVA";
}
