/*
 * Presenter for offline text-to-speech playback, driving a TtsController built from the
 * application context. Two listeners are attached in the constructor: a PlayerListenerAdapter that
 * turns play, stop, pause, event, error, speaker and timer callbacks into AudioPlayerView updates,
 * and a PlayerListener that rebuilds the catalog and forwards chapter changes to the outer
 * listener, the view and the stats tracker. loadBook binds a book once and fills the catalog;
 * setTitle then marks the presenter as started, starts the player and syncs the view. Most other
 * overrides forward straight to one controller call, and the AudioUtTracker collects chapter and
 * book context for the events it sends and serves as the setting callback.
 */
package com.norveza.platform.audio;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.audio.view.AudioPlayerView;
import com.norveza.platform.offline.TtsController;
import com.norveza.platform.offline.TtsPlayerListeners;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerListenerAdapter;

import app.audio.player.AudioSettingCallback;
import audioplayer.BookLoader;
import app.audio.player.AudioPlaybackListener;

import appenv.AppContext;

import locator.ServiceLocator;
import app.service.api.LegacyToastService;
import service.ToastService;

import tts.audio.SpeakerPanels;

import java.util.HashMap;
import java.util.List;

import model.CatalogInfo;
import model.SpeakerInfo;

public class OfflineAudioPresenter extends BaseAudioPresenter {

    /**
     * Declared as TtsPlayerListeners but assigned a TtsController in the constructor, which every
     * method relies on when it casts.
     */
    private final TtsPlayerListeners player;
    private final AudioUtTracker stats = new AudioUtTracker();
    private List<CatalogInfo> chapterList;
    /**
     * Set true by setTitle and false by stop; while false, setLoading rebuilds chapterList without
     * pushing it to the view.
     */
    private boolean started;
    private AudioManager2 playerFacade;

    public OfflineAudioPresenter(Context context) {
        super(context);
        final PlayerListenerAdapter audioPlayer = new PlayerListenerAdapter() {
            @Override
            public void onPlay() {
                // The view receives 0 on play and 1 on stop, pause, event and error.
                if (view != null) {
                    ((AudioPlayerView) view).setChapterProgress(0);
                }
            }

            @Override
            public void onStop() {
                if (view != null) {
                    ((AudioPlayerView) view).setChapterProgress(1);
                }
            }

            @Override
            public void onPause() {
                if (view != null) {
                    ((AudioPlayerView) view).setChapterProgress(1);
                }
            }

            @Override
            public void onEvent(int event, String data) {
                if (view != null) {
                    ((AudioPlayerView) view).setChapterProgress(1);
                    ((AudioPlayerView) view).updatePlayState(5);
                }

                // With empty data the message is the start_voice_error string followed by the
                // event number; for example, event 3 yields that string plus "3".
                String message;
                if (TextUtils.isEmpty(data)) {
                    message = getContext().getString(R.string.start_voice_error) + event;
                } else {
                    message = data;
                }

                // getOrThrow is used, so a missing ToastService throws here instead of skipping
                // the toast.
                ServiceLocator.getOrThrow(ToastService.class).showToast(message);
            }

            @Override
            public void onError(int action, String message) {
                if (view != null) {
                    ((AudioPlayerView) view).setChapterProgress(1);
                }
            }

            @Override
            public void onSpeakerChanged(String speakerId) {
                // Speaker changes reach the view only when the app context is not restricted.
                if (!AppContext.isRestricted() && view != null) {
                    ((AudioPlayerView) view).onAudioSpeakerChanged("2", speakerId, null);
                }
            }

            @Override
            public void onTimerTick(int position, int duration) {
                if (view != null) {
                    ((AudioPlayerView) view).updateDownloadProgress(position, duration);
                }
            }

            @Override
            public void onResumeRequested() {
                if (view != null) {
                    ((AudioPlayerView) view).setSleepMode(-2);
                }
            }
        };

        TtsPlayerListeners.PlayerListener playerListener = new TtsPlayerListeners.PlayerListener() {
            @Override
            public void setLoading(boolean refreshBook) {
                // The refreshBook flag is not read; the catalog is always rebuilt from the current
                // bookInfo, and nothing happens until a book is loaded.
                if (bookInfo == null) {
                    return;
                }
                chapterList = AudioUtils.buildCatalogItems(bookInfo);
                if (view != null && started) {
                    ((AudioPlayerView) view).setCatalogList(chapterList);
                }
            }

            // These two callbacks cast view without a null check, so they need an attached view.
            @Override
            public void onPrepare() {
                ((AudioPlayerView) view).refreshControls();
            }

            @Override
            public void onSentencesReset() {
                ((AudioPlayerView) view).setProgress(0);
            }

            @Override
            public float getChapterProgress() {
                // Reports the stored volume from speedSettings, or 0 when there are no settings.
                return speedSettings != null ? speedSettings.getVolume() : 0;
            }

            @Override
            public void onChapterChanged(int index, ChapterInfo chapter) {
                // The listener and view are told even when chapter is null; only the stats update
                // is skipped for a null chapter.
                if (listener != null) {
                    listener.onChapterChanged(chapter);
                }
                if (view != null) {
                    ((AudioPlayerView) view).setChapterProgress(0);
                    ((AudioPlayerView) view).updateChapterInfo(chapter);
                }
                if (chapter != null) {
                    stats.setChapterId(chapter.getCid());
                    stats.setListeningChapterName(chapter.getChapterName());
                }
            }
        };
        // The application context is used so the controller does not keep the caller's context.
        player = new TtsController(context.getApplicationContext());
        ((TtsController) player).bindAudio(audioPlayer);
        ((TtsController) player).setPlaybackListener(playerListener);
    }

