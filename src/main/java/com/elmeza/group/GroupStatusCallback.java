/*
 * On any repository result, forwards the stored group id and flag to the shared delegate's
 * setStatus; the result value itself is not read.
 */
package com.elmeza.group;

import app.message.db.MessageRepository;

public final class GroupStatusCallback implements MessageRepository.Callback2 {
    public final String groupId;
    public final boolean enabled;

    public GroupStatusCallback(String id, boolean status) {
        this.groupId = id;
        this.enabled = status;
    }

    @Override
    public final void onResult(Object out) {
        GroupCallbackDelegate.CallbackProxyHolder.instance.setStatus(this.groupId, this.enabled);
    }
}
