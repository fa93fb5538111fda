/*
 * Stand-in for the video view of the Apollo media engine (com.uc.apollo.widget.VideoView), which no
 * public registry serves. This build has no Apollo engine, so the view decodes and draws nothing:
 * it keeps the state the app sets (source, position, playing, looping, full screen, floating
 * window), so that the players built on it run, and it pauses the views that play when the
 * activity pauses and resumes them when it resumes. Unless it is given one, it makes a media view
 * of its own, which keeps the listeners the players add to it.
 */
package com.uc.apollo.widget;

import android.content.Context;
import android.net.Uri;
import android.widget.FrameLayout;

import com.uc.apollo.media.MediaPlayer;
import com.uc.apollo.media.widget.MediaView;
import com.uc.apollo.media.widget.MediaViewImpl;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class VideoView extends FrameLayout {

    private static final List<WeakReference<VideoView>> sViews = new ArrayList<>();

    protected MediaView mMediaView = new MediaViewImpl(0);

    private Uri uri;
    private Map<String, String> headers;
    private boolean playing;
    private boolean pausedByActivity;
    private boolean looping;
    private boolean fullScreen;
    private boolean littleWin;
    private boolean bgPlaying;
    private boolean audioMode;
    private boolean surfaceOpaque;
    private int position;
    private MediaPlayer.OnCompletionListener completionListener;

    public VideoView(Context context) {
        super(context);
        track(this);
    }

    public VideoView(Context context, boolean isSurfaceView, int channelId) {
        this(context);
    }

    public VideoView(Context context, MediaView mediaView) {
        this(context);
        mMediaView = mediaView;
    }

    public VideoView(Context context, int channelId, boolean enableTextureView) {
        this(context);
    }

    public VideoView(Context context, int channelId) {
        this(context);
    }

    // ---- activity events ----

    public static void onActivityPause() {
        for (VideoView view : liveViews()) {
            if (view.playing && !view.bgPlaying) {
                view.pause();
                view.pausedByActivity = true;
            }
        }
    }

    public static void onActivityResume() {
        for (VideoView view : liveViews()) {
            if (view.pausedByActivity) {
                view.pausedByActivity = false;
                view.start();
            }
        }
    }

    // ---- source and playback ----

    public MediaView getMediaView() {
        return mMediaView;
    }

    public void setVideoURI(Uri uri) {
        setVideoURI(uri, null, null);
    }

    public void setVideoURI(Uri uri, Map<String, String> headers, String spdyHost) {
        this.uri = uri;
        this.headers = headers;
        this.position = 0;
        this.playing = false;
    }

    public Uri getVideoURI() {
        return uri;
    }

    public void preload() {
        // Nothing to load without the engine.
    }

    public void start() {
        if (uri != null) {
            playing = true;
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(int msec) {
        position = Math.max(0, msec);
    }

    public void seekTo(int msec, boolean needAccurate) {
        seekTo(msec);
    }

    public int getCurrentPosition() {
        return position;
    }

    public void suspend() {
        playing = false;
    }

    public void stopPlayback() {
        playing = false;
        position = 0;
    }

    public void destroy() {
        stopPlayback();
        uri = null;
        headers = null;
        completionListener = null;
        untrack(this);
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public boolean isLooping() {
        return looping;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        completionListener = listener;
    }

    public void setSurfaceViewOpaque(boolean opaque) {
        surfaceOpaque = opaque;
    }

    public void setBGPlaying(boolean enable) {
        bgPlaying = enable;
    }

    public void setAudioMode(boolean enable) {
        audioMode = enable;
    }

    // ---- full screen and floating window ----

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void enterFullScreen(boolean forceMp4Differ) {
        fullScreen = true;
        littleWin = false;
    }

    public void enterFullScreenWithOrientation(int orientation) {
        enterFullScreen(false);
    }

    public void exitFullScreen() {
        fullScreen = false;
    }

    public void enterLittleWin() {
        littleWin = true;
        fullScreen = false;
    }

    public void enterLittleWin(String sharkSchema) {
        enterLittleWin();
    }

    public void enterLittleWin(int x, int y, int width, int height, String sharkSchema) {
        enterLittleWin();
    }

    public void exitLittleWin(String sharkSchema) {
        littleWin = false;
    }

    public void showFloatingWindow(int x, int y, int width, int height) {
        enterLittleWin();
    }

    private static synchronized void track(VideoView view) {
        sViews.add(new WeakReference<>(view));
    }

    private static synchronized void untrack(VideoView view) {
        for (Iterator<WeakReference<VideoView>> it = sViews.iterator(); it.hasNext(); ) {
            VideoView v = it.next().get();
            if (v == null || v == view) {
                it.remove();
            }
        }
    }

    private static synchronized List<VideoView> liveViews() {
        List<VideoView> views = new ArrayList<>();
        for (Iterator<WeakReference<VideoView>> it = sViews.iterator(); it.hasNext(); ) {
            VideoView v = it.next().get();
            if (v == null) {
                it.remove();
            } else {
                views.add(v);
            }
        }
        return views;
    }
}
