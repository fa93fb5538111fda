/*
 * Stand-in for the UNet network SDK's engine (com.uc.base.net.unet.impl), a native network stack
 * that no public registry serves. Requests go out for real through OkHttp, with the request's
 * method, headers, body and timeouts; a transport failure becomes an HttpException with the
 * engine's Chromium-style "net::" code. Intranet detection reports false and the diagnostic
 * reports an error.
 */
package com.uc.base.net.unet.impl;

import com.uc.base.net.unet.HttpCallback;
import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpHeader;
import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.diag.UNetDiagnostic;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class UnetEngine {
    /** Chromium-style codes of the failures the engine reports. */
    public static final int ERR_FAILED = -2;
    public static final int ERR_ABORTED = -3;
    public static final int ERR_TIMED_OUT = -7;
    public static final int ERR_CONNECTION_REFUSED = -102;
    public static final int ERR_NAME_NOT_RESOLVED = -105;
    public static final int ERR_SSL_PROTOCOL_ERROR = -107;
    public static final int ERR_ADDRESS_UNREACHABLE = -109;
    public static final int ERR_INVALID_URL = -300;

    private final UNetDiagnostic mDiagnostic = new UNetDiagnostic();
    private final OkHttpClient mClient = new OkHttpClient();

    UnetEngine() {
    }

    /** Runs one request on the calling thread. */
    public HttpResponse perform(HttpRequest request) {
        Request.Builder builder = new Request.Builder();
        try {
            builder.url(request.url());
        } catch (RuntimeException e) {
            return HttpResponse.failed(request, new HttpException(ERR_INVALID_URL, "net::ERR_INVALID_URL", e));
        }
        for (HttpHeader header : request.headers().allHeaders()) {
            builder.addHeader(header.getName(), header.getValue() != null ? header.getValue() : "");
        }
        MediaType type = request.contentType() != null ? MediaType.parse(request.contentType()) : null;
        String method = request.method();
        byte[] body = request.body();
        if (body == null && ("POST".equals(method) || "PUT".equals(method) || "PATCH".equals(method))) {
            body = new byte[0];
        }
        builder.method(method, body != null ? RequestBody.create(body, type) : null);
        OkHttpClient.Builder client = mClient.newBuilder()
                .connectTimeout(request.connectTimeout(), TimeUnit.MILLISECONDS)
                .readTimeout(request.readTimeout(), TimeUnit.MILLISECONDS);
        if (request.isHttp2Disabled()) {
            client.protocols(Collections.singletonList(Protocol.HTTP_1_1));
        }
        final HttpCallback callback = request.callback();
        if (callback != null) {
            // A callback that answers true to onRedirect stops the redirect: the 3xx is the result.
            client.addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                String location = response.header("Location");
                if (response.isRedirect() && location != null && callback.onRedirect(request, location)) {
                    return response.newBuilder().removeHeader("Location").build();
                }
                return response;
            });
        }
        try (Response response = client.build().newCall(builder.build()).execute()) {
            HttpHeaders headers = new HttpHeaders();
            for (int i = 0; i < response.headers().size(); i++) {
                headers.add(response.headers().name(i), response.headers().value(i));
            }
            ResponseBody responseBody = response.body();
            byte[] data = responseBody != null ? responseBody.bytes() : new byte[0];
            return new HttpResponse(request, response.code(), headers, data, HttpException.OK);
        } catch (IOException e) {
            return HttpResponse.failed(request, toHttpException(e));
        }
    }

    private static HttpException toHttpException(IOException e) {
        int code = ERR_FAILED;
        String name = "ERR_FAILED";
        if (e instanceof UnknownHostException) {
            code = ERR_NAME_NOT_RESOLVED;
            name = "ERR_NAME_NOT_RESOLVED";
        } else if (e instanceof SocketTimeoutException) {
            code = ERR_TIMED_OUT;
            name = "ERR_TIMED_OUT";
        } else if (e instanceof ConnectException) {
            code = ERR_CONNECTION_REFUSED;
            name = "ERR_CONNECTION_REFUSED";
        } else if (e instanceof NoRouteToHostException) {
            code = ERR_ADDRESS_UNREACHABLE;
            name = "ERR_ADDRESS_UNREACHABLE";
        } else if (e instanceof SSLException) {
            code = ERR_SSL_PROTOCOL_ERROR;
            name = "ERR_SSL_PROTOCOL_ERROR";
        } else if (e instanceof InterruptedIOException) {
            code = ERR_ABORTED;
            name = "ERR_ABORTED";
        }
        return new HttpException(code, "net::" + name, e);
    }

    /** The native network hosting service; 0 when there is none. */
    public long getNetworkHostingServiceNativePointer() {
        return 0L;
    }

    /** Tells handler whether the device sits in the company intranet; without an engine, no. */
    public void intranetDetection(IntranetDetectionHandler handler) {
        if (handler != null) {
            handler.onIntranetDetection(false);
        }
    }

    public UNetDiagnostic diagnostic() {
        return mDiagnostic;
    }

    public interface IntranetDetectionHandler {
        void onIntranetDetection(boolean success);
    }

    public interface MissileUserInfoHandler {
        void onUserInfo(String userInfo);
    }

    /** Receives the result of a diagnostic run as text. */
    public interface UNetDiagnosticHandlerDelegate {
        void onComplete(String result);

        void onError(String error);
    }
}
