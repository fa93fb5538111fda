/*
 * Supplies chapter audio to AudioManager2 for one ReadBookInfo and listens to its playback events.
 * loadChapter either builds PlayerData directly when the chapter already has a URL, or fetches the
 * URL and duration via AudioApi.batchGetPlayInfo first; applyPlayerData then plays it, saves
 * progress and reports listening. Pause, stop, finish, destroy and periodic range events report
 * listen time and call saveProgress. That method copies the player position into the book's
 * BookProgressData, computes a percentage string and hands the book to the ProgressListener.
 * bindBook must precede loading, because building player data and looking up chapters read
 * bookInfo without a null check.
 */
package com.norveza.platform.audio.podcast;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import app.network.ResultCallback;
import locator.ServiceLocator;
import app.service.api.AdService;
import app.service.api.StatisticsService;
import app.service.api.TrackerService;

import audio.AudioApi;

import com.bravadex.android.templates.data.himalaya.HimalayaAlbum;
import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.response.HttpException;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListenerAdapter;
import com.uc.application.novel.readerbusiness.audio.PodcastHandleManager;

import lifecycle.DataMap;

import listen.stat.ListenTimeBuilder;
import listen.stat.ListenTimeBuilders;
import listen.stat.ListenTimeManager;

import podcast.model.PodcastRequest;

