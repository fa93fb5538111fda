/*
 * Turns callbacks from a GestureOperaterLayer into messages to the observer and into seek state on
 * the player's callback data. A gesture opens with onGestureBegin, which records the start
 * position only for seekable media. Each horizontal seek then moves a running position, clamped to
 * 0..duration, and onGestureUp sends the final target and clears the three positions. A long press
 * on a playing video switches to SPEED_2 and remembers the old speed, which onLongPressEnd
 * restores. onDestroy removes the listener, so later layer callbacks reach nothing here.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.PlaybackSpeed;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureConfig;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import message.FeedbackObserver;
import message.MessageBundle;
import player.PlayerHost;

/**
 * Gestures of the mini player: it turns what the gesture layer detects into player messages.
 * A horizontal drag seeks (the target is sent on finger up), a tap toggles the controls, a
 * vertical scroll and a pinch are passed on, and a long press plays at double speed until the
 * finger lifts.
 */
public class MiniGestureController extends BaseManipulator<Boolean> {

    /** Step in ms for a swipe of 120 when ratio seek is off: ten minutes. */
    private static final int MAX_SEEK_STEP = 10 * 60 * 1000;
    /** Below this duration (ms) a ratio seek moves three times as far. */
    private static final int SHORT_VIDEO_DURATION = 90000;

    /**
     * This controller sets the layer's id, listener and observer in the constructor, and clears
     * the listener and resets the layer in onDestroy.
     */
    private final GestureOperaterLayer gestureLayer;

    /** -1 while no seek runs; set on gesture begin when the media can seek. */
    private int dragStartPosition = -1;
    /**
     * The running position that each horizontal seek adds to; while it is -1, horizontal seeks are
     * ignored.
     */
    private int lastSeekPosition = -1;
    /**
     * The target sent on finger up; it stays -1 when no horizontal seek happened, and then no
     * position is sent.
     */
    private int seekTargetPosition = -1;
    /** The speed before a long press, to restore; null when the press changed nothing. */
    private PlaybackSpeed speedBeforeLongPress;

    public MiniGestureController(Context context, FeedbackObserver observer, PlayerHost playerHost,
                                 IManipulatorUINode parentNode, GestureOperaterLayer gestureLayer) {
        super(context, observer, playerHost, parentNode);
        this.gestureLayer = gestureLayer;
        // The fixed id lets other code find this layer in the view tree.
        gestureLayer.setId(ViewId.MINI_GESTURE_CONTAINER.getId());
        gestureLayer.setGestureListener(gestureListener);
        gestureLayer.setObserver(observer);
    }

    @Override
    public View getView() {
        return gestureLayer;
    }

    /** Detaches from the layer, so gestures after this do nothing. */
    @Override
    public void onDestroy() {
        // The listener is cleared before the reset, so anything the reset triggers is not handled
        // here.
        gestureLayer.setGestureListener(null);
        gestureLayer.reset();
        super.onDestroy();
    }

    private void send(int messageId, MessageBundle params) {
        // With no observer, messages are dropped silently.
        if (observer != null) {
            observer.handleMessage(messageId, params, null);
        }
    }

