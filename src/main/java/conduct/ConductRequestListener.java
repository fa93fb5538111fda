package conduct;

import android.util.Base64;

import com.uc.application.novel.user.UserConductResp;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.encrypt.EncryptHelper;

import java.util.List;

/**
 * Listener of a user-conduct report. The body comes back encrypted like the request (Base64 with
 * NO_WRAP, then decrypted, as EncryptedHttpListener reads it) and is parsed into UserConductResp:
 * a parsed result list is a success; otherwise, and on a request error, the code and message go
 * to onFailure.
 */
public abstract class ConductRequestListener implements IHttpEventListener {

    protected abstract void onSuccess(List<UserConductResp.ConductResult> userArray);

    protected abstract void onFailure(int code, String msg);

    @Override
    public void onBodyReceived(byte[] data, int length) {
        if (data == null) {
            onFailure(UserConductResp.DEFAULT_CODE, "body is empty");
            return;
        }
        byte[] result = EncryptHelper.decrypt(Base64.decode(data, Base64.NO_WRAP));
        UserConductResp resp = UserConductResp.parseResponse(result != null ? new String(result) : null);
        if (resp.getUserConductResultList() != null) {
            onSuccess(resp.getUserConductResultList());
        } else {
            onFailure(resp.getCode(), resp.getMsg());
        }
    }

    @Override
    public void onError(int errorCode, String message) {
        onFailure(errorCode, message);
    }

    @Override
    public void onStatusMessage(String protocol, int statusCode, String reason) {
    }

    @Override
    public void onHeaderReceived(Headers headers) {
    }

    @Override
    public boolean onRedirect(String url) {
        return false;
    }

    @Override
    public void onRequestCancel() {
    }

    @Override
    public void onMetrics(IHttpConnectionMetrics metrics) {
    }
}
