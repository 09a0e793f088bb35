/*
 * Generic reply wrapper that Gson fills from the server JSON. HttpClient sends a reply whose
 * result is false to onError with msg as the text.
 */
package com.albevo.yjsboilingmachine.entity;

/**
 * Envelope of every recipe server reply: {"result":..,"msg":..,"data":..}.
 */
public class BaseResult<T> {
    private boolean result;
    private String msg;
    private T data;

    public boolean isResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
