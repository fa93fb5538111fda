/*
 * Runnable that sends a query's serialized bytes through the request's reply; sendQueryResult
 * passes a null buffer after a serialization failure.
 */
package com.alrivik.feature.flutter.plugin.db;

import java.nio.ByteBuffer;

public final class ReplyBufferTask implements Runnable {
    public final ByteBuffer buffer;
    public final PhotoDbPlugin.QueryRequest request;

    public ReplyBufferTask(PhotoDbPlugin.QueryRequest request2, ByteBuffer buffer2) {
        this.request = request2;
        this.buffer = buffer2;
    }

    @Override
    public void run() {
        this.request.reply.reply(this.buffer);
    }
}
