package netcallback;

import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Reads a share-token server answer: a JSON envelope with a code ("code" or "status", 0 or 200 for
 * success), a "message", an optional "toast" for the user and the payload in "data". A good answer
 * hands the payload as text to {@link #onSuccess}; a failed request, an error code or an unreadable
 * body goes to {@link #onFailed}. Exactly one of the two is called per request.
 */
public abstract class ResponseCallback implements IHttpEventListener {

    private int httpStatus;
    private boolean delivered;

    /** {@code response} is the envelope's "data" as text (an object's JSON text, or the plain string). */
    protected abstract void onSuccess(String response);

    /** {@code code} is the server's or the network's error code; {@code toast} may be null. */
    protected abstract void onFailed(String code, String msg, String toast);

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
            String toast = json.has("toast") ? json.optString("toast") : null;
            if (!"0".equals(code) && !"200".equals(code)) {
                fail(code, message, toast);
                return;
            }
            if (!delivered) {
                delivered = true;
                onSuccess(json.has("data") && !json.isNull("data") ? json.optString("data") : "");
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
