/*
 * Pairs an HTTP status code and message, fixed at construction, with a body of any type that is
 * attached afterwards.
 */
package com.wa.sdk.common.http;

/**
 * HTTP status code and message of a response, with its body.
 */
public class HttpResult<T> {

    private final int mResponseCode;
    private final String mResponseMessage;
    private T mResponseData;

    public HttpResult(int responseCode, String responseMessage) {
        mResponseCode = responseCode;
        mResponseMessage = responseMessage;
    }

    public int getResponseCode() {
        return mResponseCode;
    }

    public String getResponseMessage() {
        return mResponseMessage;
    }

    /**
     * Null until setResponseData is called; a later call replaces the earlier body.
     */
    public T getResponseData() {
        return mResponseData;
    }

    public void setResponseData(T responseData) {
        mResponseData = responseData;
    }
}
