/*
 * Forwards a repository result, cast to a Map, to the owning delegate's reportEvent under the
 * value im_group_database, with "0" for both leading arguments.
 */
package com.elmeza.group;

import java.util.Map;

import app.message.db.MessageRepository;

public final class DatabaseMapCallback implements MessageRepository.Callback2 {
    public final GroupCallbackDelegate owner;

    public DatabaseMapCallback(GroupCallbackDelegate proxy) {
        this.owner = proxy;
    }

    @Override
    public final void onResult(Object result) {
        this.owner.reportEvent("0", "0", "im_group_database", (Map) result);
    }
}
