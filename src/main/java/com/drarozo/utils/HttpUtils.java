/*
 * Sends GET or POST requests through one shared OkHttpClient and reports results on the main
 * thread. doHttpReqeust builds the request from method, url and params, enqueues it on OkHttp's
 * worker threads, and its callback reads the body there before posting onSuccess or onFaileure to
 * a main-looper Handler. Any method other than POST, compared ignoring case, is sent as GET.
 */
package com.drarozo.utils;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步网络请求，回调都在主线程
 */
public class HttpUtils {

    private static final OkHttpClient client = new OkHttpClient();

    public interface StringCallback {
        void onSuccess(String result);

        void onFaileure(int statusCode, Exception e);
    }

    /**
     * GET：参数拼接到以?结尾的url后；POST：参数作为表单提交
     */
    public static void doHttpReqeust(String method, String url, Map<String, String> params, final StringCallback callback) {
        // Created on the caller's thread but bound to the main looper, so callbacks reach the main
        // thread wherever this is called.
        final Handler handler = new Handler(Looper.getMainLooper());
        Request.Builder builder = new Request.Builder();
        if ("POST".equalsIgnoreCase(method)) {
            FormBody.Builder formBody = new FormBody.Builder();
            if (params != null) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Null values are sent as empty strings.
                    formBody.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            builder.url(url).post(formBody.build());
        } else {
            // Params are appended as-is, so url must already end with ? (or & after an existing
            // query); e.g. "h/list?" with page=2 and q="a b" gives "h/list?page=2&q=a%20b", in the
            // map's iteration order.
            StringBuilder sb = new StringBuilder(url);
            if (params != null) {
                boolean first = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (!first) {
                        sb.append("&");
                    }
                    first = false;
                    sb.append(Uri.encode(entry.getKey())).append("=")
                            .append(Uri.encode(entry.getValue() == null ? "" : entry.getValue()));
                }
            }
            builder.url(sb.toString());
        }
        client.newCall(builder.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // -1 marks a failure with no HTTP response, such as a network error or
                // cancellation.
                postFailure(handler, callback, -1, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                final int code = response.code();
                try {
                    ResponseBody body = response.body();
                    // The body is read here on the worker thread because string() blocks and the
                    // response is closed in finally, before the posted Runnable runs.
                    final String result = body == null ? "" : body.string();
                    if (!response.isSuccessful()) {
                        // Non-2xx statuses go to onFaileure with the real code; the body just read
                        // is dropped.
                        postFailure(handler, callback, code, new IOException("HTTP " + code));
                        return;
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (IOException e) {
                    postFailure(handler, callback, code, e);
                } finally {
                    // Releases the response on every path, including the early return.
                    response.close();
                }
            }
        });
    }

    private static void postFailure(Handler handler, final StringCallback callback, final int code, final Exception e) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFaileure(code, e);
            }
        });
    }
}
