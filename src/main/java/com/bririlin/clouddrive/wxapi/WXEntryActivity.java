/*
 * Overrides the base entry activity's intent handling: it looks up the activity held by
 * SocialPlatformManager and, if that is a BaseMiniProgramActivity that is not finishing, starts
 * that activity's class again with a login_back customAction extra. The superclass method is not
 * called.
 */
package com.bririlin.clouddrive.wxapi;

import android.app.Activity;
import android.content.Intent;

import com.uc.miniprogram.activity.BaseMiniProgramActivity;

import app.share7.SocialPlatformManager;

public class WXEntryActivity extends com.wxapi.WXEntryActivity {

    @Override
    public void onHandleIntent(Intent intent) {
        Activity activity = null;
        // Any exception from the lookup is swallowed and treated as having no activity, so nothing
        // is started.
        try {
            activity = SocialPlatformManager.getActivity();
        } catch (Exception exception) {
        }
        if (activity != null && activity instanceof BaseMiniProgramActivity && !activity.isFinishing()) {
            Intent backIntent = new Intent(this, activity.getClass());
            backIntent.putExtra("customAction", "login_back");
            startActivity(backIntent);
        }
    }
}
