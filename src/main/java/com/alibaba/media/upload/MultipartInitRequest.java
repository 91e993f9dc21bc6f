package com.alibaba.media.upload;

/**
 * Starts a multipart upload that will store dir/name.
 */
public class MultipartInitRequest extends BaseUploadRequest {

    private String dir;
    private String name;

    public MultipartInitRequest(String dir, String name) {
        this.dir = dir;
        this.name = name;
    }

    public String getDir() {
        return dir;
    }

    public String getName() {
        return name;
    }
}
