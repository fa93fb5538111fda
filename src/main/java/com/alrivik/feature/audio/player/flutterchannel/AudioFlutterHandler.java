package com.alrivik.feature.audio.player.flutterchannel;

import android.webkit.ValueCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The native end of the cloud drive's audio player, which plays in the Flutter module. Native
 * parts (the audio controller, the float ball and float page, the notification bar) send their
 * commands here with the name of the part that sent them ("floatBall", "system" ...); they go to
 * the Flutter player once it has attached ({@link #attach}), which also reports the play state
 * back ({@link #updateState}). The tree holds no Flutter side of the player: until one attaches,
 * commands are dropped and the state asked for is the last one reported (null when none).
 */
public final class AudioFlutterHandler {

    /** The Flutter audio player, as it attaches to the native end. */
    public interface FlutterAudioPlayer {
        void play(String source);

        void pause(String source);

        void playPrev(String source);

        void playNext(String source);

        void seekTo(String source, int positionMs);

        void setSpeed(String source, float speed);

        /** Answers with the current state (null when nothing is loaded). */
        void requestState(ValueCallback<AudioState> callback);

        /** A native UI event: see the EVENT_ constants. */
        void onNativeEvent(String event);
    }

    /** The float ball asked to show the player page. */
    public static final String EVENT_FLOAT_BALL_SHOW_PLAYER = "float_ball_show_player";
    /** The float ball was closed. */
    public static final String EVENT_FLOAT_BALL_CLOSE = "float_ball_close";
    /** The float page was destroyed. */
    public static final String EVENT_FLOAT_PAGE_DESTROY = "float_page_destroy";
    /** The media player page is shown. */
    public static final String EVENT_SHOW_MEDIA_PLAYER = "show_media_player";

    /** The play state as the Flutter player reports it. */
    public static final class AudioState {
        /** Play state of a playing track; others are idle, loading or paused. */
        public static final int STATE_PLAYING = 2;

        private final int playState;
        private final int duration;
        private final int position;
        private final String fid;
        private final String mimeType;

        public AudioState(int playState, int duration, int position, String fid, String mimeType) {
            this.playState = playState;
            this.duration = duration;
            this.position = position;
            this.fid = fid;
            this.mimeType = mimeType;
        }

        public int getPlayState() {
            return playState;
        }

        /** The track's length in ms, 0 or less while unknown. */
        public int getDuration() {
            return duration;
        }

        /** The play position in ms. */
        public int getPosition() {
            return position;
        }

        /** The cloud drive file id of the track. */
        public String getFid() {
            return fid;
        }

        public String getMimeType() {
            return mimeType;
        }
    }

    /** Native UI events that are not commands of one sender, passed on to the Flutter player. */
    public static final class Notifier {
        private Notifier() {
        }

        public static void onFloatPageDestroy() {
            getInstance().sendEvent(EVENT_FLOAT_PAGE_DESTROY);
        }

        public static void onShowMediaPlayer() {
            getInstance().sendEvent(EVENT_SHOW_MEDIA_PLAYER);
        }
    }

    private static final AudioFlutterHandler INSTANCE = new AudioFlutterHandler();

    private volatile FlutterAudioPlayer player;
    private volatile AudioState lastState;
    private final List<ValueCallback<AudioState>> stateListeners = new CopyOnWriteArrayList<>();

    private AudioFlutterHandler() {
    }

    public static AudioFlutterHandler getInstance() {
        return INSTANCE;
    }

    /** The Flutter player attaches (or detaches with null). */
    public void attach(FlutterAudioPlayer flutterPlayer) {
        this.player = flutterPlayer;
        if (flutterPlayer == null) {
            lastState = null;
        }
    }

    /** The Flutter player reports its state: it is kept and handed to the state listeners. */
    public void updateState(AudioState state) {
        lastState = state;
        for (ValueCallback<AudioState> listener : stateListeners) {
            listener.onReceiveValue(state);
        }
    }

    public void addStateListener(ValueCallback<AudioState> listener) {
        if (listener != null && !stateListeners.contains(listener)) {
            stateListeners.add(listener);
        }
    }

    public void removeStateListener(ValueCallback<AudioState> listener) {
        stateListeners.remove(listener);
    }

    public void play(String source) {
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.play(source);
        }
    }

    public void pause(String source) {
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.pause(source);
        }
    }

    public void playPrev(String source) {
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.playPrev(source);
        }
    }

    public void playNext(String source) {
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.playNext(source);
        }
    }

    public void seekTo(String source, int positionMs) {
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.seekTo(source, positionMs);
        }
    }

    public void setSpeed(String source, float speed) {
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.setSpeed(source, speed);
        }
    }

    /** The current state: asked of the Flutter player, else the last one reported (null when none). */
    public void getState(ValueCallback<AudioState> callback) {
        if (callback == null) {
            return;
        }
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.requestState(callback);
        } else {
            callback.onReceiveValue(lastState);
        }
    }

    public void onFloatBallShowPlayer() {
        sendEvent(EVENT_FLOAT_BALL_SHOW_PLAYER);
    }

    public void onFloatBallClose() {
        sendEvent(EVENT_FLOAT_BALL_CLOSE);
    }

    public void onFloatPageDestroy() {
        sendEvent(EVENT_FLOAT_PAGE_DESTROY);
    }

    private void sendEvent(String event) {
        FlutterAudioPlayer p = player;
        if (p != null) {
            p.onNativeEvent(event);
        }
    }
}
