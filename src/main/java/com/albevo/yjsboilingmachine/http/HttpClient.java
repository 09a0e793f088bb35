/*
 * Sends POST requests to the recipe server on a shared cached thread pool and reports back on the
 * main thread. Callers use post for URL-encoded forms or uploadFile for multipart bodies. Both end
 * in execute, which writes the bytes, reads a 2xx reply as UTF-8 and parses it with Gson into the
 * type argument of the callback's class. Network and parse failures, a null parse and a BaseResult
 * whose result is false all go to onError; only a non-null, non-failed result reaches onSuccess.
 * Instances hold no state; everything shared is static.
 */
package com.albevo.yjsboilingmachine.http;

import android.os.Handler;
import android.os.Looper;

import com.albevo.yjsboilingmachine.entity.BaseResult;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Posts forms (or a multipart file upload) to the recipe server off the main thread, parses the
 * JSON reply with Gson into the callback's type and answers on the main thread: onError on a
 * failed request or a reply whose result is false, else onSuccess.
 */
public class HttpClient {

    /**
     * Threads are made as needed and reused, so concurrent requests run in parallel and their
     * replies may arrive in any order.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private static final Gson GSON = new Gson();
    /**
     * Applied to both connect and read, so a stalled request can take up to about 30 seconds
     * before onError.
     */
    private static final int TIMEOUT_MS = 15000;

    public static HttpClient newInstance() {
        return new HttpClient();
    }

    /**
     * The body is encoded on the caller's thread. For example, key "id" and value "a b" become
     * "id=a+b", and a null value becomes "id=".
     */
    public <T> void post(String url, String key, String value, HttpCallBack<T> callBack) {
        final String body;
        try {
            body = encode(key) + "=" + encode(value);
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this checked exception is only rethrown as
            // unchecked.
            throw new IllegalStateException(e);
        }
        send(url, "application/x-www-form-urlencoded; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8), callBack);
    }

    /**
     * Pairs are joined in the map's iteration order. A null or empty map sends an empty body.
     */
    public <T> void post(String url, Map<String, String> params, HttpCallBack<T> callBack) {
        StringBuilder body = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // The ampersand goes only between pairs, so {a=1, b=2} becomes "a=1&b=2" with
                    // no leading or trailing separator.
                    if (body.length() > 0) {
                        body.append('&');
                    }
                    body.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
                }
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        send(url, "application/x-www-form-urlencoded; charset=UTF-8", body.toString().getBytes(StandardCharsets.UTF_8), callBack);
    }

    /**
     * Sends the params and the file (part "file") as multipart/form-data.
     */
    public <T> void uploadFile(final String url, final Map<String, String> params, final File file, final HttpCallBack<T> callBack) {
        // The whole body, file included, is built on the worker thread because reading the file
        // blocks.
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // A random boundary per request, with the UUID's dashes removed, marks the start
                // of each part.
                String boundary = "----" + UUID.randomUUID().toString().replace("-", "");
                byte[] body;
                try {
                    ByteArrayOutputStream out = new ByteArrayOutputStream();
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            // Parameter values are written raw, not URL-encoded, as multipart
                            // parts need.
                            write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                                    + "\"\r\n\r\n" + entry.getValue() + "\r\n");
                        }
                    }
                    // The type is guessed from the file extension, such as image/jpeg for "a.jpg";
                    // an unknown extension falls back to application/octet-stream.
                    String type = URLConnection.guessContentTypeFromName(file.getName());
                    write(out, "--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
                            + file.getName() + "\"\r\nContent-Type: " + (type == null ? "application/octet-stream" : type)
                            + "\r\n\r\n");
                    // The file is read completely into memory before any connection is opened.
                    InputStream in = new FileInputStream(file);
                    try {
                        copy(in, out);
                    } finally {
                        in.close();
                    }
                    // The closing boundary carries a trailing "--", which ends the multipart body.
                    write(out, "\r\n--" + boundary + "--\r\n");
                    body = out.toByteArray();
                } catch (IOException e) {
                    // A file read failure sends no request and reports code -1.
                    postError(callBack, String.valueOf(e.getMessage()), -1);
                    return;
                }
                execute(url, "multipart/form-data; boundary=" + boundary, body, callBack);
            }
        });
    }

    private <T> void send(final String url, final String contentType, final byte[] body, final HttpCallBack<T> callBack) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                execute(url, contentType, body, callBack);
            }
        });
    }

    /** Runs on a worker thread. */
    private <T> void execute(String url, String contentType, byte[] body, final HttpCallBack<T> callBack) {
        int code = -1;
        String reply;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            // The body length is known in advance, so it is sent with a fixed Content-Length and
            // no chunking.
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            code = connection.getResponseCode();
            // A non-2xx reply is reported as, for example, "HTTP 500 Internal Server Error" with
            // code 500, and its body is not read.
            if (code < 200 || code >= 300) {
                postError(callBack, "HTTP " + code + " " + connection.getResponseMessage(), code);
                return;
            }
            InputStream in = connection.getInputStream();
            try {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                copy(in, buffer);
                reply = new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            postError(callBack, String.valueOf(e.getMessage()), code);
            return;
        } finally {
            // Runs on every path, including the early returns, so the connection is always
            // released.
            if (connection != null) {
                connection.disconnect();
            }
        }

        final T result;
        try {
            // The target type comes from the callback's class. A Gson syntax or mapping error is
            // caught below as a RuntimeException.
            result = GSON.fromJson(reply, resultType(callBack));
        } catch (RuntimeException e) {
            postError(callBack, String.valueOf(e.getMessage()), code);
            return;
        }
        // Gson returns null for an empty reply text.
        if (result == null) {
            postError(callBack, "Empty reply", code);
        } else if (result instanceof BaseResult && !((BaseResult<?>) result).isResult()) {
            postError(callBack, ((BaseResult<?>) result).getMsg(), code);
        } else {
            // A new Handler on the main looper runs onSuccess on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onSuccess(result);
                }
            });
        }
    }

    /** The T of the callback's (anonymous) class, e.g. BaseResult<List<RecipesContent>>. */
    private static Type resultType(HttpCallBack<?> callBack) {
        // This works when the callback is created as an anonymous class such as new
        // HttpCallBack<BaseResult<User>>() {}, whose generic superclass keeps the argument.
        Type superclass = callBack.getClass().getGenericSuperclass();
        if (superclass instanceof ParameterizedType) {
            return ((ParameterizedType) superclass).getActualTypeArguments()[0];
        }
        // Without a concrete argument, Gson parses into plain maps, lists, strings, doubles and
        // booleans.
        return Object.class;
    }

    private static void postError(final HttpCallBack<?> callBack, final String error, final int code) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onError(error, code);
            }
        });
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        // A null value is sent as an empty string, and a space becomes "+".
        return URLEncoder.encode(text == null ? "" : text, "UTF-8");
    }

    private static void write(OutputStream out, String text) throws IOException {
        out.write(text.getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        // The stream is copied in 8 KiB chunks until read returns -1 at end of stream.
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
