/*
 * Drives podcast playback of one ReadBookInfo by wrapping the shared AudioManager2 instance and a
 * PodcastPlayerDataProvider that supplies and tracks chapters. openBook must run first: until then
 * bookInfo and provider are null, startPlayback does nothing and the chapter getters return "", 0
 * or null. Progress and chapter listeners set here are stored and handed to whichever provider
 * openBook picks, so they can be set before or after it. openBook reuses the provider already
 * registered on the player when the player is still on the same book and chapter, and otherwise
 * creates and binds a new one.
 */
package com.norveza.platform.audio.podcast;

import android.content.Context;
import android.text.TextUtils;

import audioplayer.AudioPlayer;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.PlayerListener;

public class PodcastPlayerController {

    /**
     * The process-wide player instance; each construction also calls startBookService on it.
     */
    private final AudioManager2 player;
    private final Context context;

    /**
     * Only registered with the player in startPlayback, so it must be set before that call to
     * receive events.
     */
    private PlayerListener callback;
    private PodcastPlayerDataProvider provider;
    /**
     * Kept so openBook can attach it to a newly created or reused provider.
     */
    private PodcastPlayerDataProvider.ProgressListener progressListener;
    private PodcastPlayerDataProvider.ChapterListener chapterListener;
    /**
     * Set by openBook; it may be replaced there by the reused provider's own book info.
     */
    private ReadBookInfo bookInfo;

    public PodcastPlayerController(Context context) {
        this.context = context;
        this.player = AudioManager2.getInstance();
        this.player.startBookService();
    }

    public void setSpeed(float speed) {
        this.player.setSpeed(speed);
    }

    public void setPlayMode(int mode, int minute) {
        this.player.startTimer(minute);
    }

    public void switchPlayback(int type, boolean list) {
        if (list) {
            this.player.resetTimer();
        } else {
            this.player.startTimer(-1);
        }
    }

    /**
     * Passes the provider as the data source together with book index 3, the same value
     * isPlayingBook and openBook compare against getBookIndex.
     */
    public void startPlayback() {
        if (bookInfo == null) {
            return;
        }
        this.player.addAudioCallback(this.callback);
        this.player.startBook(AudioPlayer.class.getName(), 3, "", provider,
                bookInfo.getBookId(), bookInfo.getBookName(), bookInfo.getImageUrl(),
                ReaderStatUtils.getBookTypeName(bookInfo), bookInfo.getAuthor());
    }


    public void syncProgress() {
        if (this.provider != null) {
            this.provider.updateBookProgress();
        }
    }

    /**
     * Steps back 15 position units and clamps at the start, e.g. position 10 gives -5 and seeks to
     * 0.
     */
    public void seekBackward() {
        int position = this.player.getPosition();
        position -= 15;
        if (position < 0) {
            position = 0;
        }
        this.player.seekTime(position);
    }

    /**
     * Steps forward 15 units and clamps at the duration, e.g. position 290 with duration 300 gives
     * 305 and seeks to 300.
     */
    public void seekForward() {
        int position = this.player.getPosition();
        position += 15;
        if (position > this.player.getDuration()) {
            position = this.player.getDuration();
        }
        this.player.seekTime(position);
    }

    /**
     * Returns "" before openBook; the provider itself falls back from played data to the last
     * loaded chapter.
     */
    public String getChapterId2() {
        return this.provider != null ? this.provider.getChapterId() : "";
    }

    /**
     * Returns 0 with no provider, while a provider with no chapter yet returns 1.
     */
    public int getChapterIndex() {
        return this.provider != null ? this.provider.getChapterIndex() : 0;
    }

    public ChapterInfo getChapterInfo(String cid) {
        return this.provider != null ? this.provider.getChapterInfo(cid) : null;
    }

    public ChapterInfo getCurrentChapterInfo() {
        return this.provider != null ? this.provider.getCurrentChapterInfo() : null;
    }

    public int getChapterCount() {
        return this.player.getDuration();
    }

    /**
     * Null unless isPlayingBook matches this book, so data from another session is never returned.
     */
    public PlayerData getCurrentPlayerData() {
        return isPlayingBook() ? this.player.getPlayerData() : null;
    }

