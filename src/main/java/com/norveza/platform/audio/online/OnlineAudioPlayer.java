/*
 * Plays a book chapter by chapter as online audio. loadChapterInfo stops the shared AudioManager2,
 * registers a ChapterLoader and asks SpeechDataLoader for the chapter's speech data, while it also
 * fetches the chapter's sentence list from the reader SDK, now or once the reader reports a ready
 * page. The loader turns the response into a PlayerData whose PlayerItems carry timelines shifted
 * into chapter-text offsets, then either hands it to the PlaybackCallback or plays it directly
 * through playData. The PlayerListenerAdapter overrides react to player events: they move between
 * chapters, save progress, cancel pending loads and report listen statistics. setBookInfo must run
 * before any load, because many methods dereference bookInfo and dalmeRia without a null check.
 */
package com.norveza.platform.audio.online;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderCallback;
import com.bravadex.android.readsdk.api.ReaderController;
import com.bravadex.android.readsdk.bean.ChapterSentence;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.platform.audio.CommonStatParams;
import com.norveza.platform.audio.PlatformChecker;
import com.norveza.platform.framework.util.StoragePaths;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerItem;
import com.norveza.support.audio.facade.PlayerListenerAdapter;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.facade.Timeline;
import com.norveza.support.audio.tts.Sentence;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import appcontext.AppContextHolder;
import audioconfig.AudioConstants;
import listenparam.ListenTimeParams;
import listen.stat.ListenTimeBuilder;
import listen.stat.ListenTimeBuilders;
import listen.stat.ListenTimeManager;
import locator.ServiceLocator;
import readerconfig.FileDirs;
import app.service.api.LegacyToastService;
import app.service.api.LegacyUserInfo;
import listen.trace.TraceReporter;

public class OnlineAudioPlayer extends PlayerListenerAdapter {

    private final Context context;
    /**
     * Set only by setBookInfo. Most methods read it without a null check, so it must be set before
     * loading or navigating.
     */
    ReadBookInfo bookInfo;
    /**
     * Passed to the speech loader and the prefetcher, and reported as the listen type. setSpeaker
     * compares against it to skip a reload when the speaker is unchanged.
     */
    String speaker;
    /**
     * The data most recently handed to playData, and null until the first play. Its chapter index
     * is what getChapterIndex, playNext, playPrev and the progress code treat as the current
     * chapter.
     */
    PlayerData playerData;
    /**
     * Set as soon as a load starts, before any data arrives, so replay can retry a chapter whose
     * load failed. syncProgress later replaces it with the chapter that is actually playing.
     */
    private ChapterInfo currentChapter;
    /**
     * Requested start offset of the latest load. syncProgress refreshes it from the live text
     * position, and it serves as the fallback when the player reports no position.
     */
    private int currentOffset;
    private final AudioManager2 player;
    /**
     * Built on the same SpeechDataLoader as chapter loads. onRange drives it with the range
     * currently being played.
     */
    private final AudioPrefetcher bagManager;
    final SpeechDataLoader engine;
    /**
     * Timestamp of the last progress save triggered by onRange. It starts at 0, so the first
     * onRange call always saves.
     */
    private long lastProgressTime;
    /**
     * Gap in text offsets added after the title's last timeline end, before the content timelines
     * start. The default is 2 and setTitleOffset changes it.
     */
    private int titleOffset = 2;
    /**
     * Root for the voice cache (cacheDir/voice/) and for the special-audio directory. It stays
     * empty until setVoiceDir is called.
     */
    private String cacheDir = "";
    private AudioPlayerHost audioHelper;
    PlaybackCallback listener;
    /**
     * A copy-on-write list, so loaders can remove themselves from inside their callbacks while
     * cancelLoadTasks iterates over it.
     */
    private final List<ChapterLoader> loadTasks = new CopyOnWriteArrayList<>();
    /**
     * One-decimal percent format. For example, 0.125 formats as "12.5%".
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.0%");
    /**
     * Turned on by the first page-ready callback from the reader and never reset.
     */
    private boolean readerReady = false;

    @Nullable
    private Runnable pendingAction = null;
    /**
     * Runs the waiting sentence fetch at most once per ready page. The field is cleared before the
     * action runs, so an action that schedules a new one does not have it wiped out.
     */
    private final ReaderController readerCallback = new ReaderCallback() {
        @Override
        public void onPageReady() {
            if (!readerReady) {
                readerReady = true;
            }
            if (pendingAction != null) {
                Runnable action = pendingAction;
                pendingAction = null;
                action.run();
            }
        }
    };
    
    // 阅读SDK相关
    DalmeRia dalmeRia = null;
    /**
     * The sentence list from the most recent applySentences call. onSuccess copies whatever list
     * is here at that moment into the PlayerData it builds.
     */
    List<Sentence> ttsSentences = null;

    /**
     * One loader is created per loadChapterInfo call and stays in loadTasks until a callback
     * arrives. Cancelling stops onSuccess and onFailed from building and delivering data.
     */
    public class ChapterLoader implements LoadCallback {
        /** The player this loader loads for. */
        final OnlineAudioPlayer outerPlayer = OnlineAudioPlayer.this;
        private final ChapterInfo chapter;
        /**
         * Atomic because cancel and the load callbacks need not run on the same thread.
         */
        private final AtomicBoolean cancelled = new AtomicBoolean(false);
        /**
         * Passed to PlaybackCallback.onPlayDataReady as its setDataOnly argument.
         */
        private final boolean notifyReady;
        private final int offset;
        private final boolean autoPlay;
        /**
         * Copied into PlayerData.setManual.
         */
        private final boolean manual;

