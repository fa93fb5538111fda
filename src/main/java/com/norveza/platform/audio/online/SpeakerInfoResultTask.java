package com.norveza.platform.audio.online;

/**
 * Posted by AudioCacheStore.loadAudioInfo with the entry it parsed from the chapter's file.
 */
class SpeakerInfoResultTask implements Runnable {
    final AudioCacheStore.LoadCallback callback;
    final VoiceBagResponse.AudioDataInfo audioDataInfo;

    SpeakerInfoResultTask(AudioCacheStore.LoadCallback callback, VoiceBagResponse.AudioDataInfo audioDataInfo) {
        this.callback = callback;
        this.audioDataInfo = audioDataInfo;
    }

    @Override
    public void run() {
        callback.onAudioInfoLoaded(audioDataInfo);
    }
}
