/*
 * Stand-in for the push SDK's notification-click activity (com.taobao.agoo), which no public
 * registry serves. It keeps the parsers that read a push message out of a notification-click
 * intent, one per push channel.
 */
package com.taobao.agoo;

import android.app.Activity;
import android.content.Intent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseNotifyClickActivity extends Activity {

    /** Reads the push message that a notification click carries, for one push channel. */
    public interface INotifyListener {
        /** The message text in the intent, or null when the intent is not from this channel. */
        String parseMsgFromIntent(Intent intent);

        /** The channel's name, reported as the message source. */
        String getMsgSource();
    }

    /** The parsers registered by the app, tried in the order they were added. */
    public static final List<INotifyListener> notifyListeners = new CopyOnWriteArrayList<>();

    public static void addNotifyListener(INotifyListener listener) {
        if (listener != null && !notifyListeners.contains(listener)) {
            notifyListeners.add(listener);
        }
    }
}
