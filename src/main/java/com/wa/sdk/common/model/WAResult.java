/*
 * General result holder: an int code, a message and optional typed data. It can be built in one
 * constructor call or step by step with the setters.
 */
package com.wa.sdk.common.model;

/**
 * Base result: a code, a message and optional data.
 */
public class WAResult<T> {

    protected int code;
    protected String message;
    protected T data;

    /**
     * Leaves code at 0 and both message and data null.
     */
    public WAResult() {
    }

    public WAResult(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    @Override
    public String toString() {
        // The message is printed in quotes, so a null message shows as 'null'; data is printed
        // with its own toString.
        return "WAResult{" +
                "code=" + code +
                ", message='" + message + '\'' +
                ", data=" + data +
                '}';
    }
}
