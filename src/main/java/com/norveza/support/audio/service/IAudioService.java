package com.norveza.support.audio.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.norveza.support.audio.facade.PlayerData;
import com.norveza.support.audio.facade.TextPosition;
import com.norveza.support.audio.tts.Sentence;
import com.norveza.support.audio.tts.TtsConfig;

import java.util.List;

/**
 * The binder interface of the audio service, as AudioManager2 uses it. The service implements it
 * through Listener, whose own methods are the service-side operations; Listener maps each call of
 * this interface onto one of them.
 */
public interface IAudioService extends IInterface {

    String DESCRIPTOR = "com.norveza.support.audio.service.AudioBinder";

    void init() throws RemoteException;

    void setFlags(boolean debug, boolean fullService) throws RemoteException;

    void setDeviceInfo(String first, String second) throws RemoteException;

    void setNotificationCrashed(boolean crashed) throws RemoteException;

    void registerCallback(AudioBinderCallback callback) throws RemoteException;

    void play(PlayerData data) throws RemoteException;

    void playSpecial(PlayerData data) throws RemoteException;

    void pause() throws RemoteException;

    void resume() throws RemoteException;

    void stop() throws RemoteException;

    void destroy() throws RemoteException;

    boolean isPlaying() throws RemoteException;

    boolean isPaused() throws RemoteException;

    boolean isIdle() throws RemoteException;

    int getPosition() throws RemoteException;

    int getDuration() throws RemoteException;

    TextPosition getTextPosition() throws RemoteException;

    void seekTo(int position) throws RemoteException;

    void seekTextOffset(int sentenceIndex) throws RemoteException;

    void setWordCallbackIndex(int sentenceIndex) throws RemoteException;

    void setSpeed(float speed) throws RemoteException;

    void setSpeaker(String speaker) throws RemoteException;

    void setTtsConfig(TtsConfig config) throws RemoteException;

    void setSentences(List<Sentence> sentences) throws RemoteException;

    void setTtsSource(String playerClassName) throws RemoteException;

    void setBookInfo(String title, String author, String logoUrl) throws RemoteException;

    abstract class Stub extends Binder implements IAudioService {

        /**
         * The service object behind a binder from bindService. The service hands out its
         * Listener, which registers itself under DESCRIPTOR, so a binder of this process resolves
         * to it. The callback object is not marshalled across processes, so the service must run
         * in the app's own process; any other binder is refused.
         */
        public static IAudioService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAudioService) {
                return (IAudioService) local;
            }
            throw new IllegalStateException("The audio service must run in the app's process");
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /**
     * The service side. A subclass implements the service operations below; the calls of
     * IAudioService are routed onto them.
     */
    abstract class Listener extends Stub {

        public abstract void playData(PlayerData playerData) throws RemoteException;

        public abstract void pauseInternal() throws RemoteException;

        public abstract boolean isBuffering() throws RemoteException;

        public abstract boolean isPrepared() throws RemoteException;

        public abstract void setCallback(AudioBinderCallback callback) throws RemoteException;

        public abstract void setNotificationEnabled(boolean value) throws RemoteException;

        public abstract void startNotification() throws RemoteException;

        public abstract void setPlayerClass(String playerClassName) throws RemoteException;

        public abstract void setChapterName(String chapterName) throws RemoteException;

        public abstract void setDebugFlags(boolean debug, boolean alog) throws RemoteException;

        public abstract void setPlayerData(PlayerData data) throws RemoteException;

        public abstract void setPlayPosition(int position) throws RemoteException;

        public abstract void setProgress(int progress) throws RemoteException;

        public abstract void setVolumes(int leftVolume, int rightVolume) throws RemoteException;

        /** Starting the service shows its playback notification. */
        @Override
        public void init() throws RemoteException {
            startNotification();
        }

        @Override
        public void setFlags(boolean debug, boolean fullService) throws RemoteException {
            setDebugFlags(debug, fullService);
        }

        /** The service keeps no device info of its own, so the values are not stored. */
        @Override
        public void setDeviceInfo(String first, String second) throws RemoteException {
        }

        /** A notification that crashed before stays off. */
        @Override
        public void setNotificationCrashed(boolean crashed) throws RemoteException {
            setNotificationEnabled(!crashed);
        }

        @Override
        public void registerCallback(AudioBinderCallback callback) throws RemoteException {
            setCallback(callback);
        }

        @Override
        public void play(PlayerData data) throws RemoteException {
            playData(data);
        }

        /** Loads the data into the player without the play request that play makes. */
        @Override
        public void playSpecial(PlayerData data) throws RemoteException {
            setPlayerData(data);
        }

        /** Paused: ready to play but not playing. */
        @Override
        public boolean isPaused() throws RemoteException {
            return isPrepared() && !isPlaying();
        }

        /** Idle: nothing prepared, or the player has finished. */
        @Override
        public boolean isIdle() throws RemoteException {
            return !isPrepared() || isBuffering();
        }

        @Override
        public void seekTextOffset(int sentenceIndex) throws RemoteException {
            setPlayPosition(sentenceIndex);
        }

        @Override
        public void setWordCallbackIndex(int sentenceIndex) throws RemoteException {
            setProgress(sentenceIndex);
        }

        /** The speaker reaches the player through PlayerData and TtsConfig, so nothing is sent. */
        @Override
        public void setSpeaker(String speaker) throws RemoteException {
        }

        @Override
        public void setTtsSource(String playerClassName) throws RemoteException {
            setPlayerClass(playerClassName);
        }
    }
}
