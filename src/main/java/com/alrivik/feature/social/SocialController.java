package com.alrivik.feature.social;

import android.app.Activity;
import android.os.Message;

import com.alrivik.ui.base.controller.BaseController;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.login.LoginPlatform;

import app.share7.SocialPlatformManager;
import appconfig.AppConfig;

/**
 * The third-party login and share platforms. They may be set up only after the user has agreed to
 * the licence (MSG_LICENSE_CLICK_AGREE, sent synchronously by the privacy agreement); the consent
 * is kept so later starts set them up directly. Whenever the app comes back to the front
 * (N_FOREGROUND_CHANGE) the platforms are bound to the current activity again, since a login or
 * share that sent the user to another app returns through it.
 */
public class SocialController extends BaseController {

    private static final String KEY_CONSENT = "social_platform_license_agreed";

    private boolean mPrepared;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageDef.MSG_LICENSE_CLICK_AGREE) {
            AppConfig.getInstance().setBoolean(KEY_CONSENT, true);
            prepare();
            if (msg != null) {
                msg.obj = Boolean.valueOf(mPrepared);
            }
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        if (what == NotificationDef.N_FOREGROUND_CHANGE) {
            mPrepared = false;
            if (AppConfig.getInstance().getBoolean(KEY_CONSENT, false)) {
                prepare();
            }
        }
    }

    /** Binds the platforms to the activity; the handler lookup records it for the platforms. */
    private void prepare() {
        if (mPrepared) {
            return;
        }
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        SocialPlatformManager.getLoginHandler(activity, LoginPlatform.WEIXIN);
        mPrepared = true;
    }
}
