package com.alrivik.feature.livechat.artc;

import androidx.annotation.NonNull;

/**
 * The result of joining an RTC channel (see IAliRtcEngine.joinChannel): the channel was joined, or
 * the join failed with the engine's error code and message.
 */
public interface AISyroRoJoinChannelCallback {

    void onJoinChannelSuccess();

    void onJoinChannelFailure(int errorCode, @NonNull String error);
}
