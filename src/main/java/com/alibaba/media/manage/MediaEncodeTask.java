package com.alibaba.media.manage;

/**
 * State of an encode task: status is "RUNNING", "SUCCESS" or "FAILED".
 */
public class MediaEncodeTask {

    private String status;

    public String getStatus() {
        return status;
    }
}