import readtime.ReadTimeParams;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PodcastPlayerDataProvider extends PlayerListenerAdapter {

    private AudioManager2 player;
    /**
     * True only while a batchGetPlayInfo request is pending; the direct URL path never sets it.
     * onAutoPlayChanged ignores events while it is set.
     */
    boolean loading;

    /**
     * Last data passed to applyPlayerData; until the first apply, saveProgress and
     * updateBookProgress do nothing.
     */
    private PlayerData playerData;
    /**
     * Set by loadChapter and realigned by updateBookProgress to the chapter actually played; onEnd
     * reloads it.
     */
    private ChapterInfo currentChapter;
    /** The chapter of the latest loadChapter call. Unlike currentChapter, progress saves leave it. */
    private ChapterInfo requestedChapter;
    /**
     * Starts as the requested offset in loadChapter and is overwritten with the player position on
     * each progress update.
     */
    private int currentOffset;
    ChapterListener chapterListener;
    private ReadBookInfo bookInfo;
    private Context appContext;
    /**
     * The % in the pattern multiplies by 100 and keeps one decimal, e.g. 0.1234 formats as
     * "12.3%".
     */
    private DecimalFormat progressFormat = new DecimalFormat("0.0%");
    private ProgressListener progressListener;

    /**
     * Starts at 0, so the first onRange after creation always saves.
     */
    private long lastSaveTime;

    /**
     * Set by onDestroy and checked by the delayed apply in loadChapter, so a fetch that finishes
     * after destruction does not start playback.
     */
    boolean destroyed = false;

    public PodcastPlayerDataProvider(Context applicationContext, AudioManager2 player) {
        // Only the application context is kept, so the provider does not hold on to the caller's
        // context.
        this.appContext = applicationContext.getApplicationContext();
        this.player = player;
    }

    /**
     * With stop true the listen session is closed, otherwise it is committed. Nothing is reported
     * without a book and a current chapter. Chapter order, name and track id are added only when
     * player data has been applied.
     */
    private void reportPlayEvent(boolean stop) {
        if (bookInfo == null || bookInfo.getCurChapter() == null) {
            return;
        }
        ListenTimeBuilder builder = ListenTimeBuilders.create();
        builder.setTotalWord(4);
        AudioManager2 player = this.player;
        if (player != null) {
            builder.setSpeed(player.getSpeed());
            builder.setStartOffset(player.getDuration());
        }
        String bookId = bookInfo.getBookId();
        String chapterId = bookInfo.getCurChapter().getCid();
        Map<String, String> extra = new HashMap<>();
        extra.put("ev_ct", "kknovel");
        if (playerData != null) {
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(playerData.getChapterIndex());
            if (chapterInfo != null) {
                chapterId = chapterInfo.getCid();
            }
            builder.setChapterOrder(playerData.getChapterIndex());
            builder.setBookId(chapterId);
            extra.put("chapter_name", playerData.getChapterName());
            extra.put("track_id", playerData.getChapterSourceId());
        }
        extra.put("book_name", bookInfo.getBookName());
        builder.putExtras(extra);
        builder.setTotalWord(3);
        builder.setBookName("himalaya");
        if (stop) {
            builder.stopListen();
        } else {
            builder.commitListen();
        }
    }

    /**
     * Needs bindBook first. The start position and chapter end index are scaled by 1000, e.g.
     * offset 15 becomes progress 15000. A null or non-numeric update time is caught and stored as
     * 0.
     */
    final PlayerData buildPlayerData(ChapterInfo chapterInfo, int startPosition, boolean autoPlay, boolean isManual) {
        PlayerData playerData = new PlayerData();
        playerData.setBookTag(bookInfo.getBookId());
        playerData.setBookType(bookInfo.getType());
        playerData.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
        playerData.setChapterIndex(chapterInfo.getChapterIndex());
        playerData.setChapterId(chapterInfo.getCid());
        playerData.setAuthor(bookInfo.getAuthor());
        playerData.setChapterName(chapterInfo.getChapterName());
        playerData.setForceErrorOnFail(true);
        playerData.setAutoPlay(autoPlay);
        playerData.setProgress(startPosition * 1000);
        playerData.setManual(isManual);
        playerData.setCoverUrl(chapterInfo.getCoverUrl());
        playerData.setHasPre(false);
        playerData.setSource(bookInfo.getSource());
        long updateTime = 0;
        try {
            updateTime = Long.parseLong(chapterInfo.getUpdateAt());
        } catch (Exception exception) {
            updateTime = 0;
        }
        playerData.setUpdateTime(updateTime);
        playerData.setVoiceUrl(chapterInfo.getChapterUrl());
        playerData.setMaxDuration(chapterInfo.getEndIndex() * 1000);
        playerData.setChapterSourceId(null);
        return playerData;
    }

    /**
     * The request is forwarded as a DataMap, directly to PodcastHandleManager when the tracker
     * service is ready and otherwise parked on the StatisticsService listener.
     */
    final void playByCommand(@NonNull PodcastRequest podcastRequest) {
        DataMap dataMap = new DataMap();
        dataMap.putString("novelId", podcastRequest.getNovelId());
        dataMap.putString("trackId", podcastRequest.getTrackId());
        dataMap.putString("novelType", "98");

        int offset = 0;
        try {
            // An offset outside the int range makes toIntExact throw, and the offset then stays 0,
            // e.g. 3000000000 becomes 0.
            offset = Math.toIntExact(podcastRequest.getOffset());
        } catch (ArithmeticException ignore) {
        }
        dataMap.putInt("offset", offset);
        TrackerService trackerService = ServiceLocator.get(TrackerService.class);
        if (trackerService.isReady()) {
            PodcastHandleManager.getInstance().handleIntentParams(dataMap);
        } else {
            StatisticsService statisticsService = ServiceLocator.get(StatisticsService.class);
            statisticsService.setListener(dataMap);
        }
    }

    /**
     * Progress is saved and the session stopped only when nothing is playing. The release, reset
     * and toast are always posted to run later through the tracker service.
     */
    final void onNoPodcastAvailable() {
        final AudioManager2 player = this.player;
        if (!player.isPlaying()) {
            player.resetTimer();
            saveProgress(null);
            reportPlayEvent(true);
        }
        TrackerService trackerService = ServiceLocator.get(TrackerService.class);
        trackerService.post(new Runnable() {
            @Override
            public void run() {
                AudioManager2.clearHistoryAndRelease();

                PodcastHandleManager.getInstance().reset();

                ServiceLocator.get(AdService.class).showToast("找找你感兴趣的播客吧！");
            }
        });

    }

    /**
     * Besides storing the book, this passes its id, name, author, source and other values to
     * ListenTimeManager for listen-time tracking.
     */
    public void bindBook(ReadBookInfo readBookInfo) {
        bookInfo = readBookInfo;

        ReadTimeParams readTimeParams = new ReadTimeParams();
        readTimeParams.setBookId(readBookInfo.getBookId());
        readTimeParams.setStartTime(ReaderStatUtils.getBookTypeName(readBookInfo));
        readTimeParams.setPageCount(readBookInfo.getUserId());
        readTimeParams.setBookName(readBookInfo.getBookName());
        readTimeParams.setAuthor(readBookInfo.getAuthor());
        readTimeParams.setSource(String.valueOf(readBookInfo.getSource()));
        ListenTimeManager.getInstance().setListenInfo(readTimeParams);
    }


    /**
     * Creates BookProgressData on the book if it is missing and fills it with the played chapter's
     * id and index and the player's current position. currentChapter becomes the book's chapter at
     * that index and can be null if the index is unknown to the book.
     */
    public void updateBookProgress() {
        if (bookInfo == null) {
            return;
        }
        PlayerData playerData = this.playerData;
        if (playerData == null) {
            return;
        }
        int chapterIndex = playerData.getChapterIndex();
        bookInfo.setCurrentChapterIndex(chapterIndex);

        currentOffset = player.getPosition();

        BookProgressData bookProgressData = bookInfo.getBookProgressData();
        if (bookProgressData == null) {
            bookProgressData = new BookProgressData();
            bookInfo.setBookProgressData(bookProgressData);
        }
        bookProgressData.setCid(playerData.getChapterId());
        bookProgressData.setChapterIndex(chapterIndex);
        bookProgressData.setOffset(currentOffset);

        currentChapter = bookInfo.getChapterInfo(chapterIndex);
    }

    @Override
    public void onStart() {

    }

    /**
     * Reloads the current chapter at the last known offset without auto-play, flagged as manual.
     */
    @Override
    public void onEnd() {
        if (currentChapter != null) {
            loadChapter(currentChapter, currentOffset, false, true);
        }
    }

    /**
     * Prefers the applied player data, falls back to the last loaded chapter, and returns "" when
     * neither exists.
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

    /**
     * Same fallback order as getChapterId, with 1 when no chapter is known.
     */
    public int getChapterIndex() {
        if (playerData != null) {
            return playerData.getChapterIndex();
        }

        if (currentChapter != null) {
            return currentChapter.getChapterIndex();
        }
        return 1;
    }

    public ChapterInfo getChapterInfo(String chapterId) {
        return bookInfo.getChapterInfo(chapterId);
    }

    /**
     * Null until a chapter has been applied, even if a load is in progress.
     */
    public ChapterInfo getCurrentChapterInfo() {
        PlayerData playerData = this.playerData;
        if (playerData == null) {
            return null;
        }
        String chapterId = playerData.getChapterId();
        return bookInfo.getChapterInfo(chapterId);
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    public void onDestroy() {
        destroyed = true;
        reportPlayEvent(true);
        saveProgress(null);
    }

    @Override
    public void onError(int code, String msg) {

    }

    @Override
    public void onPause() {
        reportPlayEvent(true);
        saveProgress(null);
    }

    @Override
    public void onPlay() {
        reportPlayEvent(false);
    }

    @Override
    public void onStop() {
        reportPlayEvent(true);
        saveProgress(null);
    }

    @Override
    public void onBuffer() {

    }

    @Override
    public void onRange(int start, int end) {
        if (Math.abs(System.currentTimeMillis() - lastSaveTime) > 60 * 1000) {
            lastSaveTime = System.currentTimeMillis();
            saveProgress(null);
        }
    }

    @Override
    public void onRecover() {
        ReadBookInfo bookInfo = this.bookInfo;
        if (progressListener != null) {
            progressListener.updateNotification(appContext, bookInfo);
        }
    }

    /**
     * Closes the listen session first, then loads the chapter with the given id as a non-manual
     * load; an id the book does not know only produces the stop event.
     */
    @Override
    public void onTrackChanged(String chapterId, int manual, int triggerType) {
        reportPlayEvent(true);
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterId);
        if (chapterInfo != null) {
            loadChapter(chapterInfo, triggerType, false, false);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The toString call throws on a null chapter before any state changes. The player is stopped
     * on both paths, so the old audio ends even if the fetch later fails.
     */
    public void loadChapter(final ChapterInfo chapterInfo, final int startOffset, final boolean autoPlay, final boolean isManual) {
        chapterInfo.toString();
        currentChapter = chapterInfo;
        requestedChapter = chapterInfo;
        currentOffset = startOffset;
        player.stop();

        // A chapter that already has a URL is played at once, without a request.
        if (!TextUtils.isEmpty(chapterInfo.getChapterUrl())) {
            PlayerData playerData = buildPlayerData(chapterInfo, startOffset, autoPlay, isManual);
            applyPlayerData(playerData);
        } else {
            // Otherwise play info is requested for this one chapter id, and listeners see
            // onChapterLoading until a callback arrives.
            ArrayList<String> cidList = new ArrayList<>();
            cidList.add(chapterInfo.getCid());
            loading = true;
            if (chapterListener != null) {
                chapterListener.onChapterLoading();
            }
            final PodcastPlayerDataProvider provider = this;
            AudioApi.batchGetPlayInfo(bookInfo.getBookId(), cidList, new ResultCallback<Object>() {
                @Override
                public void onFailure(@NonNull HttpException exception) {
                    loading = false;
                    if (chapterListener != null) {
                        chapterListener.onChapterFailed(chapterInfo, 0);
                    }
                    Map<String, Object> extra = new HashMap<>();
                    extra.put("err_code", exception.getCode());
                    extra.put("err_msg", exception.getMessage());
                }

                @Override
                public void onSuccess(@NonNull HttpResult<Object> httpResult) {
                    // Playback goes ahead only when the body parses as JSON with code 2000000 and
                    // a track whose id equals the chapter id. A missing body, any other code, no
                    // matching track or a JSON error all fall through to onChapterFailed below.
                    loading = false;

                    int respondCode = -1;
                    Map<String, String> extra = new HashMap<>();
                    byte[] result = httpResult.getOriginBytes();
                    if (result != null) {
                        String response = new String(httpResult.getOriginBytes());
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            respondCode = jsonObject.getInt("code");
                            if (respondCode == 2000000) {
                                JSONObject dataObject = jsonObject.getJSONObject("data");
                                JSONArray jsonArray = dataObject.getJSONArray("tracks");
                                TrackerService trackerService = ServiceLocator.get(TrackerService.class);
                                List<HimalayaAlbum.Track> list = trackerService.getList(jsonArray.toString(), HimalayaAlbum.Track.class);
                                if (!list.isEmpty()) {
                                    for (HimalayaAlbum.Track track : list) {
                                        if (TextUtils.equals(track.getTrackId(), chapterInfo.getCid())) {
                                            // URL and duration are written into the ChapterInfo
                                            // itself, so a later load of the same object takes the
                                            // direct path.
                                            chapterInfo.setChapterUrl(track.getPlayUrl());
                                            chapterInfo.setEndIndex(track.getDuration());
                                            PlayerData playerData = buildPlayerData(chapterInfo, startOffset, autoPlay, isManual);
                                            if (chapterListener != null) {
                                                chapterListener.onChapterReady(chapterInfo);
                                            }
                                            extra.put("play_url", track.getPlayUrl());
                                            extra.put("duration", String.valueOf(track.getDuration()));

                                            // Playback is applied 200 ms later, and only if the
                                            // provider was not destroyed and no other chapter was
                                            // loaded meanwhile.
                                            ServiceLocator.get(TrackerService.class).postAfter(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (!provider.destroyed && requestedChapter == chapterInfo) {
                                                        applyPlayerData(playerData);
                                                    }
                                                }
                                            }, 200);

                                            // Leaving here skips the failure notification that
                                            // every other outcome reaches.
                                            return;
                                        }
                                    }
                                }

                            }
                        } catch (JSONException ignore) {

                        }
                    }
                    if (chapterListener != null) {
                        chapterListener.onChapterFailed(chapterInfo, 0);
                    }
                    extra.put("respond_code", String.valueOf(respondCode));
                    extra.put("track_id", chapterInfo.getCid());
                }
            });
        }
    }

    /**
     * Listeners hear onChapterChanged only if the chapter id resolves in the bound book. Playback
     * then starts, progress is saved and a listen commit is reported, in that order.
     */
    public void applyPlayerData(PlayerData playerData) {
        this.playerData = playerData;
        if (chapterListener != null && bookInfo != null) {
            if (playerData != null && playerData.getChapterId() != null) {
                ChapterInfo chapterInfo = bookInfo.getChapterInfo(playerData.getChapterId());
                if (chapterInfo != null) {
                    chapterListener.onChapterChanged(playerData.getChapterIndex(), chapterInfo, playerData.isAutoPlay());
                }
            }
        }
        player.play(playerData);
        saveProgress(null);
        reportPlayEvent(false);
    }

    /**
     * Returns without calling the callback when no book or player data exists; the callback also
     * runs only through the progress listener. Overall progress is chapterIndex / downSize plus
     * the fraction played of one chapter's share. For example, position 30 of duration 120 gives
     * 0.25, and with index 4 of 10 the result is 0.4 + 0.1 × 0.25 = 0.425, shown as "42.5%".
     */
    public void saveProgress(final Runnable callback) {
        if (bookInfo == null || playerData == null) {
            return;
        }
        updateBookProgress();

        StatisticsService statisticsService = ServiceLocator.get(StatisticsService.class);
        statisticsService.logStat(bookInfo.getBookId(), playerData.getChapterId(), currentOffset);

        int chapterSize = player.getDuration();
        final float inOfChapter;
        // A zero or negative duration counts as nothing played in the chapter.
        if (chapterSize <= 0) {
            inOfChapter = 1.F * 0;
        } else {
            inOfChapter = player.getPosition() * 1.F / chapterSize;
        }
        int chapterIndex = playerData.getChapterIndex();

        int downSize = (int) bookInfo.getBookDownSize();
        float progress;
        // With one chapter or fewer the base is 0, so a one-chapter book's progress is only the
        // played fraction.
        if (downSize <= 1) {
            progress = 1.F * 0;
        } else {
            progress = 1.F * chapterIndex / downSize;
        }
        if (downSize > 0) {
            progress += 1.F / downSize * 1.F * inOfChapter;
        }

        // Clamped to 0..1 because the chapter index can exceed the download size.
        if (progress > 1F) {
            progress = 1F;
        } else if (progress < 0) {
            progress = 0;
        }
        String formatProgress = "0.0%";
        try {
            formatProgress = progressFormat.format(progress);
        } catch (Throwable th) {
        }
        // A result that rounds to zero is shown as "0.1%", so saved progress never reads "0.0%".
        if ("0.0%".equals(formatProgress)) {
            formatProgress = "0.1%";
        }
        // updateBookProgress above has already created progress data, so this branch is taken
        // whenever the method gets this far.
        BookProgressData bookProgressData = bookInfo.getBookProgressData();
        if (bookProgressData != null) {
            bookProgressData.setLastProgress(formatProgress);
        }
        if (progressListener != null) {
            progressListener.saveBookProgress(bookInfo, callback);
        }
    }

    /**
     * Ignored before any chapter is applied or while a fetch is pending. When auto-play is on, the
     * next request is scheduled and answered through ProviderCallback. When it is off, the stored
     * config is played at once, or the no-podcast path runs when none exists.
     */
    @Override
    public void onAutoPlayChanged(boolean autoPlay) {
        PlayerData playerData = this.playerData;
        if (playerData == null || loading) {
            return;
        }
        if (autoPlay) {
            StatisticsService statisticsService = ServiceLocator.get(StatisticsService.class);
            statisticsService.schedule(1, new ProviderCallback(this));
        } else {
            StatisticsService statisticsService = ServiceLocator.get(StatisticsService.class);
            PodcastRequest config = statisticsService.getConfig();
            if (config == null) {
                onNoPodcastAvailable();
            } else {
                playByCommand(config);
            }
        }
        reportPlayEvent(true);
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }


    @Override
    public void onFinish() {
        reportPlayEvent(true);
        saveProgress(null);
    }

    /**
     * A listener attached while an applied chapter is playing immediately gets onChapterChanged
     * with isAutoLoad true, so it catches up with the running session.
     */
    public void setChapterListener(ChapterListener chapterListener) {
        this.chapterListener = chapterListener;
        if (this.chapterListener != null && bookInfo != null) {
            PlayerData playerData = this.playerData;
            if (playerData != null && playerData.getChapterId() != null && player.isPlaying()) {
                ChapterInfo chapterInfo = bookInfo.getChapterInfo(playerData.getChapterId());
                if (chapterInfo != null) {
                    chapterListener.onChapterChanged(playerData.getChapterIndex(), chapterInfo, true);
                }
            }
        }
    }

    @Override
    public void onPostRun(Runnable runnable) {
        saveProgress(runnable);
    }

    /**
     * Loading events come from loadChapter; every onChapterFailed call in this class passes reason
     * 0.
     */
    public interface ChapterListener {

        void onChapterLoading();

        void onChapterChanged(int chapterIndex, ChapterInfo chapterInfo, boolean isAutoLoad);

        void onChapterFailed(ChapterInfo chapterInfo, int failedReason);

        void onChapterReady(ChapterInfo chapterInfo);
    }

    /**
     * saveBookProgress receives the callback given to saveProgress and is responsible for running
     * it.
     */
    public interface ProgressListener {
        @UiThread
        void saveBookProgress(@NonNull ReadBookInfo bookInfo, Runnable callback);

        void updateNotification(Context context, ReadBookInfo bookInfo);
    }
}
