/*
 * Value callback for message data that, for a non-null value, reads its status message and
 * discards it.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.webkit.ValueCallback;

import com.elmeza.group.model.MessageData;

public final class MessageStatusCallback implements ValueCallback {

    @Override
    public final void onReceiveValue(Object obj) {
        int i = CloudShareContentLayout.INIT_FLAG;
        // The cast throws if the value is not MessageData.
        MessageData messageData = (MessageData) obj;
        if (messageData != null) {
            messageData.getStatusMsg();
        }
    }
}
