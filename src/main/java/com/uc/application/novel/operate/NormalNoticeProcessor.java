package com.uc.application.novel.operate;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.norveza.platform.reach.ReachProcessor;
import com.norveza.platform.reach.ReachReceiveData;

/**
 * Shows the plain notices the reach service sends: the action's "content" (or "title") as a
 * short toast on the current activity.
 */
public class NormalNoticeProcessor implements ReachProcessor {
    private boolean registered;

    @Override
    public void onRegister() {
        registered = true;
    }

    @Override
    public void onUnregister() {
        registered = false;
    }

    @Override
    public void process(Activity activity, ReachReceiveData data) {
        if (!registered || activity == null || activity.isFinishing() || data == null || !data.isValid()) {
            return;
        }
        String text = data.getActionString("content");
        if (TextUtils.isEmpty(text)) {
            text = data.getActionString("title");
        }
        if (!TextUtils.isEmpty(text)) {
            Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
        }
    }
}