    @Override
    public void loadBook(@NonNull ReadBookInfo bookInfo, AudioPlaybackListener.LoadCallback callback) {
        // Only the first successful bind loads a book; later calls skip straight to the callback
        // and keep the current book.
        if (this.bookInfo == null) {
            TtsController controller = (TtsController) this.player;
            boolean bound = controller.bindBook(bookInfo);
            // A failed bind still completes the callback but leaves bookInfo null, so a later
            // loadBook call tries again.
            if (!bound) {
                if (callback != null) {
                    callback.onComplete();
                }
                return;
            }
            this.bookInfo = bookInfo;
            // bookInfo is replaced by the controller's copy, which the catalog is built from,
            // while stats keeps the argument passed in.
            this.bookInfo = controller.getBookInfo();
            this.stats.setBookInfo(bookInfo);
            this.chapterList = AudioUtils.buildCatalogItems(this.bookInfo);
            ((AudioPlayerView) view).setCatalogList(this.chapterList);
            // The controller's speed level is what the view receives through setSleepMode. The
            // view is cast without a null check, so a view must be attached before the first load.
            int speed = controller.getSpeedLevel();
            ((AudioPlayerView) view).setSleepMode(speed);
        }
        if (callback != null) {
            callback.onComplete();
        }
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
    }

    @Override
    public void setVolume(float volume) {
        // The value is stored in speedSettings first and then applied to the controller, so
        // setTitle can reapply it later.
        if (this.speedSettings != null) {
            this.speedSettings.setPlaybackSpeed(volume);
        }
        if (player != null) {
            ((TtsController) player).setSpeed(volume);
        }
    }

    @Override
    public String getCurrentId() {
        if (player == null) return "";
        return ((TtsController) player).getCurrentChapterId();
    }