        public ChapterLoader(ChapterInfo chapter, boolean notifyReady, int offset, boolean autoPlay, boolean manual) {
            this.chapter = chapter;
            this.notifyReady = notifyReady;
            this.offset = offset;
            this.autoPlay = autoPlay;
            this.manual = manual;
            cancelled.set(false);
        }

        public void cancel() {
            cancelled.set(true);
        }

        public void onSuccess(VoiceBagResponse info) {
            // The loader leaves loadTasks before the cancel check, so cancelled loaders are
            // removed from the list too.
            loadTasks.remove(this);
            if (cancelled.get()) {
                return;
            }
            // With invalid data nothing is played. The listener only hears that buffering has
            // ended, and a failed trace is recorded.
            if (!info.isDataValid()) {
                if (listener != null) {
                    listener.onBuffering(false);
                }
                TraceReporter.getInstance().reportTrace("listen_online_load_sentence", null, 0, "play url is null");
                return;
            } else {
                TraceReporter.getInstance().reportTrace("listen_online_load_sentence", null, 1, null);
            }
            Map<String, String> map = new HashMap<>();
            map.put("onSuccess", "onLoadSuccess");
            map.toString();
            PlayerData data = new PlayerData();
            if (bookInfo != null) {
                data.setBookTag(bookInfo.getBookId());
                data.setBookType(bookInfo.getType());
                data.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
                data.setBookSourceTag(bookInfo.getBookSourceId());
            }
            data.setChapterIndex(chapter.getChapterIndex());
            data.setChapterId(chapter.getCid());
            data.setChapterSourceId(info.getChapterId());
            data.setChapterName(chapter.getChapterName());
            data.setSpeaker(info.getSpeaker());
            data.setType(info.getType());
            data.setForceErrorOnFail(true);
            data.setAutoPlay(autoPlay);
            // The requested offset becomes the start progress of the data.
            data.setProgress(offset);
            data.setManual(manual);
            //给playerData增设tts朗读段落相关信息
            data.setTtsSentence(ttsSentences);
            List<VoiceBagResponse.AudioDataInfo> audioDataInfos = info.getAudioInfo();
            List<VoiceBagResponse.BagInfoItem> bagInfoItems = info.getBagInfo();
            // Inline audio info takes priority over bag info. In either case only the first entry
            // of the list is used.
            if (audioDataInfos != null && audioDataInfos.size() > 0) {
                //存在声音
                VoiceBagResponse.AudioDataInfo audioDataInfo = audioDataInfos.get(0);
                ArrayList<PlayerItem> playerItems = new ArrayList<>();
                data.setPlayerItem(playerItems);
                int endOffset = 0;
                // Type 1 places title, content and author words in one shared text-offset space.
                // Example: the title ends at 10, and with titleOffset 2 the content starts at 12.
                // If the content ends at 500, endOffset becomes 512. Author words then start at
                // 520 after the 8-offset gap, and if they end at 40 the word count is 560.
                if (audioDataInfo.getType() == 1) {
                    // 标题
                    if (audioDataInfo.getTitle() != null) {
                        playerItems.add(
                                buildAudioItem(
                                        audioDataInfo.getTitle(),
                                        1,
                                        0
                                )
                        );
                        endOffset = getLastEndOffset(audioDataInfo.getTitle()) + titleOffset;
                    }
                    if (audioDataInfo.getContents() != null) {
                        playerItems.add(
                                buildAudioItem(
                                        audioDataInfo.getContents(),
                                        2,
                                        endOffset
                                )
                        );
                        endOffset = endOffset + getLastEndOffset(audioDataInfo.getContents());
                    }
                    if (audioDataInfo.getAuthorWords() != null) {
                        // Fixed gap of 8 text offsets placed between the content and the author
                        // words.
                        endOffset = endOffset + 8;
                        playerItems.add(
                                buildAudioItem(
                                        audioDataInfo.getAuthorWords(),
                                        3,
                                        endOffset
                                )
                        );
                        endOffset = endOffset + getLastEndOffset(audioDataInfo.getAuthorWords());
                    }

                    // 最后一章时追加结尾的特殊声音
                    if (hasCatalog() && isLastCatalogChapter(OnlineAudioPlayer.this, chapter.getChapterIndex())) {
                        // 连载还是完结，使用不同的占位数据
                        int itemType = TextUtils.equals("1", bookInfo.getBookSerializeState())
                                ? CommonStatParams.typeListen
                                : CommonStatParams.typeDownload;
                        PlayerItem listenSpecialData = createPlayerItem(info.getSpeaker(), itemType, 4);
                        if (listenSpecialData != null) {
                            playerItems.add(listenSpecialData);
                        }
                    }
                    // An endOffset of 0 means no section had timelines, so the word count falls
                    // back to the catalog value.
                    if (endOffset == 0) {
                        data.setWordCount(getCatalogWordCount());
                    } else {
                        data.setWordCount(endOffset);
                    }
                } else {
                    // 其他类型播放特殊声音
                    int defaultType = 4;
                    switch (audioDataInfo.getType()) {
                        case 0:
                        case 6:
                            if (audioHelper != null) {
                                defaultType = audioHelper.getBookType(bookInfo);
                            }
                            break;
                        case 2:
                        case 5:
                            defaultType = 1003;
                            break;
                        case 3:
                        case 7:
                            defaultType = CommonStatParams.typeFallback;
                            // Only types 3 and 7 also replace the data's own type.
                            data.setType(defaultType);
                            break;
                        default:
                            break;
                    }
                    PlayerItem playerItem = createPlayerItem(info.getSpeaker(), defaultType, -1);
                    if (playerItem != null) {
                        playerItems.add(playerItem);
                        // Autoplay is forced only when a special clip was found. If none is found,
                        // the data is still delivered, with an empty item list.
                        data.setAutoPlay(true);
                    }
                }
            } else if (bagInfoItems != null && bagInfoItems.size() > 0) {
                VoiceBagResponse.BagInfoItem bagInfoItem = bagInfoItems.get(0);
                PlayerItem playerItem = new PlayerItem();
                // A bag response of type 1 becomes item type 0. Other types become a -1 item that
                // autoplays, and they are dropped when the bag URL is empty or the literal text
                // "null".
                if (info.getType() == 1) {
                    playerItem.setItemType(0);
                } else {
                    playerItem.setItemType(-1);
                    data.setAutoPlay(true);
                    if (TextUtils.isEmpty(bagInfoItem.getBagUrl()) || TextUtils.equals("null", bagInfoItem.getBagUrl())) {
                        playerItem = null;
                    }
                }
                if (playerItem != null) {
                    // The cast applies to getDuration() before the multiply. A value of 12 becomes
                    // 12000.
                    playerItem.setDuration((int) bagInfoItem.getDuration() * 1000);
                    playerItem.setBagSize((int) bagInfoItem.getBagSize());
                    playerItem.setAudioUrl(bagInfoItem.getBagUrl());
                    
                    if (audioHelper != null) {
                        audioHelper.buildPlayUrl(info.getBookId(), info.getChapterId(), "", info.getSpeaker());
                        if (!TextUtils.isEmpty(null)) {
                            File csvFile = new File((String) null);
                            if (csvFile.exists()) {
                                csvFile.isFile();
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(null)) {
                        playerItem.setAudioUrl(null);
                        data.setType(1);
                    }
                }
                if (playerItem != null) {
                    data.setPlayerItem(Collections.singletonList(playerItem));
                }
                // The bag path always takes its word count from the catalog entry.
                data.setWordCount(getCatalogWordCount());
            }
            // When a listener is attached, it receives the data and decides when to play. Without
            // one the data plays at once. playerData is updated only when playData runs.
            if (listener != null) {
                listener.onPlayDataReady(data, notifyReady);
            } else {
                playData(data);
            }
        }

        public void onFailed(int chapterIndex, @Nullable String error, int errorCode, boolean canRetry) {
            String msg = chapterIndex + ":" + errorCode + ":" + error;
            // The failure trace is recorded before the cancel check, so failures of cancelled
            // loads are still traced.
            TraceReporter.getInstance().reportTrace("listen_online_load_sentence", null, 0, msg);
            loadTasks.remove(this);
            if (cancelled.get()) {
                return;
            }
            Map<String, String> map = new HashMap<>();
            map.put("onFailed", msg);
            map.toString();

            // Every failure that was not cancelled is reported to the listener, including code 4.
            if (listener != null) {
                listener.onLoadFailed(chapter, errorCode);
            }
            // For code 4, the error string is used as a speaker name. The code looks for a cached
            // file at specialDir/error/4 and for a loaded special-data index. When both exist, it
            // plays that file as an autoplaying special clip; otherwise nothing more happens.
            if (errorCode == 4) {
                String rootCacheDir = SpecialAudioManager.getSpecialDir(cacheDir);
                File csv = null;
                Pair<String, AudioSpecialData.SpecialDataInfo> audioPair = null;
                if (!TextUtils.isEmpty(error) && !TextUtils.isEmpty(rootCacheDir)) {
                    String bagAudioFile = rootCacheDir + File.separator + error + File.separator + errorCode;
                    csv = new File(bagAudioFile);
                }
                if (csv != null && csv.exists() && SpecialAudioManager.getInstance().loadSpecialData(rootCacheDir) != null) {
                    AudioSpecialData.SpecialDataInfo dataInfo = SpecialAudioManager.getInstance().getSpecialInfo(error, errorCode);
                    String playUrl = csv.getAbsolutePath();
                    audioPair = new Pair<>(playUrl, dataInfo);
                }
                if (audioPair == null) {
                    return;
                }
                PlayerData data = new PlayerData();
                // This path reads bookInfo without a null check, unlike onSuccess.
                data.setBookTag(bookInfo.getBookId());
                data.setChapterIndex(chapter.getChapterIndex());
                data.setChapterId(chapter.getCid());
                data.setChapterSourceId(AudioBookUtils.getChapterCid(chapter));
                data.setChapterName(chapter.getChapterName());
                data.setSpeaker(error);
                data.setType(0);
                data.setBookType(bookInfo.getType());
                data.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
                data.setForceErrorOnFail(true);
                data.setAutoPlay(true);
                data.setProgress(offset);
                ArrayList<PlayerItem> playerItems = new ArrayList<>();
                data.setPlayerItem(playerItems);
                
                PlayerItem specialData = new PlayerItem();
                specialData.setItemType(-1);
                AudioSpecialData.SpecialDataInfo dataInfo = audioPair.second;
                if (dataInfo != null) {
                    specialData.setDuration((int) dataInfo.getDuration());
                }
                specialData.setAudioUrl(audioPair.first);
                playerItems.add(specialData);
                playData(data);
            }
            // A toast shows the error text only when it is non-empty and the code is not 4, 9 or
            // 10.
            if (!TextUtils.isEmpty(error)
                    && errorCode != 9
                    && errorCode != 10
                    && errorCode != 4) {
                LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
                if (toastService != null) {
                    toastService.showToast(error);
                }
            }
        }

        /**
         * Copies one audio section into a PlayerItem. Text offsets are shifted by offset, and
         * audio offsets are left unchanged. Example: a timeline with text 0–30 and offset 12
         * becomes 12–42.
         */
        private PlayerItem buildAudioItem(VoiceBagResponse.AudioBagData data, int itemType, int offset) {
            PlayerItem playerItem = new PlayerItem();
            playerItem.setItemType(itemType);
            playerItem.setDuration((int) data.getDuration());
            playerItem.setBagSize((int) data.getBagSize());
            playerItem.setContentMd5(data.getContentMd5());
            playerItem.setAudioUrl(data.getAudioUrl());
            ArrayList<VoiceBagResponse.AudioTimeline> audioTimelines = data.getAudioTimelines();
            // With no timelines, the item is returned without one, so the section has no text
            // sync.
            if (audioTimelines != null && audioTimelines.size() > 0) {
                ArrayList<Timeline> timelines = new ArrayList<>(audioTimelines.size());
                for (int i = 0; i < audioTimelines.size(); i++) {
                    VoiceBagResponse.AudioTimeline audioTimeline = audioTimelines.get(i);
                    Timeline timeline = new Timeline();
                    timeline.setTextStart(audioTimeline.getStartOffset() + offset);
                    timeline.setTextEnd(audioTimeline.getEndOffset() + offset);
                    timeline.setAudioStart(audioTimeline.getAudioStartOffset());
                    timeline.setAudioEnd(audioTimeline.getAudioEndOffset());
                    timelines.add(timeline);
                }
                playerItem.setTimeline(timelines);
            }
            return playerItem;
        }

        /**
         * Takes the end offset of the last timeline as the section's length, which relies on
         * timelines being ordered by text. It returns 0 when there are none.
         */
        private int getLastEndOffset(VoiceBagResponse.AudioBagData data) {
            ArrayList<VoiceBagResponse.AudioTimeline> audioTimelines = data.getAudioTimelines();
            if (audioTimelines != null && audioTimelines.size() > 0) {
                return audioTimelines.get(audioTimelines.size() - 1).getEndOffset();
            }
            return 0;
        }

        /**
         * Returns the catalog entry's getUpdateTime value cast to int, or 0 when the catalog is
         * missing or too short. Only the upper bound of the index is checked.
         */
        private int getCatalogWordCount() {
            int index = chapter.getChapterIndex();
            List<CatalogInfo> catalogInfoList = bookInfo.getCatalogInfoList();
            if (catalogInfoList != null && index < catalogInfoList.size()) {
                return (int) catalogInfoList.get(index).getUpdateTime();
            }
            return 0;
        }
    }

    /**
     * Counts a missing or empty catalog as being on the last chapter.
     */
    static boolean isLastCatalogChapter(OnlineAudioPlayer provider, int chapterIndex) {
        List<CatalogInfo> catalogInfoList = provider.bookInfo.getCatalogInfoList();
        return catalogInfoList == null || catalogInfoList.isEmpty() || chapterIndex == catalogInfoList.size() - 1;
    }

    /**
     * Copies the playing chapter and text position into bookInfo's progress data. The live
     * position wins; currentOffset is used when the player has none. Progress data is created when
     * it is absent, and nothing happens before the first play.
     */
    public void syncProgress() {
        if (bookInfo == null || playerData == null) {
            return;
        }
        int playChapterIndex = playerData.getChapterIndex();
        bookInfo.setCurrentChapterIndex(playChapterIndex);
        int offset;
        TextPosition sentencePos = player.getTextPosition();
        if (sentencePos != null) {
            offset = sentencePos.getPosition();
            currentOffset = offset;
        } else {
            offset = currentOffset;
        }
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData == null) {
            progressData = new BookProgressData();
            bookInfo.setBookProgressData(progressData);
        }
        progressData.setCid(playerData.getChapterId());
        progressData.setChapterIndex(playChapterIndex);
        progressData.setOffset(offset);
        currentChapter = bookInfo.getChapterInfo(playChapterIndex);
    }