    private final GestureConfig.GestureListener gestureListener = new GestureConfig.GestureListenerAdapter() {

        @Override
        public void onGestureBegin() {
            // All three positions are cleared first, so for media that cannot seek
            // lastSeekPosition stays -1 and onHorizontalSeek returns early.
            dragStartPosition = -1;
            seekTargetPosition = -1;
            lastSeekPosition = -1;
            PlayerCallBackData data = getPlayerCallbackData();
            if (data != null && data.isSeekable()) {
                // This is sent only for seekable media, before the start position is read.
                send(10064, null);
                dragStartPosition = data.getCurrentPosition();
                lastSeekPosition = dragStartPosition;
            }
        }

        @Override
        public void onHorizontalSeek(float swipe) {
            PlayerCallBackData data = getPlayerCallbackData();
            if (lastSeekPosition == -1 || data == null) {
                return;
            }
            int duration = data.getDuration();
            int delta;
            if (GestureConfig.isRatioSeekEnabled()) {
                // The swipe is taken as a fraction of the duration: 0.1 of 600000 ms gives 60000
                // ms, while 0.1 of 60000 ms (under 90000) gives 6000 * 3 = 18000 ms.
                delta = (int) (swipe * duration);
                if (duration < SHORT_VIDEO_DURATION) {
                    delta *= 3;
                }
            } else {
                // For example, a swipe of 12 gives 12 / 120 * 600000 = 60000 ms.
                delta = (int) (swipe / 120 * MAX_SEEK_STEP);
            }
            // The step is clamped to the ends: from 590000 with delta 30000 and duration 600000,
            // the delta becomes 10000 and the target 600000. A step past the start lands on 0.
            if (lastSeekPosition + delta >= duration) {
                delta = duration - lastSeekPosition;
            } else if (lastSeekPosition + delta <= 0) {
                delta = -lastSeekPosition;
            }
            seekTargetPosition = lastSeekPosition + delta;
            // Each call adds to the previous target, so every swipe value acts as a step since the
            // last call.
            lastSeekPosition = seekTargetPosition;
            // The direction is measured against where the drag began, not against the previous
            // step.
            data.setSeekForward(seekTargetPosition > dragStartPosition);
            data.setSeekPosition(seekTargetPosition);
        }

        @Override
        public void onSingleTap() {
            send(22113, null);
        }

        @Override
        public void onScrollUpdate(float scrollX, float scrollY) {
            MessageBundle bundle = MessageBundle.obtain();
            // Only the vertical scroll is passed on; the horizontal value is sent as 0.
            bundle.put(35, 0f);
            bundle.put(36, scrollY);
            send(22114, bundle);
            // The bundle is recycled right after send, so the handler must read it before
            // handleMessage returns.
            bundle.recycle();
        }

        @Override
        public void onTransformChanged(float scale, float rotate, float translationX, float translationY) {
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(40, scale);
            bundle.put(41, rotate);
            bundle.put(42, translationX);
            bundle.put(43, translationY);
            send(22115, bundle);
            bundle.recycle();
        }

        @Override
        public void onLeftSwipe() {
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(17, "left");
            send(10000, bundle);
        }

        @Override
        public void onRightSwipe() {
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(17, "right");
            send(10000, bundle);
        }

        @Override
        public void onGestureUp(MotionEvent event) {
            MessageBundle bundle = null;
            // Without a horizontal seek no bundle is built, and the message is sent with null.
            if (seekTargetPosition != -1) {
                bundle = MessageBundle.obtain();
                bundle.put(10, seekTargetPosition);
            }
            send(10069, bundle);
            // The stat runs before the reset, so it still sees the start and target positions.
            VideoStatHelper2.statSeekGesture(getPlayerCallbackData(), dragStartPosition, seekTargetPosition);
            dragStartPosition = -1;
            seekTargetPosition = -1;
            lastSeekPosition = -1;
        }

        @Override
        public void onGestureFinished() {
            endGesture();
        }

        @Override
        public void onGestureStopped() {
            endGesture();
        }

        @Override
        public void onGestureCancelled() {
            endGesture();
        }

        // The finished, stopped and cancelled callbacks all share this end path.
        private void endGesture() {
            send(10021, null);
            VideoStatHelper.statGestureEnd(getPlayerCallbackData());
        }

        @Override
        public void onLongPressStart() {
            PlayerCallBackData data = getPlayerCallbackData();
            // A long press does nothing unless the video is playing.
            if (data == null || !data.isPlaying()) {
                return;
            }
            PlaybackSpeed current = data.getPlaySpeed();
            PlaybackSpeed fast = PlaybackSpeed.SPEED_2;
            // Already at double speed, nothing is recorded, so onLongPressEnd has nothing to
            // restore.
            if (current != null && fast.isSameSpeed(current)) {
                return;
            }
            // An unknown current speed is restored as SPEED_1.
            speedBeforeLongPress = current != null ? current : PlaybackSpeed.SPEED_1;
            // This message is sent before the speed change.
            send(10061, null);
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(16, fast);
            bundle.put(26, Boolean.TRUE);
            send(10209, bundle);
            gestureLayer.showSpeedForward();
            gestureLayer.setSpeedForwardInfo(String.format(
                    ResourceUtil.getString(R.string.video_long_press_forward_tips), "2"));
        }

        @Override
        public void onLongPressEnd() {
            // Only a press that changed the speed restores it.
            if (speedBeforeLongPress == null) {
                return;
            }
            MessageBundle bundle = MessageBundle.obtain();
            bundle.put(16, speedBeforeLongPress);
            bundle.put(26, Boolean.TRUE);
            send(10209, bundle);
            send(10069, null);
            gestureLayer.hideSpeedForward();
            // Clearing the field makes a repeated end call do nothing.
            speedBeforeLongPress = null;
        }
    };
}
