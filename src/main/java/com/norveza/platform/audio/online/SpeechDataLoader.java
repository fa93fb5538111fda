/*
 * Fetches the playback data for one book chapter read by one speaker and reports it through a
 * LoadCallback. requestSpeechData is the entry point. It checks this loader's map, then the static
 * map shared by all loaders, then posts a lookup in the on-device store, and finally falls back to
 * requestSpeechLink, which asks the server for a one-chapter download. Results end in
 * cacheAndNotifySuccess or notifyError, and both clear the loading flag that requestSpeechLink
 * sets. Network failures loop back through retry methods whose counters live on the loader, so
 * overlapping requests on one loader share them; requestSpeakerInfo is a separate batch path that
 * saves many chapters to the store.
 */
package com.norveza.platform.audio.online;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.network.ResultCallback;
import app.service.api.LegacyRunnableService;
import app.service.api.LegacyUserInfo;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;

import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Resolves audio data for one chapter and speaker, trying the in-memory caches first, then
 * AudioCacheStore, then the network with bounded retries. The speaker-list update (request type 10)
 * casts the LoadCallback to OnlineAudioPlayer.ChapterLoader to reach its player.
 */
public class SpeechDataLoader {

    /**
     * Static, so every loader instance sees the same map. Entries are only put by
     * cacheAndNotifySuccess, which clears the map first, so it holds at most one entry: the last
     * non-temporary response.
     */
    private static HashMap<String, VoiceBagResponse> sTempResponseCache = new HashMap<>();

    /**
     * Upper bound for both retry counters. setRetryLimit can change it; a value of 0 or below
     * makes the first network failure final.
     */
    private int retryLimit = 3;

    /**
     * Retries made by retryFetchSpeech. It is reset when the limit is reached and by
     * cacheAndNotifySuccess, including on a cache hit.
     */
    private int speakerRetryCount = 0;

    /**
     * Retries made by retryFetchSpeakers. It is reset when the limit is reached and on any
     * onSuccess of requestSpeakerInfo.
     */
    private int linkRetryCount = 0;

    /**
     * Keyed by "bookId_chapterId_speaker"; for example book b1, chapter c7 and speaker s give
     * "b1_c7_s". It also keeps responses with temporary URLs, but requestSpeechData never serves
     * those.
     */
    private final HashMap<String, VoiceBagResponse> responseCache = new HashMap<>();

    /**
     * Set by requestSpeechLink before the network call and cleared by cacheAndNotifySuccess or
     * notifyError. Memory and store hits also pass through cacheAndNotifySuccess and clear it.
     */
    private boolean loading = false;

    /**
     * Host that supplies the speaker list sent with each server request and receives removal
     * events. It may be null, and each use checks it.
     */
    private AudioPlayerHost callback;

    /**
     * Drops one chapter and speaker entry from both in-memory maps, so the next requestSpeechData
     * misses them and goes to the store or the network. The on-device store is left as is, and the
     * host then gets an event with an empty first argument.
     */
    public void removeSpeechCache(final ReadBookInfo bookInfo,
                                  final ChapterInfo chapter,
                                  final String speaker) {
        // A null chapter returns before any key is built, so no event is sent.
        if (chapter == null) {
            return;
        }
        final String bookId = AudioBookUtils.getBookId(bookInfo);
        final String chapterId = AudioBookUtils.getChapterCid(chapter);
        final String cacheKey = bookId + "_" + chapterId + "_" + speaker;
        responseCache.remove(cacheKey);
        sTempResponseCache.remove(cacheKey);
        if (callback != null) {
            callback.reportEvent("", bookId, chapterId, speaker);
        }
    }

