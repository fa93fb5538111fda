/*
 * Implements UserUpdater by passing the user name to d on the object returned by
 * UserConductRequestManager.b, together with an anonymous UserConductCallbackBase. That callback
 * forwards success lists and error code/message pairs unchanged to the caller's
 * UserConductCallback. The outer method and each callback method first consult their own static
 * ISurgeon field, under keys "1" and "2", and let surgeon$dispatch handle the call when supported.
 */
package app.feature;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.uc.application.novel.user.UserConductCallback;
import com.uc.application.novel.user.UserConductResp;
import com.alrivik.feature.novel.net.userconduct.UserConductRequestManager;

import app.auth.UserUpdater;
import conduct.UserConductCallbackBase;

import java.util.List;

public class UserConductBridge implements UserUpdater {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void updateUser(String userName, UserConductCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, userName, callback});
            return;
        }
        UserConductRequestManager.b().d(userName, new UserConductCallbackBase() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSuccess(List<UserConductResp.UserConductItem> list) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this, list});
                    return;
                }
                // callback is used here without a null check, so updateUser must be given a
                // non-null UserConductCallback.
                callback.onSuccess(list);
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "2")) {
                    surgeon1.surgeon$dispatch("2", new Object[]{this, errCode, errMsg});
                    return;
                }
                callback.onError(errCode, errMsg);
            }
        });
    }
}