    /**
     * The player is the shared AudioManager2 instance. The prefetcher is given the same loader
     * that serves chapter loads.
     */
    public OnlineAudioPlayer(Context context) {
        this.context = context;
        player = AudioManager2.getInstance();
        engine = new SpeechDataLoader();
        bagManager = new AudioPrefetcher(engine);


    }

    public ChapterInfo getChapterInfo(int chapterIndex) {
        return bookInfo.getChapterInfo(chapterIndex);
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    /**
     * Fallback order: the playing data, then the chapter being loaded, then an empty string.
     */
    public String getChapterId() {
        if (playerData != null) {
            return playerData.getChapterId();
        }
        if (currentChapter != null) {
            return currentChapter.getCid();
        }
        return "";
    }

    public int getChapterIndex() {
        if (playerData != null) {
            return playerData.getChapterIndex();
        }
        if (currentChapter != null) {
            return currentChapter.getChapterIndex();
        }
        return 0;
    }

    /**
     * The live text position counts only when the playing data has a positive word count.
     * Otherwise the data's start progress is returned, and before any play the last requested
     * offset.
     */
    public int getCurrentOffset() {
        TextPosition sentencePos = player.getTextPosition();
        if (playerData != null) {
            if (playerData.getWordCount() > 0 && sentencePos != null) {
                return sentencePos.getPosition();
            }
            return playerData.getProgress();
        }
        return currentOffset;
    }

    public boolean hasCatalog() {
        List<CatalogInfo> catalogInfoList = bookInfo.getCatalogInfoList();
        return catalogInfoList != null && !catalogInfoList.isEmpty();
    }

    /**
     * Returns true when there is no catalog or nothing has played yet, which blocks playPrev.
     */
    public boolean isFirstChapter() {
        List<CatalogInfo> catalogInfoList = bookInfo.getCatalogInfoList();
        return catalogInfoList == null || catalogInfoList.isEmpty() || playerData == null || playerData.getChapterIndex() == 0;
    }

    /**
     * Starts as true, and becomes false only when data exists, the catalog is non-empty and the
     * index is not the last one.
     */
    public boolean isLastChapter() {
        boolean isLastChapter = true;
        if (playerData != null) {
            int chapterIndex = playerData.getChapterIndex();
            List<CatalogInfo> catalogInfoList = bookInfo.getCatalogInfoList();
            if (catalogInfoList != null && !catalogInfoList.isEmpty() && chapterIndex != catalogInfoList.size() - 1) {
                isLastChapter = false;
            }
        }
        return isLastChapter;
    }

    public boolean isEngineBusy() {
        return engine.isLoading();
    }

    /**
     * An index with no chapter is ignored, and no callback fires.
     */
    public void loadChapter(int chapterIndex, int offset, boolean refresh, boolean notifyReady, boolean autoPlay, boolean manual) {
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo == null) {
            return;
        }
        loadChapterInfo(chapterInfo, offset, refresh, notifyReady, autoPlay, manual);
    }

