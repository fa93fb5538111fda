/*
 * After an insert, hands the original message to an optional ValueCallback, but only when the
 * repository reports more than zero rows.
 */
package com.elmeza.group;

import android.webkit.ValueCallback;

import com.elmeza.group.model.MessageData;

import app.message.db.MessageRepository;

public final class InsertValueCallback implements MessageRepository.Callback2 {
    public final ValueCallback callback;
    public final MessageData message;

    public InsertValueCallback(ValueCallback valueCallback, MessageData messageData) {
        this.callback = valueCallback;
        this.message = messageData;
    }

    @Override
    public final void onResult(Object obj) {
        if (((Integer) obj).intValue() > 0) {
            ValueCallback valueCallback = this.callback;
            // A null callback just skips notification; a zero count also sends nothing, so the
            // receiver gets no signal on failure.
            if (valueCallback != null) {
                valueCallback.onReceiveValue(this.message);
            }
        }
    }
}
