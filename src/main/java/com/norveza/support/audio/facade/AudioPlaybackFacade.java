package com.norveza.support.audio.facade;

import androidx.annotation.NonNull;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The shared audio player as seen by pages outside the player: state and book info for display
 * and stats, transport controls, listeners and interceptors. All of it acts on the one
 * AudioManager2.
 */
public final class AudioPlaybackFacade {
    private static final AudioPlaybackFacade INSTANCE = new AudioPlaybackFacade();

    /** Where the current listening session was started from; reported with the player stats. */
    public static String sFrom;

    private final Map<BackupStats, PlayerCallback> interceptors = new ConcurrentHashMap<>();

    private AudioPlaybackFacade() {
    }

    public static AudioPlaybackFacade getInstance() {
        return INSTANCE;
    }

    private static AudioManager2 manager() {
        return AudioManager2.getInstance();
    }

    /** The transport controls: play, pause, playNext and playPrevious. */
    public AudioPlaybackFacade getPlayer() {
        return this;
    }

    /** Plays on from where playback stands. */
    public void play() {
        manager().resume();
    }

    public static void pause() {
        manager().pause();
    }

    public void playNext() {
        manager().playNext();
    }

    public void playPrevious() {
        manager().playPrev();
    }

    /** Seeks to a time in whole seconds. */
    public void seekTo(int seconds) {
        manager().seekTime(seconds);
    }

    /** Stops playback and leaves the player. */
    public static void closeAudio() {
        AudioManager2.exitPlayer();
    }

    public boolean isPlaying() {
        return manager().isPlaying();
    }

    public boolean isPause() {
        return manager().isPaused();
    }

    public int getPosition() {
        return manager().getPosition();
    }

    public int getDuration() {
        return manager().getDuration();
    }

    public float getPlaybackSpeed() {
        return manager().getSpeed();
    }

    public PlayerData getPlayerData() {
        return manager().getPlayerData();
    }

    public String getBookId() {
        return manager().getBookId();
    }

    public String getBookName() {
        return manager().getBookName();
    }

    public String getBookType() {
        return manager().getBookType();
    }

    /** The author, which the player keeps as the book's source tag. */
    public String getBookAuthor() {
        return manager().getSourceTag();
    }

    public String getChapterName() {
        return manager().getChapterName();
    }

    public String getCoverUrl() {
        PlayerData data = manager().getPlayerData();
        return data != null ? data.getCoverUrl() : null;
    }

    /** 0 for speech synthesis, 1 for recorded audio; -1 when nothing is loaded. */
    public int getListenType() {
        PlayerData data = manager().getPlayerData();
        return data != null ? data.getType() : -1;
    }

    public void addListener(AudioPlayerListener listener) {
        manager().addAudioCallback(listener);
    }

    public void removeListener(AudioPlayerListener listener) {
        manager().removeAudioCallback(listener);
    }

    /** Registers an interceptor once; it sees every action the player's own interceptors see. */
    public void addInterceptor(BackupStats interceptor) {
        if (interceptor == null || interceptors.containsKey(interceptor)) {
            return;
        }
        PlayerCallback callback = new PlayerCallback() {
            @Override
            public void play(String action, @NonNull CallbackResult result, InterceptNext next) {
                BackupStats.ActionRunner request = new BackupStats.ActionRunner();
                request.autoPlay = result.success;
                interceptor.intercept(action, request, next::proceed);
            }
        };
        interceptors.put(interceptor, callback);
        manager().addAudioInterceptor(callback);
    }
}
