/*
 * Runnable replying null to a query; sendQueryResult posts it when error reporting or posting
 * throws.
 */
package com.alrivik.feature.flutter.plugin.db;

public final class ReplyFailedTask implements Runnable {
    public final PhotoDbPlugin.QueryRequest request;

    public ReplyFailedTask(PhotoDbPlugin.QueryRequest request2) {
        this.request = request2;
    }

    @Override
    public void run() {
        this.request.reply.reply(null);
    }
}
