package com.alibaba.media.manage;

/**
 * State of an encode task: status is "RUNNING", "SUCCESS" or "FAILED" (message says why).
 */
public class MediaEncodeTask {

    private String taskId;
    private String status;
    private String message;

    public String getTaskId() {
        return taskId;
    }

    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
