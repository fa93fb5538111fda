package com.norveza.controller.network.request;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.data.RequestParams;
import com.norveza.controller.network.response.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPOutputStream;

import app.network.ResultCallback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;

/**
 * A request to one of the community / content services, built by chaining: the url given at
 * construction, parameters added with addParam / addParams / setParams, switches set with the
 * setXxx methods, then run with {@link #execute(Class)} (on the calling thread) or
 * {@link #enqueue(ResultCallback)} (on a worker thread, whose callback also runs there; wrap it
 * in a MainThreadCallback to get the main thread).
 *
 * Requests go through OkHttp to the url the caller names. By default the parameters are sent as
 * a form body with POST. The answer is read as the services' envelope
 * {"status": ..., "message": ..., "data": ...}: the status and message go into the HttpResult
 * and "data" is turned into the type asked for. A request that keeps the origin data turns the
 * whole body into that type instead, and one that returns raw bytes only keeps the bytes.
 *
 * @param <T> the concrete request type, so that chained calls keep it
 */
public class HttpRequest2<T extends HttpRequest2<T>> extends HttpRequest {

    /** {@link #setRequestType(int)}: parameters in the url's query. */
    public static final int REQUEST_TYPE_GET = RequestParams.METHOD_GET;

    /** {@link #setRequestType(int)}: parameters in a form body. */
    public static final int REQUEST_TYPE_POST = RequestParams.METHOD_POST;

    /** {@link #setCompressType(String)}: the body is sent gzip-compressed. */
    public static final String COMPRESS_GZIP = "gzip";

    /** The name of the parameter that carries the signature. */
    public static final String PARAM_SIGN = "sign";

    /** The parameter (or header) that a token-requiring request must carry. */
    public static final String PARAM_TOKEN = "token";

    private static final MediaType FORM_TYPE =
            MediaType.parse("application/x-www-form-urlencoded; charset=utf-8");
    private static final MediaType JSON_TYPE = MediaType.parse("application/json; charset=utf-8");

    private static final int CACHE_SIZE = 32;

    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .writeTimeout(30, TimeUnit.SECONDS)
            .build();

    private static final Gson GSON = new Gson();