    /**
     * Order matters. State is set and the player stopped before the request, and the loader is
     * registered before the engine can call back. dalmeRia must already exist, which means
     * setBookInfo has run.
     */
    public void loadChapterInfo(ChapterInfo chapter, int offset, boolean refresh, boolean notifyReady, boolean autoPlay, boolean manual) {
        final int pos = chapter.getChapterIndex();
        Map<String, String> map = new HashMap<>();
        map.put("loadChapter", pos + ":" + offset + "[" + autoPlay + "]");
        map.toString();

        // The chapter and offset are stored before the request, so replay can retry this load even
        // if it fails.
        currentChapter = chapter;
        currentOffset = offset;
        player.stop();
        if (listener != null) {
            listener.onStart();
        }
        ChapterLoader callback = new ChapterLoader(chapter, notifyReady, offset, autoPlay, manual);
        loadTasks.add(callback);
        // This voice path matches the one setVoiceDir gives the prefetcher. refresh is passed
        // straight to the loader.
        engine.requestSpeechData(cacheDir + File.separator + "voice" + File.separator, bookInfo, chapter, speaker, refresh, false, callback);
        
        // 获取阅读SDK数据
        Reader reader = dalmeRia.getReader();
        int chapterIndex = chapter.getChapterIndex();
        BookProgressData progressData = bookInfo.getBookProgressData();
        // Without progress data the offset type defaults to 1. Type 2 makes applySentences read
        // the offset as a paragraph index.
        int offsetType = progressData != null ? progressData.getOffsetType() : 1;
        List<ChapterSentence> list = reader.getChapterSentenceList(chapterIndex);
        // An empty list means the reader has not laid out this chapter yet. The fetch is stored,
        // jumpMarkInfo starts the layout, and readerCallback runs the fetch when the page is
        // ready. A list that is still null at that point is skipped.
        if (list == null || list.isEmpty()) {
            pendingAction = () -> {
                List<ChapterSentence> list2 = reader.getChapterSentenceList(chapterIndex);
                if (list2 != null) {
                    applySentences(chapter, offset, offsetType, list2);
                }
            };
            // 触发排版，便于稍后获取
            reader.jumpMarkInfo(ReadController.createMarkInfo(reader.getReadController(), chapterIndex));
        } else {
            applySentences(chapter, offset, offsetType, list);
        }
    }

