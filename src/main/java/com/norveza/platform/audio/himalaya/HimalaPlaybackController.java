/*
 * Gives a player screen one facade over the shared AudioManager2 for playing a book through
 * HimalayaPlayerDataProvider. setBook must run before startService and the chapter calls. It
 * either adopts the provider already attached to AudioManager2 for the same book or creates a new
 * one, and startService then registers the screen's listener and hands that provider to startBook.
 * Chapter queries and loading go to the provider and return fixed defaults while there is none,
 * while seeking, speed, the timer and next/previous go straight to AudioManager2. The callbacks
 * are kept in fields so they can be applied to whichever provider setBook ends up with.
 */
package com.norveza.platform.audio.himalaya;

import audioplayer.AudioPlayer;

import android.content.Context;
import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListener;

public class HimalaPlaybackController {
    private final Context context;
    private final AudioManager2 player;
    private ReadBookInfo bookInfo;
    private PlayerListener playerListener;
    /**
     * Kept here so setBook can attach them to a new or reused provider, which lets them be set
     * before setBook.
     */
    private HimalayaPlayerDataProvider.ProgressCallback progressCallback;
    private HimalayaPlayerDataProvider.ChapterCallback chapterCallback;
    private HimalayaPlayerDataProvider provider;

    public HimalaPlaybackController(Context context) {
        this.context = context;
        this.player = AudioManager2.getInstance();
        // Creating a controller starts the book service at once, even if no book is ever set.
        this.player.startBookService();
    }

    public void setBook(ReadBookInfo book) {
        this.bookInfo = book;
        AudioManager2 player = this.player;
        final PlayerListener callback = player.getCallback();
        final String bookId = player.getBookId();
        // The index 2 must match the one passed to startBook and checked in isCurrentBookPlaying.
        // When all three conditions hold, the running provider is reused so its playerData,
        // loading state and sentences survive, and its bookInfo replaces the argument.
        if (TextUtils.equals(bookId, book.getBookId()) && player.getBookIndex() == 2 && callback instanceof HimalayaPlayerDataProvider) {
            provider = (HimalayaPlayerDataProvider) callback;
            bookInfo = provider.getBookInfo();
        } else {
            // A fresh provider has no playerData yet, so its chapter queries fall back to
            // currentChapter or to defaults until a chapter is played.
            provider = new HimalayaPlayerDataProvider(context, player);
            provider.setBookInfo(book);
        }
        // Applied on both paths; with a reused provider, setChapterCallback may call
        // onChapterChanged right away if audio is playing.
        provider.setChapterCallback(chapterCallback);
        provider.setProgressCallback(progressCallback);
    }

    public void setSpeed(float speed) {
        player.setSpeed(speed);
    }

    public void setPlaybackParam(int tone, int sleepMinutes) {
        player.startTimer(sleepMinutes);
    }

    public void setFollowMode(int followReadMode, boolean sleepTimerTurnOffAfterChapterEnd) {
        if (sleepTimerTurnOffAfterChapterEnd) {
            player.resetTimer();
        } else {
            player.startTimer(-1);
        }
    }

    public void startService() {
        // Without setBook there is no book or provider to start, so the call is ignored.
        if (bookInfo == null) {
            return;
        }
        player.addAudioCallback(this.playerListener);
        // The provider goes to startBook together with index 2; setBook later looks for a provider
        // of this type through getCallback when deciding whether to reuse it.
        player.startBook(AudioPlayer.class.getName(), 2, "", provider, bookInfo.getBookId(), bookInfo.getBookName(),
                bookInfo.getImageUrl(), ReaderStatUtils.getBookTypeName(bookInfo), bookInfo.getAuthor());
    }

    public void syncProgress() {
        if (provider != null) {
            provider.syncProgress();
        }
    }

    public void seekBackward() {
        final int current = player.getPosition();
        // Steps back 15 position units, clamped at 0: a position of 10 seeks to 0.
        int nextSeekTime = current - 15;
        if (nextSeekTime < 0) {
            nextSeekTime = 0;
        }
        player.seekTime(nextSeekTime);
    }

