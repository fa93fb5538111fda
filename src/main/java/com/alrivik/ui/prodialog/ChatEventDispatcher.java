/*
 * Keeps one process-wide listener list and passes each dispatched chat event to every registered
 * listener, in registration order, on the caller's thread.
 */
package com.alrivik.ui.prodialog;

import com.alrivik.chat_native.window.ChatEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands chat events raised outside the chat page (e.g. by its dialogs) to the open chat views. */
public final class ChatEventDispatcher {

    public interface ChatEventDispatcherListener {
        void onEvent(ChatEvent event);
    }

    private static final ChatEventDispatcher INSTANCE = new ChatEventDispatcher();

    /**
     * Copy-on-write lets a listener register or unregister during a dispatch; the running loop
     * keeps the snapshot it started with.
     */
    private final List<ChatEventDispatcherListener> mListeners = new CopyOnWriteArrayList<>();

    private ChatEventDispatcher() {
    }

    public static ChatEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(ChatEventDispatcherListener listener) {
        // Null and duplicate listeners are ignored.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregister(ChatEventDispatcherListener listener) {
        mListeners.remove(listener);
    }

    public void dispatch(ChatEvent event) {
        for (ChatEventDispatcherListener l : mListeners) {
            l.onEvent(event);
        }
    }
}
