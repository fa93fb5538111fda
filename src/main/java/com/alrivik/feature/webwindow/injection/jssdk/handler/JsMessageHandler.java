package com.alrivik.feature.webwindow.injection.jssdk.handler;

import com.alrivik.feature.study.main.StudyWindowController;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Passes the messages that a page sends to the native side (an action such as
 * "request-specifications" and its data, usually JSON) to the windows that listen for them. A
 * listener answers through the js-sdk's QKEVT_OnReceiveMessage event.
 */
public final class JsMessageHandler {

    /** A message of the page: what it asks for and its data. */
    public static class Message {
        public final String action;
        public final String data;

        public Message(String action, String data) {
            this.action = action;
            this.data = data;
        }
    }

    /** The same message; type holds the action too. */
    public static class JsMessage extends Message {
        public final String type;

        public JsMessage(String action, String data) {
            super(action, data);
            this.type = action;
        }
    }

    private static final List<StudyWindowController.JsMessageListener> LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<StudyWindowController.JsMessageCallback> CALLBACKS = new CopyOnWriteArrayList<>();

    private JsMessageHandler() {
    }

    public static void register(StudyWindowController.JsMessageListener listener) {
        if (listener != null && !LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(StudyWindowController.JsMessageListener listener) {
        LISTENERS.remove(listener);
    }

    public static void addListener(StudyWindowController.JsMessageListener listener) {
        register(listener);
    }

    public static void removeListener(StudyWindowController.JsMessageListener listener) {
        unregister(listener);
    }

    public static void register(StudyWindowController.JsMessageCallback callback) {
        if (callback != null && !CALLBACKS.contains(callback)) {
            CALLBACKS.add(callback);
        }
    }

    public static void unregister(StudyWindowController.JsMessageCallback callback) {
        CALLBACKS.remove(callback);
    }

    /** Hands a message of the page to every listener, on the main thread. */
    public static void dispatch(String action, String data) {
        if (action == null) {
            return;
        }
        final JsMessage message = new JsMessage(action, data);
        final List<StudyWindowController.JsMessageListener> listeners = new ArrayList<>(LISTENERS);
        final List<StudyWindowController.JsMessageCallback> callbacks = new ArrayList<>(CALLBACKS);
        ThreadManager.runOnUiThread(() -> {
            for (StudyWindowController.JsMessageListener listener : listeners) {
                listener.handleJsMessage(message);
            }
            for (StudyWindowController.JsMessageCallback callback : callbacks) {
                callback.handleJsMessage(message);
            }
        });
    }
}
