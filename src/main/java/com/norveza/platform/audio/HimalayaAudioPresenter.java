/*
 * Wraps a HimalaPlaybackController. The constructor subscribes to its player and chapter events
 * and turns them into view updates and chapter data for the stats tracker, while most overridden
 * hooks forward to a single controller command. setPlaying and playChapter dereference bookInfo,
 * which loadBook sets. Seeking spans two calls: setPosition marks a drag and previews time text,
 * suppressing onRange updates, and setRange performs the seek and clears the flag. Static helpers
 * turn a ReadBookInfo into CatalogInfo lists sorted by numeric chapter id.
 */
package com.norveza.platform.audio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.himalaya.HimalaPlaybackController;
import com.norveza.platform.audio.himalaya.HimalayaPlayerDataProvider;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.support.audio.facade.PlayerListener;
import com.norveza.support.audio.facade.PlayerListenerAdapter;

import app.audio.player.AudioPlayerCore;
import app.audio.player.AudioSettingCallback;
import audioplayer.BookLoader;
import app.audio.player.AudioPlaybackListener;
import model.CatalogInfo;
import locator.ServiceLocator;
import app.service.api.AdService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Presenter that drives HimalaPlaybackController and mirrors its player and chapter events onto
 * AudioPlayerView and the stats tracker.
 */
public class HimalayaAudioPresenter extends BaseAudioPresenter {

    private HimalaPlaybackController player;
    /**
     * True from setPosition until setRange; while it is set, onRange ticks do not overwrite the
     * previewed time text and progress.
     */
    private boolean seeking;
    private AudioStatsTracker statsTracker = new AudioStatsTracker();
    private PlayerListener pendingCallback;

    /**
     * Every view update in the listeners below casts view to AudioPlayerView, so the attached view
     * must be of that type.
     */
    public HimalayaAudioPresenter(Context context) {
        super(context);

        player = new HimalaPlaybackController(context);

        // Player events map to view calls: onPlay passes 0 to setChapterProgress, while pause,
        // stop and error all pass 1.
        PlayerListenerAdapter playerListener = new PlayerListenerAdapter() {
            @Override
            public void onTimerTick(int cyc, int count) {
                ((AudioPlayerView) view).updateDownloadProgress(cyc, count);
            }

            @Override
            public void onPlay() {
                ((AudioPlayerView) view).setChapterProgress(0);
            }

            @Override
            public void onResumeRequested() {
                ((AudioPlayerView) view).setSleepMode(-2);
            }

            @Override
            public void onRange(int count, int total) {
                // Skipped during a drag so the time text set by setPosition stays visible until
                // setRange runs.
                if (!seeking) {
                    updateProgress(count, total);
                }
            }

            @Override
            public void onPause() {
                ((AudioPlayerView) view).setChapterProgress(1);
            }

            @Override
            public void onStop() {
                ((AudioPlayerView) view).setChapterProgress(1);
            }

            @Override
            public void onError(int cyc, String msg) {
                ((AudioPlayerView) view).setChapterProgress(1);
            }

            @Override
            public void onSeek(int count, int total) {
                ((AudioPlayerView) view).setSecondaryProgress(count);
            }
        };
        player.setPlayerListener(playerListener);

        // Chapter events from the data provider; only onChapterChanged also notifies the listener
        // and updates the stats tracker.
        HimalayaPlayerDataProvider.ChapterCallback chapterCallback = new HimalayaPlayerDataProvider.ChapterCallback() {
            @Override
            public void onLoadStart() {
                ((AudioPlayerView) view).refreshControls();
            }

            @Override
            public void onChapterChanged(int index, ChapterInfo info, boolean autoPlay) {
                if (listener != null) {
                    listener.onChapterChanged(info);
                }

                if (view != null) {
                    ((AudioPlayerView) view).updatePlayState(0);
                    ((AudioPlayerView) view).updateChapterInfo(info);
                    // The chapter progress state follows the change's autoPlay flag, using the
                    // same 0 and 1 codes as onPlay and onPause above.
                    if (autoPlay) {
                        ((AudioPlayerView) view).setChapterProgress(0);
                    } else {
                        ((AudioPlayerView) view).setChapterProgress(1);
                    }
                }

                // Runs even when view is null, so the tracker always follows the latest chapter;
                // info is dereferenced here and earlier.
                statsTracker.setChapterId(info.getCid());
                statsTracker.setChapterName(info.getChapterName());
            }

            @Override
            public void onSentencesLoaded(ChapterInfo info) {
                ((AudioPlayerView) view).updatePlayState(0);
            }

            @Override
            public void onChapterLoadFailed(ChapterInfo info, int index) {
                ((AudioPlayerView) view).updatePlayState(1);
            }
        };
        player.setChapterCallback(chapterCallback);
    }