    @Override
    public void setTitle(String speakerId) {
        // The player starts and the voice is applied through onErrorMessage before the speed, so
        // the chosen speaker is in place when the speed is set.
        started = true;
        TtsController controller = (TtsController) this.player;
        controller.startPlayer();
        this.onErrorMessage(speakerId);
        if (this.speedSettings != null) {
            controller.setSpeed(this.speedSettings.getVolume());
        }
        // The view is configured only once a book is loaded, and then it must be attached because
        // these calls skip the null check.
        if (this.bookInfo != null) {
            ((AudioPlayerView) view).setProgressEnabled(true);
            ((AudioPlayerView) view).setControlsVisible(false);
            ((AudioPlayerView) view).setFunctionEnabled(false);
            if (this.speedSettings != null) {
                ((AudioPlayerView) view).setCanAddToShelf(this.speedSettings.isPlayingNow());
            }
            // For example, while the current book is playing the view gets 0; otherwise it gets 1.
            boolean playing = false;
            if (player != null && ((TtsController) player).isPlayingCurrentBook()) {
                playing = true;
            }
            ((AudioPlayerView) view).setChapterProgress(!playing ? 1 : 0);
            if (this.speedSettings != null) {
                ((AudioPlayerView) view).setSpeedRate(this.speedSettings.getVolume());
            }
            ((AudioPlayerView) view).setCatalogList(this.chapterList);
        }
        // When paused, the view is refreshed with the chapter at the controller's current index so
        // it shows where playback stopped.
        if (this.isPaused()) {
            ReadBookInfo book = this.bookInfo;
            if (book != null) {
                int index = controller.getCurrentIndex();
                ChapterInfo chapterInfo = book.getChapterInfo(index);
                if (chapterInfo != null) {
                    if (view != null) {
                        ((AudioPlayerView) view).updateChapterInfo(chapterInfo);
                    }
                }
            }
        }
    }

    @Override
    public void onTtsChange(String chapterId, int index, int position, boolean autoPlay) {
        // Both branches make the same playChapter call with all four arguments unchanged.
        if (this.isNewDaySinceLastRecord() && autoPlay) {
            ((TtsController) player).playChapter(chapterId, index, position, autoPlay);
        } else {
            ((TtsController) player).playChapter(chapterId, index, position, autoPlay);
        }
    }

    @Override
    public void onErrorMessage(String speakerId) {
        ((TtsController) this.player).setVoice(speakerId);
    }

    @Override
    public void setVoice(String chapterId, int index) {
        // Needs a loaded book; without one, the chapter is left unchanged.
        if (player == null || this.bookInfo == null) return;
        ((TtsController) player).setCurrentChapter(chapterId, index);
        // Type 5 books look up the chapter by id; every other type looks it up by index. The
        // chapter_clk event is sent only when a chapter is found.
        ChapterInfo chapterInfo = this.bookInfo.getType() != 5 ? this.bookInfo.getChapterInfo(index) : this.bookInfo.getChapterInfo(chapterId);
        if (chapterInfo != null) {
            stats.sendTrackEvent(2, "chapter_clk", null);
        }
    }

    @Override
    public void onStateChanged(int percent, boolean enable) {
        if (player == null) return;
        ((TtsController) player).updateTimer(percent, enable);
    }

    @Override
    public void setPosition(int chapterIndex, int offset) {
        if (player == null) return;
        ((TtsController) player).seekTo(chapterIndex, offset);
    }

    @Override
    public void setRange(int progress, int max) {

    }

    @Override
    public void onProgress(int progress, int max) {
        if (player == null) return;
        ((TtsController) player).setTimerVolume(progress, max);
    }

    public void stopPlayback2() {
        if (this.player == null) {
            return;
        }
        ((TtsController) this.player).resetPlayer();
    }

    /**
     * The moveTo flag is not read; the controller restores its saved position either way.
     */
    public void setPosition(boolean moveTo) {
        if (this.player != null) {
            ((TtsController) this.player).restorePosition();
        }
    }

    @Override
    public void setPlaying(boolean needGuide) {
        // Both branches call setAutoPlay with the same flag.
        if (this.isNewDaySinceLastRecord() && needGuide) {
            ((TtsController) player).setAutoPlay(needGuide);
        } else {
            ((TtsController) player).setAutoPlay(needGuide);
        }
    }

    public boolean isCurrentBook() {
        if (this.player == null) return false;
        return ((TtsController) this.player).isCurrentBook();
    }

    @Override
    public boolean isPlaying2() {
        if (this.player == null) return false;
        return ((TtsController) this.player).isPlayingCurrentBook();
    }

