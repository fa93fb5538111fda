/*
 * Debug action that, only in test or unofficial builds, opens the bug feedback page by calling a
 * static openBugFeedbackPage(String) through reflection, passing "debug_panel".
 */
package com.alrivik.feature.setting.developer.customize;

import android.util.Log;

import com.alrivik.config.ReleaseConfig;

import devapi.DebugAction;

public final class OpenFeedbackPageAction implements DebugAction {
    @Override
    public final void execute() {
        if (!ReleaseConfig.isTestOrUnofficialRelease()) {
            return;
        }
        try {
            Class.forName("com.alrivik.feature.qwenly.FeedbackBugNavigator").getMethod("openBugFeedbackPage", String.class).invoke(null, "debug_panel");
        } catch (ReflectiveOperationException | LinkageError e) {
            Log.e("QwenlyFeatureBridge", "Feedback 页面入口不可用", e);
        }
    }
}