    /**
     * Order of sources: invalid input fails at once, a forced refresh goes straight to the
     * network, then the in-memory maps, then the store when a user id exists, otherwise the
     * network. The callback is used without a null check, so callers must pass one.
     */
    @UiThread
    public void requestSpeechData(final String requestId,
                                  final ReadBookInfo bookInfo,
                                  final ChapterInfo chapter,
                                  final String speaker,
                                  final boolean reGetSignUrl,
                                  final boolean saveCache,
                                  final LoadCallback callback) {
        // Fails at once with error code -1 and request type -1, and nothing is requested.
        if (chapter == null || speaker == null || TextUtils.isEmpty(speaker)) {
            callback.onFailed(-1, "", -1, false);
            HashMap<String, String> params = new HashMap<>();
            params.put("fetchSpeechData", "当前章节信息为空、或者发音人为空");
            params.toString();
            return;
        }
        final String bookId = AudioBookUtils.getBookId(bookInfo);
        final String chapterId = AudioBookUtils.getChapterCid(chapter);
        final String cacheKey = bookId + "_" + chapterId + "_" + speaker;
        final HashMap<String, VoiceBagResponse> cache = responseCache;

        // A forced refresh removes only this loader's entry. The static entry stays, but this path
        // never reads it.
        if (reGetSignUrl || chapter.isWebForceUpdate()) {
            cache.remove(cacheKey);
            requestSpeechLink(requestId, bookInfo, chapter, speaker, reGetSignUrl, saveCache, callback);
            return;
        }

        VoiceBagResponse audioData = cache.get(cacheKey);
        // The static map is consulted only when saveCache is true and this loader's map had no
        // entry.
        if (audioData == null && saveCache) {
            audioData = sTempResponseCache.get(cacheKey);
        }
        // Responses marked as temporary URLs are never served from memory; they fall through to
        // the store or the network so a fresh link is obtained.
        if (audioData != null && !audioData.isTempUrl()) {
            cacheAndNotifySuccess(cacheKey, audioData, callback);
            HashMap<String, String> params = new HashMap<>();
            params.put("fetchSpeechData", "audioData != null && !audioData.isTempUrl()");
            params.toString();
            return;
        }

        final LegacyUserInfo userInfo = ServiceLocator.getService(LegacyUserInfo.class);
        String uid = userInfo != null ? userInfo.getUserId() : "";
        // The store is looked up by user id. With no id the store is skipped and the network is
        // asked directly.
        if (TextUtils.isEmpty(uid)) {
            requestSpeechLink(requestId, bookInfo, chapter, speaker, reGetSignUrl, saveCache, callback);
            return;
        }

        // The store callback carries every argument and the key so it can resume this same
        // request, either with a stored entry or on the network.
        AudioCacheStore.LoadCallback cacheCallback = new SpeechCacheLoadCallback(this, requestId, bookInfo, chapter,
                speaker, reGetSignUrl, saveCache, callback, cacheKey);

        final String finalUid = uid;
        final LegacyRunnableService runnableService = ServiceLocator.getService(LegacyRunnableService.class);
        // Without the runnable service nothing is posted, and this call ends without notifying the
        // callback.
        if (runnableService != null) {
            runnableService.postDelayed(
                    () -> AudioCacheStore.loadAudioInfo(requestId, finalUid, bookId, speaker, chapterId, cacheCallback));
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * Continuation for a store lookup. A single valid stored entry is wrapped into a one-element
     * response carrying the speaker and book id and delivered like a memory hit. A null or invalid
     * entry sends the request to the network.
     */
    public static void handleSingleAudioInfo(SpeechDataLoader loader, String requestId, ReadBookInfo bookInfo,
            ChapterInfo chapter, String speaker, boolean reGetSignUrl, boolean saveCache, LoadCallback callback,
            String cacheKey, VoiceBagResponse.AudioDataInfo audioDataInfo) {
        if (audioDataInfo != null && audioDataInfo.isDataValid()) {
            VoiceBagResponse response = new VoiceBagResponse();

            response.setSpeaker(speaker);
            ArrayList<VoiceBagResponse.AudioDataInfo> list = new ArrayList<>();
            list.add(audioDataInfo);
            response.setAudioInfo(list);

            // bookInfo is dereferenced directly here, so a store result for a null book would
            // throw.
            response.setBookId(bookInfo.getBookId());
            loader.cacheAndNotifySuccess(cacheKey, response, callback);
        } else {
            loader.requestSpeechLink(requestId, bookInfo, chapter, speaker, reGetSignUrl, saveCache, callback);
        }
    }

    /**
     * Batch request for many chapter ids. Invalid input returns without calling the callback. The
     * callback receives the raw result on every onSuccess, whether or not anything was parsed or
     * saved.
     */
    public void requestSpeakerInfo(String requestId, final ReadBookInfo bookInfo,
            final List<String> linkedHashMaps, final String speaker, ResultCallback<Object> callback) {
        if (bookInfo == null || linkedHashMaps == null || linkedHashMaps.isEmpty() || TextUtils.isEmpty(speaker)) {
            return;
        }

        SpeakerRequester.requestChapterDownload(
                this.callback != null ? this.callback.getSpeakerList() : null, bookInfo.getBookId(),
                linkedHashMaps, speaker, false, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(@NonNull HttpResult<Object> t) {
                        if (!TextUtils.isEmpty(t.getOriginJson())) {
                            if (t.isSuccessCode()) {
                                VoiceBagResponse response = VoiceBagParser.parseVoiceBagResponse(t.getOriginJson());
                                if (response != null && TextUtils.equals("200", t.getStatus())) {
                                    // Only non-type-2 responses with valid data and a logged-in
                                    // user are saved. Type 2 carries speaker information rather
                                    // than audio entries.
                                    if (response.getType() != 2 && response.isDataValid()) {
                                        final LegacyUserInfo userInfo = ServiceLocator.getService(LegacyUserInfo.class);
                                        String uid = userInfo != null ? userInfo.getUserId() : "";
                                        if (!TextUtils.isEmpty(uid)) {
                                            final String bookId = AudioBookUtils.getBookId(bookInfo);

                                            final List<VoiceBagResponse.AudioDataInfo> audioInfo = response.getAudioInfo();
                                            if (audioInfo != null && !audioInfo.isEmpty()) {

                                                // Stamps every entry with the same request time in
                                                // whole seconds; for example, 1,700,000,000,123 ms
                                                // becomes 1,700,000,000.
                                                int requestTime = (int) (System.currentTimeMillis() / 1000L);
                                                for (VoiceBagResponse.AudioDataInfo audioDataInfo : audioInfo) {
                                                    if (audioDataInfo != null) {
                                                        audioDataInfo.setRequestTime(requestTime);
                                                    }
                                                }

                                                final String finalUid = uid;
                                                LegacyRunnableService runnableService = ServiceLocator.getService(LegacyRunnableService.class);
                                                if (runnableService != null) {
                                                    runnableService.postDelayed(() -> AudioCacheStore.saveAudioInfos(audioInfo, requestId, finalUid, bookId, speaker));
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // The retry counter is reset even when the body was empty or unusable,
                        // because the server did answer.
                        linkRetryCount = 0;
                        if (callback != null) {
                            callback.onSuccess(t);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull HttpException e) {
                        retryFetchSpeakers(requestId, bookInfo, linkedHashMaps, speaker, callback, e);
                    }
                });
    }

    /**
     * Asks the server for exactly one chapter. An empty body, a non-success code or a status other
     * than "200" fails with the server's code and message. Type 2 reports speaker information as a
     * failure, valid data succeeds and is cached, and invalid data fails with the server's code.
     */
    @UiThread
    public void requestSpeechLink(final String requestId, final ReadBookInfo bookInfo,
            final ChapterInfo chapter, final String speaker,
            final boolean reGetSignUrl, final boolean saveCache,
            final LoadCallback callback) {
        loading = true;
        final String bookId = AudioBookUtils.getBookId(bookInfo);
        final String chapterId = AudioBookUtils.getChapterCid(chapter);
        final String cacheKey = bookId + "_" + chapterId + "_" + speaker;

        ArrayList<String> chapterIds = new ArrayList<>();
        chapterIds.add(chapterId);

        SpeakerRequester.requestChapterDownload(
                this.callback != null ? this.callback.getSpeakerList() : null,
                bookId, chapterIds, speaker, false, new ResultCallback<Object>() {
                    @Override
                    public void onSuccess(@NonNull HttpResult<Object> t) {
                        if (!TextUtils.isEmpty(t.getOriginJson())) {
                            if (t.isSuccessCode()) {
                                VoiceBagResponse audioData = VoiceBagParser.parseVoiceBagResponse(t.getOriginJson());
                                if (audioData != null && TextUtils.equals("200", t.getStatus())) {
                                    // Type 2 means the chapter has no audio for this request. Its
                                    // first entry may carry the speakers that can read the
                                    // chapter.
                                    if (audioData.getType() == 2) {
                                        final List<VoiceBagResponse.AudioDataInfo> audioInfo = audioData.getAudioInfo();
                                        if (audioInfo != null && !audioInfo.isEmpty()) {
                                            VoiceBagResponse.AudioDataInfo dataInfo = audioInfo.get(0);
                                            if (dataInfo.getChapterSpeakers() != null && !dataInfo.getChapterSpeakers().isEmpty()) {
                                                // 有发音人信息
                                                bookInfo.getFeatureInfo().setSpeakerInfoList(dataInfo.getChapterSpeakers());
                                                // The cast only works when the callback is an
                                                // OnlineAudioPlayer.ChapterLoader; any other
                                                // LoadCallback would throw a ClassCastException
                                                // here.
                                                OnlineAudioPlayer player = ((OnlineAudioPlayer.ChapterLoader) callback).outerPlayer;
                                                if (player.listener != null) {
                                                    player.listener.onSpeakerListUpdated();
                                                }
                                                // Request type 10 tells the caller that the speaker
                                                // list was replaced and the request ended without
                                                // audio.
                                                notifyError(callback, -1, "", 10, false);
                                            } else {
                                                // 没有发音人信息
                                                bookInfo.getFeatureInfo().setSpeakerInfoList(null);
                                                // Request type 9 means the chapter lists no
                                                // speakers, so the book's speaker list was cleared.
                                                notifyError(callback, -1, "", 9, false);
                                                HashMap<String, String> params = new HashMap<>();
                                                params.put("fetchSpeechData", "该章节不支持在线听书;code = " + t.getCode() + "; message = " + t.getMessage());
                                                params.toString();
                                            }
                                        } else {
                                            // Type 2 with no entries gives no speaker information,
                                            // so it fails with the generic type -1.
                                            notifyError(callback, -1, "", -1, false);
                                        }
                                    } else {
                                        if (audioData.isDataValid()) {
                                            cacheAndNotifySuccess(cacheKey, audioData, callback);
                                        } else {
                                            notifyError(callback, t.getCode(), "未获取到音频链接", -1, false);
                                        }
                                    }
                                } else {
                                    notifyError(callback, t.getCode(), t.getMessage(), -1, false);
                                }
                            } else {
                                notifyError(callback, t.getCode(), t.getMessage(), -1, false);
                                HashMap<String, String> params = new HashMap<>();
                                params.put("fetchSpeechData", "获取音频链接失败;code = " + t.getCode() + "; message = " + t.getMessage());
                                params.toString();
                            }
                        } else {
                            notifyError(callback, t.getCode(), t.getMessage(), -1, false);
                            HashMap<String, String> params = new HashMap<>();
                            params.put("fetchSpeechData", "获取音频链接失败;code = " + t.getCode() + "; message = " + t.getMessage());
                            params.toString();
                        }
                    }

                    @Override
                    public void onFailure(@NonNull HttpException e) {
                        // Retries go back through requestSpeechData rather than here. Each retry
                        // therefore checks the memory maps and the store again before the network.
                        retryFetchSpeech(requestId, bookInfo, chapter, speaker, reGetSignUrl, saveCache, callback);

                        HashMap<String, String> params = new HashMap<>();
                        params.put("fetchSpeechData", "接口请求异常");
                        params.toString();
                    }
                });
    }

    /**
     * Single exit for success from every source. It resets speakerRetryCount but not
     * linkRetryCount, which belongs to the batch path.
     */
    private void cacheAndNotifySuccess(String cacheKey, VoiceBagResponse response, LoadCallback callback) {
        if (!response.isTempUrl()) {
            // Clearing before the put keeps the static map at one entry. Temporary responses are
            // kept only in this loader's map.
            sTempResponseCache.clear();
            sTempResponseCache.put(cacheKey, response);
        }
        // Temporary-URL responses are stored here as well. requestSpeechData never serves them,
        // but a later success for the same key replaces them.
        responseCache.put(cacheKey, response);

        loading = false;
        speakerRetryCount = 0;
        callback.onSuccess(response);
    }

    /**
     * Clears the loading flag and passes the failure on without touching either retry counter.
     */
    private void notifyError(LoadCallback callback, int errorCode, String errorMsg, int requestType, boolean showToast) {
        loading = false;
        callback.onFailed(errorCode, errorMsg, requestType, showToast);
    }

    /**
     * When the limit is used up, the caller receives the HttpException from the last failed
     * attempt.
     */
    private void retryFetchSpeakers(final String requestId,
            final ReadBookInfo bookInfo,
            final List<String> linkedHashMaps,
            final String speaker,
            ResultCallback<Object> callback,
            HttpException e) {
        // The counter is per loader, shared by every call, and reset after a success or once the
        // limit is used up. With the default limit of 3, one request can make up to 4 attempts before the
        // failure is passed on.
        if (linkRetryCount < retryLimit) {
            linkRetryCount++;
            requestSpeakerInfo(requestId, bookInfo, linkedHashMaps, speaker, callback);
        } else {
            callback.onFailure(e);
            linkRetryCount = 0;
        }
    }

    /**
     * With a limit of 3, the counter goes 0 to 3 over three retries. The fourth failure reports
     * request type 4 with the speaker as the message and resets the counter to 0.
     */
    private void retryFetchSpeech(final String requestId,
                                  final ReadBookInfo bookInfo,
                                  final ChapterInfo chapter,
                                  final String speaker,
                                  final boolean reGetSignUrl,
                                  final boolean saveCache,
                                  final LoadCallback callback) {
        if (speakerRetryCount < retryLimit) {
            speakerRetryCount++;
            requestSpeechData(requestId, bookInfo, chapter, speaker, reGetSignUrl, saveCache, callback);
        } else {
            notifyError(callback, -1, speaker, 4, false);
            speakerRetryCount = 0;
        }
    }

    /**
     * Stored as is and read on every request, so a host set later applies to the next request.
     */
    public void setCallback(AudioPlayerHost callback) {
        this.callback = callback;
    }

    /**
     * Shared by both retry paths. A change takes effect at the next comparison, even while retries
     * are in progress.
     */
    public void setRetryLimit(int retryLimit) {
        this.retryLimit = retryLimit;
    }
}
