/*
 * Unchecked exception for media operations that can also carry an HTTP status, a service code and
 * its message. setCode fills all three at once and returns the same exception, so it can be
 * chained straight into a throw.
 */
package com.alibaba.media;

public class MediaException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    private int status;
    private String code;
    private String codeMessage;

    public MediaException() {
        super();
    }

    public MediaException(String message, Throwable cause) {
        super(message, cause);
    }

    public MediaException(String message) {
        super(message);
    }

    public MediaException(Throwable cause) {
        super(cause);
    }

    /**
     * Until this is called, status stays 0 and both code fields stay null.
     */
    public MediaException setCode(int status, String code, String codeMessage) {
        this.status = status;
        this.code = code;
        this.codeMessage = codeMessage;
        return this;
    }

    public int getStatus() {
        return status;
    }

    public String getCode() {
        return code;
    }

    public String getCodeMessage() {
        return codeMessage;
    }
}
