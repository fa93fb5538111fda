/*
 * Lets callers that expect a StatusViewFactory build a status view by handing the given
 * BubbleStatus to CustomStatusView.createView.
 */
package com.alrivik.chat_native.contentview.chatlist.chat_message_view;

import status.BubbleStatus;

import status.StatusViewFactory;

public final class CustomStatusFunction implements StatusViewFactory {

    @Override
    public final Object create(BubbleStatus bubbleStatus) {
        return CustomStatusView.createView(bubbleStatus);
    }

    public CustomStatusFunction() {}
}
