/*
 * Connects the reader's TTS data provider to the shared AudioManager2 service, which does the
 * actual playing. Call setCallback, setTtsConfig and setPlaybackListener before bindBook, because
 * bindBook builds a new provider from those values. bindBook can instead reuse the provider that
 * the service is already playing. startPlayer then registers the audio listener and starts the
 * book on the service. Most other methods pass straight to the service, or to the provider when
 * there is one; with no provider they do nothing or return a default.
 */
package com.norveza.platform.offline;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.BookStatParams;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.tts.TtsConfig;

import locator.ServiceLocator;
import app.service.api.LegacyToastService;

public class TtsController implements TtsPlayerListeners {
    /**
     * Null until bindBook runs, so every provider call below is guarded.
     */
    private TtsPlayerDataProvider player;
    private final Context context;
    private final AudioManager2 audioService;
    private TtsPlayerListeners.PlayerListener listener;
    /**
     * Set by bindBook, and replaced by the provider's own book info when an existing provider is
     * reused.
     */
    private ReadBookInfo bookInfo;
    private TtsConfig ttsConfig;
    /**
     * Passed to each provider that bindBook creates; a later change does not reach a provider that
     * already exists.
     */
    private PlaybackController callback;
    /**
     * Registered by bindAudio, added again by startPlayer, and removed by stopAndClear and
     * unbindAudio.
     */
    private com.norveza.support.audio.facade.PlayerListener audioFacade;

    public TtsController(Context context) {
        this.context = context;
        this.audioService = AudioManager2.getInstance();
        this.audioService.startBookService();
    }

    /**
     * Builds the id under which the service tracks the book: the book id, the file path when the
     * id is empty, and "" for a null book. isCurrentBook and bindBook compare this key with the
     * service's book id.
     */
    private String getPlayerKey(ReadBookInfo bookInfo) {
        if (bookInfo == null) {
            return "";
        }
        if (TextUtils.isEmpty(bookInfo.getBookId())) {
            return bookInfo.getFilePath();
        }
        return bookInfo.getBookId();
    }

