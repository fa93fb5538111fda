package com.alrivik.feature.video.web.remote.bridge;

import android.os.Message;

/**
 * Runs a {@link RemoteRequest} on the receiving side. The request carries only the handler's
 * class name, so an implementation needs a public no-argument constructor; it gets the request
 * message with the request's bundle as its data and the reply messenger in replyTo.
 */
public interface ErrorHandler {

    void handleRequest(Message requestMessage);
}
