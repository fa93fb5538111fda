package bookcover;

import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.novel.net.bookcoer.WebBookCoverGovernanceResp;
import com.uc.application.novel.cloudsync.WebBookCoverRequestBody;

import app.network.callback.RequestCallback;
import app.service.api.NetworkService;
import device.DeviceInfo2;
import locator.ServiceLocator;

/**
 * Asks the web book API for the governed covers of web books (the books of the request body) and
 * hands the parsed response to the listener, the same way PornScoreManager asks for book scores.
 */
public final class BookCoverService {

    /** The tree names no path for this request; it sits beside the web book info API. */
    private static final String PATH = "/quark/novel/api/v1/client/webbook/cover";

    private BookCoverService() {
    }

    public static void requestGovernance(WebBookCoverRequestBody requestBody, final BookCoverListener listener) {
        NetworkService network = ServiceLocator.getService(NetworkService.class);
        if (network == null || requestBody == null) {
            if (listener != null) {
                listener.onFailure(-1, "no network service");
            }
            return;
        }
        network.post(PATH, JSON.toJSONString(requestBody), new RequestCallback() {
            @Override
            public void onSuccess(byte[] data, int statusCode) {
                if (listener == null) {
                    return;
                }
                if (data == null || data.length == 0) {
                    listener.onFailure(statusCode, "empty response");
                    return;
                }
                try {
                    byte[] decoded = DeviceInfo2.getEncryptType() != 0 ? DeviceInfo2.decrypt(Base64.decode(data, Base64.NO_WRAP)) : data;
                    listener.onSuccess(WebBookCoverGovernanceResp.parseResponse(new String(decoded)));
                } catch (Exception e) {
                    listener.onFailure(statusCode, String.valueOf(e.getMessage()));
                }
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                if (listener != null) {
                    listener.onFailure(errorCode, errorMessage);
                }
            }
        });
    }
}
