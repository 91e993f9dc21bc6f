package com.alibaba.media;

/**
 * Outcome of one service call: the HTTP status and either the data (success) or the request id,
 * error code and message the service answered with.
 */
public class Result<T> {

    private int httpStatus;
    private String requestId;
    private String code;
    private String message;
    private T data;

    private Result() {
    }

    public static <T> Result<T> create(int httpStatus, T data) {
        Result<T> result = new Result<T>();
        result.httpStatus = httpStatus;
        result.data = data;
        return result;
    }

    public static <T> Result<T> create(int httpStatus, String requestId, String code, String message) {
        Result<T> result = new Result<T>();
        result.httpStatus = httpStatus;
        result.requestId = requestId;
        result.code = code;
        result.message = message;
        return result;
    }

    /**
     * A 2xx status without an error code.
     */
    public boolean isSuccess() {
        return httpStatus / 100 == 2 && code == null;
    }

    public int getHttpStatus() {
        return httpStatus;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
