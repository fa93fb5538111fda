/*
 * Answers TRUE or FALSE through a callback from login state and the server's isNu flag, and can
 * clear the feature flag has_show_un_login_dialog.
 */
package com.alrivik.feature.study.userop;

import android.webkit.ValueCallback;

import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.userop.data.SKIsNuInfo;

import prefs.FeatureConfig;

import useroprequest.NuInfoRequest;

public class SKSignInHelper {
    public static void checkNeedSignIn(final ValueCallback<Boolean> callback) {
        // A logged-out user gets TRUE at once, synchronously on the calling thread, with no
        // request.
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            callback.onReceiveValue(Boolean.TRUE);
        } else {
            new NuInfoRequest().request(new ValueCallback<SKIsNuInfo>() {
                @Override
                public void onReceiveValue(SKIsNuInfo nuInfo) {
                    // When logged in, a null reply counts the same as isNu false and yields FALSE.
                    if (nuInfo == null || !nuInfo.isNu) {
                        callback.onReceiveValue(Boolean.FALSE);
                    } else {
                        callback.onReceiveValue(Boolean.TRUE);
                    }
                }
            });
        }
    }

    public static void resetUnLoginDialogFlag() {
        FeatureConfig.getInstance().setBoolean("has_show_un_login_dialog", false);
    }
}