    /**
     * Looks up the special clip for this speaker and type in the special-data index under
     * cacheDir. It returns null when either the index or the entry is missing. strategy becomes
     * the item type: 4 for the ending clip and -1 elsewhere.
     */
    private PlayerItem createPlayerItem(String speaker, int itemType, int strategy) {
        PlayerItem playerItem = null;
        String root = SpecialAudioManager.getSpecialDir(cacheDir);
        if (SpecialAudioManager.getInstance().loadSpecialData(root) != null) {
            AudioSpecialData.SpecialDataInfo specialDataInfo = SpecialAudioManager.getInstance().getSpecialInfo(speaker, itemType);
            if (specialDataInfo != null) {
                playerItem = new PlayerItem();
                playerItem.setItemType(strategy);
                playerItem.setBagSize((int) specialDataInfo.getBagSize());
                playerItem.setDuration((int) specialDataInfo.getDuration());
                playerItem.setAudioUrl(specialDataInfo.getUrl());
            }
        }
        return playerItem;
    }

    /**
     * The listener hears about the chapter change before playback starts. playerData must be set
     * before saveProgress, which returns early without it.
     */
    public void playData(PlayerData data) {
        if (listener != null) {
            ChapterInfo chapters = bookInfo.getChapterInfo(data.getChapterIndex());
            if (chapters != null) {
                listener.onChapterChanged(data.getChapterIndex(), chapters, data.isAutoPlay());
            }
        }
        Map<String, String> map = new HashMap<>();
        map.put("play", "play" + data);
        map.toString();

        playerData = data;
        player.play(data);
        saveProgress(null);
        reportPlayState(false);
    }

    /**
     * Reloads the current chapter at the last offset, with refresh, autoplay and manual all set.
     * It returns false when no chapter has been loaded yet.
     */
    public boolean replay() {
        if (currentChapter == null) {
            return false;
        }
        Map<String, String> map = new HashMap<>();
        map.put("replay", currentChapter.getChapterIndex() + ":" + currentOffset);
        map.toString();

        loadChapterInfo(currentChapter, currentOffset, true, false, true, true);
        return true;
    }

