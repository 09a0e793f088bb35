package com.albevo.yjsboilingmachine.http;

/**
 * Reply handler for HttpClient; the type argument an anonymous subclass gives is what the reply
 * JSON is parsed into. Both methods run on the main thread.
 */
public abstract class HttpCallBack<T> {

    public abstract void onSuccess(T result);

    /**
     * @param error the server's message, or what went wrong on the way
     * @param code  the HTTP status, or -1 when no reply came
     */
    public abstract void onError(String error, int code);
}
