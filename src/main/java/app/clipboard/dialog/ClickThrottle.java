package app.clipboard.dialog;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.utoken.bean.UTokenRefluxResponse;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads the server's answer to a share token query: a JSON envelope with a code ("code" or
 * "status", 0 or 200 for success), a "message", an optional "toast" for the user and the reflux
 * item in "data". A good answer goes to {@link #onSuccess}; a failed request, an error code or an
 * unreadable body goes to {@link #onFailed}, once per request.
 */
public abstract class ClickThrottle implements IHttpEventListener {

    private int httpStatus;
    private boolean delivered;

    protected abstract void onSuccess(UTokenRefluxResponse.RefluxResponseItem response);

    /** {@code code} is the server's or the network's error code; {@code toast} may be null. */
    protected abstract void onFailed(String code, String errMsg, String toast);

    @Override
    public void onStatusMessage(String protocol, int statusCode, String reason) {
        httpStatus = statusCode;
    }

    @Override
    public void onHeaderReceived(Headers headers) {
    }

    @Override
    public void onBodyReceived(byte[] data, int length) {
        if (httpStatus != 0 && (httpStatus < 200 || httpStatus >= 300)) {
            fail(String.valueOf(httpStatus), "http status " + httpStatus, null);
            return;
        }
        String body = data == null ? "" : new String(data, 0, Math.min(length, data.length), StandardCharsets.UTF_8);
        try {
            JSONObject json = new JSONObject(body);
            String code = json.has("code") ? json.optString("code") : json.optString("status", "0");
            String message = json.optString("message", json.optString("msg", ""));
            String toast = json.optString("toast", null);
            if (!"0".equals(code) && !"200".equals(code)) {
                fail(code, message, toast);
                return;
            }
            JSONObject item = json.optJSONObject("data");
            if (item == null) {
                fail(code, "no data", toast);
                return;
            }
            UTokenRefluxResponse.RefluxResponseItem response =
                    JSON.parseObject(item.toString(), UTokenRefluxResponse.RefluxResponseItem.class);
            if (!delivered) {
                delivered = true;
                onSuccess(response);
            }
        } catch (Exception e) {
            fail("parse_error", e.getMessage(), null);
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        fail(String.valueOf(errorCode), message, null);
    }

    @Override
    public boolean onRedirect(String url) {
        return false;
    }

    @Override
    public void onRequestCancel() {
        fail("cancel", "request canceled", null);
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics metrics) {
    }

    private void fail(String code, String message, String toast) {
        if (delivered) {
            return;
        }
        delivered = true;
        onFailed(code, message, toast);
    }
}
