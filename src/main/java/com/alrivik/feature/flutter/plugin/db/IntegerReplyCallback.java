/*
 * ResultCallback that takes an Integer count, turns it into its decimal string, encodes that with
 * StringCodec and posts the reply of those bytes to ThreadManager.THREAD_UI.
 */
package com.alrivik.feature.flutter.plugin.db;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.BasicMessageChannel;
import io.flutter.plugin.common.StringCodec;

import java.nio.ByteBuffer;

public final class IntegerReplyCallback implements ResultCallback {
    public final BasicMessageChannel.Reply reply;

    public IntegerReplyCallback(BasicMessageChannel.Reply reply2) {
        this.reply = reply2;
    }

    @Override
    public void onResult(Object result) {
        // A non-Integer result throws ClassCastException here; a null one becomes the string
        // "null", while a count of 5 is sent as "5".
        Integer count = (Integer) result;
        String pay_utf16 = String.valueOf(count);
        StringCodec instance = StringCodec.INSTANCE;
        final ByteBuffer reply2 = instance.encodeMessage(pay_utf16);
        final BasicMessageChannel.Reply reply3 = this.reply;
        ThreadManager.post(ThreadManager.THREAD_UI, () -> reply3.reply(reply2));
    }
}