    /**
     * The needGuide flag is not read.
     */
    public void pausePlayback(boolean needGuide) {
        if (player != null) {
            ((TtsController) player).pausePlayback();
        }
    }

    @Override
    public void onPrepare() {
        // Shows a fixed "in development" toast when a LegacyToastService is registered and does
        // nothing otherwise; onPause2 does the same.
        LegacyToastService toastService = ServiceLocator.get(LegacyToastService.class);
        if (toastService != null) {
            toastService.showToast("正在开发中，敬请期待");
        }
    }

    public boolean isPaused() {
        if (this.player == null) return false;
        return ((TtsController) this.player).isPaused();
    }

    @Override
    public boolean isAvailable(String speakerId) {
        // Reports every speaker as unavailable.
        return false;
    }

    @Override
    public void onPause2() {
        LegacyToastService toast = ServiceLocator.get(LegacyToastService.class);
        if (toast != null) {
            toast.showToast("正在开发中，敬请期待");
        }
    }

    @Override
    public void onStart() {
        ((TtsController) player).unbindAudio();
    }

    @Override
    public void setSpeed(boolean toggle) {
        ((TtsController) player).playPrevious();
    }

    @Override
    public void setMuted2(boolean muted) {
        ((TtsController) player).playNext();
    }

    @Override
    public boolean isLoading() {
        if (this.player == null) return false;
        return ((TtsController) this.player).isLoading();
    }

    @Override
    public boolean isBuffering() {
        // Buffering and loading report the same controller state.
        return isLoading();
    }

    @Override
    public void syncProgress() {
        ((TtsController) player).releasePlayer();
    }

    @Override
    public void onStop2() {
        if (this.player == null) return;
        TtsController controller = (TtsController) player;
        // The play state is read before toggling, so the event names the action taken: if the book
        // was playing, it pauses and sends "pause_clk"; otherwise togglePlay runs and "play_clk"
        // is sent.
        boolean playing = controller.isPlayingCurrentBook();
        if (playing) {
            controller.pausePlayback();
        } else {
            controller.togglePlay();
        }
        int eventType = SpeakerPanels.TYPE_NONE;
        stats.sendTrackEvent(2, playing ? "pause_clk" : "play_clk", new HashMap<>());
    }

    @Override
    public void onRelease() {

    }

    public void onHide() {

    }

    public void stop() {
        // Clearing started keeps later setLoading calls from pushing the catalog to the view until
        // setTitle runs again.
        started = false;
        ((TtsController) player).stopAndClear();
    }

    @Override
    public void release() {
        ((TtsController) player).releasePlayer();
    }

    /**
     * Saves progress, as the other presenters' stopPlayback does.
     */
    @Override
    public void stopPlayback() {
        ((TtsController) player).releasePlayer();
    }

    public void clearPlayer() {
        ((TtsController) player).clearPlayer();
    }

    public void applyConfig(AudioPlayData arg) {
        // A null argument is ignored. Otherwise the TTS config and offline info go to the
        // controller, and the pending chapters and speaker list go to the stats tracker.
        if (arg == null) {
            return;
        }
        TtsPlayerListeners controller = this.player;
        TtsController tts = (TtsController) controller;
        tts.setTtsConfig(arg.getTtsConfig());
        tts.setCallback(arg.getOfflineInfo());

        List<SpeakerInfo> pendingChapters = arg.getPendingChapters();
        AudioUtTracker stats = this.stats;
        stats.setPlayChapters(pendingChapters);
        stats.setCatalogChapters(arg.getSpeakerList());
    }

    @Override
    public int getSpeed() {
        if (player == null) return 0;
        // Returns the controller's current chapter index, or 0 when there is no player.
        return ((TtsController) this.player).getCurrentIndex();
    }

    @Override
    public int getPosition() {
        if (player == null) return 0;
        // Returns the controller's duration, or 0 when there is no player.
        return ((TtsController) this.player).getDuration();
    }

    @Override
    public AudioSettingCallback getSettingCallback() {
        // Setting-panel callbacks go to the same tracker that holds this presenter's book and
        // chapter context.
        return this.stats;
    }
}
