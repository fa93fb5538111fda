/*
 * Extends the library VideoView to run a FirstFrameGate, which hides the video surface until a
 * settled first frame is committed. It also forwards screen-width changes, size changes and
 * back-key events. Preload, start, seek and attach try to arm the gate, and armFirstFrameGate
 * either bypasses it with a logged reason or creates and arms one. Small-window, floating and
 * separate full-screen modes, background or audio mode, destroying, detaching, stopping and source
 * changes release the gate. Stop, suspend and a new URI also reset the flags, so the next arm is
 * judged afresh.
 */
package com.alrivik.feature.video.player;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.view.KeyEvent;

import com.uc.apollo.media.impl.MediaPlayerState;
import com.uc.apollo.media.widget.MediaView;
import com.uc.apollo.media.widget.MediaViewImpl;
import com.uc.apollo.widget.VideoView;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.flutter.FlutterStartupManager;
import com.alrivik.feature.video.VideoPlayer;
import com.ucweb.common.util.msg.MessageDef;
import fullscreen.SeparateFullScreenHelper;
import message.MessageCenter;

import java.util.Map;

public class QuarkVideoView extends VideoView {

    /**
     * Non-null only while a gate is armed.
     */
    private FirstFrameGate firstFrameGate;
    /**
     * Set by start() after arming, and cleared by suspend, stopPlayback and setVideoURI.
     */
    private boolean started;
    /**
     * Set by the gate's ready callback. Together with started, it blocks further arming until the
     * next reset.
     */
    private boolean firstFrameReady;
    private boolean backgroundPlaying;
    private boolean audioMode;

    /**
     * The width recorded at construction or at the last reported change, compared in
     * onConfigurationChanged.
     */
    private int lastScreenWidthDp;
    private VideoPlayer.OnScreenChangeListener onScreenChangeListener;
    private VideoPlayer.SizeChangedListener sizeChangedListener;
    /**
     * Lets each bypass reason be logged once until it changes or a reset clears it.
     */
    private String lastBypassReason;

    public QuarkVideoView(Context context) {
        super(context);
        lastScreenWidthDp = getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context, boolean isSurfaceView, int channelId) {
        super(context, isSurfaceView, channelId);
        lastScreenWidthDp = getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context, MediaView mediaView) {
        super(context, mediaView);
        lastScreenWidthDp = getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context, int channelId, boolean enableTextureView) {
        super(context, channelId, enableTextureView);
        lastScreenWidthDp = getResources().getConfiguration().screenWidthDp;
    }

    public QuarkVideoView(Context context, int channelId) {
        super(context, channelId);
        lastScreenWidthDp = getResources().getConfiguration().screenWidthDp;
    }

    /**
     * The field is cleared before cancel(), so the view counts as ungated from that point and a
     * repeated call does nothing.
     */
    private void releaseFirstFrameGate() {
        FirstFrameGate gate = firstFrameGate;
        firstFrameGate = null;
        if (gate != null) {
            gate.cancel();
        }
    }

    private void armFirstFrameGate(String reason) {
        // Example: preload() arms a gate, then start() returns here because a gate exists. After
        // the first frame, seekTo() returns here because started and firstFrameReady are both
        // true.
        if (firstFrameGate != null || (started && firstFrameReady)) {
            return;
        }
        // The checks run in order and the first match sets the bypass reason.
        String reasonBypass = null;
        if (backgroundPlaying) {
            reasonBypass = "background-playback";
        } else if (audioMode) {
            reasonBypass = "audio-playback";
        } else if (isFullScreen() && SeparateFullScreenHelper.getSeparateFullScreenView(this) != null) {
            reasonBypass = "separate-fullscreen-view";
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            reasonBypass = "unsupported-api";
        } else if (!FlutterStartupManager.getInstance().isDynamicPlatformUi()) {
            reasonBypass = "thread-merge-disabled";
        } else if (!(mMediaView instanceof MediaViewImpl)) {
            reasonBypass = "unsupported-media-view " + mMediaView.getClass().getSimpleName();
        } else {
            com.uc.apollo.media.MediaPlayer player = mMediaView.getMediaPlayer();
            if (player == null) {
                reasonBypass = "no-player";
            } else if (player.getController() != null
                    || player.isVideoIgnored()
                    || player.isPlaying() && !started) {
                reasonBypass = "external-controller-or-playing";
            } else {
                MediaPlayerState state = player.state();
                // Arming is allowed only while the player is INITIALIZED, PREPARING or already
                // prepared.
                if (state != MediaPlayerState.INITIALIZED
                        && !player.prepared()
                        && state != MediaPlayerState.PREPARING) {
                    reasonBypass = "player-state " + state;
                }
            }
        }
        if (reasonBypass != null) {
            if (!reasonBypass.equals(lastBypassReason)) {
                ULog.i(FirstFrameGate.LOG_TAG, "bypass " + reason + " " + reasonBypass);
                lastBypassReason = reasonBypass;
            }
            return;
        }

        firstFrameReady = false;
        // The ready callback marks the frame shown, then releases the gate, which restores the
        // surface alpha.
        firstFrameGate = new FirstFrameGate(this, mMediaView, () -> {
            firstFrameReady = true;
            releaseFirstFrameGate();
        });
        firstFrameGate.arm();
        ULog.i(FirstFrameGate.LOG_TAG, "armed " + reason + " attached=" + isAttachedToWindow() +
                " shown=" + isShown() + " fullscreen=" + isFullScreen());
    }

