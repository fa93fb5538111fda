/*
 * Completes a Flutter call: an empty or null message means success with an empty string, otherwise
 * an error with code error and the message as its text.
 */
package com.elmeza.group;

import android.text.TextUtils;

import io.flutter.plugin.common.MethodChannel;

public final class ReplyErrorTask implements Runnable {
    public final String errorMessage;
    public final MethodChannel.Result result;

    public ReplyErrorTask(String message, MethodChannel.Result result) {
        this.errorMessage = message;
        this.result = result;
    }

    @Override
    public final void run() {
        String message = this.errorMessage;
        if (TextUtils.isEmpty(message)) {
            this.result.success("");
        } else {
            this.result.error("error", message, null);
        }
    }
}
