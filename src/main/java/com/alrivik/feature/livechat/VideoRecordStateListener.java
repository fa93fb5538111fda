/*
 * Forwards each video record state change of one client to AiLiveChatDispatcher as an audio/camera
 * state, using the state's getState value, unless the static ISurgeon hook takes the call.
 */
package com.alrivik.feature.livechat;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.livechat.artc.AiLiveVideoRecordState;

public class VideoRecordStateListener {
    private static transient ISurgeon $surgeonFlag;
    final AiLiveChatClient client;

    /**
     * Package-private; the listener stays bound to one client for its whole lifetime.
     */
    VideoRecordStateListener(AiLiveChatClient client) {
        this.client = client;
    }

    public void onRecordStateChanged(@NonNull AiLiveVideoRecordState state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, state});
            return;
        }
        AiLiveChatDispatcher.getInstance().dispatchAudioCameraState(client, state.getState());
    }
}
