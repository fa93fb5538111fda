/*
 * Runnable replying null to a query; sendQueryResult posts it when the query produced a null list.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class ReplyNullListTask implements Runnable {
    public final PhotoDbPlugin.QueryRequest request;

    public ReplyNullListTask(PhotoDbPlugin.QueryRequest request2) {
        this.request = request2;
    }

    @Override
    public void run() {
        this.request.reply.reply(null);
    }
}
