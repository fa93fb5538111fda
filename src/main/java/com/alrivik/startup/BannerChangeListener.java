package com.alrivik.startup;

import com.alrivik.business.crashsdk.CrashSDKWrapper;

import java.util.Locale;

import launcher.LaunchNotifier;

/**
 * The launch listener that StartupCallback.handleIntent sets for one launch intent: when the
 * launch starts its deferred work, the intent's type and content go into the crash log.
 */
public class BannerChangeListener implements LaunchNotifier.Listener {
    private final StartupCallback.StartupIntentType intentType;
    private final String intent;

    public BannerChangeListener(StartupCallback.StartupIntentType intentType, String intent) {
        this.intentType = intentType;
        this.intent = intent;
    }

    @Override
    public void onLaunch() {
        String type = intentType == null ? "none" : intentType.name().toLowerCase(Locale.ROOT);
        CrashSDKWrapper.addCustomLog("launch_intent:", intent == null ? type : type + " " + intent);
    }
}
