package com.alrivik.feature.video.web.remote.bridge;

import android.os.Bundle;
import android.os.Message;
import android.util.Log;

/**
 * Runs a task message (what 2000) that reached {@link MediaPlayerMessenger} from the other side:
 * the request's handler is re-created from the class name its {@link RemoteRequest} put in the
 * bundle, and handles the message, as {@link RemoteRequest#send} does in-process.
 */
final class BackupActionIconClickListener {

    private BackupActionIconClickListener() {
    }

    static void handleTask(Message msg) {
        Bundle data = msg.getData();
        // The producer was parceled in another process: its class must be found through ours.
        data.setClassLoader(RemoteRequest.RequestHandlerProducer.class.getClassLoader());
        RemoteRequest.RequestHandlerProducer handlerProducer = data.getParcelable("handler_producer");
        if (handlerProducer == null) {
            return;
        }
        try {
            handlerProducer.getInstance().handleRequest(msg);
        } catch (Exception e) {
            Log.e("BackupActionIconClickListener", "Failed to handle task message", e);
        }
    }
}
