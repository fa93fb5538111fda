package device;

import androidx.annotation.NonNull;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import app.network.ResultCallback;
import com.uc.application.novel.adapter.NovelSDKEngine;
import app.novel.server.ServerUrls;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The novel client's requests to the book service ({@link ServerUrls#getBaseUrl()}): a JSON body
 * is posted to a path of the service on a worker thread, and the answer comes back to the
 * callback there (callers switch to the main thread themselves). The answer is handed over as it
 * came: its HTTP code, its bytes and its text; the callers read the service's
 * {"code": 2000000, "data": ...} envelope from it.
 * <p>
 * The bodies go out and come back as plain JSON, so the encrypt type is {@link #ENCRYPT_NONE}.
 */
public final class DeviceInfo2 {

    /** Bodies are sent and answered unencrypted. */
    public static final int ENCRYPT_NONE = 0;

    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "NovelApi-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    private DeviceInfo2() {
    }

    /** How the service's answers are encrypted: never, see the class comment. */
    public static int getEncryptType() {
        return ENCRYPT_NONE;
    }

    /** The same as {@link #getEncryptType()}. */
    public static int encryptionMode() {
        return getEncryptType();
    }

    /**
     * The novel service environment the app talks to, as the SDK's event service reports it
     * (0 test, 2 and 3 pre-release, 4 mock, other values production): see {@link ServerUrls}.
     */
    public static int getEnvType() {
        return NovelSDKEngine.getInstance().getEventService().getEnvironment();
    }

    /**
     * The plain bytes of an answer body. With {@link #ENCRYPT_NONE} the body is already plain, so
     * it is returned as it is.
     */
    public static byte[] decrypt(byte[] data) {
        return data;
    }

    /** Posts the JSON {@code body} to {@code path} of the book service. */
    public static void post(String body, String path, ResultCallback<Object> callback) {
        EXECUTOR.execute(() -> deliver(execute(body, path), callback));
    }

    /** The same as {@link #post}: the body is JSON in both. */
    public static void postJson(String body, String path, ResultCallback<Object> callback) {
        post(body, path, callback);
    }

    @NonNull
    private static HttpResult<Object> execute(String body, String path) {
        String url = ServerUrls.getBaseUrl() + path;
        Request request;
        try {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(body != null ? body : "{}", JSON_TYPE))
                    .build();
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

    private static void deliver(HttpResult<Object> result, ResultCallback<Object> callback) {
        if (callback == null) {
            return;
        }
        HttpException failure = result.getHttpException();
        if (failure != null) {
            callback.onFailure(failure);
        } else {
            callback.onSuccess(result);
        }
    }
}
