/*
 * Stand-in for the push SDK's notification click handler (com.uc.push.accs), which no public
 * registry serves: gets the intent that a notification click opened.
 */
package com.uc.push.accs;

import android.content.Intent;

import com.uc.push.data.PushMsg;

public abstract class NotificationClickHandler {
    /** Handles the click intent; subclasses read the message from it. */
    public abstract void handleClick(Intent intent);

    /** The message of the clicked notification, or null when none could be read. */
    public abstract void onPushMsgClick(PushMsg pushMsg);
}
