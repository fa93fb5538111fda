/*
 * Drives online audiobook playback through the process-wide AudioManager2 and one
 * OnlineAudioPlayer, which initPlayer either creates or adopts from AudioManager2's current
 * callback. Transport calls such as seek, speed, pause, resume and timers go straight to
 * AudioManager2. Chapter queries go to the player and return empty defaults before initPlayer has
 * run. initPlayer must come before startBook, playData and isCurrentBook (and so isPlaying,
 * isPaused and getPlayerData), because they read player or bookInfo without a null check.
 */
package com.norveza.platform.audio.online;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListener;

import audioplayer.AudioPlayer;

/**
 * Wraps the shared AudioManager2 plus one OnlineAudioPlayer. Setters store their values so
 * initPlayer can apply them to a player it creates or reuses later.
 */
public class AudioPlayerController {
    /**
     * Shared singleton fetched once; the constructor starts its book service before any other call
     * can reach it.
     */
    private final AudioManager2 audioPlayer;
    /**
     * Null until initPlayer runs, which is why the delegating methods check it and return 0, "",
     * false or null instead.
     */
    private OnlineAudioPlayer player;

    private PlayerListener playerListener;
    private String voiceDir = "";

    private OnlineAudioPlayer.PlaybackCallback listener;
    private AudioPlayerHost audioHelper;

    /**
     * Range last given to setOffsetRange, passed to prefetch again on whichever player initPlayer
     * settles on.
     */
    private int rangeStart;
    private int rangeEnd;

    private ReadBookInfo bookInfo;

    private int engineVolume;

    public AudioPlayerController() {
        audioPlayer = AudioManager2.getInstance();
        audioPlayer.startBookService();
    }

    public void saveProgress(Runnable runnable) {
        if (player != null) {
            player.saveProgress(runnable);
        }
    }

    public void seekTo(int seekTime) {
        audioPlayer.seekTime(seekTime);
    }

