/*
 * When run, replies success with true to the held Flutter result. ReplyFalseRunnable is the same
 * but replies false.
 */
package app.asr;

import com.alrivik.feature.asr.AsrMethodChannelHandler;

import io.flutter.plugin.common.MethodChannel;

/**
 * 辅助 Runnable：回传 true
 */
public final class ReplyTrueRunnable implements Runnable {

    /** Flutter 回调句柄 */
    public final MethodChannel.Result result;

    public ReplyTrueRunnable(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public void run() {
        AsrMethodChannelHandler.replyWithSuccess(result, true);
    }
}
