/*
 * Drives a PodcastPlayerController for the generic presenter contract and mirrors its state on an
 * AudioPlayerView. Events flow up: the player and chapter callbacks set in the constructor update
 * time text, progress and play state, and chapter changes also reach listener and the
 * AudioStatsTracker. Commands flow down: view actions such as play toggle, seek, speed, next,
 * previous and mode change become controller calls. Three pieces of state tie these together:
 * bookInfo, set once by loadBook and needed before playChapter; the seeking flag shared by
 * setPosition and setRange; and the tracker returned as the setting callback.
 */
package com.norveza.platform.audio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.BookProgressData;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.podcast.PodcastPlayerController;
import com.norveza.platform.audio.podcast.PodcastPlayerDataProvider;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerListener;
import com.norveza.support.audio.facade.PlayerListenerAdapter;

import app.audio.player.AudioPlaybackListener;
import app.audio.player.AudioSettingCallback;

import locator.ServiceLocator;

import app.service.api.AdService;

public class PodcastAudioPresenter extends BaseAudioPresenter {

    /**
     * Created in the constructor with both listeners attached; onStart calls registerCallback on
     * it and release calls unregisterCallback.
     */
    private PodcastPlayerController podcastPlayer;
    /**
     * Holds the open book and current chapter, and is the object getSettingCallback returns;
     * onStop2 also reports play toggles to it.
     */
    private AudioStatsTracker progressRecorder = new AudioStatsTracker();
    private AudioManager2 playerFacade;
    /**
     * True while the seek bar is being dragged. setPosition sets it and setRange clears it, and
     * while it is set onRange skips its UI update, so playback ticks do not overwrite the dragged
     * time text.
     */
    private boolean seeking;

