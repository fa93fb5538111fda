package com.alrivik.feature.flutter;

/**
 * Where the cloud-drive download and upload flows send their status events to the Flutter pages:
 * the app's {@link FlutterViewManager}, whose dispatchEventSafely sends an event on the main
 * thread (posting it there from other threads).
 */
public final class MessageRepository {

    private MessageRepository() {
    }

    public static FlutterViewManager getInstance() {
        return FlutterViewManager.getInstance();
    }
}
