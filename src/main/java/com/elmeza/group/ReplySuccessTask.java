/*
 * Completes a Flutter call with an empty-string success, packaged as a Runnable for posting.
 */
package com.elmeza.group;

import io.flutter.plugin.common.MethodChannel;

public final class ReplySuccessTask implements Runnable {
    public final MethodChannel.Result result;

    public ReplySuccessTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public final void run() {
        this.result.success("");
    }
}
