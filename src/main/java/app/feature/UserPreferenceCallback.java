/*
 * Relays a preference response to a UserPreferenceListener: onSuccess forwards
 * getUserPreferenceData, and onError forwards the code and message unchanged. Each handler first
 * lets the static ISurgeon hook take over when it supports key "1" or "2".
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.user.UserPreferenceListener;
import com.uc.application.novel.user.UserPreferenceResp;

import preference.NovelCallbackBase;

public class UserPreferenceCallback extends NovelCallbackBase {
    private static transient ISurgeon $surgeonFlag;

    UserPreferenceCallback(UserPreferenceFetcher fetcher, UserPreferenceListener listener) {
        callback = listener;
    }

    @Override
    protected void onSuccess(UserPreferenceResp resp) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, resp});
            return;
        }
        // A null response or null preference data sends nothing to the listener, neither success
        // nor error.
        if (resp != null && resp.getUserPreferenceData() != null) {
            callback.onSuccess(resp.getUserPreferenceData());
        }
    }

    @Override
    protected void onError(int errCode, String errMsg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, errCode, errMsg});
            return;
        }
        callback.onError(errCode, errMsg);
    }

    /**
     * Set once in the constructor and used by both handlers without a null check, so the listener
     * passed in must be non-null.
     */
    final UserPreferenceListener callback;
}