    /**
     * Book progress is the chapter's share plus progress within the chapter. Example: 10 chapters,
     * index 3, half played gives 0.3 + 0.1 × 0.5 = 0.35, stored as "35.0%". A one-chapter book
     * uses only the chapter progress. The result is clamped to 0–1.
     */
    public void saveProgress(Runnable callback) {
        if (bookInfo == null || playerData == null) {
            return;
        }
        syncProgress();
        float chapterProgress = 0.0F;
        // A duration of 0 or less leaves chapter progress at 0, which avoids dividing by zero.
        int chapterDuration = player.getDuration();
        if (chapterDuration > 0) {
            chapterProgress = player.getPosition() * 1.0F / chapterDuration;
        }
        float bookPreciseProgress = 0.0F;
        List<CatalogInfo> catalogInfoList = bookInfo.getCatalogInfoList();
        if (catalogInfoList != null && !catalogInfoList.isEmpty()) {
            int index = playerData.getChapterIndex();
            if (index >= 0 && index < catalogInfoList.size()) {
                int length = bookInfo.getCatalogInfoList().size();
                float top = length <= 1 ? 0 : index * 1F / length;
                float itemProgress = 0.0F;
                if (length > 0) {
                    itemProgress = 1F / length * 1F * chapterProgress;
                }
                bookPreciseProgress = top + itemProgress;
                if (bookPreciseProgress > 1) {
                    bookPreciseProgress = 1;
                } else if (bookPreciseProgress < 0) {
                    bookPreciseProgress = 0;
                }
            }
        }
        String progress = "0.0%";
        try {
            progress = percentFormat.format(bookPreciseProgress);
        } catch (Throwable ignore) {
        }
        // A computed "0.0%" is stored as "0.1%", so a book that has started playing never records
        // zero progress.
        if ("0.0%".equals(progress)) {
            progress = "0.1%";
        }
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            progressData.setLastProgress(progress);
        }
        // The callback goes only to the helper. With no helper, or when the method returns early,
        // it is never invoked here.
        if (audioHelper != null) {
            audioHelper.ensureBookReady(bookInfo, callback);
        }
    }

    /**
     * Should be called before loading, since load paths and special-clip lookups read cacheDir.
     */
    public void setVoiceDir(String dir) {
        cacheDir = dir;
        bagManager.setVoiceDir(cacheDir + File.separator + "voice" + File.separator);
    }

    /**
     * The helper is also installed as the speech loader's callback.
     */
    public void setAudioHelper(AudioPlayerHost helper) {
        audioHelper = helper;
        if (engine != null) {
            engine.setCallback(helper);
        }
    }

    /**
     * A listener attached while audio is playing is told the current chapter right away, so it can
     * catch up. A null listener makes loaders play their data directly.
     */
    public void setListener(PlaybackCallback speakerFrom) {
        listener = speakerFrom;
        if (listener != null && bookInfo != null && playerData != null && player.isPlaying()) {
            ChapterInfo chapters = bookInfo.getChapterInfo(playerData.getChapterIndex());
            if (chapters == null) {
                return;
            }
            listener.onChapterChanged(playerData.getChapterIndex(), chapters, true);
        }
    }

    /**
     * Settings are passed straight to the prefetcher. They take effect on later onRange calls.
     */
    public void prefetch(int offsetChapter, int chapterCount) {
        bagManager.setPrefetchConfig(offsetChapter, chapterCount);
    }

    /**
     * Loaders are only marked cancelled here. Each one removes itself when its callback arrives.
     */
    private void cancelLoadTasks() {
        if (!loadTasks.isEmpty()) {
            for (ChapterLoader callback : loadTasks) {
                callback.cancel();
            }
        }
    }

    /**
     * Does nothing while a load is running, before anything has played, or without a catalog. At
     * the end of the book it shows a toast, and if the player is stopped it also resets the timer
     * and saves progress. Otherwise it loads the next chapter from offset 0, and an automatic
     * advance is marked not manual.
     */
    public void playNext(boolean isAuto) {
        Map<String, String> map = new HashMap<>();
        map.put("playNext", "playNext");
        map.toString();

        if (playerData != null) {
            if (engine.isLoading()) {
                return;
            }
            if (!hasCatalog()) {
                return;
            }
            if (isLastChapter()) {
                LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
                if (toastService != null) {
                    toastService.showToast("已到达结尾");
                }
                if (!player.isPlaying()) {
                    player.resetTimer();
                    reportPlayState(true);
                    saveProgress(null);
                }
            } else {
                loadChapter(playerData.getChapterIndex() + 1, 0, false, false, true, !isAuto);
            }
            // A stop report is sent in both branches.
            reportPlayState(true);
        }
    }

    public void setTitleOffset(int offset) {
        titleOffset = offset;
    }

    /**
     * The value is used as the loader's retry limit.
     */
    public void setEngineVolume(int limit) {
        engine.setRetryLimit(limit);
    }

    /**
     * Has the same guards as playNext. The previous chapter always starts at offset 0 and is
     * marked manual.
     */
    public void playPrev() {
        Map<String, String> map = new HashMap<>();
        map.put("playPrev", "playPrev");
        map.toString();

        if (playerData != null) {
            if (engine.isLoading()) {
                return;
            }
            if (!hasCatalog()) {
                return;
            }
            if (isFirstChapter()) {
                LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
                if (toastService != null) {
                    toastService.showToast("已到达开头");
                }
            } else {
                loadChapter(playerData.getChapterIndex() - 1, 0, false, false, true, true);
            }
            reportPlayState(true);
        }
    }