    @Override
    public void preload() {
        armFirstFrameGate("preload");
        super.preload();
    }

    /**
     * Arms before setting started, so the checks see the previous value. It also arms before
     * super.start(), so the surface is already hidden when playback starts.
     */
    @Override
    public void start() {
        armFirstFrameGate("start");
        started = true;
        super.start();
    }

    @Override
    public void seekTo(int msec) {
        armFirstFrameGate("seek");
        super.seekTo(msec);
    }

    @Override
    public void seekTo(int msec, boolean needAccurate) {
        armFirstFrameGate("seek");
        super.seekTo(msec, needAccurate);
    }

    /**
     * Resets the flags and the bypass log so the next arm is evaluated from scratch.
     */
    @Override
    public void suspend() {
        releaseFirstFrameGate();
        started = false;
        firstFrameReady = false;
        lastBypassReason = null;
        super.suspend();
    }

    @Override
    public void stopPlayback() {
        releaseFirstFrameGate();
        started = false;
        firstFrameReady = false;
        lastBypassReason = null;
        super.stopPlayback();
    }

    /**
     * Only releases the gate; the flags are left as they are.
     */
    @Override
    public void destroy() {
        releaseFirstFrameGate();
        super.destroy();
    }

    @Override
    public void setVideoURI(Uri uri, Map<String, String> headers, String spdyHost) {
        releaseFirstFrameGate();
        started = false;
        firstFrameReady = false;
        lastBypassReason = null;
        super.setVideoURI(uri, headers, spdyHost);
    }

    /**
     * The flag is stored before super is called, and the gate is released only when enabling.
     * Disabling does not arm a gate again by itself.
     */
    @Override
    public void setBGPlaying(boolean enable) {
        backgroundPlaying = enable;
        super.setBGPlaying(enable);
        if (enable) {
            releaseFirstFrameGate();
        }
    }

    @Override
    public void setAudioMode(boolean enable) {
        audioMode = enable;
        super.setAudioMode(enable);
        if (enable) {
            releaseFirstFrameGate();
        }
    }

    /**
     * Each small-window and floating-window entry releases the gate, which shows the surface.
     */
    @Override
    public void enterLittleWin() {
        releaseFirstFrameGate();
        super.enterLittleWin();
    }

    @Override
    public void enterLittleWin(String sharkSchema) {
        releaseFirstFrameGate();
        super.enterLittleWin(sharkSchema);
    }

    @Override
    public void enterLittleWin(int x, int y, int width, int height, String sharkSchema) {
        releaseFirstFrameGate();
        super.enterLittleWin(x, y, width, height, sharkSchema);
    }

    @Override
    public void showFloatingWindow(int x, int y, int width, int height) {
        releaseFirstFrameGate();
        super.showFloatingWindow(x, y, width, height);
    }

    /**
     * After super runs, a separate full-screen view releases the gate, matching the bypass in
     * armFirstFrameGate. Otherwise a redraw lets onPreDraw re-check the new geometry.
     */
    @Override
    public void enterFullScreen(boolean forceMp4Differ) {
        super.enterFullScreen(forceMp4Differ);
        if (firstFrameGate != null) {
            if (SeparateFullScreenHelper.getSeparateFullScreenView(this) == null) {
                postInvalidateOnAnimation();
            } else {
                releaseFirstFrameGate();
            }
        }
    }

    @Override
    public void enterFullScreenWithOrientation(int orientation) {
        super.enterFullScreenWithOrientation(orientation);
        if (firstFrameGate != null) {
            if (SeparateFullScreenHelper.getSeparateFullScreenView(this) == null) {
                postInvalidateOnAnimation();
            } else {
                releaseFirstFrameGate();
            }
        }
    }

    /**
     * The gate calls this when it finds no usable player.
     */
    void onPlayerReady() {
        releaseFirstFrameGate();
    }

    /**
     * An existing gate re-registers on the possibly new ViewTreeObserver. Otherwise arming is
     * tried unless the first frame was already shown after start.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (firstFrameGate != null) {
            firstFrameGate.watchPreDraw();
        } else if (!started || !firstFrameReady) {
            armFirstFrameGate("attach");
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseFirstFrameGate();
        super.onDetachedFromWindow();
    }

    /**
     * Notifies only when screenWidthDp changes, for example from 360 to 780. With no listener set,
     * the stored width is not updated either.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (onScreenChangeListener != null) {
            int currentWidth = newConfig.screenWidthDp;
            if (currentWidth != lastScreenWidthDp) {
                lastScreenWidthDp = currentWidth;
                onScreenChangeListener.onScreenChanged();
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (sizeChangedListener != null) {
            sizeChangedListener.onSizeChanged(w, h);
        }
    }

    public void setOnScreenChangeListener(VideoPlayer.OnScreenChangeListener listener) {
        this.onScreenChangeListener = listener;
    }

    public void setSizeChangedListener(VideoPlayer.SizeChangedListener listener) {
        this.sizeChangedListener = listener;
    }

    /**
     * For the back key, an ACTION_UP is sent synchronously to the message centre, which reports
     * through the one-element array whether it consumed the event. Other back actions return true,
     * so the back key never reaches super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                boolean[] consumed = new boolean[] { false };
                MessageCenter.getInstance().sendMessageSync(MessageDef.MSG_ON_VIDEO_CONTAINER_KEYBACK, -1, 0, consumed);
                return consumed[0];
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
