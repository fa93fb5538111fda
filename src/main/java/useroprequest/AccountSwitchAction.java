package useroprequest;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.uc.base.net.unet.HttpException;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.HttpSimpleCallback;
import com.uc.base.net.unet.quick.Http;

import urlsign.UrlSigner;

/**
 * A request to the user-operation service (grants, new-user info, retention, check-in). The url
 * is the service host with the request's path, completed with the common client parameters; the
 * answer is parsed by the request and handed to the callback on the main thread, or null when the
 * request or the parsing failed. The tree names neither the service host nor a remote key for it,
 * so the host stays empty and every request answers null.
 *
 * @param <T> the type of the answer
 */
public abstract class AccountSwitchAction<T> {

    static final String DEFAULT_HOST = "";
    static final String COMMON_PARAMS = "uc_param_str=dsdnfrpfbivessbtbmnilauputogpintnwmtsvcpprsnchmi";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** The path and query of the request on the service host, e.g. "/api/v1/nu/info". */
    protected abstract String getPath();

    /** The answer read from the response body; may throw when the body is not as expected. */
    protected abstract T parse(String body) throws Exception;

    String buildUrl() {
        String host = DEFAULT_HOST;
        if (TextUtils.isEmpty(host)) {
            throw new IllegalStateException("no service host");
        }
        String path = getPath();
        String url = host + path + (path.indexOf('?') >= 0 ? "&" : "?") + COMMON_PARAMS;
        return UrlSigner.sign(url, false, true);
    }

    public void request(final ValueCallback<T> callback) {
        String url;
        try {
            url = buildUrl();
        } catch (RuntimeException e) {
            deliver(callback, null);
            return;
        }
        Http.get(url).callback(new HttpSimpleCallback() {
            @Override
            public void onResponse(HttpRequest request, HttpResponse response) {
                T result = null;
                if (response != null && response.isSuccessful()) {
                    try {
                        result = parse(response.string());
                    } catch (Exception ignored) {
                        result = null;
                    }
                }
                deliver(callback, result);
            }

            @Override
            public void onFailure(HttpRequest request, HttpException error) {
                deliver(callback, null);
            }
        }).enqueue();
    }

    private static <R> void deliver(final ValueCallback<R> callback, final R result) {
        if (callback == null) {
            return;
        }
        MAIN.post(() -> callback.onReceiveValue(result));
    }
}