    /**
     * Must run before any chapter load, because it creates dalmeRia and registers the page
     * callback. info and its feature info must be non-null.
     */
    public void setBookInfo(ReadBookInfo info) {
        this.bookInfo = info;
        //初始化listenSdk
        ListenTimeParams listenTimeParams = new ListenTimeParams();
        listenTimeParams.setBookId(info.getBookId());
        String bookTypeStr = ReaderStatUtils.getBookTypeName(bookInfo);
        listenTimeParams.setStartTime(bookTypeStr);
        listenTimeParams.setPageCount(info.getUserId());
        listenTimeParams.setReadSeconds(info.getFeatureInfo().getBookWordCount());
        // Stays null without a helper and becomes empty with one.
        String sourceId = null;
        if (audioHelper != null) {
            audioHelper.formatTitle(bookInfo.getBookId());
            sourceId = "";
        }
        listenTimeParams.setEndTime(sourceId);
        ListenTimeManager.getInstance().setListenInfo(listenTimeParams);
        
        // 初始化阅读SDK
        ReadBookInfo readBookInfo = bookInfo;
        // Reader file directories are set to an external-storage directory before the reader is
        // created.
        FileDirs.Config config = new FileDirs.Config();
        String offlineBookDirPath = StoragePaths.getExternalSubDir("");
        config.setOfflineDir(offlineBookDirPath);
        config.setType(AudioConstants.TYPE);
        config.setSource(AudioConstants.SOURCE);
        config.setLogEnabled(false);
        FileDirs.init(config);

        // Each call builds a new DalmeRia and registers readerCallback on its reader, so deferred
        // sentence fetches can run.
        dalmeRia = new DalmeRia();
        dalmeRia.resetPresenter(AppContextHolder.getContext(), readBookInfo, null);
        Reader reader = dalmeRia.getReader();
        if (reader != null) {
            reader.registerCallback(readerCallback);
        }
    }

    /**
     * Does nothing when the speaker is unchanged; TextUtils.equals also treats two nulls as equal.
     * A reload keeps the playing state and the current text position.
     */
    public void setSpeaker(String speaker, boolean reLoad) {
        if (TextUtils.equals(speaker, this.speaker)) {
            return;
        }
        ListenTimeManager.getInstance().setContentId(speaker);

        Map<String, String> map = new HashMap<>();
        map.put("speaker", "setSpeaker " + speaker);
        map.toString();

        this.speaker = speaker;
        if (reLoad && playerData != null) {
            int chapterIndex = playerData.getChapterIndex();
            boolean autoPlay = player.isPlaying();
            TextPosition sentencePos = player.getTextPosition();
            loadChapter(chapterIndex, sentencePos != null ? sentencePos.getPosition() : 0, false, false, autoPlay, true);
        }
    }

    /**
     * Recovery restarts the current chapter through a refreshed load.
     */
    @Override
    public void onRecover() {
        replay();
    }

    @Override
    public void onPlay() {
        reportPlayState(false);
    }

    /**
     * Completion reports a stop and saves progress. Moving to another chapter is left to playNext.
     */
    public void onComplete() {
        reportPlayState(true);
        saveProgress(null);
    }

    /**
     * Cancelled loaders drop their results, so a load that finishes after a pause does not deliver
     * data.
     */
    @Override
    public void onPause() {
        cancelLoadTasks();
        saveProgress(null);
        reportPlayState(true);
    }

    /**
     * Also detaches readerCallback, so deferred sentence fetches stop with the player.
     */
    @Override
    public void onDestroy() {
        cancelLoadTasks();
        saveProgress(null);
        reportPlayState(true);
        if (dalmeRia != null) {
            Reader reader = dalmeRia.getReader();
            if (reader != null) {
                reader.unregisterCallback(readerCallback);
            }
        }
    }

    /**
     * Plays a standalone special clip of the given type for the current speaker. It is skipped
     * when there is no speaker or no matching clip.
     */
    @Override
    public void onIndexChanged(int type) {
        String speaker = "";
        String tag = "";
        int bookType = 2;
        if (playerData != null) {
            speaker = playerData.getSpeaker();
            tag = playerData.getBookTag();
            bookType = playerData.getBookType();
        }
        if (TextUtils.isEmpty(speaker)) {
            return;
        }
        PlayerItem item = createPlayerItem(speaker, type, -1);
        if (item == null) {
            return;
        }

        PlayerData data = new PlayerData();
        data.setBookTag(tag);
        data.setBookType(bookType);
        data.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
        ArrayList<PlayerItem> playerItems = new ArrayList<>();
        playerItems.add(item);
        data.setPlayerItem(playerItems);
        player.playSpecial(data);
    }

    /**
     * Returns -999 when there is no speaker, and otherwise the special-data content type for the
     * text.
     */
    @Override
    public int indexOf(String text) {
        String speaker = playerData != null ? playerData.getSpeaker() : "";
        if (TextUtils.isEmpty(speaker)) {
            return -999;
        }
        return SpecialAudioManager.getInstance().getContentType(speaker, text);
    }

    /**
     * Saves at most once every 60 s of wall time; abs also covers a clock set backwards.
     * Prefetching runs on every call.
     */
    @Override
    public void onRange(int start, int end) {
        long current = System.currentTimeMillis();
        if (Math.abs(current - lastProgressTime) > 60 * 1000) {
            lastProgressTime = current;
            saveProgress(null);
        }

        bagManager.prefetch(start, end, playerData, bookInfo, speaker);
    }

    @Override
    public void onPostRun(Runnable callback) {
        saveProgress(callback);
    }

    /**
     * listenId is used as the start offset of the chapter load.
     */
    @Override
    public void onTrackChanged(String message, int chapterIndex, int listenId) {
        reportPlayState(true);
        loadChapter(chapterIndex, listenId, false, false, true, true);
    }

    public void onOpenBookDetail() {
        if (audioHelper != null) {
            audioHelper.openBookDetail(context, bookInfo);
        }
    }

    /**
     * The shared manager is released only when no listener is attached.
     */
    public void onPlayerRelease() {
        if (listener == null) {
            AudioManager2.clearHistoryAndRelease();
        }
    }

    @Override
    public void onStop() {
        cancelLoadTasks();
        reportPlayState(true);
    }

