package com.alrivik.feature.livechat.aec;

import org.jetbrains.annotations.NotNull;

/**
 * Receives one block of mixed playback audio of a stream, with whether it is the first block since
 * speech started and the volume it was mixed at.
 */
public interface MixedDataCallback {

    void onMixedData(@NotNull String streamId, boolean isFirstChunk, float volume, byte[] mixedData);
}
