/*
 * Delivers handler messages to a listener held only through a weak reference, so queued messages
 * do not keep the listener reachable; once the listener is collected, messages are dropped.
 */
package com.norveza.novel.platform.reader.setting;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {
    private WeakReference<MessageListener> listenerRef;

    /**
     * The no-argument Handler constructor binds to the calling thread's Looper, so this must be
     * built on a thread that has one.
     */
    public WeakHandler(MessageListener listener) {

        listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        if (listenerRef != null) {
            MessageListener listener = listenerRef.get();
            // Null once the listener is collected, and the message is then ignored.
            if (listener != null) {
                listener.handleMessage(msg);
            }
        }
    }

    public interface MessageListener {
        void handleMessage(Message msg);
    }
}