    /**
     * -101 removes the invalid item on a new single-thread executor. Shutting it down after the
     * submit still lets that task finish. -100 shows a network toast, -102 stops playback, and any
     * other code is ignored.
     */
    @Override
    public void onError(int code, String info) {
        if (code == -101) {
            ExecutorService executor = Executors.newSingleThreadExecutor();
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> map = new HashMap<>();
                    map.put("invalidItem", "delete from index = " + player.getCurrentItem());
                    map.toString();

                    player.deleteInvalidPlayerItem();
                }
            });
            executor.shutdown();
        } else if (code == -100) {
            LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
            if (toastService != null) {
                toastService.showToast("网络不给力，请重试");
            }
        } else if (code == -102) {
            Map<String, String> map = new HashMap<>();
            map.put("urlNotArrived", "onUrlNotArrived stop");
            map.toString();

            player.stop();
        }
    }

    /**
     * Needs bookInfo with a current chapter. The chapter id comes from the playing chapter when
     * known. rid is "1" for chapters that require purchase or are paid. Extra user params are
     * added only when the session is not "norveza".
     */
    private void reportPlayState(boolean stop) {
        if (bookInfo == null || bookInfo.getCurChapter() == null) {
            return;
        }
        ListenTimeBuilder builder = ListenTimeBuilders.create();
        if (player != null) {
            builder.setSpeed(player.getSpeed());
            builder.setStartOffset(player.getDuration());
        }
        bookInfo.getBookId();
        AudioBookUtils.getBookId(bookInfo);
        // The cid of the chapter recorded on the book is the fallback. The playing chapter's cid
        // replaces it when playerData exists.
        String chapterCid = bookInfo.getCurChapter().getCid();
        if (playerData != null) {
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(playerData.getChapterIndex());
            if (chapterInfo != null) {
                chapterCid = chapterInfo.getCid();
            }
            builder.setChapterOrder(playerData.getChapterIndex());
            // The chapter cid, not the book id, is passed to setBookId.
            builder.setBookId(chapterCid);
            builder.setTotalTime(playerData.getWordCount());
        }

        builder.setListenType(speaker);

        String rid = "0";
        if (bookInfo.getCurChapter().isNeedBuy() || bookInfo.getCurChapter().isPaid()) {
            rid = "1";
        }
        builder.setRid(rid);
        HashMap<String, String> params = new HashMap<>();
        if (audioHelper != null) {
            audioHelper.fillStatParams(params, this);
        }
        LegacyUserInfo manager = ServiceLocator.get(LegacyUserInfo.class);
        // A null user service counts as a non-matching session, so platform params are still
        // added.
        boolean isNorvezaUser = manager != null && TextUtils.equals(manager.getSessionId(), "norveza");
        if (!isNorvezaUser) {
            if (manager != null) {
                params.put("sq_user_id", manager.getUserId());
            }
            if (PlatformChecker.isUcPlatform()) {
                params.put("ev_ct", "novel");
            } else if (PlatformChecker.isQuarkPlatform()) {
                params.put("ev_ct", "kknovel");
            }
        }
        builder.putExtras(params);
        builder.setTotalWord(3);
        String engineName = null;
        // Without a helper the engine name is null.
        if (audioHelper != null) {
            audioHelper.resolveUrl(speaker);
            engineName = "tts_xunfei";
        }
        builder.setBookName(engineName);
        // A stop clears the listen type before stopListen. A start sets the speaker again before
        // commitListen.
        if (stop) {
            builder.setListenType("");
            builder.stopListen();
        } else {
            builder.setListenType(speaker);
            builder.commitListen();
        }
    }

    /**
     * Listener for load and playback stages. onPlayDataReady receives the loader's notifyReady as
     * setDataOnly.
     */
    public interface PlaybackCallback {
        void onStart();

        void onChapterChanged(int chapterIndex, ChapterInfo chapters, boolean isAutoPlay);

        void onLoadFailed(ChapterInfo chapters, int code);

        void onPlayDataReady(PlayerData data, boolean setDataOnly);

        void onBuffering(boolean buffering);

        void onStopped();

        /** The book's speaker list on its feature info was replaced. */
        void onSpeakerListUpdated();
    }
    
    /**
     * 应用阅读SDK数据
     */
    private void applySentences(ChapterInfo chapter, int offset, int offsetType, @NonNull List<ChapterSentence> list) {
        // With offset type 2, the offset is a paragraph index. pId starts at -1 and rises on each
        // blank item of type 1, so sentences before the first such item belong to paragraph -1.
        boolean needOffset = offsetType == Integer.parseInt("2");
        int pId = -1;
        int listenOffset = offset;
        
        ArrayList<Sentence> sentences = new ArrayList<>();
        for (ChapterSentence item : list) {
            // Empty and newline-only items are never sent to the player; they only count paragraph
            // breaks.
            if (TextUtils.isEmpty(item.getText()) || "\n".equals(item.getText())) {
                if (needOffset && item.getType() == 1) {
                    pId++;
                }
                continue;
            }
            Sentence picSentence = new Sentence();
            picSentence.setText(item.getText());
            picSentence.setStart(item.getStart());
            picSentence.setEnd(item.getEnd());
            sentences.add(picSentence);
            if (needOffset && listenOffset == pId) {
                needOffset = false;
                listenOffset = picSentence.getStart();
            }
        }
        // The next onSuccess attaches this list to its PlayerData.
        ttsSentences = sentences;
        
        // 更新播放器的句子列表
        String tag = bookInfo != null ? bookInfo.getBookId() : "";
        String cid = chapter != null ? String.valueOf(chapter.getChapterIndex()) : "";
        player.updateSentences(tag, cid, sentences);
    }
}