    /**
     * Copies chapter id, name and pay mode into a catalog entry; the entry is always marked free
     * and its duration is taken from the chapter's end index.
     */
    public static CatalogInfo toChapterItem(ChapterInfo info) {
        CatalogInfo item = new CatalogInfo();
        item.setChapterId(info.getCid());
        item.setTitle(info.getChapterName());
        item.setFree(true);
        item.setDuration(info.getEndIndex());
        item.setPayType(info.getPayMode());
        return item;
    }

    /**
     * Builds minutes-and-seconds text from the AudioUtils hour, minute and second parts, folding
     * any hours into the minute field.
     */
    private String formatTime(long duration) {
        // Negative values are clamped to 0 before formatting.
        duration = Math.round(duration < 0 ? 0 : duration);

        long s = duration;
        String h = AudioUtils.formatHours(s);
        String min = AudioUtils.formatMinutes(s);
        String sec = AudioUtils.formatSeconds(s);

        StringBuilder sb = new StringBuilder();

        // When the hour part is 00, the text is just the minute and second parts joined by a
        // colon.
        if (TextUtils.equals(h, "00")) {
            return sb.append(min)
                    .append(":")
                    .append(sec)
                    .toString();
        } else {
            // Hours are added into the minutes, so hour text 01 with minute text 05 gives 65 and
            // the result has no hour field.
            try {
                min = String.valueOf(Integer.parseInt(h) * 60 + Integer.parseInt(min));
            } catch (Exception e) {
                // 解析失败时沿用原分钟文本
            }
            return sb.append(min)
                    .append(":")
                    .append(sec)
                    .toString();
        }
    }

    @Override
    public boolean isAvailable(String id) {
        // Always reports unavailable, whatever the id.
        return false;
    }

    @Override
    public void setTitle(String title) {
        player.startService();

        // Speed comes from speedSettings.getVolume(); without settings it stays 1.0.
        AudioPlayerCore mSpeedSettings = speedSettings;

        float speed = 1.0f;
        if (mSpeedSettings != null) {
            speed = mSpeedSettings.getVolume();
        }
        player.setSpeed(speed);

        ((AudioPlayerView) view).setProgressEnabled(true);
        ((AudioPlayerView) view).setControlsVisible(false);
        ((AudioPlayerView) view).setFunctionEnabled(false);

        // The shelf flag is set only when settings exist, taken from isPlayingNow().
        if (mSpeedSettings != null) {
            ((AudioPlayerView) view).setCanAddToShelf(mSpeedSettings.isPlayingNow());
        }
        // Speed is read again from the same source and pushed to both the view and the player.
        if (mSpeedSettings != null) {
            speed = mSpeedSettings.getVolume();
        }

        ((AudioPlayerView) view).setSpeedRate(speed);
        player.setSpeed(speed);

        ((AudioPlayerView) view).setCatalogList(null);

        // The view gets chapter info only when the controller is already playing this book and
        // bookInfo is loaded, using the controller's current index.
        if (player.isCurrentBookPlaying() && bookInfo != null) {
            ChapterInfo chapterInfo = bookInfo.getChapterInfo(player.getChapterIndex());
            if (chapterInfo != null && view != null) {
                ((AudioPlayerView) view).updateChapterInfo(chapterInfo);
            }
        }
    }

