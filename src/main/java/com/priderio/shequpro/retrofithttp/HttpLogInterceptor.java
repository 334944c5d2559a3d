/*
 * OkHttp interceptor that logs the method, the URL and the parameter text fixed at construction
 * before the call, then the status code and elapsed milliseconds after it.
 */
package com.priderio.shequpro.retrofithttp;

import android.util.Log;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request with the parameters it was built with, and the reply's status and time.
 */
public class HttpLogInterceptor implements Interceptor {
    private static final String TAG = "HttpLog";
    private final String params;

    public HttpLogInterceptor(String params) {
        this.params = params;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        long start = System.currentTimeMillis();
        Log.d(TAG, request.method() + " " + request.url() + " params=" + params);
        // If proceed throws IOException, the second log line is skipped and the exception reaches
        // the caller.
        Response response = chain.proceed(request);
        Log.d(TAG, response.code() + " " + request.url() + " (" + (System.currentTimeMillis() - start) + "ms)");
        return response;
    }
}