    private static final AtomicInteger THREAD_COUNT = new AtomicInteger();

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "HttpRequest2-" + THREAD_COUNT.incrementAndGet());
        thread.setDaemon(true);
        return thread;
    });

    /** The last good answers of requests that allow the cache, by url and parameters. */
    private static final Map<String, byte[]> CACHE = Collections.synchronizedMap(
            new LinkedHashMap<String, byte[]>(16, 0.75f, true) {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, byte[]> eldest) {
                    return size() > CACHE_SIZE;
                }
            });

    private final RequestParams requestParams;
    private final Set<String> encryptedNames = new HashSet<>();
    private boolean signEnabled;
    private boolean encrypt;
    private boolean secure;
    private boolean keepOriginData;
    private boolean cacheEnabled;
    private boolean returnRawBytes;
    private boolean retryEnabled;
    private boolean tokenRequired;
    private String compressType = "";
    private String postBody;

    public HttpRequest2(String url) {
        this.requestParams = new RequestParams(url);
    }

    @SuppressWarnings("unchecked")
    protected final T self() {
        return (T) this;
    }

    /** What this request will send: url, method, parameters and headers. */
    public RequestParams getRequestParams() {
        return requestParams;
    }

    // ---------------------------------------------------------------- parameters

    /** Adds or replaces a parameter; a null value is sent as "". */
    @Override
    public T addParam(String name, String value) {
        requestParams.addParam(name, value);
        return self();
    }

    /** The same as {@link #addParam(String, String)}. */
    public T addStringParam(String name, String value) {
        return addParam(name, value);
    }

    /**
     * Adds a parameter that must not travel in clear: it is never put in the url, so a request
     * that has one is sent with POST, and over https (see {@link #setEncrypt(boolean)}).
     */
    public T addEncryptedParam(String name, String value) {
        if (name != null) {
            encryptedNames.add(name);
            encrypt = true;
        }
        return addParam(name, value);
    }

    /** Adds all the entries of the map (values as text); a null map adds nothing. */
    public T addParams(Map<String, ?> params) {
        if (params != null) {
            for (Map.Entry<String, ?> entry : params.entrySet()) {
                Object value = entry.getValue();
                addParam(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        return self();
    }

    /** Replaces all the parameters with the entries of the map. */
    public T setParams(Map<String, ?> params) {
        requestParams.getParams().clear();
        encryptedNames.clear();
        return addParams(params);
    }

    // ---------------------------------------------------------------- switches

    /**
     * Signs the parameters: a "sign" parameter is added, the MD5 (hex) of all the other
     * parameters sorted by name and joined as name=value&name=value.
     */
    public T setNeedSign(boolean needSign) {
        this.signEnabled = needSign;
        return self();
    }

    /** The same as {@link #setNeedSign(boolean)}. */
    public T setSign(boolean sign) {
        return setNeedSign(sign);
    }

    /** The same as {@link #setNeedSign(boolean)}. */
    public T setSignEnabled(boolean enabled) {
        return setNeedSign(enabled);
    }

    /** The same as {@link #setNeedSign(boolean)}. */
    public T setSignRequired(boolean required) {
        return setNeedSign(required);
    }

    /** The same as {@link #setNeedSign(boolean)}. */
    public T setEnabled(boolean enabled) {
        return setNeedSign(enabled);
    }

    /** The same as {@link #setNeedSign(boolean)}. */
    public T setFlag(boolean flag) {
        return setNeedSign(flag);
    }

    /** The same as {@link #setNeedSign(boolean)}. */
    public T setRequestFlag(boolean flag) {
        return setNeedSign(flag);
    }

    /**
     * Encrypts the request in transit: it goes over https (an http url is upgraded) and with
     * POST, so no parameter shows in the url.
     */
    public T setEncrypt(boolean encrypt) {
        this.encrypt = encrypt;
        return self();
    }

    /** Sends the request over https: an http url is upgraded. */
    public T setSecure(boolean secure) {
        this.secure = secure;
        return self();
    }

    /**
     * The answer is not the services' envelope: the whole body is turned into the type asked
     * for, and the status is success whenever the HTTP code is.
     */
    public T setKeepOriginData(boolean keep) {
        this.keepOriginData = keep;
        return self();
    }

    /** The same as {@link #setKeepOriginData(boolean)}. */
    public T setKeepOriginJson(boolean keep) {
        return setKeepOriginData(keep);
    }

    /** The same as {@link #setKeepOriginData(boolean)}. */
    public T setNeedOriginJson(boolean need) {
        return setKeepOriginData(need);
    }

    /**
     * Keeps the last good answer of this url and these parameters; when the network then fails,
     * that answer is given instead of the failure.
     */
    public T setNeedCache(boolean needCache) {
        this.cacheEnabled = needCache;
        return self();
    }

    /** The same as {@link #setNeedCache(boolean)}. */
    public T setCacheEnabled(boolean enabled) {
        return setNeedCache(enabled);
    }

    /** The same as {@link #setNeedCache(boolean)}. */
    public T setAllowCache(boolean allow) {
        return setNeedCache(allow);
    }

    /** {@link #REQUEST_TYPE_GET} or {@link #REQUEST_TYPE_POST} (the default). */
    public T setRequestType(int requestType) {
        requestParams.setMethod(requestType);
        return self();
    }

    /** A POST sends this text as a JSON body in place of the form of parameters. */
    public T setPostBody(String body) {
        this.postBody = body;
        return self();
    }

    /** {@link #COMPRESS_GZIP} sends the body gzip-compressed; anything else sends it plain. */
    public T setCompressType(String compressType) {
        this.compressType = compressType == null ? "" : compressType;
        return self();
    }

    /**
     * Keeps the answer as bytes only ({@link HttpResult#getOriginBytes()}); the data is the bytes
     * when byte[] is asked for, else null.
     */
    public T setReturnRawBytes(boolean raw) {
        this.returnRawBytes = raw;
        return self();
    }

    /** Tries once more when the first try gets no answer. */
    public T setRetryEnabled(boolean enabled) {
        this.retryEnabled = enabled;
        return self();
    }

    /**
     * The request needs the user's token: without a "token" parameter or header it is not sent
     * and fails on the device.
     */
    public T setTokenRequired(boolean required) {
        this.tokenRequired = required;
        return self();
    }

    /**
     * Makes the parameters ready to send: the signature is (re)computed when signing is on. Run
     * again by every execute, so parameters added later are signed too.
     */
    public T setup() {
        Map<String, String> params = requestParams.getParams();
        params.remove(PARAM_SIGN);
        if (signEnabled) {
            params.put(PARAM_SIGN, sign(params));
        }
        return self();
    }

    // ---------------------------------------------------------------- running

    /**
     * Sends the request on the calling thread and waits; never returns null.
     */
    @Override
    public <R> HttpResult<R> execute(Class<R> type) {
        return perform(type);
    }

    /** The same as {@link #execute(Class)}. */
    public <R> HttpResult<R> executeSync(Class<R> type) {
        return perform(type);
    }

    /** The same as {@link #enqueue(ResultCallback)}. */
    public <R> void execute(ResultCallback<R> callback) {
        enqueue(callback);
    }

    /** The same as {@link #enqueue(ResultCallback)}. */
    public <R> void executeAsync(ResultCallback<R> callback) {
        enqueue(callback);
    }

    /**
     * Sends the request on a worker thread. The callback's onSuccess gets every answer that came
     * and could be read (whatever its business status); onFailure gets a failed HTTP code, no
     * answer, or an unreadable one. Both run on the worker thread.
     */
    public <R> void enqueue(ResultCallback<R> callback) {
        final Type type = resultTypeOf(callback);
        EXECUTOR.execute(() -> {
            HttpResult<R> result = perform(type);
            if (callback == null) {
                return;
            }
            HttpException exception = result.getHttpException();
            if (exception != null) {
                callback.onFailure(exception);
            } else {
                callback.onSuccess(result);
            }
        });
    }

    /**
     * Downloads the url's content: sent with GET, kept as raw bytes
     * ({@link HttpResult#getOriginBytes()}), on a worker thread like {@link #enqueue}.
     */
    public void enqueueDownload(ResultCallback<Object> callback) {
        setRequestType(REQUEST_TYPE_GET);
        setReturnRawBytes(true);
        enqueue(callback);
    }

    private static Type resultTypeOf(ResultCallback<?> callback) {
        if (callback == null) {
            return Object.class;
        }
        try {
            Type type = callback.getResultType();
            return type == null ? Object.class : type;
        } catch (RuntimeException e) {
            // A raw callback or one not directly extending ResultCallback names no type.
            return Object.class;
        }
    }

    private <R> HttpResult<R> perform(Type type) {
        setup();
        if (tokenRequired && isEmpty(requestParams.getParam(PARAM_TOKEN))
                && isEmpty(requestParams.getHeaders().get(PARAM_TOKEN))) {
            return new HttpResult<>(new HttpException("token required"));
        }
        Request request;
        try {
            request = buildRequest();
        } catch (IOException | IllegalArgumentException e) {
            return new HttpResult<>(new HttpException(e));
        }
        String cacheKey = cacheEnabled ? request.url() + "#" + requestParams.getParams() : null;
        int tries = retryEnabled ? 2 : 1;
        IOException failure = null;
        for (int i = 0; i < tries; i++) {
            try (Response response = CLIENT.newCall(request).execute()) {
                ResponseBody body = response.body();
                byte[] bytes = body == null ? null : body.bytes();
                if (cacheKey != null) {
                    if (response.isSuccessful() && bytes != null) {
                        CACHE.put(cacheKey, bytes);
                    } else {
                        byte[] cached = CACHE.get(cacheKey);
                        if (cached != null) {
                            return parse(HttpResult.SUCCESS_CODE, cached, type);
                        }
                    }
                }
                HttpResult<R> result = parse(response.code(), bytes, type);
                Map<String, String> headers = new LinkedHashMap<>();
                for (String name : response.headers().names()) {
                    headers.put(name, response.header(name));
                }
                result.setResponseHeader(headers);
                return result;
            } catch (IOException e) {
                failure = e;
            }
        }
        if (cacheKey != null) {
            byte[] cached = CACHE.get(cacheKey);
            if (cached != null) {
                return parse(HttpResult.SUCCESS_CODE, cached, type);
            }
        }
        return new HttpResult<>(new HttpException(failure));
    }

    private Request buildRequest() throws IOException {
        String url = requestParams.getUrl();
        if (url == null) {
            throw new IllegalArgumentException("url is null");
        }
        if ((secure || encrypt) && url.regionMatches(true, 0, "http://", 0, 7)) {
            url = "https://" + url.substring(7);
        }
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (httpUrl == null) {
            throw new IllegalArgumentException("bad url: " + url);
        }
        Request.Builder builder = new Request.Builder();
        for (Map.Entry<String, String> header : requestParams.getHeaders().entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        Map<String, String> params = requestParams.getParams();
        boolean post = requestParams.getMethod() == RequestParams.METHOD_POST
                || encrypt || !encryptedNames.isEmpty();
        if (!post) {
            HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                urlBuilder.addQueryParameter(param.getKey(), param.getValue());
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        FormBody.Builder form = new FormBody.Builder(StandardCharsets.UTF_8);
        for (Map.Entry<String, String> param : params.entrySet()) {
            form.add(param.getKey(), param.getValue());
        }
        RequestBody body = postBody != null
                ? RequestBody.create(postBody.getBytes(StandardCharsets.UTF_8), JSON_TYPE) : form.build();
        if (COMPRESS_GZIP.equalsIgnoreCase(compressType)) {
            Buffer buffer = new Buffer();
            body.writeTo(buffer);
            body = RequestBody.create(gzip(buffer.readByteArray()), postBody != null ? JSON_TYPE : FORM_TYPE);
            builder.header("Content-Encoding", COMPRESS_GZIP);
        }
        return builder.url(httpUrl).post(body).build();
    }

    @SuppressWarnings("unchecked")
    private <R> HttpResult<R> parse(int code, byte[] bytes, Type type) {
        HttpResult<R> result = new HttpResult<>();
        result.setCode(code);
        result.setOriginBytes(bytes);
        boolean httpOk = code >= 200 && code < 300;
        HttpException httpFailure = httpOk ? null
                : new HttpException(String.valueOf(code), "HTTP " + code);
        if (returnRawBytes) {
            if (type == byte[].class) {
                result.setData((R) bytes);
            }
            result.setStatus(httpOk ? HttpResult.SUCCESS_STATUS : String.valueOf(code));
            result.setHttpException(httpFailure);
            return result;
        }
        String text = bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
        result.setOriginJson(text);
        try {
            if (keepOriginData) {
                result.setStatus(httpOk ? HttpResult.SUCCESS_STATUS : String.valueOf(code));
                if (httpOk && !isEmpty(text)) {
                    result.setData((R) convert(text, type));
                }
            } else {
                if (isEmpty(text)) {
                    throw new HttpException(String.valueOf(code), "empty response");
                }
                JsonElement root = JsonParser.parseString(text);
                if (!root.isJsonObject()) {
                    throw new HttpException(String.valueOf(code), "response is not an object");
                }
                JsonObject envelope = root.getAsJsonObject();
                result.setStatus(text(envelope, "status", "code"));
                result.setMessage(text(envelope, "message", "msg"));
                if (httpOk) {
                    JsonElement data = envelope.get("data");
                    if (data != null && !data.isJsonNull()) {
                        result.setData((R) convert(data, type));
                    }
                }
            }
            result.setHttpException(httpFailure);
        } catch (HttpException e) {
            result.setHttpException(httpFailure != null ? httpFailure : e);
        } catch (Exception e) {
            // An answer that came but cannot be read as the type asked for.
            result.setHttpException(httpFailure != null ? httpFailure
                    : new HttpException(String.valueOf(code), "bad response: " + e.getMessage()));
        }
        return result;
    }

    private static Object convert(String text, Type type) throws Exception {
        if (type == String.class) {
            return text;
        }
        return convert(JsonParser.parseString(text), type);
    }

    private static Object convert(JsonElement element, Type type) throws Exception {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        if (type == JSONObject.class) {
            return new JSONObject(element.toString());
        }
        if (type == JSONArray.class) {
            return new JSONArray(element.toString());
        }
        if (type == String.class) {
            return element.isJsonPrimitive() ? element.getAsString() : element.toString();
        }
        return GSON.fromJson(element, type == null ? Object.class : type);
    }

    private static String text(JsonObject object, String name, String fallbackName) {
        JsonElement element = object.get(name);
        if (element == null || element.isJsonNull()) {
            element = object.get(fallbackName);
        }
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }

    private static String sign(Map<String, String> params) {
        List<String> names = new ArrayList<>(params.keySet());
        Collections.sort(names);
        StringBuilder joined = new StringBuilder();
        for (String name : names) {
            if (PARAM_SIGN.equals(name)) {
                continue;
            }
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(name).append('=').append(params.get(name));
        }
        try {
            byte[] digest = MessageDigest.getInstance("MD5")
                    .digest(joined.toString().getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16))
                        .append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(bytes);
        }
        return out.toByteArray();
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + requestParams + "}";
    }
}
