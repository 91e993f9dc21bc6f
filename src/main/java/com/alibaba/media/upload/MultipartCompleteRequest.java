package com.alibaba.media.upload;

import java.util.Map;
import java.util.TreeMap;

/**
 * Joins the added parts, in part number order, into the file named at init.
 */
public class MultipartCompleteRequest extends BaseUploadRequest {

    private String uploadId;
    private Map<Integer, String> parts = new TreeMap<Integer, String>();

    public MultipartCompleteRequest(String uploadId) {
        this.uploadId = uploadId;
    }

    public String getUploadId() {
        return uploadId;
    }

    public Map<Integer, String> getParts() {
        return parts;
    }

    public void addPart(int partNumber, String eTag) {
        parts.put(partNumber, eTag);
    }
}