    public void setPlayerListener(PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setVoiceDir(String voiceDir) {
        this.voiceDir = voiceDir;
        if (player != null) {
            player.setVoiceDir(voiceDir);
        }
    }

    public void setAudioHelper(AudioPlayerHost audioHelper) {
        this.audioHelper = audioHelper;
        if (player != null) {
            player.setAudioHelper(audioHelper);
        }
    }

    public void setPlaybackCallback(OnlineAudioPlayer.PlaybackCallback listener) {
        this.listener = listener;
        if (player != null) {
            player.setListener(listener);
        }
    }

    public void setOffsetRange(int rangeStart, int rangeEnd) {
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        if (player != null) {
            player.prefetch(rangeStart, rangeEnd);
        }
    }

    public void setEngineVolume(int engineVolume) {
        this.engineVolume = engineVolume;
        if (player != null) {
            player.setEngineVolume(engineVolume);
        }
    }

    /**
     * Adopts the running player only when AudioManager2 holds the same book id at book index 1 and
     * its callback is an OnlineAudioPlayer; otherwise it builds a new one. Example: if
     * AudioManager2 is on book "A" at index 1 and this call is for "A", the existing player keeps
     * its state and only the cached settings are applied again.
     */
    public void initPlayer(Context context, ReadBookInfo bookInfo, int titleOffset) {
        this.bookInfo = bookInfo;
        AudioManager2 player = audioPlayer;
        PlayerListener listener = player.getCallback();
        if (TextUtils.equals(player.getBookId(), this.bookInfo.getBookId())
                && player.getBookIndex() == 1
                && listener instanceof OnlineAudioPlayer) {
            OnlineAudioPlayer onlineAudioPlayer = (OnlineAudioPlayer) listener;
            this.player = onlineAudioPlayer;
            onlineAudioPlayer.setListener(this.listener);
            onlineAudioPlayer.setAudioHelper(this.audioHelper);
            onlineAudioPlayer.prefetch(this.rangeStart, this.rangeEnd);
            onlineAudioPlayer.setVoiceDir(this.voiceDir);
            onlineAudioPlayer.setEngineVolume(this.engineVolume);
            // The adopted player's book info replaces the argument, so getBookInfo and
            // isCurrentBook reflect what is actually loaded; titleOffset is not applied on this
            // path.
            this.bookInfo = onlineAudioPlayer.getBookInfo();
        } else {
            // The timer is reset only when switching to another book, so a timer running for the
            // same book survives the creation of a new player.
            if (!TextUtils.equals(player.getBookId(), this.bookInfo.getBookId())) {
                player.resetTimer();
            }
            this.player = new OnlineAudioPlayer(context);
            this.player.setTitleOffset(titleOffset);
            this.player.setListener(this.listener);
            this.player.setAudioHelper(this.audioHelper);
            // Only a newly created player is given the passed book info.
            this.player.setBookInfo(this.bookInfo);
            this.player.prefetch(this.rangeStart, this.rangeEnd);
            this.player.setVoiceDir(this.voiceDir);
            this.player.setEngineVolume(this.engineVolume);
        }
    }

    public void setSpeaker(String speaker, String chapterOffset, boolean reset) {
        if (player != null) {
            player.setSpeaker(speaker, reset);
        }
    }

    public void setSpeed(float speed) {
        audioPlayer.setSpeed(speed);
    }

    public void startTimer(int offset, int time) {
        audioPlayer.startTimer(time);
    }

    /**
     * openTimer true clears the timer through resetTimer; false calls startTimer with -1.
     */
    public void toggleTimer(int offset, boolean openTimer) {
        if (openTimer) {
            audioPlayer.resetTimer();
        } else {
            audioPlayer.startTimer(-1);
        }
    }

    /**
     * Registers playerListener before starting so it receives the events startBook causes; the
     * book is started at index 1, the same index initPlayer and isCurrentBook test.
     */
    public void startBook() {
        audioPlayer.addAudioCallback(playerListener);
        String name = AudioPlayer.class.getName();
        OnlineAudioPlayer player = this.player;
        ReadBookInfo bookInfo = this.bookInfo;
        audioPlayer.startBook(name, 1, "", player, bookInfo.getBookId(), bookInfo.getBookName(), bookInfo.getImageUrl(), ReaderStatUtils.getBookTypeName(bookInfo), bookInfo.getAuthor());
    }

    public void syncProgress() {
        if (player != null) {
            player.syncProgress();
        }
    }

    /**
     * Steps back 15 in the units getPosition reports, clamped at 0; from position 10 it seeks to
     * 0.
     */
    public void rewind() {
        int seekTime = audioPlayer.getPosition() - 15;
        if (seekTime < 0) {
            seekTime = 0;
        }
        audioPlayer.seekTime(seekTime);
    }

    /**
     * Steps forward 15, clamped to getDuration; with position 290 and duration 300 it seeks to
     * 300.
     */
    public void fastForward() {
        int seekTime = audioPlayer.getPosition() + 15;
        if (seekTime > audioPlayer.getDuration()) {
            seekTime = audioPlayer.getDuration();
        }
        audioPlayer.seekTime(seekTime);
    }

    public String getChapterId() {
        if (player != null) {
            return player.getChapterId();
        }
        return "";
    }

    public int getChapterIndex() {
        if (player != null) {
            return player.getChapterIndex();
        }
        return 0;
    }

    public ChapterInfo getChapterInfo(int offset) {
        return player != null ? player.getChapterInfo(offset) : null;
    }

    public int getDuration() {
        return audioPlayer.getDuration();
    }

    /**
     * Returns null while AudioManager2 is playing another book, so callers never get that book's
     * data.
     */
    public PlayerData getPlayerData() {
        if (isCurrentBook()) {
            return audioPlayer.getPlayerData();
        }
        return null;
    }

    public int getPosition() {
        return audioPlayer.getPosition();
    }

    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    public int getCurrentOffset() {
        return player != null ? player.getCurrentOffset() : 0;
    }

    public int getTimerState() {
        return audioPlayer.getTimerMinutes();
    }

    public boolean isFirstChapter() {
        if (player != null) {
            return player.isFirstChapter();
        }
        return false;
    }

    public boolean isLastChapter() {
        if (player != null) {
            return player.isLastChapter();
        }
        return false;
    }

    public boolean isEngineBusy() {
        if (player != null) {
            return player.isEngineBusy();
        }
        return false;
    }

    public boolean isPaused() {
        return isCurrentBook() && audioPlayer.isPaused();
    }

    /**
     * True only for book index 1 with a matching id; bookInfo must have been set by initPlayer.
     */
    public boolean isCurrentBook() {
        return audioPlayer.getBookIndex() == 1 && TextUtils.equals(bookInfo.getBookId(), audioPlayer.getBookId());
    }

    public boolean isPlaying() {
        return isCurrentBook() && audioPlayer.isPlaying();
    }

    public void removeCallback() {
        audioPlayer.removeAudioCallback(playerListener);
    }

    /**
     * Unlike removeCallback, this also detaches the playback callback from the player, while the
     * player itself is kept.
     */
    public void release() {
        audioPlayer.removeAudioCallback(playerListener);
        if (player != null) {
            player.setListener(null);
        }
    }

    public void pause() {
        audioPlayer.pause();
    }

    /**
     * Passes true as the last argument and does nothing before initPlayer.
     */
    public void loadChapter(ChapterInfo info, int index, boolean bookChanged, boolean auto, boolean preResolve) {
        if (player != null) {
            player.loadChapterInfo(info, index, bookChanged, auto, preResolve, true);
        }
    }

    /**
     * Calls the player without a null check, so initPlayer must have run first.
     */
    public void playData(PlayerData data) {
        player.playData(data);
    }

    public void playNext() {
        audioPlayer.playNext();
    }

    public void playPrev() {
        audioPlayer.playPrev();
    }

    public boolean replay() {
        if (player != null) {
            return player.replay();
        }
        return false;
    }

    public void resume() {
        audioPlayer.resume();
    }

}
