/*
 * Turns network callbacks into two abstract hooks. A received body is Base64-decoded without line
 * wrapping, decrypted by EncryptHelper, parsed by UserPreferenceResp.parseResponse and passed to
 * onResponse. Errors reach onRequestError unchanged, and the remaining callbacks do nothing.
 */
package http;

import android.util.Base64;

import com.uc.application.novel.user.UserPreferenceResp;
import com.uc.base.net.IHttpEventListener;
import com.uc.base.net.adaptor.Headers;
import com.uc.base.net.metrics.IHttpConnectionMetrics;
import com.uc.encrypt.EncryptHelper;

public abstract class EncryptedHttpListener implements IHttpEventListener {
    public EncryptedHttpListener() {
        super();
    }

    protected abstract void onRequestError(int code, String message);

    protected abstract void onResponse(UserPreferenceResp response);

    @Override
    public void onBodyReceived(byte[] data, int length) {
        if (data != null){
            // The length argument is not used, so the whole array is decoded, and new String uses
            // the platform default charset.
            byte[] result = EncryptHelper.decrypt(Base64.decode(data,Base64.NO_WRAP));
            UserPreferenceResp resp = UserPreferenceResp.parseResponse(new String(result));
            onResponse(resp);
        }else{
            // A missing body still reaches onResponse, as null, so subclasses must accept null.
            onResponse(null);
        }
    }

    @Override
    public void onError(int statusCode, String description) {
        onRequestError(statusCode,description);
    }

    @Override
    public void onHeaderReceived(Headers headers) {

    }

    @Override
    public void onMetrics(IHttpConnectionMetrics metrics) {

    }

    @Override
    public boolean onRedirect(String location) {
        return false;
    }

    @Override
    public void onRequestCancel() {

    }

    @Override
    public void onStatusMessage(String localizedMsg, int level, String details) {

    }
}
