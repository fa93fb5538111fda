package com.norveza.platform.audio.online;

/**
 * Posted by AudioCacheStore.loadAudioInfo when the chapter's file is missing, empty or unreadable:
 * the callback gets no entry (null).
 */
class FileInfoResultTask implements Runnable {
    final AudioCacheStore.LoadCallback callback;

    FileInfoResultTask(AudioCacheStore.LoadCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.onAudioInfoLoaded(null);
    }
}
