package novelhttp;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.uc.base.net.IHttpEventListener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.ResultCallback;
import app.novel.server.ServerUrls;
import device.DeviceInfo2;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The novel platform's HTTP access, as NovelFrameworkInit's network bridge hands it on: a JSON
 * body is posted to a path of a host, by default the book service
 * ({@link ServerUrls#getBaseUrl()}). The asynchronous form answers with the service's
 * {@link HttpResult} (through {@link DeviceInfo2}), the synchronous form returns it, and the
 * stream form reports the answer's status, body and errors to an {@link IHttpEventListener}.
 */
public final class NovelHttp {

    private static final int CONNECT_TIMEOUT_MS = 15000;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "NovelHttp-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private NovelHttp() {
    }

    /** The connect timeout of the requests, in milliseconds. */
    public static int getTimeout() {
        return CONNECT_TIMEOUT_MS;
    }

    /** The host that requests go to when the caller names none: the book service. */
    public static String getHeader() {
        return ServerUrls.getBaseUrl();
    }

    /** Whether the book service of the current environment is reached over https. */
    public static boolean isHttpsEnabled() {
        String host = getHeader();
        return host != null && host.startsWith("https://");
    }

    /** Posts the JSON {@code body} to {@code path} of the book service; the answer goes to callback. */
    public static void asyncRequest(String body, String path, ResultCallback<Object> callback) {
        DeviceInfo2.post(body, path, callback);
    }

    /** Posts the JSON {@code body} to {@code path} of the book service and returns the answer. */
    @NonNull
    public static HttpResult<Object> syncRequest(String body, String path) {
        Request request;
        try {
            request = buildRequest(body, getHeader(), path);
        } catch (IllegalArgumentException e) {
            return new HttpResult<>(new HttpException(e));
        }
        try (Response response = CLIENT.newCall(request).execute()) {
            ResponseBody responseBody = response.body();
            byte[] bytes = responseBody != null ? responseBody.bytes() : null;
            if (!response.isSuccessful()) {
                return new HttpResult<>(new HttpException(String.valueOf(response.code()), response.message()));
            }
            HttpResult<Object> result = new HttpResult<>();
            result.setCode(response.code());
            result.setStatus(String.valueOf(response.code()));
            result.setOriginBytes(bytes);
            if (bytes != null) {
                result.setOriginJson(new String(bytes, StandardCharsets.UTF_8));
            }
            return result;
        } catch (IOException e) {
            return new HttpResult<>(new HttpException(e));
        }
    }

    /**
     * Posts the JSON {@code body} to {@code path} of {@code host} (the book service when null) on a
     * worker thread. The listener hears the status line, then the whole body with the HTTP status
     * code, or an error: the HTTP code for a failed answer, -1 when the request could not be made.
     */
    public static void streamRequest(String body, String host, String path, IHttpEventListener listener) {
        EXECUTOR.execute(() -> {
            Request request;
            try {
                request = buildRequest(body, host != null ? host : getHeader(), path);
            } catch (IllegalArgumentException e) {
                if (listener != null) {
                    listener.onError(-1, e.getMessage());
                }
                return;
            }
            try (Response response = CLIENT.newCall(request).execute()) {
                if (listener == null) {
                    return;
                }
                listener.onStatusMessage(response.protocol().toString(), response.code(), response.message());
                if (!response.isSuccessful()) {
                    listener.onError(response.code(), response.message());
                    return;
                }
                ResponseBody responseBody = response.body();
                byte[] bytes = responseBody != null ? responseBody.bytes() : new byte[0];
                listener.onBodyReceived(bytes, response.code());
            } catch (IOException e) {
                if (listener != null) {
                    listener.onError(-1, e.getMessage());
                }
            }
        });
    }

    private static Request buildRequest(String body, String host, String path) {
        String url = path == null ? host : host + path;
        return new Request.Builder()
                .url(url)
                .post(RequestBody.create(body != null ? body : "{}", JSON_TYPE))
                .build();
    }
}
