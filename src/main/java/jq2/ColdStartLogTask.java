package jq2;

import com.uc.sdk.ulog.ULog;

/** Logs that an activity was resolved on a warm start, where no launch intent is dispatched. */
public final class ColdStartLogTask implements Runnable {

    @Override
    public void run() {
        ULog.i("StartUpNotifyHandler", "resolveStartupContext: warm start, intent not dispatched");
    }
}
