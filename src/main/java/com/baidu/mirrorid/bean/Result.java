package com.baidu.mirrorid.bean;

/**
 * The backend's reply: errorCode 200 is success.
 */
public class Result<T> {
    private int errorCode;
    private T data;

    public int getErrorCode() {
        return errorCode;
    }

    public T getData() {
        return data;
    }
}
