package com.alrivik.feature.video.web.remote.bridge;

import android.os.Message;

/**
 * The channel a {@link RemoteRequest} is sent through to the media player process
 * ({@link MediaPlayerMessenger}).
 */
public interface AccountSwitchAction {

    /** Sends msg on; false when no side could take it. */
    boolean dispatch(Message msg);
}
