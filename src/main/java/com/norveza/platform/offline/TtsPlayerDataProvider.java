/*
 * Connects one book to a text-to-speech playback controller (PlaybackController) and the shared
 * AudioManager2 player, and keeps listening statistics and saved reading progress in step with
 * playback. initWithBook starts listen-time tracking and asks the controller to prepare the book;
 * modelReadyCallback then marks the model ready and runs any start deferred by startPlay. A start
 * resolves a chapter and offset, loadSentences records it as the current chapter and asks the
 * controller for its sentences, and onSentencesLoaded drops stale replies and hands the rest to
 * the player as PlayerData. The player callbacks move between chapters and replay, and they
 * persist progress through saveProgressAsync on a background executor. setTtsModel must come
 * before initWithBook, and web novels (book type 5) keep only the chapter being played, under
 * index 0.
 */
package com.norveza.platform.offline;

import android.content.Context;
import android.text.TextUtils;

import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListenerAdapter;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;

import common.TaskExecutor2;
import readtime.ReadTimeParams;
import listen.stat.ListenTimeBuilder;
import listen.stat.ListenTimeBuilders;
import listen.stat.ListenTimeManager;
import listen.trace.TraceReporter;
import app.service.api.LegacyToastService;
import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;
import tts.PlayerDataTask;
import tts.SentencesCallback;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TtsPlayerDataProvider extends PlayerListenerAdapter {
    private Context context;
    private ReadBookInfo bookInfo;
    /**
     * Loads the model, the chapter sentences and the progress data; initWithBook calls it without
     * a null check, so it has to be set first.
     */
    private PlaybackController ttsModel;
    private TtsConfig ttsConfig;
    private TtsPlayerListeners.PlayerListener playerListener;
    private String speaker = "";
    /**
     * The chapter last requested through loadSentences; onSentencesLoaded compares replies against
     * these two fields to ignore results for a chapter the user has since left.
     */
    private int currentChapterIndex = 0;
    private String currentChapterId = null;
    /**
     * Start point of the latest seek: replayCurrent replays from it, getCurrentOffset falls back
     * to startOffset when the player has no position, and updateBookProgress moves it to the
     * current position.
     */
    private int startChapterIndex = 0;
    private String startChapterId = null;
    private int startOffset = 0;
    /**
     * Turns a 0..1 fraction into a percentage with one decimal, e.g. 0.123 becomes "12.3%".
     */
    private DecimalFormat progressFormat = new DecimalFormat("0.0%");
    /**
     * Only modelReadyCallback sets modelReady; pendingStart holds at most one deferred start, and
     * a later startPlay replaces an earlier one.
     */
    private boolean modelReady = false;
    private Runnable pendingStart;
    /**
     * Time of the last throttled save in onProgress; it starts at 0, so the first progress
     * callback always saves.
     */
    private long lastCheckTime;
    private final AudioManager2 audioPlayer;
    // When false, the chapter title length is subtracted from the saved offset
    private static boolean ignoreTitleOffset;

    public TtsPlayerDataProvider() {
        this.audioPlayer = AudioManager2.getInstance();
    }

    /**
     * The flag is static, so it changes how updateBookProgress stores offsets for every provider
     * instance.
     */
    public static void setIgnoreTitleOffset(boolean ignore) {
        ignoreTitleOffset = ignore;
    }

    /**
     * Returns false for a null book and changes no state; otherwise it records the book, opens a
     * listen session tagged with the current speaker and returns what tryPlayBook reports.
     */
    public boolean initWithBook(Context context, ReadBookInfo bookInfo) {
        if (bookInfo == null) {
            return false;
        }
        this.context = context;
        this.bookInfo = bookInfo;
        ReadTimeParams params = new ReadTimeParams();
        params.setBookId(bookInfo.getBookId());
        params.setStartTime(ReaderStatUtils.getBookTypeName(this.bookInfo));
        params.setPageCount(this.bookInfo.getUserId());
        params.setBookName(this.bookInfo.getBookName());
        params.setAuthor(this.bookInfo.getAuthor());
        params.setReadSeconds(this.bookInfo.getFeatureInfo().getBookWordCount());
        params.setEndTime("");
        ListenTimeManager.getInstance().setListenInfo(params);
        ListenTimeManager.getInstance().startListen();
        ListenTimeManager.getInstance().setContentId(this.speaker);
        // The controller is expected to run modelReadyCallback once the model can serve sentences;
        // startPlay calls made before then stay in pendingStart.
        return ttsModel.tryPlayBook(this.bookInfo, modelReadyCallback);
    }

    /**
     * The flag is set, and pendingStart is cleared, before the deferred task runs, so the task
     * sees a ready model and isLoading already reports false.
     */
    private final Runnable modelReadyCallback = new Runnable() {
        @Override
        public void run() {
            TtsPlayerDataProvider.this.modelReady = true;
            Runnable pending = TtsPlayerDataProvider.this.pendingStart;
            TtsPlayerDataProvider.this.pendingStart = null;
            if (pending != null) {
                pending.run();
            }
        }
    };

    /**
     * Without a book this does nothing; with a ready model the task runs at once, otherwise it
     * waits for modelReadyCallback.
     */
    public void startPlay(boolean autoPlay) {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "TtsPlayerDataProvider startPlay, autoPlay: " + autoPlay);
        if (bookInfo != null) {
            PlayerDataTask task = new PlayerDataTask(this, autoPlay);
            if (modelReady) {
                task.run();
                pendingStart = null;
            } else {
                pendingStart = task;
            }
        }
    }

    /**
     * True while a start request waits for the model (see startPlay).
     */
    public boolean isLoading() {
        return pendingStart != null;
    }

    /**
     * Resumes from the saved BookProgressData when there is one; otherwise it starts at chapter 0,
     * offset 0, offset type 1, with the cid of chapter 0 (null if chapter 0 is unknown). The
     * chosen point becomes the start point, and autoPlay is passed both as autoPlay and as
     * isManual.
     */
    public static void doAfterTtsModelInit(TtsPlayerDataProvider provider, boolean autoPlay) {
        LogApi logApi = ServiceLocator.get(LogApi.class);
        logApi.i("AudioPlayer", "TtsPlayerDataProvider doAfterTtsModelInit, autoPlay: " + autoPlay);
        int offset = 0;
        String cid = null;
        int offsetType = 1;
        int chapterIndex;
        BookProgressData data = provider.bookInfo.getBookProgressData();
        if (data != null) {
            offset = data.getOffset();
            offsetType = data.getOffsetType();
            chapterIndex = data.getChapterIndex();
            cid = data.getCid();
        } else {
            ChapterInfo info = provider.bookInfo.getChapterInfo(0);
            if (info != null) {
                cid = info.getCid();
            }
            chapterIndex = 0;
        }
        provider.startChapterIndex = chapterIndex;
        provider.startChapterId = cid;
        provider.startOffset = offset;
        provider.loadSentences(cid, chapterIndex, offset, offsetType, autoPlay, autoPlay);
    }

    /**
     * Handles the controller's reply for a chapter load; the order is staleness check, listener
     * update, error message, empty-chapter skip, then normal playback.
     */
    private void onSentencesLoaded(ChapterInfo chapterInfo, boolean autoPlay, int offset, boolean isManual, int result, int resultCode, List<Sentence> sentences) {
        int chapterIdx = chapterInfo.getChapterIndex();
        String cid = chapterInfo.getCid();
        Map<String, String> statParams = new HashMap<>();
        statParams.put("chapter_index", String.valueOf(chapterIdx));
        statParams.put("result_code", String.valueOf(resultCode));
        statParams.put("offset", String.valueOf(offset));
        statParams.put("autoPlay", String.valueOf(autoPlay));
        statParams.put("isManual", String.valueOf(isManual));
        // Web novels are matched by chapter id because their index is always 0, and other books
        // are matched by index.
        if (bookInfo.getType() == 5) {
            if (!TextUtils.equals(cid, currentChapterId) || bookInfo == null) {
                TraceReporter.getInstance().reportTrace("listen_offline_load_sentence", statParams, 0, "chapterId had change or bookInfo is null");
                return;
            }
        } else {
            if (currentChapterIndex != chapterIdx || bookInfo == null) {
                TraceReporter.getInstance().reportTrace("listen_offline_load_sentence", statParams, 0, "webnovel chapterIndex had change or bookInfo is null");
                return;
            }
        }
        TtsPlayerListeners.PlayerListener listener = playerListener;
        AudioManager2 player = audioPlayer;
        // The listener's getChapterProgress value is passed to setSpeed here.
        if (listener != null) {
            listener.onChapterChanged(chapterIdx, chapterInfo);
            listener.onSentencesReset();
            player.setSpeed(listener.getChapterProgress());
        }
        // A non-200 reply must carry at least one sentence, and its text is played as an
        // informational message instead of chapter content.
        if (resultCode != 200) {
            Sentence sentence = sentences.get(0);
            sendPlayData(chapterIdx, sentence.getText(), isManual, false, autoPlay);
            TraceReporter.getInstance().reportTrace("listen_offline_load_sentence", statParams, 0, sentence.getText());
            return;
        }
        TraceReporter.getInstance().reportTrace("listen_offline_load_sentence", statParams, 1, null);
        // An empty chapter moves straight on: if chapter 3 is empty and key 4 exists, this calls
        // seekAndPlay(cid of 4, 4, 0, autoPlay, false); otherwise playback just stops here.
        if (sentences.isEmpty()) {
            // Empty chapter: move on to the next one if there is one
            Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
            if (chapterList != null && chapterList.containsKey(chapterIdx + 1)) {
                seekAndPlay(chapterList.get(chapterIdx + 1).getCid(), chapterIdx + 1, 0, autoPlay, false);
            }
            return;
        }
        PlayerData data = new PlayerData();
        // Local books without an id fall back to their file path as the tag.
        String bookTag = TextUtils.isEmpty(bookInfo.getBookId()) ? bookInfo.getFilePath() : bookInfo.getBookId();
        data.setBookTag(bookTag);
        data.setBookSourceTag(bookInfo.getBookSourceId());
        data.setBookType(bookInfo.getType());
        data.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
        data.setChapterIndex(chapterIdx);
        data.setChapterId(chapterInfo.getCid());
        data.setChapterName(chapterInfo.getChapterName());
        data.setChapterSourceId(null);
        data.setSpeaker(speaker);
        // The player starts at the requested character offset inside the loaded sentences.
        data.setProgress(offset);
        data.setTtsSentence(sentences);
        data.setAutoPlay(autoPlay);
        data.setManual(isManual);
        player.play(data);
        // Opens a listen record for the new chapter, then saves progress in the background.
        ListenTimeBuilder builder = ListenTimeBuilders.create();
        builder.setBookName(getTtsEngineName());
        builder.setRid("0");
        builder.setListenType(speaker);
        builder.setBookId(getChapterId(chapterIdx));
        builder.setChapterOrder(chapterIdx);
        builder.setVoiceCount(offset);
        builder.setTotalWord(3);
        builder.setEndOffset(getCurrentOffset());
        builder.putExtras(buildStatParams());
        builder.commitListen();
        saveProgressAsync(null);
    }

    /**
     * The current chapter is recorded before the checks, so even a failed request makes
     * onSentencesLoaded reject older replies.
     */
    private void loadSentences(final String chapterId, final int chapterIdx, final int offset, int offsetType, final boolean autoPlay, final boolean isManual) {
        this.currentChapterIndex = chapterIdx;
        this.currentChapterId = chapterId;
        if (ttsModel == null || bookInfo == null) {
            TraceReporter.getInstance().reportTrace("listen_offline_real_play", null, 0, "mTtsModel or bookInfo is null");
            return;
        }
        ChapterInfo chapterInfo;
        // Web novels need a non-empty chapter id and are looked up by id; other books are looked
        // up by index.
        if (bookInfo.getType() == 5) {
            if (TextUtils.isEmpty(chapterId)) {
                TraceReporter.getInstance().reportTrace("listen_offline_real_play", null, 0, "webnovel's chapterId is null");
                return;
            }
            chapterInfo = bookInfo.getChapterInfo(chapterId);
        } else {
            chapterInfo = bookInfo.getChapterInfo(chapterIdx);
        }
        bookInfo.setCurrentChapterIndex(chapterIdx);
        if (chapterInfo == null) {
            TraceReporter.getInstance().reportTrace("listen_offline_real_play", null, 0, "chapterInfo is null");
            return;
        }
        TraceReporter.getInstance().reportWithParams("listen_offline_real_play", null, 1, null);
        final ChapterInfo finalChapterInfo = chapterInfo;
        // The lambda captures the request arguments, so onSentencesLoaded can match the reply
        // against the state current at that moment.
        ttsModel.loadChapter(chapterInfo, offset, offsetType, (position, resultCode, sentences) ->
                onSentencesLoaded(finalChapterInfo, autoPlay, offset, isManual, position, resultCode, sentences));
    }

    /**
     * Replays from the stored start point as a manual, auto-playing request; onEnd uses it, so
     * playback restarts from the last saved start point.
     */
    public void replayCurrent() {
        seekAndPlay(startChapterId, startChapterIndex, startOffset, true, true);
    }

    @Override
    public void onPrepared() {
        // Preloads the next chapter from offset 0 by index and hands its sentences to the player
        // only when the load returns 200; it does nothing when that index is not in the chapter
        // list.
        int nextChapterIndex = currentChapterIndex + 1;
        if (!hasChapter(nextChapterIndex)) {
            return;
        }
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(nextChapterIndex);
        ttsModel.loadChapter(chapterInfo, 0, 1, new SentencesCallback() {
            @Override
            public void onSentences(int progress, int code, List<Sentence> sentences) {
                if (code == 200) {
                    audioPlayer.setSentenceList(sentences);
                }
            }
        });
    }

    @Override
    public void onPlay() {
        // Commits a listen record at the current offset with the current speaker.
        ListenTimeBuilder builder = ListenTimeBuilders.create();
        builder.setBookName(getTtsEngineName());
        builder.setRid("0");
        builder.setListenType(speaker);
        builder.setBookId(getChapterId(currentChapterIndex));
        builder.setChapterOrder(currentChapterIndex);
        builder.setVoiceCount(getCurrentOffset());
        builder.setEndOffset(getCurrentOffset());
        builder.setTotalWord(3);
        builder.putExtras(buildStatParams());
        builder.commitListen();
    }

    @Override
    public void onPause() {
        // Saves progress first, then closes the listen session with an empty listen type.
        saveProgressAsync(null);
        ListenTimeBuilder builder = ListenTimeBuilders.create();
        builder.setListenType("");
        builder.setBookName(getTtsEngineName());
        builder.setRid("0");
        builder.setEndOffset(getCurrentOffset());
        builder.putExtras(buildStatParams());
        builder.setTotalWord(3);
        builder.stopListen();
    }

    @Override
    public void onEnd() {
        replayCurrent();
    }

    @Override
    public void onBuffer() {
        // With no UI listener attached, the player's history is cleared and released.
        if (playerListener == null) {
            AudioManager2.clearHistoryAndRelease();
        }
    }

    @Override
    public void onStart() {
        // Moves to the previous chapter; without a book or while not playable it only saves
        // progress.
        if (bookInfo == null || !isPlayable()) {
            saveProgressAsync(null);
            return;
        }
        int prevChapterIndex = currentChapterIndex - 1;
        if (bookInfo.getType() == 5) {
            // A web novel's chapter always sits at index 0, so this branch follows the chapter's
            // previous-chapter URL; ensureChapterById rebuilds the list with that chapter at index
            // 0.
            if (prevChapterIndex < 0) {
                ChapterInfo currentChapterInfo = bookInfo.getChapterInfo(currentChapterId);
                if (!TextUtils.isEmpty(currentChapterInfo.getPreChapterUrl())) {
                    ChapterInfo preChapterInfo = ensureChapterById(currentChapterInfo.getPreChapterUrl());
                    seekAndPlay(preChapterInfo.getCid(), 0, 0, true, true);
                } else {
                    LegacyToastService toastService = ServiceLocator.find(LegacyToastService.class);
                    if (toastService != null) {
                        toastService.showToast(context.getString(R.string.listen_no_pre_chapter));
                    }
                }
            } else {
                ChapterInfo chapterInfo = bookInfo.getChapterInfo(prevChapterIndex);
                seekAndPlay(chapterInfo.getCid(), prevChapterIndex, 0, true, true);
            }
        } else {
            // Other books step back by index and show a toast when index minus one has no entry,
            // e.g. at chapter 0.
            if (hasChapter(prevChapterIndex)) {
                ChapterInfo chapterInfo = bookInfo.getChapterInfo(prevChapterIndex);
                seekAndPlay(chapterInfo.getCid(), prevChapterIndex, 0, true, true);
            } else {
                LegacyToastService toastService = ServiceLocator.find(LegacyToastService.class);
                if (toastService != null) {
                    toastService.showToast(context.getString(R.string.listen_no_pre_chapter));
                }
            }
        }
        saveProgressAsync(null);
    }

    @Override
    public void onFinish() {
        saveProgressAsync(null);
    }

    @Override
    public void onRecover() {
        // Runs in the background: it first writes the current position into the progress data,
        // then asks the controller to prepare the book again.
        if (bookInfo == null) {
            return;
        }
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                updateBookProgress();
                if (ttsModel != null) {
                    ttsModel.prepareBook(bookInfo);
                }
            }
        });
    }

    @Override
    public void onStop() {
        // Same as onPause: save progress, then close the listen session.
        saveProgressAsync(null);
        ListenTimeBuilder builder = ListenTimeBuilders.create();
        builder.setListenType("");
        builder.setBookName(getTtsEngineName());
        builder.setRid("0");
        builder.setTotalWord(3);
        builder.setEndOffset(getCurrentOffset());
        builder.putExtras(buildStatParams());
        builder.stopListen();
    }

    @Override
    public void onTrackChanged(String cid, int chapterIndex, int offset) {
        // For web novels the requested index is replaced by 0, because ensureChapterById has just
        // rebuilt the list with that chapter at 0.
        if (bookInfo.getType() == 5) {
            ensureChapterById(cid);
            chapterIndex = 0;
        }
        seekAndPlay(cid, chapterIndex, offset, true, true);
        saveProgressAsync(null);
    }

    /**
     * Starts the chapter at offset 0 and maps web-novel requests to index 0 in the same way as
     * onTrackChanged.
     */
    public void playChapter(String cid, int chapterIndex) {
        if (bookInfo.getType() == 5) {
            ensureChapterById(cid);
            chapterIndex = 0;
        }
        seekAndPlay(cid, chapterIndex, 0, true, true);
    }

    // Web novels keep only the chapter being played, stored at index 0
    private ChapterInfo ensureChapterById(String cid) {
        // Stops playback and calls setTimerMinutes with each old key before clearing both chapter
        // maps, since the keys are gone after clear.
        ttsModel.stopPlayback();
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        for (int index : chapterList.keySet()) {
            ttsModel.setTimerMinutes(index);
        }
        Map<Integer, ReadPageInfo> sdkChapterList = bookInfo.getSdkChapterList();
        chapterList.clear();
        sdkChapterList.clear();
        // The id map is not cleared, so chapters visited earlier keep their ChapterInfo; an
        // unknown id gets a new AuthorChapterInfo whose cid and URL are both the id.
        Map<String, ChapterInfo> chapterListIdMap = bookInfo.getChapterListWidthId();
        ChapterInfo info = chapterListIdMap.get(cid);
        if (info == null) {
            info = new AuthorChapterInfo();
            info.setCid(cid);
            info.setChapterUrl(cid);
            chapterListIdMap.put(cid, info);
        }
        info.setChapterIndex(0);
        chapterList.put(info.getChapterIndex(), info);
        // Mirrors the chapter into the SDK page map at the same index 0, so both maps hold exactly
        // this one entry.
        ReadPageInfo page = new ReadPageInfo();
        page.setChapterName(info.getChapterName());
        page.setChapterIndex(info.getChapterIndex());
        page.setChapterUrl(info.getChapterUrl());
        sdkChapterList.put(info.getChapterIndex(), page);
        return info;
    }

    @Override
    public void onError(int code, String message) {
        // Passes the error code and message to the controller's setVoice.
        if (ttsModel != null) {
            ttsModel.setVoice(code, message);
        }
    }

    @Override
    public void onProgress(int progress, int totalProgress, int sentenceIndex, int streamLength, int streamState) {
        long now = System.currentTimeMillis();
        // Saves at most once a minute; Math.abs also triggers a save when the clock has moved back
        // by more than a minute.
        if (Math.abs(now - lastCheckTime) > 60000L) {
            lastCheckTime = System.currentTimeMillis();
            saveProgressAsync(null);
        }
    }

    @Override
    public void onEvent(int eventId, String playInfo) {
        // Passes the event id and play info to the controller's setVoice.
        if (ttsModel != null) {
            ttsModel.setVoice(eventId, playInfo);
        }
    }

    @Override
    public void onIndexChanged(int speakerId) {
        if (ttsModel == null) {
            return;
        }
        if (modelReady) {
            pendingStart = null;
        } else {
            pendingStart = null;
        }
        String voiceName = ttsModel.getVoiceName(speakerId);
        if (!TextUtils.isEmpty(voiceName)) {
            PlayerData data = new PlayerData();
            String bookTag = TextUtils.isEmpty(bookInfo.getBookId()) ? bookInfo.getFilePath() : bookInfo.getBookId();
            data.setBookTag(bookTag);
            data.setBookSourceTag(bookInfo.getBookSourceId());
            data.setBookType(bookInfo.getType());
            data.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
            data.setSpeaker(speaker);
            data.setPlayInfo(voiceName);
            audioPlayer.playSpecial(data);
        }
    }

    @Override
    public int indexOf(String speakerName) {
        // -999 means no controller is set; otherwise the controller's own index is returned.
        if (ttsModel != null) {
            return ttsModel.findVoiceIndex(speakerName);
        }
        // No model available
        return -999;
    }

    @Override
    public void onDestroy() {
        saveProgressAsync(null);
        if (playerListener == null) {
            if (modelReady) {
                pendingStart = null;
            } else {
                pendingStart = null;
            }
            stopAndReleaseModel();
        } else {
            ListenTimeBuilder builder = ListenTimeBuilders.create();
            builder.setListenType("");
            builder.setBookName(getTtsEngineName());
            builder.setRid("0");
            builder.setTotalWord(3);
            builder.setEndOffset(getCurrentOffset());
            builder.putExtras(buildStatParams());
            builder.stopListen();
        }
    }

    /**
     * The listen session is closed before onDestroy, so buildStatParams can still read the
     * controller's stat parameters.
     */
    private void stopAndReleaseModel() {
        ListenTimeBuilder builder = ListenTimeBuilders.create();
        builder.setListenType("");
        builder.setBookName(getTtsEngineName());
        builder.setRid("0");
        builder.setTotalWord(3);
        builder.setEndOffset(getCurrentOffset());
        builder.putExtras(buildStatParams());
        builder.stopListen();
        if (ttsModel != null) {
            ttsModel.onDestroy();
        }
    }

    /**
     * The existing listener is passed to the new controller, so setPlayerListener and setTtsModel
     * can be called in either order.
     */
    public void setTtsModel(PlaybackController ttsModel, TtsConfig config) {
        this.ttsModel = ttsModel;
        this.ttsConfig = config;
        if (ttsModel != null && playerListener != null) {
            ttsModel.setListener(playerListener);
        }
    }

    /**
     * A non-null listener resumes listen time and, if the book is already playing, clears its
     * loading state and shows the current chapter. A null listener pauses listen time and releases
     * the model unless the player's callback is still this provider.
     */
    public void setPlayerListener(TtsPlayerListeners.PlayerListener listener) {
        this.playerListener = listener;
        if (ttsModel != null) {
            ttsModel.setListener(listener);
        }
        AudioManager2 player = audioPlayer;
        if (listener != null) {
            ListenTimeManager.getInstance().startListen();
            if (bookInfo != null && player.isPlaying()) {
                listener.setLoading(false);
                int chapterIndex = currentChapterIndex;
                listener.onChapterChanged(chapterIndex, bookInfo.getChapterInfo(chapterIndex));
            }
        } else {
            ListenTimeManager.getInstance().pauseListen();
            if (player.getCallback() != this) {
                stopAndReleaseModel();
            }
        }
    }

    /**
     * The speaker goes into later PlayerData and listen records; a listen record is committed
     * right away only while audio is playing.
     */
    public void updateSpeaker(String speaker) {
        this.speaker = speaker;
        if (audioPlayer.isPlaying()) {
            ListenTimeBuilder builder = ListenTimeBuilders.create();
            builder.setBookName(getTtsEngineName());
            builder.setRid("0");
            builder.setListenType(this.speaker);
            builder.setBookId(getChapterId(currentChapterIndex));
            builder.setChapterOrder(currentChapterIndex);
            builder.setVoiceCount(getCurrentOffset());
            builder.setEndOffset(getCurrentOffset());
            builder.setTotalWord(3);
            builder.putExtras(buildStatParams());
            builder.commitListen();
        }
    }

    public int getCurrentChapterIndex() {
        return currentChapterIndex;
    }

    public String getCurrentChapterId() {
        return currentChapterId;
    }

    /**
     * With a controller, the model must be ready and the controller either playing or the book a
     * web novel; without one, any known chapter is enough.
     */
    public boolean isPlayable() {
        if (bookInfo == null) {
            return false;
        }
        if (ttsModel != null) {
            boolean isPlaying = ttsModel.isPlaying();
            boolean isRunning = ReaderStatUtils.isWebNovel(bookInfo);
            return modelReady && (isPlaying || isRunning);
        }
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        return chapterList != null && !chapterList.isEmpty();
    }

    /**
     * Does nothing without a book, and afterTask does not run then. Otherwise it writes progress
     * in the background and passes afterTask to startPlayback, which runs only when a controller
     * is set.
     */
    public void saveProgressAsync(final Runnable afterTask) {
        if (bookInfo == null) {
            return;
        }
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                updateBookProgress();
                if (ttsModel != null) {
                    ttsModel.startPlayback(bookInfo, afterTask);
                }
            }
        });
    }

    /**
     * Tests whether the key is in the list, not a numeric range; for web novels only key 0 exists.
     */
    private boolean hasChapter(int index) {
        if (bookInfo == null) {
            return false;
        }
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        if (chapterList == null || chapterList.isEmpty()) {
            return false;
        }
        return chapterList.containsKey(index);
    }

    /**
     * Returns an empty string when there is no book or no chapter at that index.
     */
    private String getChapterId(int chapterIndex) {
        if (bookInfo == null) {
            return "";
        }
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo != null) {
            return chapterInfo.getCid();
        }
        return "";
    }

    /**
     * Collects listen-statistics extras. User fields are added only when the session id is not
     * "norveza", ev_ct depends on the platform, and web novels add their own parameters.
     */
    public Map<String, String> buildStatParams() {
        Map<String, String> params = new HashMap<>();
        if (ttsModel != null) {
            // The controller's entries go in first, so the keys put below replace any of them with
            // the same name.
            ttsModel.fillStatParams(params);
        }
        LegacyUserInfo info = ServiceLocator.find(LegacyUserInfo.class);
        String sessionId = info != null ? info.getSessionId() : "";
        boolean isNorvezaUser = TextUtils.equals(sessionId, "norveza");
        if (!isNorvezaUser) {
            params.put("event_type", "readTime");
            params.put("sq_user_id", info != null ? info.getUserId() : "");
        }
        // At most one of the two platform checks sets ev_ct; on any other platform the key is left
        // out.
        if (PlatformChecker.isUcPlatform()) {
            params.put("ev_ct", "novel");
        } else if (PlatformChecker.isQuarkPlatform()) {
            params.put("ev_ct", "kknovel");
        }
        if (ReaderStatUtils.isWebNovel(bookInfo)) {
            Map<String, String> webParams = ReaderStatUtils.buildStatParams(bookInfo);
            if (!webParams.isEmpty()) {
                // Web-novel parameters are added last and win over any earlier key with the same
                // name.
                params.putAll(webParams);
            }
        }
        return params;
    }

    public String getTtsEngineName() {
        // Offline TTS or a missing config gives "tts"; an empty model or the model matching the
        // constant below gives the fixed engine name; any other model is lowercased, e.g. "ABC"
        // becomes "abc".
        if (ttsConfig == null || !ttsConfig.isOnlineTts()) {
            return "tts";
        }
        if (TextUtils.isEmpty(ttsConfig.getModel()) ||
                TextUtils.equals(ttsConfig.getModel(), "XUNFEI")) {
            return "tts_xunfei";
        }
        return ttsConfig.getModel().toLowerCase();
    }

    @Override
    public void onPostRun(Runnable postRunnable) {
        // The given runnable runs after the background progress save hands off to the controller.
        saveProgressAsync(postRunnable);
    }

    public DalmeRia getDalmeRia() {
        // Returns null when no controller is set.
        if (ttsModel != null) {
            return ttsModel.getReader();
        }
        return null;
    }

    /**
     * Reports the player's live position only when the player has both data and a text position;
     * otherwise it reports the start point.
     */
    public int getCurrentOffset() {
        AudioManager2 player = audioPlayer;
        TextPosition pos = player.getTextPosition();
        PlayerData data = player.getPlayerData();
        if (data == null || pos == null) {
            return startOffset;
        }
        return pos.getPosition();
    }

    @Override
    public void onAutoPlayChanged(boolean autoPlay) {
        if (!isPlayable()) {
            saveProgressAsync(null);
            return;
        }
        int nextChapterIndex = currentChapterIndex + 1;
        // At the last chapter it shows a toast and, if the player is idle, resets the timer and
        // plays a chapter-end message. The message says a new chapter is coming for a book whose
        // serialize state is "1", otherwise that this is the last chapter.
        if (!hasChapter(nextChapterIndex)) {
            LegacyToastService toastService = ServiceLocator.find(LegacyToastService.class);
            if (toastService != null) {
                toastService.showToast(context.getString(R.string.listen_no_next_chapter));
            }
            AudioManager2 player = audioPlayer;
            if (!player.isPlaying()) {
                player.resetTimer();
                if (bookInfo != null) {
                    String serializeState = bookInfo.getBookSerializeState();
                    String msg = context.getResources().getString(TextUtils.equals("1", serializeState) ? R.string.listen_tts_new_chapter : R.string.listen_tts_last_chapter);
                    sendPlayData(currentChapterIndex, msg, false, true, true);
                }
            }
        } else {
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(nextChapterIndex);
            // Here the autoPlay argument is passed as isManual, and the seek itself always
            // auto-plays.
            seekAndPlay(chapterInfo.getCid(), nextChapterIndex, 0, true, autoPlay);
        }
        saveProgressAsync(null);
    }

    /**
     * Tells the UI to show preparation, records the request as the new start point and loads it
     * with offset type 1.
     */
    public void seekAndPlay(String cid, int chapterIndex, int offset, boolean autoPlay, boolean isManual) {
        TtsPlayerListeners.PlayerListener listener = playerListener;
        if (listener != null) {
            listener.onPrepare();
        }
        startChapterIndex = chapterIndex;
        startChapterId = cid;
        startOffset = offset;
        loadSentences(cid, chapterIndex, offset, 1, autoPlay, isManual);
    }

    /**
     * Builds message-only PlayerData with no sentences; chapter id, name, speaker and progress 0
     * are filled in only when the chapter exists.
     */
    private void sendPlayData(int chapterIndex, String playInfo, boolean isManual, boolean isChapterEnd, boolean autoPlay) {
        PlayerData data = new PlayerData();
        String bookTag = TextUtils.isEmpty(bookInfo.getBookId()) ? bookInfo.getFilePath() : bookInfo.getBookId();
        data.setBookTag(bookTag);
        data.setEnd(isChapterEnd);
        data.setBookType(bookInfo.getType());
        data.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
        data.setBookSourceTag(bookInfo.getBookSourceId());
        data.setPlayInfo(playInfo);
        data.setChapterIndex(chapterIndex);
        data.setAutoPlay(autoPlay);
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo != null) {
            data.setChapterId(chapterInfo.getCid());
            data.setChapterName(chapterInfo.getChapterName());
            data.setChapterSourceId(null);
            data.setSpeaker(speaker);
            data.setProgress(0);
        }
        data.setManual(isManual);
        audioPlayer.play(data);
    }

    /**
     * Web novels check the current chapter's previous-chapter URL, because their list holds only
     * index 0; other books check index minus one.
     */
    public boolean hasPreviousChapter() {
        if (bookInfo.getType() == 5) {
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(currentChapterIndex);
            return chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getPreChapterUrl());
        }
        int prevChapterIndex = currentChapterIndex - 1;
        return hasChapter(prevChapterIndex);
    }

    /**
     * True whenever index plus one has no entry, including when no book is set.
     */
    public boolean isLastChapter() {
        return !hasChapter(currentChapterIndex + 1);
    }

    /**
     * Needs a non-null bookInfo and context. It writes the chapter, the offset and a percentage
     * into the progress data, then makes the current chapter the new start point.
     */
    public void updateBookProgress() {
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData == null) {
            progressData = new BookProgressData();
            bookInfo.setBookProgressData(progressData);
        }
        progressData.setCid(getChapterId(currentChapterIndex));
        progressData.setChapterIndex(currentChapterIndex);
        AudioManager2 player = audioPlayer;
        TextPosition pos = player.getTextPosition();
        // The stored offset drops the title length unless ignoreTitleOffset is set, floored at 0:
        // a position of 30 with the 9-character title "Chapter 1" stores 21, while startOffset
        // keeps 30.
        if (pos != null) {
            startOffset = pos.getPosition();
            int offset = startOffset;
            if (!ignoreTitleOffset) {
                ChapterInfo chapterInfo = bookInfo.getChapterInfo(currentChapterIndex);
                if (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getChapterName())) {
                    String chapterName = chapterInfo.getChapterName();
                    offset = Math.max(offset - chapterName.length(), 0);
                }
            }
            progressData.setOffset(offset);
        } else {
            progressData.setOffset(startOffset);
        }
        // The chapter fraction uses the unadjusted position, e.g. 30 over a last sentence ending
        // at 120 gives 0.25.
        int offset = startOffset;
        float chapterProgress = 0.0F;
        PlayerData data = player.getPlayerData();
        if (data == null) {
            chapterProgress = 0.0F;
        } else {
            List<Sentence> sentences = data.getTtsSentence();
            if (sentences == null || sentences.isEmpty()) {
                // While one of the chapter-end messages is playing, the chapter counts as fully
                // read.
                if (TextUtils.equals(data.getPlayInfo(),
                        context.getResources().getString(R.string.listen_tts_new_chapter)) ||
                        TextUtils.equals(data.getPlayInfo(),
                                context.getResources().getString(R.string.listen_tts_last_chapter))) {
                    chapterProgress = 1.0F;
                }
            } else {
                Sentence lastSentence = sentences.get(sentences.size() - 1);
                if (lastSentence != null) {
                    int total = lastSentence.getEnd();
                    if (total > 0) {
                        chapterProgress = offset * 1.0F / total;
                    }
                }
            }
        }
        Map<Integer, ChapterInfo> chapterList = bookInfo.getChapterList();
        float totalProgress = 0.0F;
        if (chapterList != null && !chapterList.isEmpty()) {
            int chapterCount = chapterList.size();
            // The index must lie within 0..size-1. Chapter 2 of 10 at 0.5 gives 2/10 + 0.5/10 =
            // 0.25, or "25.0%"; a single chapter gets no base share. Outside that range the total
            // stays 0.
            if (currentChapterIndex >= 0 && currentChapterIndex < chapterList.size()) {
                float baseRate = chapterCount <= 1 ? 0.0F : currentChapterIndex * 1.0F / chapterCount;
                totalProgress = baseRate;
                totalProgress += (chapterProgress * (1.0F / chapterCount));
                if (totalProgress > 1.0F) {
                    totalProgress = 1.0F;
                } else if (totalProgress < 0.0F) {
                    totalProgress = 0.0F;
                }
            }
        }
        String lp;
        try {
            lp = progressFormat.format(totalProgress);
        } catch (Throwable ignored) {
            lp = "0.0%";
        }
        // "0.0%" is stored as "0.1%", so a started book never shows zero progress.
        if ("0.0%".equals(lp)) {
            lp = "0.1%";
        }
        progressData.setLastProgress(lp);
        bookInfo.setCurrentChapterIndex(currentChapterIndex);
        startChapterIndex = currentChapterIndex;
        startChapterId = currentChapterId;
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }
}