    /**
     * The walk below goes from the highest index downward, but the sort at the end returns
     * chapters ascending by numeric id.
     */
    public static List<CatalogInfo> buildChapterListDescending(ReadBookInfo readBookInfo) {
        List<CatalogInfo> chapterItemList = new ArrayList<>();
        if (readBookInfo == null) {
            return chapterItemList;
        }

        // Walks from getBookDownSize down to 1 and stops at the first missing chapter: with size 3
        // and chapter 2 missing, only chapter 3 is kept. A size of 0 or less yields an empty list.
        int firstChapterIndex = (int) readBookInfo.getBookDownSize();
        for (int index = firstChapterIndex; index > 0; index--) {
            ChapterInfo chapterInfo = readBookInfo.getChapterInfo(index);
            if (chapterInfo == null) {
                break;
            } else {
                chapterItemList.add(toChapterItem(chapterInfo));
            }
        }

        // Sorts ascending by chapter id parsed as an int, so every id must be a numeric string or
        // Integer.parseInt throws NumberFormatException.
        Collections.sort(chapterItemList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                CatalogInfo item1 = (CatalogInfo) o1;
                CatalogInfo item2 = (CatalogInfo) o2;
                int index1 = Integer.parseInt(item1.getChapterId());
                int index2 = Integer.parseInt(item2.getChapterId());
                return Integer.compare(index1, index2);
            }
        });
        return chapterItemList;
    }

    public static List<CatalogInfo> buildSortedChapterList(ReadBookInfo readBookInfo) {
        List<CatalogInfo> chapterItemList = new ArrayList<>();
        if (readBookInfo == null) {
            return chapterItemList;
        }

        // Without a current chapter the start stays 1, and since only its neighbours are
        // collected, chapter 1 itself is not added.
        int firstChapterIndex = 1;
        ChapterInfo chapterInfo = readBookInfo.getCurChapter();
        if (chapterInfo != null) {
            firstChapterIndex = chapterInfo.getChapterIndex();
            chapterItemList.add(toChapterItem(chapterInfo));
        }

        long bookDownSize = readBookInfo.getBookDownSize();
        // Expands outward from the current chapter, first back toward 1 and then forward to
        // getBookDownSize, each direction stopping at its first gap. With current chapter 5 and
        // size 8 it collects 5, then 4 to 1, then 6 to 8.
        for (int index = firstChapterIndex - 1; index > 0; index--) {
            ChapterInfo info = readBookInfo.getChapterInfo(index);
            if (info == null) {
                break;
            } else {
                chapterItemList.add(toChapterItem(info));
            }
        }

        for (int index = firstChapterIndex + 1; index <= bookDownSize; index++) {
            ChapterInfo info = readBookInfo.getChapterInfo(index);
            if (info == null) {
                break;
            } else {
                chapterItemList.add(toChapterItem(info));
            }
        }

        // Uses the same numeric-id ordering as buildChapterListDescending, so the outward
        // collection order never reaches the caller.
        Collections.sort(chapterItemList, new Comparator() {
            @Override
            public int compare(Object o1, Object o2) {
                CatalogInfo item1 = (CatalogInfo) o1;
                CatalogInfo item2 = (CatalogInfo) o2;
                int index1 = Integer.parseInt(item1.getChapterId());
                int index2 = Integer.parseInt(item2.getChapterId());
                return Integer.compare(index1, index2);
            }
        });
        return chapterItemList;
    }

    @Override
    public void onErrorMessage(String speaker) {

    }

    @Override
    public void setPlaying(boolean play) {
        // Resumes from saved progress, passing play as autoPlay; without progress data nothing
        // happens.
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            int chapterIndex = progressData.getChapterIndex();
            int offset = progressData.getOffset();
            playChapter(chapterIndex, offset, play);
        }
    }

    private void playChapter(int chapterIndex, int offset, boolean autoPlay) {
        String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
        String bookId = bookInfo.getBookId();
        if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(bookId)) {
        }

        // The chapter is looked up by index through the controller; an unknown index shows a toast
        // instead of playing.
        ChapterInfo chapterInfo = player.getChapterInfo(chapterIndex);
        if (chapterInfo != null) {
            player.playChapter(chapterInfo, offset, autoPlay);
        } else {
            ServiceLocator.get(AdService.class).showToast("没找到播放的章节数据");
        }
    }

    @Override
    public void onStart() {
        player.pause();
    }

    @Override
    public void onStop2() {
        // Ignored while a chapter is loading.
        if (player.isLoading()) {
            return;
        }

        // The tracker records the state before any change; a playing controller then gets play()
        // and an idle one gets unbind().
        boolean play = player.isPlaying();
        statsTracker.trackPlayToggle(play);
        if (player.isPlaying()) {
            player.play();
        } else {
            player.unbind();
        }
    }

    /**
     * Delegates to seekBackward, while onPause2 below delegates to seekForward.
     */
    @Override
    public void onPrepare() {
        player.seekBackward();
    }

    @Override
    public void onPause2() {
        player.seekForward();
    }

    public boolean isFirstChapter() {
        return player.isFirstChapter();
    }

    @Override
    public void syncProgress() {
        player.syncProgress();
    }

    @Override
    public void onRelease() {
    }

    /**
     * Advances to the next chapter; the mute flag is not read.
     */
    @Override
    public void setMuted2(boolean mute) {
        player.playNext();
    }

    public boolean isCurrentBookPlaying() {
        return player.isCurrentBookPlaying();
    }

    @Override
    public boolean isPlaying2() {
        return player.isPlaying();
    }

    @Override
    public boolean isLoading() {
        return player.isLoading();
    }

    /**
     * Reports the same loading flag as isLoading.
     */
    @Override
    public boolean isBuffering() {
        return player.isLoading();
    }

    /**
     * Moves to the previous chapter; the flag is not read.
     */
    @Override
    public void setSpeed(boolean muted) {
        player.playPrevious();
    }

    /**
     * The value is stored as playback speed on the settings when they exist, and is also applied
     * to the controller.
     */
    @Override
    public void setVolume(float volume) {
        AudioPlayerCore playerCore = speedSettings;
        if (playerCore != null) {
            playerCore.setPlaybackSpeed(volume);
        }

        player.setSpeed(volume);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    /**
     * Returns the controller's current chapter index.
     */
    @Override
    public int getSpeed() {
        return player.getChapterIndex();
    }

    public boolean isLastChapter() {
        return player.isLastChapter();
    }

    @Override
    public int getPosition() {
        return player.getProgress();
    }

    @Override
    public void setRange(int position, int duration) {
        // Completes a drag by scaling the bar position onto the controller's total count: position
        // 25 of duration 100 with a total of 600 seeks to 150. The product is computed in int, and
        // duration must be non-zero.
        int currentDuration = player.getTotalCount();
        // With no total, the bar resets to 0 and no seek is made.
        if (currentDuration == 0) {
            ((AudioPlayerView) view).setProgress(0);
        } else {
            int pos = currentDuration * position / duration;
            player.seekTo(pos);
        }
        // Cleared on both paths so that onRange updates resume.
        seeking = false;
    }

    /**
     * Shows time text and a 0 to 100 percentage; a count of 30 out of a total of 120 shows 25.
     */
    private void updateProgress(int count, int total) {
        // Without chapter info for the current index, the time text and bar reset to zero and the
        // chapter progress state is set to 1.
        if (player.getChapterInfo(player.getChapterIndex()) != null) {
            String countText = formatTime(count);
            String totalText = formatTime(total);
            ((AudioPlayerView) view).setTimeText(countText, totalText);
            // A zero total would divide by zero, so the bar shows 0 instead.
            if (total > 0) {
                ((AudioPlayerView) view).setProgress(count * 100 / total);
            } else {
                ((AudioPlayerView) view).setProgress(0);
            }
        } else {
            ((AudioPlayerView) view).setTimeText("00:00", "00:00");
            ((AudioPlayerView) view).setProgress(0);
            ((AudioPlayerView) view).setChapterProgress(1);
        }
    }

    @Override
    public void setPosition(int position, int duration) {
        // A zero duration cannot be scaled, so the call is ignored and seeking is left unchanged.
        if (duration == 0) {
            return;
        }

        // Marks the drag so onRange does not overwrite the preview; the actual seek happens in
        // setRange.
        seeking = true;
        long total = player.getTotalCount();
        // Computed in long because total is long: position 50 of duration 100 with a total of 300
        // previews 150.
        long pos = position * total / duration;
        String countText = formatTime(pos);
        String totalText = formatTime(total);
        ((AudioPlayerView) view).setTimeText(countText, totalText);
    }

    @Override
    public void setVoice(String speaker, int index) {
        // Selecting the chapter already at the current index does nothing; the speaker argument is
        // not read.
        if (index == player.getChapterIndex()) {
            return;
        }
        ChapterInfo chapterInfo = player.getChapterInfo(index);
        if (chapterInfo != null) {
            player.playChapter(chapterInfo, 0, true);
            // A chapter switch is tracked as a chapter_clk event carrying the new chapter id.
            HashMap<String, String> params = new HashMap<>();
            params.put("change_chapter", chapterInfo.getCid());
            statsTracker.trackEvent(2, "chapter_clk", params);
        } else {
            ServiceLocator.get(AdService.class).showToast("没找到播放的章节数据");
        }
    }

    @Override
    public void loadBook(@NonNull ReadBookInfo readBookInfo, AudioPlaybackListener.LoadCallback loadCallback) {
        // Only the first book is kept; later calls leave bookInfo, the controller and the tracker
        // unchanged. The callback may be null, and when given it is completed on both paths.
        if (this.bookInfo != null) {
            if (loadCallback != null) {
                loadCallback.onComplete();
            }
            return;
        }
        bookInfo = readBookInfo;

        player.setBook(readBookInfo);
        statsTracker.setBook(readBookInfo);

        // After the book is set, the controller's getDuration result is passed to the view's sleep
        // mode.
        int sleepDuration = player.getDuration();
        ((AudioPlayerView) view).setSleepMode(sleepDuration);
        if (loadCallback != null) {
            loadCallback.onComplete();
        }
    }

    @Override
    public String getCurrentId() {
        return player.getChapterId();
    }

    /**
     * The stats tracker itself serves as the settings callback.
     */
    @Override
    public AudioSettingCallback getSettingCallback() {
        return statsTracker;
    }

    @Override
    public void onProgress(int key, int value) {
        player.setPlaybackParam(key, value);
    }

    /**
     * Only stops the controller; onRelease above does nothing.
     */
    @Override
    public void release() {
        player.stop();
    }

    /**
     * Saves progress through the controller, passing null.
     */
    @Override
    public void stopPlayback() {
        player.saveProgress(null);
    }

    /**
     * Plays by index and offset; chapterId is not read.
     */
    @Override
    public void onTtsChange(String chapterId, int chapterIndex, int offset, boolean autoPlay) {
        playChapter(chapterIndex, offset, autoPlay);
    }

    public void setDataListener(HimalayaPlayerDataProvider.ProgressCallback progressCallback) {
        player.setProgressCallback(progressCallback);
    }

    /**
     * Both arguments go straight to the controller's follow mode.
     */
    @Override
    public void onStateChanged(int oldState, boolean manually) {
        player.setFollowMode(oldState, manually);

    }
}
