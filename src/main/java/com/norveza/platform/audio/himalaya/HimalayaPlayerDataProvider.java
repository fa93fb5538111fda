/*
 * Feeds a book's chapters to AudioManager2 as PlayerData and reacts to the player's listener
 * events for that book. loadChapter stops playback and requests the chapter's captions through
 * AlbumTrackLoader. It then plays at once if the chapter already has a URL, or else fetches the
 * play URL and duration with batchGetPlayInfo and plays 200 ms later. playData keeps the
 * PlayerData it sends, and that field drives the chapter queries, syncProgress, saveProgress and
 * most listener handlers, many of which do nothing until a chapter has played. Pause, stop, finish
 * and destroy events report listen time and save progress. Results reach the screen through
 * ChapterCallback and ProgressCallback.
 */
package com.norveza.platform.audio.himalaya;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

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
import com.norveza.support.audio.tts.Sentence;

import app.network.ResultCallback;
import app.service.api.AdService;
import app.service.api.TrackerService;
import audio.AudioApi;
import listen.stat.ListenTimeBuilder;
import listen.stat.ListenTimeBuilders;
import listen.stat.ListenTimeManager;
import listen.trace.TraceReporter;
import readtime.ReadTimeParams;
import locator.ServiceLocator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class HimalayaPlayerDataProvider extends PlayerListenerAdapter {

    private final Context context;
    private final AudioManager2 player;
    /**
     * Formats the 0 to 1 progress fraction with one decimal, so 0.325 becomes 32.5%.
     */
    private DecimalFormat percentFormat = new DecimalFormat("0.0%");
    /**
     * Wall-clock millis of the last save made by onRange; it starts at 0, so the first onRange
     * always saves.
     */
    private long lastProgressTime;
    /**
     * Last PlayerData handed to the player; it stays null until playData runs, and most queries
     * prefer it over currentChapter.
     */
    private PlayerData playerData;
    ReadBookInfo bookInfo;
    private ChapterInfo currentChapter;
    /** The chapter of the latest loadChapter call. Unlike currentChapter, syncProgress leaves it. */
    private ChapterInfo requestedChapter;
    /**
     * Offset that onEnd replays from; loadChapter sets it and syncProgress refreshes it from the
     * player position.
     */
    private int playOffset;
    /**
     * True only while batchGetPlayInfo is in flight; onStart and onAutoPlayChanged ignore events
     * during that time.
     */
    boolean loading;
    ChapterCallback chapterCallback;
    private ProgressCallback progressCallback;
    /**
     * Set by onDestroy and never cleared, so a delayed play cannot start after destruction.
     */
    boolean destroyed = false;
    /**
     * Caption sentences for the current chapter. loadChapter clears this list and AlbumTrackLoader
     * fills it asynchronously, so it may still be null when playback begins.
     */
    List<Sentence> sentences = null;

    public HimalayaPlayerDataProvider(Context context, AudioManager2 player) {
        // Only the application context is kept, so the provider does not hold on to an activity.
        this.context = context.getApplicationContext();
        this.player = player;
    }

    /**
     * Sends one listen-time record for the book's current chapter; stop selects stopListen over
     * commitListen. When playerData exists, its chapter index supplies the chapter id, order, name
     * and track id instead of bookInfo's current chapter.
     */
    private void reportPlayEvent(boolean stop) {
        if (bookInfo == null) {
            return;
        }

        final ChapterInfo chapterInfo = bookInfo.getCurChapter();
        if (chapterInfo == null) {
            return;
        }

        ListenTimeBuilder listenTimeBuilder = ListenTimeBuilders.create();
        listenTimeBuilder.setTotalWord(2);
        AudioManager2 audioPlayer = player;
        if (audioPlayer != null) {
            listenTimeBuilder.setSpeed(audioPlayer.getSpeed());
            listenTimeBuilder.setStartOffset(audioPlayer.getDuration());
        }

        String bookId = bookInfo.getBookId();
        String chapterId = bookInfo.getCurChapter().getCid();
        HashMap<String, String> event = new HashMap<>();
        event.put("ev_ct", "kknovel");

        if (playerData != null) {
            ChapterInfo playerChapterInfo = bookInfo.getChapterInfo(playerData.getChapterIndex());
            if (playerChapterInfo != null) {
                chapterId = playerChapterInfo.getCid();
            }

            listenTimeBuilder.setChapterOrder(playerData.getChapterIndex());
            listenTimeBuilder.setBookId(chapterId);

            event.put("chapter_name", playerData.getChapterName());
            event.put("track_id", playerData.getChapterSourceId());
        }

        event.put("book_name", bookInfo.getBookName());

        listenTimeBuilder.putExtras(event);
        listenTimeBuilder.setTotalWord(3);
        listenTimeBuilder.setBookName("himalaya");
        if (stop) {
            listenTimeBuilder.stopListen();
        } else {
            listenTimeBuilder.commitListen();
        }
    }

    /**
     * A callback set while audio is already playing a known chapter is told at once through
     * onChapterChanged, so a screen attached mid-playback learns the chapter.
     */
    public void setChapterCallback(ChapterCallback chapterCallback) {
        this.chapterCallback = chapterCallback;
        if (this.chapterCallback == null) {
            return;
        }

        if (bookInfo == null || playerData == null) {
            return;
        }

        final boolean playing = player.isPlaying();
        if (!playing) {
            return;
        }

        final int chapterIndex = playerData.getChapterIndex();
        final ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo == null) {
            return;
        }

        this.chapterCallback.onChapterChanged(chapterIndex, chapterInfo, true);
    }

    /**
     * Besides storing the book, passes its id, type name, user id, name and author to
     * ListenTimeManager through ReadTimeParams.
     */
    public void setBookInfo(ReadBookInfo newBook) {
        this.bookInfo = newBook;
        ReadTimeParams readTimeParams = new ReadTimeParams();
        readTimeParams.setBookId(newBook.getBookId());
        readTimeParams.setStartTime(ReaderStatUtils.getBookTypeName(newBook));
        readTimeParams.setPageCount(newBook.getUserId());
        readTimeParams.setBookName(newBook.getBookName());
        readTimeParams.setAuthor(newBook.getAuthor());
        ListenTimeManager.getInstance().setListenInfo(readTimeParams);
    }

    /**
     * Copies the player's chapter index and position into bookInfo and its BookProgressData,
     * creating that data if it is absent, and points currentChapter at the matching ChapterInfo.
     * requestedChapter is left untouched.
     */
    public void syncProgress() {
        if (bookInfo == null || playerData == null) {
            return;
        }

        final int chapterIndex = playerData.getChapterIndex();
        bookInfo.setCurrentChapterIndex(chapterIndex);
        final int offset = player.getPosition();
        playOffset = offset;

        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData == null) {
            progressData = new BookProgressData();
            bookInfo.setBookProgressData(progressData);
        }
        progressData.setCid(playerData.getChapterId());
        progressData.setChapterIndex(chapterIndex);
        progressData.setOffset(offset);

        // May set currentChapter to null when bookInfo has no entry for the index.
        currentChapter = bookInfo.getChapterInfo(chapterIndex);
    }

    /**
     * Moves back one chapter from playerData's index and plays it from offset 0 with autoplay, or
     * shows a toast at chapter 1. Ignored while loading or before anything has played.
     */
    @Override
    public void onStart() {
        if (playerData == null || loading) {
            return;
        }

        if (isFirstChapter()) {
            final AdService routerInterface = ServiceLocator.get(AdService.class);
            routerInterface.showToast("已到达开头");
        } else {
            final int newChapterIndex = playerData.getChapterIndex() - 1;
            final ChapterInfo chapterInfo = bookInfo.getChapterInfo(newChapterIndex);
            if (chapterInfo != null) {
                loadChapter(chapterInfo, 0, true, true);
            }
        }
        reportPlayEvent(true);
    }

    @Override
    public void onEnd() {
        // Reloads currentChapter from playOffset without autoplay, which resumes from the last
        // synced position.
        final ChapterInfo chapterInfo = currentChapter;
        if (chapterInfo != null) {
            loadChapter(chapterInfo, playOffset, false, true);
        }
    }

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
        // With neither playerData nor currentChapter the index defaults to 1, which isFirstChapter
        // also treats as the first chapter.
        return 1;
    }

    public ChapterInfo getChapterInfo(int index) {
        return bookInfo.getChapterInfo(index);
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
    public void onError(int code, String error) {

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
        // abs keeps saving working if the clock moves backwards: 61 s after the last save,
        // progress is saved again and the timer restarts.
        if (Math.abs(System.currentTimeMillis() - lastProgressTime) > 60000) {
            lastProgressTime = System.currentTimeMillis();
            saveProgress(null);
        }
    }

    @Override
    public void onRecover() {
        if (progressCallback != null) {
            progressCallback.onBookChanged(context, bookInfo);
        }
    }

    public boolean isFirstChapter() {
        // Before anything has played, the provider counts as being at the first chapter, and
        // chapter index 1 is the first.
        if (playerData == null) {
            return true;
        }
        return playerData.getChapterIndex() == 1;
    }

    @Override
    public void onTrackChanged(String type, int chapterIndex, int curOffset) {
        // Reports the old track as stopped, then loads the new one at the given offset, without
        // autoplay and as not manual.
        reportPlayEvent(true);
        ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
        if (chapterInfo != null) {
            loadChapter(chapterInfo, curOffset, false, false);
        }
    }

    public boolean isLastChapter() {
        // Last means the playing index equals getBookDownSize; with no playerData the provider
        // counts as being at the end.
        boolean isLast = true;
        if (playerData != null) {
            int currentChapterIndex = playerData.getChapterIndex();
            if (bookInfo.getBookDownSize() == currentChapterIndex) {
                isLast = true;
            } else {
                isLast = false;
            }
        }
        return isLast;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void onPostRun(Runnable callback) {
        saveProgress(callback);
    }

    /**
     * Plays chapterInfo from offsetSec. Fields are set and the player is stopped before any
     * request goes out, so later replies see this call as the requested one and the old track does
     * not keep playing.
     */
    public void loadChapter(ChapterInfo chapterInfo, int offsetSec, boolean autoPlay, boolean isManual) {
        // Dereferences chapterInfo first, so a null argument fails here before any state changes.
        chapterInfo.toString();
        this.currentChapter = chapterInfo;
        // requestedChapter marks this call; the delayed play below compares it by identity, so a
        // reply for an older call does not play.
        this.requestedChapter = chapterInfo;
        this.playOffset = offsetSec;
        player.stop();
        // Cleared so the previous chapter's captions are not attached to this one.
        sentences = null;

        if (bookInfo != null) {
            ArrayList<String> trackIds = new ArrayList<>();
            String albumId = String.valueOf(chapterInfo.getChapterIndex());
            String trackId = String.valueOf(chapterInfo.getContentLocalPath());
            trackIds.add(trackId);
            // The caption request runs alongside the play-info request, and its result arrives
            // independently of playback.
            AudioApi.getAlbumTracks(bookInfo.getBookId(), trackIds, new AlbumTrackLoader(this, chapterInfo));
        }

        // A chapter that already has a URL, for example one filled in by an earlier fetch, plays
        // at once without a play-info request.
        if (!TextUtils.isEmpty(chapterInfo.getChapterUrl())) {
            final PlayerData playerData = buildPlayerData(chapterInfo, offsetSec, autoPlay, isManual);
            playData(playerData);
            return;
        }

        final ArrayList<String> trackIds = new ArrayList<>();
        trackIds.add(chapterInfo.getContentLocalPath());

        // loading is set only on the fetch path and cleared in both callbacks.
        loading = true;
        if (chapterCallback != null) {
            chapterCallback.onLoadStart();
        }

        AudioApi.batchGetPlayInfo(bookInfo.getBookId(), trackIds, new ResultCallback<Object>() {
            @Override
            public void onFailure(@NonNull HttpException httpException) {
                loading = false;
                if (chapterCallback != null) {
                    chapterCallback.onChapterLoadFailed(chapterInfo, 0);
                }

                HashMap<String, String> params = new HashMap<>();
                params.put("err_code", httpException.getCode());
                params.put("err_msg", httpException.getMessage());
                TraceReporter.getInstance().reportWithParams("listen_himalaya_load_chapter", params, 0, null);
            }

            @Override
            public void onSuccess(@NonNull HttpResult<Object> httpResult) {
                loading = false;
                HashMap<String, String> params = new HashMap<>();
                int code = -1;
                if (httpResult.getOriginBytes() != null) {
                    String content = new String(httpResult.getOriginBytes());
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        code = jsonObject.getInt("code");
                        // Only code 2000000 is handled; any other code falls through to the
                        // failure report.
                        if (code == 2000000) {
                            JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                            JSONArray jsonArray = jsonObject1.getJSONArray("tracks");
                            TrackerService service = ServiceLocator.get(TrackerService.class);
                            List<HimalayaAlbum.Track> playInfoList = service.getList(jsonArray.toString(), HimalayaAlbum.Track.class);
                            if (!playInfoList.isEmpty()) {
                                for (HimalayaAlbum.Track track : playInfoList) {
                                    // Matches the track id against the chapter's content local
                                    // path, which is the id sent in the request.
                                    if (TextUtils.equals(track.getTrackId(), chapterInfo.getContentLocalPath())) {
                                        // Storing the URL and duration on the ChapterInfo lets
                                        // later loads of this chapter skip the fetch.
                                        chapterInfo.setChapterUrl(track.getPlayUrl());
                                        chapterInfo.setEndIndex(track.getDuration());
                                        // Built now with the sentences as they stand; playData
                                        // attaches the field's current sentences again when it
                                        // runs.
                                        final PlayerData playerData = buildPlayerData(chapterInfo, offsetSec, autoPlay, isManual);

                                        if (chapterCallback != null) {
                                            chapterCallback.onSentencesLoaded(chapterInfo);
                                        }

                                        params.put("play_url", track.getPlayUrl());
                                        params.put("duration", String.valueOf(track.getDuration()));
                                        TraceReporter.getInstance().reportTrace("listen_himalaya_real_play", null, 1, null);

                                        // 延迟200ms播放
                                        ServiceLocator.get(TrackerService.class).postAfter(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Skipped if the provider was destroyed or another
                                                // loadChapter ran during the 200 ms.
                                                if (!destroyed && requestedChapter == chapterInfo) {
                                                    playData(playerData);
                                                }
                                            }
                                        }, 200);
                                        return;
                                    }
                                }

                                TraceReporter.getInstance().reportTrace("listen_himalaya_real_play", null, 0, null);
                            }
                            TraceReporter.getInstance().reportWithParams("listen_himalaya_load_chapter", null, 1, null);
                        }
                    } catch (JSONException e) {
                    }
                }

                // Reached for a null body, a different code, no matching track or a JSON error.
                // code stays -1 when the body is null or the code could not be read.
                if (chapterCallback != null) {
                    chapterCallback.onChapterLoadFailed(chapterInfo, 0);
                }
                params.put("respond_code", String.valueOf(code));
                params.put("track_id", chapterInfo.getContentLocalPath());
                TraceReporter.getInstance().reportWithParams("listen_himalaya_load_chapter", params, 0, null);
            }
        });
    }

    /**
     * Stores and sends the single placeholder sentence; two separate lists are built, so the
     * provider's list and the player's are different objects.
     */
    static void applyDefaultSentences(HimalayaPlayerDataProvider provider, ChapterInfo chapterInfo) {
        provider.sentences = buildSentences(null);
        AudioManager2.getInstance().updateSentences(provider.bookInfo.getBookId(), String.valueOf(chapterInfo.getChapterIndex()), buildSentences(null));
    }

    /**
     * Converts caption entries to Sentence objects, skipping null entries and casting begin and
     * end times to int. With no track, caption or sentence list it returns one untimed placeholder
     * sentence, while a caption with an empty list gives an empty result.
     */
    static List<Sentence> buildSentences(HimalayaAlbum.Track track) {
        List<Sentence> sentences = new ArrayList<>();
        if (track != null && track.getCaption() != null && track.getCaption().getSentences() != null) {
            for (HimalayaAlbum.Sentence sentence : track.getCaption().getSentences()) {
                if (sentence == null) {
                    continue;
                }
                Sentence s = new Sentence();
                s.setText(sentence.getText());
                s.setStart((int) sentence.getBeginTime());
                s.setEnd((int) sentence.getEndTime());
                sentences.add(s);
            }
        } else {
            Sentence s = new Sentence();
            s.setText("本章暂无字幕");
            sentences.add(s);
        }
        return sentences;
    }

    /**
     * offsetSec and the chapter's endIndex are multiplied by 1000 for the progress and the maximum
     * duration, and the chapter id is the chapter index as text.
     */
    final PlayerData buildPlayerData(
            ChapterInfo chapterInfo, int offsetSec, boolean autoPlay, boolean isManual) {
        PlayerData playerData = new PlayerData();
        playerData.setBookTag(bookInfo.getBookId());
        playerData.setBookType(6);
        playerData.setBookTypeStr(ReaderStatUtils.getBookTypeName(bookInfo));
        playerData.setChapterIndex(chapterInfo.getChapterIndex());
        playerData.setChapterId(String.valueOf(chapterInfo.getChapterIndex()));
        playerData.setChapterName(chapterInfo.getChapterName());
        playerData.setForceErrorOnFail(true);
        playerData.setAutoPlay(autoPlay);
        playerData.setProgress(offsetSec * 1000);
        playerData.setManual(isManual);
        playerData.setVoiceUrl(chapterInfo.getChapterUrl());
        playerData.setMaxDuration(chapterInfo.getEndIndex() * 1000);
        playerData.setChapterSourceId(chapterInfo.getContentLocalPath());
        playerData.setTtsSentence(sentences);

        if (bookInfo != null) {
            playerData.setSource(bookInfo.getSource());
        }

        final int chapterIndex = chapterInfo.getChapterIndex();
        // On the last chapter, an offset at or past its end restarts from 0: with endIndex 300,
        // offsetSec 300 on chapter bookDownSize plays from the start.
        if (bookInfo.getBookDownSize() == chapterIndex && offsetSec >= chapterInfo.getEndIndex()) {
            playerData.setProgress(0);
        }
        return playerData;
    }

    /**
     * playerData is set before the player plays, so queries and the saveProgress below see the new
     * chapter.
     */
    public void playData(PlayerData playerData) {
        playerData.toString();
        this.playerData = playerData;
        this.playerData.setTtsSentence(sentences);
        if (chapterCallback != null) {
            final int chapterIndex = playerData.getChapterIndex();
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(chapterIndex);
            if (chapterInfo != null) {
                chapterCallback.onChapterChanged(chapterIndex, chapterInfo, playerData.isAutoPlay());
            }
        }
        player.play(playerData);
        saveProgress(null);
        reportPlayEvent(false);
    }

    /**
     * Advances to the next chapter from offset 0 with autoplay, passing the flag on as isManual.
     * At the last chapter it shows a toast and, if nothing is playing, resets the timer and saves.
     */
    @Override
    public void onAutoPlayChanged(boolean isAutoPay) {
        if (playerData == null || loading) {
            return;
        }

        if (isLastChapter()) {
            final AdService routerInterface = ServiceLocator.get(AdService.class);
            routerInterface.showToast("已到达结尾");
            AudioManager2 audioPlayer = player;
            if (!audioPlayer.isPlaying()) {
                audioPlayer.resetTimer();
                saveProgress(null);
                reportPlayEvent(true);
            }
        } else {
            final int newChapterIndex = playerData.getChapterIndex() + 1;
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(newChapterIndex);
            if (chapterInfo != null) {
                loadChapter(chapterInfo, 0, true, isAutoPay);
            }
        }
        reportPlayEvent(true);
    }

    /**
     * Book progress is the chapter share plus the position share: chapter 3 of 10 at position 30
     * of 120 gives 3/10 + (1/10) × 0.25 = 0.325, stored as 32.5%.
     */
    public void saveProgress(Runnable callback) {
        if (bookInfo == null || playerData == null) {
            return;
        }
        syncProgress();

        AudioManager2 audioPlayer = player;
        final int total = audioPlayer.getDuration();
        float cur = 0f;
        if (total > 0) {
            final int p = audioPlayer.getPosition();
            cur = p * 1.0f / total;
        }
        //当前章节索引
        int chapterIndex = playerData.getChapterIndex();
        // 总章节数
        int chapterCount = (int) bookInfo.getBookDownSize();
        // With 0 or 1 chapters the chapter share is 0, so one chapter yields just the position
        // fraction and zero chapters yields 0.
        float progress = chapterCount <= 1 ? 0 : chapterIndex * 1.0f / chapterCount;
        if (chapterCount > 0) {
            progress = progress + (1f / chapterCount) * 1.0f * cur;
        }

        //将进度限制在0到1之间
        if (progress > 1.0f) {
            // An index equal to the chapter count gives 1.0 plus a share, which the clamp brings
            // back to 1.0.
            progress = 1.0f;
        } else if (progress < 0.0f) {
            progress = 0.0f;
        }
        String bookReadProgress = "0.0%";
        try {
            bookReadProgress = percentFormat.format(progress);
        } catch (Throwable e) {
        }

        // A zero result is raised to 0.1%, so the stored value is never 0.0%.
        if ("0.0%".equals(bookReadProgress)) {
            bookReadProgress = "0.1%";
        }

        final BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            progressData.setLastProgress(bookReadProgress);
        }

        // If bookInfo, playerData or progressCallback is missing, the passed callback is never
        // run.
        if (progressCallback != null) {
            progressCallback.onProgressSaved(bookInfo, callback);
        }
    }

    @Override
    public void onFinish() {
        reportPlayEvent(true);
        saveProgress(null);
    }

    public void setProgressCallback(ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
    }

    /**
     * Screen-side hooks for chapter loading; onChapterChanged's flag receives the PlayerData
     * autoplay value from playData, or true from setChapterCallback.
     */
    public interface ChapterCallback {
        void onLoadStart();

        void onChapterLoadFailed(ChapterInfo chapterInfo, int offset);

        void onChapterChanged(int index, ChapterInfo chapterInfo, boolean isPlaying);

        void onSentencesLoaded(ChapterInfo chapterInfo);
    }

    /**
     * onBookChanged is called from onRecover with the application context and the current
     * bookInfo.
     */
    public interface ProgressCallback {

        void onBookChanged(Context context, ReadBookInfo newBook);

        @UiThread
        void onProgressSaved(@NonNull ReadBookInfo readBookInfo, Runnable callback);
    }
}
