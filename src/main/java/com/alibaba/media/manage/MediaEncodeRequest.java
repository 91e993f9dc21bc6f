package com.alibaba.media.manage;

/**
 * Encodes input into output with the named template (for example "amr_mp3"). Without force an
 * existing output makes the task fail.
 */
public class MediaEncodeRequest {

    private FileResource input;
    private FileResource output;
    private String encodeTemplate;
    private boolean force;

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

    public String getEncodeTemplate() {
        return encodeTemplate;
    }

    public void setEncodeTemplate(String encodeTemplate) {
        this.encodeTemplate = encodeTemplate;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }
}
