package com.norveza.platform.audio.online;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;

/**
 * Receives a chapter's audio data read from AudioCacheStore and hands it to
 * SpeechDataLoader.handleSingleAudioInfo with the request it belongs to: a valid entry is served,
 * a missing or invalid one falls back to the network request.
 */
class SpeechCacheLoadCallback implements AudioCacheStore.LoadCallback {
    final SpeechDataLoader loader;
    final String requestId;
    final ReadBookInfo bookInfo;
    final ChapterInfo chapter;
    final String speaker;
    final boolean reGetSignUrl;
    final boolean saveCache;
    final LoadCallback callback;
    final String cacheKey;

    SpeechCacheLoadCallback(SpeechDataLoader loader, String requestId, ReadBookInfo bookInfo, ChapterInfo chapter,
                            String speaker, boolean reGetSignUrl, boolean saveCache, LoadCallback callback,
                            String cacheKey) {
        this.loader = loader;
        this.requestId = requestId;
        this.bookInfo = bookInfo;
        this.chapter = chapter;
        this.speaker = speaker;
        this.reGetSignUrl = reGetSignUrl;
        this.saveCache = saveCache;
        this.callback = callback;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onAudioInfoLoaded(VoiceBagResponse.AudioDataInfo audioDataInfo) {
        SpeechDataLoader.handleSingleAudioInfo(loader, requestId, bookInfo, chapter, speaker, reGetSignUrl,
                saveCache, callback, cacheKey, audioDataInfo);
    }
}