    public int getCurrentOffset() {
        return this.player.getPosition();
    }

    public int getTotalDuration() {
        return this.player.getTimerMinutes();
    }

    public boolean isLoading() {
        return this.provider != null ? this.provider.isLoading() : false;
    }

    /**
     * True only when the player has book index 3 and both its book id and chapter id equal this
     * book's id and current chapter id; it does not check whether audio is actually running, which
     * isPlayingCurrent adds.
     */
    public boolean isPlayingBook() {
        boolean playing = false;
        if (this.bookInfo == null) {
            return false;
        }
        if (this.player.getBookIndex() == 3) {
            if (this.bookInfo != null && this.bookInfo.getCurChapter() != null && TextUtils.equals(this.bookInfo.getBookId(), this.player.getBookId()) && TextUtils.equals(this.bookInfo.getCurChapter().getCid(), this.player.getChapterId())) {
                playing = true;
            }
        }
        return playing;
    }

    public boolean isPlayingCurrent() {
        return isPlayingBook() && this.player.isPlaying();
    }


    public void registerCallback() {
        this.player.removeAudioCallback(this.callback);
    }

    /**
     * Also clears the provider's chapter listener, but the chapterListener field is kept, so a
     * later openBook attaches it again.
     */
    public void unregisterCallback() {
        this.player.removeAudioCallback(this.callback);
        if (this.provider != null) {
            this.provider.setChapterListener(null);
        }
    }

    public void pausePlayback() {
        this.player.pause();
    }

    /**
     * No-op before openBook; the load is always flagged as manual.
     */
    public void playChapter(ChapterInfo chapterInfo, int startOffset, boolean autoPlay) {
        if (this.provider != null) {
            this.provider.loadChapter(chapterInfo, startOffset, autoPlay, true);
        }
    }

    public void playNext() {
        this.player.playNext();
    }

    public void playPrevious() {
        this.player.playPrev();
    }

    public void stopPlayback() {
        this.player.resume();
    }

    public void saveProgress(Runnable onCompleteCallback) {
        if (this.provider != null) {
            this.provider.saveProgress(onCompleteCallback);
        }
    }

    public void seekTo(int position) {
        this.player.seekTime(position);
    }

    public void setCallback(PlayerListener callback) {
        this.callback = callback;
    }

    public void setProgressListener(PodcastPlayerDataProvider.ProgressListener listener) {
        this.progressListener = listener;
        if (this.provider != null) {
            this.provider.setProgressListener(listener);
        }
    }

    public void setChapterListener(PodcastPlayerDataProvider.ChapterListener listener) {
        this.chapterListener = listener;
        if (this.provider != null) {
            this.provider.setChapterListener(listener);
        }
    }

    /**
     * Reuse needs all of these: same book id on the player, book index 3, progress data on the
     * book and player data on the player whose chapter ids match, and a player callback that is a
     * PodcastPlayerDataProvider. If any check fails, a new provider is created and bound to the
     * book.
     */
    public void openBook(ReadBookInfo book) {
        this.bookInfo = book;
        PlayerListener existingCallback = this.player.getCallback();
        ReadBookInfo readBookInfo;
        if (!TextUtils.equals(this.player.getBookId(), book.getBookId()) || this.player.getBookIndex() != 3 || !(book.getBookProgressData() != null && this.player.getPlayerData() != null && TextUtils.equals(this.player.getPlayerData().getChapterId(), book.getBookProgressData().getCid())) || !(existingCallback instanceof PodcastPlayerDataProvider)) {
            this.provider = new PodcastPlayerDataProvider(this.context, this.player);
            this.provider.bindBook(book);
        } else {
            this.provider = (PodcastPlayerDataProvider) existingCallback;
            readBookInfo = this.provider.getBookInfo();
            // On reuse, the provider's book info replaces the argument, so the controller follows
            // the state of the running session.
            this.bookInfo = readBookInfo;
        }

        // Applied after the choice so both kinds of provider get the current listeners; the
        // provider may call onChapterChanged at once if audio is playing.
        this.provider.setChapterListener(this.chapterListener);
        this.provider.setProgressListener(this.progressListener);
    }
}
