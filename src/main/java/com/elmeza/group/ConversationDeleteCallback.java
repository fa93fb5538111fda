/*
 * When the repository reports a result, passes this callback's conversation id to the shared
 * delegate's showError, whatever the result holds.
 */
package com.elmeza.group;

import app.message.db.MessageRepository;

public final class ConversationDeleteCallback implements MessageRepository.Callback2 {
    public final String conversationId;

    public ConversationDeleteCallback(String str) {
        this.conversationId = str;
    }

    @Override
    public final void onResult(Object out) {
        Integer num = (Integer) out;
        GroupCallbackDelegate.CallbackProxyHolder.instance.showError(this.conversationId);
    }
}
