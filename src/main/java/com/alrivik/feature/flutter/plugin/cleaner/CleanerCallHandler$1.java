/*
 * A Runnable that answers a Flutter method call with the cleaned size, boxed as a Long.
 * CleanerTask posts it so the reply runs on the thread that the post targets.
 */
package com.alrivik.feature.flutter.plugin.cleaner;

import io.flutter.plugin.common.MethodChannel;

import cleanerplugin.CleanerCallHandler;

class CleanerCallHandler$1 implements Runnable {
    final long val$cleanedSize;
    final MethodChannel.Result val$result;

    CleanerCallHandler$1(final CleanerCallHandler handler, final MethodChannel.Result result, final long cleanedSize) {
        this.val$result = result;
        this.val$cleanedSize = cleanedSize;
    }

    @Override
    public void run() {
        this.val$result.success(Long.valueOf(this.val$cleanedSize));
    }
}
