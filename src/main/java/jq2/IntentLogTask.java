package jq2;

import android.content.Intent;

import com.uc.sdk.ulog.ULog;

/** Logs a notification-click intent that the push handler received. */
public final class IntentLogTask implements Runnable {

    private final Intent intent;

    public IntentLogTask(Intent intent) {
        this.intent = intent;
    }

    @Override
    public void run() {
        ULog.i("StartUpNotifyHandler", "handleIntent: intent=" + intent);
    }
}
