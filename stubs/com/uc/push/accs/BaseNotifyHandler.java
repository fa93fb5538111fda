/*
 * Stand-in for the push SDK's notification intent handler (com.uc.push.accs), which no public
 * registry serves. The SDK hands the intent that a push notification opened to the handler; the
 * handler turns it into a PushMsg and reports the click.
 */
package com.uc.push.accs;

import android.content.Context;
import android.content.Intent;

import com.uc.push.data.PushMsg;

public abstract class BaseNotifyHandler {

    /** Handles the intent that a notification opened; the default parses it on the caller's thread. */
    public void handleIntent(Context context, Intent intent) {
        handleIntent(intent);
    }

    /** Handles the intent; the default reads the message from it. */
    public void handleIntent(Intent intent) {
        handleMessageIntent(intent);
    }

    /** Reads the message from the intent; the default has no parser and reports no message. */
    public void handleMessageIntent(Intent intent) {
        onMessageClick(null);
    }

    /** A click on the notification of the message (null when none could be read). */
    public void onMessageClick(PushMsg pushMsg) {
        onNotificationClick(pushMsg);
    }

    /** A click on the notification of the message (null when none could be read). */
    public void onNotificationClick(PushMsg pushMsg) {
    }
}
