package com.alrivik.push;

import android.app.Activity;
import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

/**
 * Shows the in-app guide that asks the user to turn notifications on, for a scene that a page
 * names (its title and text may come from the page; blank ones fall back to the defaults).
 */
public final class PushGuideManager {

    public static final PushGuideManager INSTANCE = new PushGuideManager();

    private PushGuideManager() {
    }

    /**
     * Shows the guide over activity on the main thread; callback (may be null) hears whether it
     * was shown (not when the activity is gone).
     */
    public void showJalveVio(Activity activity, String title, String desc, String scene, ValueCallback<Boolean> callback) {
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onReceiveValue(false);
            }
            return;
        }
        ThreadManager.runOnUiThread(() -> {
            boolean shown = !activity.isFinishing();
            if (shown) {
                new PushGuideDialogTask(title, desc, scene, activity).run();
            }
            if (callback != null) {
                callback.onReceiveValue(shown);
            }
        });
    }
}