    public void seekForward() {
        final int current = player.getPosition();
        // Steps forward 15 units, clamped at getDuration: with a duration of 100, a position of 95
        // seeks to 100.
        int nextSeekTime = current + 15;
        int total = player.getDuration();
        if (nextSeekTime > total) {
            nextSeekTime = total;
        }
        player.seekTime(nextSeekTime);
    }

    public String getChapterId() {
        if (provider != null) {
            return provider.getChapterId();
        }
        // Without a provider the id is empty and the index below is 0, while the provider itself
        // falls back to index 1.
        return "";
    }

    public int getChapterIndex() {
        if (provider != null) {
            return provider.getChapterIndex();
        }
        return 0;
    }

    public ChapterInfo getChapterInfo(int chapterIndex) {
        if (provider != null) {
            return provider.getChapterInfo(chapterIndex);
        }
        return null;
    }

    public int getTotalCount() {
        return player.getDuration();
    }

    public PlayerData getPlayerData() {
        // Player data is exposed only when AudioManager2 is on this book under index 2, so another
        // book's data is never returned.
        if (isCurrentBookPlaying()) {
            return player.getPlayerData();
        }
        return null;
    }

    public int getProgress() {
        return player.getPosition();
    }

    public int getDuration() {
        return player.getTimerMinutes();
    }

    public boolean isFirstChapter() {
        if (provider != null) {
            return provider.isFirstChapter();
        }
        return false;
    }

    public boolean isLastChapter() {
        if (provider != null) {
            return provider.isLastChapter();
        }
        return false;
    }

    public boolean isLoading() {
        if (provider != null) {
            return provider.isLoading();
        }
        return false;
    }

    public boolean isCurrentBookPlaying() {
        AudioManager2 player = this.player;
        // Reads bookInfo directly, so setBook must have run before this is called.
        return player.getBookIndex() == 2 && TextUtils.equals(bookInfo.getBookId(), player.getBookId());
    }

    public boolean isPlaying() {
        if (isCurrentBookPlaying()) {
            return player.isPlaying();
        }
        return false;
    }

    public void pause() {
        player.removeAudioCallback(this.playerListener);
    }

    public void stop() {
        // Unlike pause, stop also detaches the provider's chapter callback; the controller keeps
        // its own copy, so a later setBook attaches it again.
        player.removeAudioCallback(this.playerListener);
        if (provider != null) {
            provider.setChapterCallback(null);
        }
    }

    public void play() {
        player.pause();
    }

    public void playChapter(ChapterInfo chapterInfo, int chapterOffset, boolean autoPlay) {
        if (provider != null) {
            // A chapter chosen here is always loaded with isManual true.
            provider.loadChapter(chapterInfo, chapterOffset, autoPlay, true);
        }
    }

    public void playNext() {
        player.playNext();
    }

    public void playPrevious() {
        player.playPrev();
    }

    public void unbind() {
        player.resume();
    }

    public void saveProgress(Runnable callback) {
        if (provider != null) {
            provider.saveProgress(callback);
        }
    }

    public void seekTo(int progress) {
        player.seekTime(progress);
    }

    public void setPlayerListener(PlayerListener playerCallback) {
        this.playerListener = playerCallback;
    }

    public void setProgressCallback(HimalayaPlayerDataProvider.ProgressCallback progressCallback) {
        this.progressCallback = progressCallback;
        // Forwarded at once when a provider exists, because setBook applies the stored value only
        // on its next call.
        if (provider != null) {
            provider.setProgressCallback(progressCallback);
        }
    }

    public void setChapterCallback(HimalayaPlayerDataProvider.ChapterCallback chapterCallback) {
        this.chapterCallback = chapterCallback;
        if (provider != null) {
            provider.setChapterCallback(chapterCallback);
        }
    }
}
