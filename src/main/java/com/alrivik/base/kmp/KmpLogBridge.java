/*
 * Adapts Broadcaster to the shared AccountChangeRegistry, handing each event id and its possibly
 * null payload to dispatch unchanged.
 */
package com.alrivik.base.kmp;

import analytics.Broadcaster;
import notification.AccountChangeRegistry;
import org.jetbrains.annotations.Nullable;

public final class KmpLogBridge implements Broadcaster {
    @Override
    public void broadcast(int id, @Nullable Object data) {
        AccountChangeRegistry.getInstance().dispatch(id, data);
    }
}
