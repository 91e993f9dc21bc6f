package com.alibaba.media.manage;

/**
 * Takes the frame of the input video at time (milliseconds) and stores it as the output image.
 */
public class SnapshotRequest {

    private FileResource input;
    private FileResource output;
    private long time;

    public FileResource getInput() {
        return input;
    }

    public void setInput(FileResource input) {
        this.input = input;
    }

    public FileResource getOutput() {
        return output;
    }

    public void setOutput(FileResource output) {
        this.output = output;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