    @Override
    public void playChapter(String cid, int index, int pos, boolean isPlay) {
        if (player != null) {
            player.seekAndPlay(cid, index, pos, isPlay, true);
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        if (player != null) {
            player.startPlay(autoPlay);
        }
    }

    /**
     * The type argument is not used. A true isPlay resets the timer, and false starts it with -1.
     */
    @Override
    public void updateTimer(int type, boolean isPlay) {
        if (isPlay) {
            audioService.resetTimer();
        } else {
            audioService.startTimer(-1);
        }
    }

    @Override
    public void startPlayer() {
        // Without both a bound book and a config there is nothing to start, so the call is dropped
        // silently.
        if (bookInfo == null || ttsConfig == null) {
            return;
        }

        // Added again because stopAndClear and unbindAudio may have removed it since bindAudio.
        audioService.addAudioCallback(audioFacade);
        String ttsClass = ttsConfig.getTtsClassName();
        // Passes the provider as the content source, together with the book key, name, cover, type
        // name and author; the 0 and "tts" arguments are fixed here.
        audioService.startBook(ttsClass, 0
                , "tts"
                , player, getPlayerKey(bookInfo), bookInfo.getBookName(), bookInfo.getImageUrl()
                , BookStatParams.getBookTypeName(bookInfo), bookInfo.getAuthor());
        audioService.setTtsConfig(ttsConfig);
    }

    @Override
    public void releasePlayer() {
        if (player != null) {
            player.updateBookProgress();
        }
    }

    @Override
    public void resetPlayer() {
        // Nothing to reset for the TTS data provider.
    }

    @Override
    public void stopAndClear() {
        audioService.removeAudioCallback(audioFacade);
        if (player != null) {
            player.setPlayerListener(null);
        }
    }

    @Override
    public ReadBookInfo getBookInfo() {
        return bookInfo;
    }

    @Override
    public String getCurrentChapterId() {
        if (player != null) {
            return player.getCurrentChapterId();
        }
        return "";
    }

    @Override
    public int getCurrentIndex() {
        if (player != null) {
            return player.getCurrentChapterIndex();
        }
        return 0;
    }

    /**
     * Returns the provider's current offset in the chapter, not a length of time.
     */
    @Override
    public int getDuration() {
        if (player != null) {
            return player.getCurrentOffset();
        }
        return 0;
    }

    /**
     * Returns the audio service's timer minutes.
     */
    @Override
    public int getSpeedLevel() {
        return audioService.getTimerMinutes();
    }

    /**
     * Returns false when there is no provider, even if the service is playing some other book.
     */
    @Override
    public boolean isSpeaking() {
        if (player != null) {
            return isPlayingCurrentBook();
        }
        return false;
    }

    @Override
    public boolean isPaused() {
        if (player != null) {
            return audioService.isPaused() && isCurrentBook();
        }
        return false;
    }

    /**
     * True only when the service's book index is 0 and its book id equals this book's key;
     * isPaused and isPlayingCurrentBook both rely on it.
     */
    @Override
    public boolean isCurrentBook() {
        return audioService.getBookIndex() == 0 && TextUtils.equals(getPlayerKey(bookInfo), audioService.getBookId());
    }

    @Override
    public boolean isPlayingCurrentBook() {
        return audioService.isPlaying() && isCurrentBook();
    }

    /** True while a start waits for the TTS model to be ready. */
    public boolean isLoading() {
        return player != null && player.isLoading();
    }

    /** Plays from the given chapter and offset, keeping the current play state. */
    public void seekTo(int chapterIndex, int offset) {
        // Passes a null chapter id when the index has no chapter, and keeps playing or stays
        // paused according to isSpeaking.
        if (player != null && bookInfo != null) {
            com.norveza.android.reader.bean.ChapterInfo chapter = bookInfo.getChapterInfo(chapterIndex);
            player.seekAndPlay(chapter != null ? chapter.getCid() : null, chapterIndex, offset, isSpeaking(), true);
        }
    }

    /** Plays again from where playback was last started. */
    public void restorePosition() {
        if (player != null) {
            player.replayCurrent();
        }
    }

    /** Saves progress and releases the TTS model. */
    public void clearPlayer() {
        if (player != null) {
            player.onDestroy();
        }
    }

    @Override
    public void setCurrentChapter(String chapterId, int position) {
        if (player != null) {
            player.playChapter(chapterId, position);
        }
    }

    @Override
    public void unbindAudio() {
        audioService.removeAudioCallback(audioFacade);
    }

    @Override
    public void playNext() {
        audioService.playNext();
    }

    @Override
    public void playPrevious() {
        audioService.playPrev();
    }

    @Override
    public void pausePlayback() {
        audioService.pause();
    }

    @Override
    public void togglePlay() {
        // When not paused, this replays from the last start point rather than pausing. With no
        // provider it shows an error toast, if a toast service is registered.
        if (audioService.isPaused()) {
            audioService.resume();
        } else {
            if (player != null) {
                player.replayCurrent();
            } else {
                LegacyToastService toastService = ServiceLocator.getService(LegacyToastService.class);
                if (toastService != null) {
                    toastService.showToast("播放听书失败");
                }
            }
        }
    }

    @Override
    public void bindAudio(com.norveza.support.audio.facade.PlayerListener callback) {
        // A null argument is ignored and the earlier listener stays registered.
        if (callback != null) {
            this.audioFacade = callback;
            audioService.addAudioCallback(callback);
        }
    }

    @Override
    public boolean bindBook(@NonNull ReadBookInfo bookInfo) {
        this.bookInfo = bookInfo;
        com.norveza.support.audio.facade.PlayerListener currCallback = audioService.getCallback();
        String bookId = audioService.getBookId();
        // Reuses the service's current provider only when the key matches, the book index is 0 and
        // that provider is a TtsPlayerDataProvider. In that case it returns true without
        // initialising anything.
        if (TextUtils.equals(getPlayerKey(bookInfo), bookId) && audioService.getBookIndex() == 0 && currCallback instanceof TtsPlayerDataProvider) {
            player = (TtsPlayerDataProvider) currCallback;
            player.setPlayerListener(listener);
            this.bookInfo = player.getBookInfo();
            return true;
        }

        // The timer is reset only when switching to another book, so binding the same book again
        // with a new provider keeps its timer.
        if (!TextUtils.equals(getPlayerKey(bookInfo), bookId)) {
            audioService.resetTimer();
        }
        player = new TtsPlayerDataProvider();
        player.setTtsModel(callback, ttsConfig);
        player.setPlayerListener(listener);

        // The result of initWithBook decides whether binding succeeded.
        return player.initWithBook(context, bookInfo);
    }

    @Override
    public void setVoice(String voice) {
        // Updates both the service and the provider, so the new speaker takes effect now and is
        // also kept for later.
        audioService.setSpeaker(voice);
        if (player != null) {
            player.updateSpeaker(voice);
        }
    }

    @Override
    public void setSpeed(float speed) {
        audioService.setSpeed(speed);
    }

    @Override
    public void setTtsConfig(TtsConfig ttsConfig) {
        this.ttsConfig = ttsConfig;
    }

    public void setCallback(PlaybackController callback) {
        this.callback = callback;
    }

    @Override
    public void setPlaybackListener(TtsPlayerListeners.PlayerListener listener) {
        // Stored for providers created later and applied to the current one straight away.
        this.listener = listener;
        if (player != null) {
            player.setPlayerListener(listener);
        }
    }

    @Override
    public void setTimerVolume(int isOpen, int dur) {
        // isOpen is not used; only dur goes to startTimer.
        audioService.startTimer(dur);
    }
}
