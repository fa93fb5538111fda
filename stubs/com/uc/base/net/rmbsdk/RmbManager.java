/*
 * Stand-in for the RMB push channel SDK (com.uc.base.net.rmbsdk), a push service that no public
 * registry serves. It keeps the channel registrations (by user id or device utdid) and the
 * connection listeners; this build has no push connection, so the channel state is offline and
 * no message arrives from outside. deliver() hands a message to the listeners of its channel.
 */
package com.uc.base.net.rmbsdk;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RmbManager {
    public static final int CHANNEL_STATE_OFFLINE = 0;

    private static final RmbManager sInstance = new RmbManager();

    private final Map<String, List<RmbMessageListener>> mChannels = new ConcurrentHashMap<>();
    private final List<RmbListener> mListeners = new CopyOnWriteArrayList<>();

    public static RmbManager getInstance() {
        return sInstance;
    }

    /** Adds a connection listener; it hears the current state at once. */
    public void addListener(RmbListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
            listener.onChannelStateChange(CHANNEL_STATE_OFFLINE);
        }
    }

    public void removeListener(RmbListener listener) {
        mListeners.remove(listener);
    }

    public void registerChannelByUserId(String userId, String channelId, RmbMessageListener listener) {
        register(channelId, listener);
    }

    /** Like registerChannelByUserId, without the messages sent before registration. */
    public void registerChannelAndIgnoreHistoryByUserId(String userId, String channelId, RmbMessageListener listener) {
        register(channelId, listener);
    }

    public void registerChannelByUtdid(String channelId, RmbMessageListener listener) {
        register(channelId, listener);
    }

    private void register(String channelId, RmbMessageListener listener) {
        if (channelId == null || listener == null) {
            return;
        }
        List<RmbMessageListener> list = mChannels.computeIfAbsent(channelId, k -> new CopyOnWriteArrayList<>());
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void unregisterChannel(String channelId, RmbMessageListener listener) {
        List<RmbMessageListener> list = channelId != null ? mChannels.get(channelId) : null;
        if (list != null) {
            list.remove(listener);
            if (list.isEmpty()) {
                mChannels.remove(channelId);
            }
        }
    }

    /** Hands a message to every listener of its channel. */
    public void deliver(RmbMessageData data) {
        List<RmbMessageListener> list = data != null && data.getChannelId() != null ? mChannels.get(data.getChannelId()) : null;
        if (list != null) {
            for (RmbMessageListener listener : list) {
                listener.onReceivedData(data);
            }
        }
    }

    /** Drops every channel registration. */
    public void reset() {
        mChannels.clear();
    }
}
