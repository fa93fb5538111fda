/*
 * Sends asynchronous GET requests with query parameters and POST requests with a JSON body through
 * one shared, lazily built OkHttpClient. Both paths end in enqueue, which reads the body on
 * OkHttp's callback thread and parses it with BaseResponse.parse. The parsed result or the
 * exception is then posted to the caller's Callback through a Handler on the main looper. A null
 * callback is accepted: the request still runs and its outcome is dropped.
 */
package com.seltarel.http;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.seltarel.data.BaseResponse;

import org.json.JSONObject;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The small HTTP client of the planet pages. Every request answers on the main thread: a response
 * whose body was read reaches onSuccess as a {@link BaseResponse} (whatever its code), and a
 * network or HTTP-status failure reaches onError.
 */
public final class NetworkClient {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * volatile so that the double-checked lock in client() hands other threads a fully built
     * instance.
     */
    private static volatile OkHttpClient client;

    private NetworkClient() {
    }

    public interface Callback {
        /** response is a BaseResponse. */
        void onSuccess(Object response);

        void onError(Exception e);
    }

    /**
     * The first caller builds the client under the class lock with a 10 s connect and 15 s read
     * timeout; every later call returns that same instance without locking.
     */
    private static OkHttpClient client() {
        if (client == null) {
            synchronized (NetworkClient.class) {
                if (client == null) {
                    client = new OkHttpClient.Builder()
                            .connectTimeout(10, TimeUnit.SECONDS)
                            .readTimeout(15, TimeUnit.SECONDS)
                            .build();
                }
            }
        }
        return client;
    }

    /** GET with the params appended to the query. */
    public static void get(String url, Map<String, String> params, Callback callback) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are skipped, so {page=2, tag=null} adds only page=2 to
                // the query.
                if (entry.getValue() != null) {
                    builder.appendQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(builder.build().toString()).get().build();
        enqueue(request, callback);
    }

    /** POST with the body sent as JSON. */
    public static void post(String url, JSONObject body, Callback callback) {
        // A null body is sent as the empty JSON object "{}".
        String text = body == null ? "{}" : body.toString();
        Request request = new Request.Builder()
                .url(url)
                .post(RequestBody.create(text, JSON))
                .build();
        enqueue(request, callback);
    }

    private static void enqueue(Request request, Callback callback) {
        client().newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverError(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the body on every path, including the early return for
                // a failed status.
                try (ResponseBody body = response.body()) {
                    // A status outside 200..299 becomes an IOException "HTTP <code>" without the
                    // body being read; any exception from reading or parsing falls to the catch
                    // below and also reaches onError.
                    if (!response.isSuccessful()) {
                        deliverError(callback, new IOException("HTTP " + response.code()));
                        return;
                    }
                    String text = body == null ? null : body.string();
                    BaseResponse parsed = BaseResponse.parse(text);
                    if (callback != null) {
                        MAIN.post(() -> callback.onSuccess(parsed));
                    }
                } catch (Exception e) {
                    deliverError(callback, e);
                }
            }
        });
    }

    /**
     * Errors are posted to the main thread too, so both callback methods always run there.
     */
    private static void deliverError(Callback callback, Exception e) {
        if (callback != null) {
            MAIN.post(() -> callback.onError(e));
        }
    }
}