    public PodcastAudioPresenter(Context context) {
        super(context);

        // Each handler casts view to AudioPlayerView without a null check, so the view must be
        // attached before the player starts sending events.
        PlayerListener playerListener = new PlayerListenerAdapter() {
            @Override
            public void onPlay() {
                ((AudioPlayerView) view).setChapterProgress(0);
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
            public void onRange(int position, int duration) {
                if (!seeking) {
                    updateProgressUi(PodcastAudioPresenter.this, position, duration);
                }
            }

            @Override
            public void onTimerTick(int frontSeconds, int duration) {
                ((AudioPlayerView) view).updateDownloadProgress(frontSeconds, duration);
            }

            @Override
            public void onSeek(int position, int duration) {
                ((AudioPlayerView) view).setSecondaryProgress(position);
            }

            @Override
            public void onResumeRequested() {
                ((AudioPlayerView) view).setSleepMode(-2);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                ((AudioPlayerView) view).setChapterProgress(1);
            }
        };

        // These chapter callbacks only update the view, except onChapterChanged, which also
        // informs listener and the tracker.
        PodcastPlayerDataProvider.ChapterListener dataListener = new PodcastPlayerDataProvider.ChapterListener() {
            @Override
            public void onChapterLoading() {
                ((AudioPlayerView) view).refreshControls();
            }

            @Override
            public void onChapterFailed(ChapterInfo info, int errorCode) {
                ((AudioPlayerView) view).updatePlayState(1);
            }

            @Override
            public void onChapterReady(ChapterInfo chapterInfo) {
                ((AudioPlayerView) view).updatePlayState(0);
            }

            @Override
            public void onChapterChanged(int index, ChapterInfo chapterInfo, boolean isCurrent) {
                // Both listener and view are null-checked here, and the tracker update below runs
                // either way.
                if (listener != null) {
                    listener.onChapterChanged(chapterInfo);
                }
                if (view != null) {
                    ((AudioPlayerView) view).updatePlayState(0);
                    ((AudioPlayerView) view).updateChapterInfo(chapterInfo);
                    // The current chapter gets chapter progress state 0 and any other chapter gets
                    // 1, the same two values onPlay and onPause set.
                    if (isCurrent) {
                        ((AudioPlayerView) view).setChapterProgress(0);
                    } else {
                        ((AudioPlayerView) view).setChapterProgress(1);
                    }
                }
                progressRecorder.setChapterId(chapterInfo.getCid());
                progressRecorder.setChapterName(chapterInfo.getChapterName());
            }
        };

        podcastPlayer = new PodcastPlayerController(context);
        podcastPlayer.setCallback(playerListener);
        podcastPlayer.setChapterListener(dataListener);
    }

    @Override
    public AudioSettingCallback getSettingCallback() {
        return progressRecorder;
    }

    @Override
    public void onStart() {
        podcastPlayer.registerCallback();
    }

    @Override
    public void onTtsChange(String chapterId, int type, int index, boolean play) {
        // 切换章节
        playChapter(chapterId, index, play);
    }

    @Override
    public void onStop2() {
        // 已经在播放中，则执行暂停
        // 没有在播放，则执行播放
        if (podcastPlayer.isLoading()) {
            return;
        }
        // The tracker receives the playing state from before the toggle.
        boolean isPlaying = podcastPlayer.isPlayingCurrent();
        progressRecorder.trackPlayToggle(isPlaying);
        if (podcastPlayer.isPlayingCurrent()) {
            podcastPlayer.pausePlayback();
        } else {
            podcastPlayer.stopPlayback();
        }
    }

    @Override
    public void onErrorMessage(String message) {
    }

    @Override
    public void release() {
        // 移除监听器
        podcastPlayer.unregisterCallback();
    }

    @Override
    public void stopPlayback() {
        podcastPlayer.saveProgress(null);
    }

    @Override
    public void loadBook(@NonNull ReadBookInfo bookInfo, AudioPlaybackListener.LoadCallback cb) {
        // Only the first book is ever loaded; later calls, even with a different book, just report
        // completion through cb.
        if (this.bookInfo != null) {
            // 说明已经加载过了
            if (cb != null) {
                cb.onComplete();
            }
            return;
        }
        this.bookInfo = bookInfo;
        podcastPlayer.openBook(bookInfo);
        progressRecorder.setBook(bookInfo);
        int sleepMode = podcastPlayer.getTotalDuration();
        ((AudioPlayerView) view).setSleepMode(sleepMode);
        if (cb != null) {
            cb.onComplete();
        }
    }

    @Override
    public void setPlaying(boolean play) {
        // Before loadBook there is no book, so the call does nothing; a book without progress data
        // is also skipped, and its offset becomes the start position.
        if (bookInfo == null) {
            return;
        }
        BookProgressData progressData = bookInfo.getBookProgressData();
        if (progressData != null) {
            playChapter(progressData.getCid(), progressData.getOffset(), play);
        }
    }

    @Override
    public boolean isAvailable(String tag) {
        return false;
    }

    @Override
    public void setTitle(String book) {
        // 播放当前章节
        podcastPlayer.startPlayback();
        // 默认播放1倍速
        float speed = 1f;
        // speedSettings is optional; without it playback runs at the 1x default and the shelf
        // button state is left as it was.
        if (speedSettings != null) {
            speed = speedSettings.getVolume();
        }
        podcastPlayer.setSpeed(speed);

        ((AudioPlayerView) view).setProgressEnabled(true);
        ((AudioPlayerView) view).setControlsVisible(true);
        ((AudioPlayerView) view).setFunctionEnabled(true);
        if (speedSettings != null) {
            ((AudioPlayerView) view).setCanAddToShelf(speedSettings.isPlayingNow());
        }

        ((AudioPlayerView) view).setSpeedRate(speed);

        podcastPlayer.setSpeed(speed);

        ((AudioPlayerView) view).setCatalogList(null);
    }

    @Override
    public void setVolume(float volume) {
        // 设置倍速
        if (speedSettings != null) {
            speedSettings.setPlaybackSpeed(volume);
        }
        // The rate reaches the player even when speedSettings is absent.
        podcastPlayer.setSpeed(volume);
    }

    /**
     * Returns the controller's chapter index, not a playback rate.
     */
    @Override
    public int getSpeed() {
        return podcastPlayer.getChapterIndex();
    }

    @Override
    public int getPosition() {
        return podcastPlayer.getCurrentOffset();
    }

    @Override
    public boolean isBuffering() {
        return true;
    }

    @Override
    public boolean isLoading() {
        return podcastPlayer.isLoading();
    }

    @Override
    public void onProgress(int playMode, int playTime) {
        // 点击播放模式
        podcastPlayer.setPlayMode(playMode, playTime);
    }

    @Override
    public void setRange(int current, int max) {
        // The chapter count value serves as the total that the slider fraction is scaled against.
        int totalDuration = podcastPlayer.getChapterCount();
        // 当前章节的总进度
        if (totalDuration == 0) {
            // 没有播放，直接进度条置0
            ((AudioPlayerView) view).setProgress(0);
        } else {
            // The multiplication is done in long so it cannot overflow int before the division:
            // total 3,600,000, current 25, max 100 gives seekTo(900,000). max must be nonzero
            // whenever the total is nonzero, or the division throws.
            podcastPlayer.seekTo((int) ((long) totalDuration * current / max));
        }
        // Clearing the flag after the seek lets onRange update the UI again.
        seeking = false;
    }

    @Override
    public void setPosition(int current, int max) {
        // A zero max would divide by zero below, so the call is dropped and seeking keeps its
        // previous value.
        if (max == 0) {
            return;
        }
        // During a drag only the time text changes; the actual seek waits for setRange.
        seeking = true;
        long totalDuration = podcastPlayer.getChapterCount();
        // With a total of 120,000, current 30 and max 120, the label shows formatTime(30,000) over
        // formatTime(120,000).
        String currentStr = formatTime(totalDuration * current / max);
        String totalStr = formatTime(totalDuration);
        ((AudioPlayerView) view).setTimeText(currentStr, totalStr);
    }

    @Override
    public void setVoice(String speaker, int index) {
    }

    @Override
    public void syncProgress() {
        podcastPlayer.syncProgress();
    }

    @Override
    public String getCurrentId() {
        return podcastPlayer.getChapterId2();
    }

    @Override
    public void onRelease() {
    }

    @Override
    public void onPause2() {
        podcastPlayer.seekForward();
    }

    @Override
    public void setAutoPlay(boolean play) {
        // true sets like state 1 and false sets 0, then saveProgress(null) runs; if there is no
        // current chapter, nothing happens.
        if (podcastPlayer.getCurrentChapterInfo() != null) {
            podcastPlayer.getCurrentChapterInfo().setLikeState(play ? 1 : 0);
            podcastPlayer.saveProgress(null);
        }
    }

    @Override
    public void onPrepare() {
        podcastPlayer.seekBackward();
    }

    @Override
    public boolean isPlaying2() {
        return podcastPlayer.isPlayingCurrent();
    }

    @Override
    public void setMuted2(boolean muted) {
        // The muted argument is ignored; the call moves to the next item.
        podcastPlayer.playNext();
    }

    @Override
    public void setSpeed(boolean speed) {
        // 上一首
        podcastPlayer.playPrevious();
    }

    @Override
    public void onStateChanged(int type, boolean play) {
        // 切换播放内容
        podcastPlayer.switchPlayback(type, play);
    }

    /**
     * The listener goes straight to the controller, and this presenter keeps no reference to it.
     */
    public void setPlaylistListener(PodcastPlayerDataProvider.ProgressListener listener) {
        podcastPlayer.setProgressListener(listener);
    }

    /**
     * Requires bookInfo to be set by loadBook first, because the book id is read from it; an
     * unknown chapter id shows a toast and plays nothing.
     */
    private void playChapter(String chapterId, int offset, boolean play) {
        String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
        String bookId = bookInfo.getBookId();
        if (!TextUtils.isEmpty(userId)) {
            TextUtils.isEmpty(bookId);
        }

        ChapterInfo chapterInfo = podcastPlayer.getChapterInfo(chapterId);
        if (chapterInfo != null) {
            podcastPlayer.playChapter(chapterInfo, offset, play);
        } else {
            ServiceLocator.get(AdService.class).showToast("没找到播放的章节数据");
        }
    }

    static void updateProgressUi(PodcastAudioPresenter presenter, int position, int duration) {
        // Without current player data, the view is reset to 00:00 over 00:00 with zero progress
        // and chapter progress state 1.
        if (presenter.podcastPlayer.getCurrentPlayerData() != null) {
            // 更新当前的播放状态
            String currentStr = presenter.formatTime(position);
            String totalStr = presenter.formatTime(duration);
            ((AudioPlayerView) presenter.view).setTimeText(currentStr, totalStr);
            if (duration > 0) {
                // Progress is an integer percentage: position 30,000 of duration 120,000 gives
                // 30,000 * 100 / 120,000 = 25. A zero duration shows 0 instead of dividing.
                int progress = position * 100 / duration;
                ((AudioPlayerView) presenter.view).setProgress(progress);
            } else {
                ((AudioPlayerView) presenter.view).setProgress(0);
            }
        } else {
            // 重置为默认样式
            ((AudioPlayerView) presenter.view).setTimeText("00:00", "00:00");
            ((AudioPlayerView) presenter.view).setProgress(0);
            ((AudioPlayerView) presenter.view).setChapterProgress(1);
        }
    }

    /**
     * Negative input is clamped to 0. Hours are folded into minutes so the text is always
     * minutes:seconds: hours "01", minutes "05" and seconds "07" give "65:07", while hours "00"
     * give "05:07". If a part fails to parse, the formatted minutes are kept and the hours are
     * dropped.
     */
    private String formatTime(long progress) {
        progress = Math.round(progress < 0 ? 0 : progress);
        StringBuilder currentStrBuilder = new StringBuilder();
        String currentHh = AudioUtils.formatHours(progress);
        String currentMm = AudioUtils.formatMinutes(progress);
        String currentSs = AudioUtils.formatSeconds(progress);
        if (TextUtils.equals(currentHh, "00")) {
            currentStrBuilder.append(currentMm).append(":").append(currentSs);
        } else {
            try {
                currentMm = String.valueOf(Integer.parseInt(currentHh) * 60 + Integer.parseInt(currentMm));
            } catch (Exception e) {
                // keep the formatted minutes.
            }
            currentStrBuilder.append(currentMm).append(":").append(currentSs);
        }
        return currentStrBuilder.toString();
    }
}
