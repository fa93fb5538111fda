/*
 * Turns touch gestures on the mini player's gesture layer into player messages. Gesture begin,
 * horizontal seek and finger-up form one drag-to-seek sequence, a long press temporarily switches
 * playback speed, and taps, vertical scrolls and transforms are forwarded as messages. The three
 * position fields are shared across the gesture callbacks, and -1 means no seek is in progress.
 * onGestureBegin must run before onHorizontalSeek for a seek to take effect, and onGestureUp sends
 * the final target and resets the fields. The listener is attached only while the node is visible.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.gestureoperate;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import message.MessageBundle;
import message.MessageDispatcher;

import deviceconfig.ColorResources;

import control.PlayerController;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlaybackSpeed;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.feature.video.player.interfaces.IManipulatorUINode;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureConfig;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperaterLayer;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateHolder;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.HashMap;
import java.util.List;

public class GestureOperateManipulator extends BasePlayerUINode<Boolean> {
    private GestureOperaterLayer gestureLayer;
    /**
     * Position in milliseconds where the current drag started, or -1 when no drag is active or the
     * drag began on media that is not seekable.
     */
    private int dragStartPosition = -1;
    /**
     * Position reached by the previous onHorizontalSeek call; each call adds its offset to this
     * value, so the seek builds up across successive moves.
     */
    private int lastSeekPosition = -1;
    /**
     * Clamped target sent on finger-up; it stays -1 if no horizontal move happened, and then
     * onGestureUp sends no position.
     */
    private int seekTargetPosition = -1;
    /**
     * Ten minutes in milliseconds, the seek offset a swipe value of 120 produces when ratio seek
     * is off.
     */
    private int maxSeekStep = 10 * 60 * 1000;

    public GestureOperateManipulator(Context context, MessageDispatcher messageDispatcher, PlayerController controller, IManipulatorUINode parent, GestureOperaterLayer gestureLayer) {
        super(context, messageDispatcher, controller, parent);
        this.gestureLayer = gestureLayer;
        gestureLayer.setId(ViewId.MINI_GESTURE_CONTAINER.getId());
        // Registers both the gesture listener and the message observer, so events from the layer
        // reach this node's messenger.
        this.gestureLayer.setGestureListener(gestureListener);
        this.gestureLayer.setObserver(messenger);
    }

    @Override
    public void onReset() {
        gestureLayer.reset();
    }

    @Override
    public View getView() {
        return gestureLayer;
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        if (visible) {
            gestureLayer.setGestureListener(gestureListener);
        } else {
            // With the listener removed while hidden, gestures on an invisible layer cannot seek
            // or change speed.
            gestureLayer.setGestureListener(null);
        }
    }

    @Override
    protected void onStateDataReady(MediaPlayerStateData<Boolean> data) {

    }

    @Override
    protected void registerStates(List<Class<?>> types) {
        types.add(MediaPlayerStateData.GestureStatus.class);
    }

    private GestureConfig.GestureListener gestureListener = new GestureConfig.GestureListenerAdapter() {

        // Speed that was in effect before a long press changed it. It is non-null only while a
        // long-press speed-up is active, and onLongPressEnd uses it to restore playback.
        private PlaybackSpeed speed = null;

        @Override
        public void onHorizontalSeek(float swipe) {
            PlayerCallBackData callBackData = controller.getCallBackData();
            // Returns when onGestureBegin found nothing seekable and left lastSeekPosition at -1.
            if (lastSeekPosition == -1 || callBackData == null) {
                return;
            }
            int duration = callBackData.getDuration();
            int updatePosition;
            if (GestureConfig.isRatioSeekEnabled()) {
                // In ratio mode, swipe is a fraction of the duration. A swipe of 0.1 on a 60000 ms
                // video gives 6000 ms, which is tripled to 18000 ms because the video is under 90
                // seconds.
                updatePosition = (int) (swipe * duration);
                // 90秒以内的视频放大三倍拖动距离
                if (duration < 90000) {
                    updatePosition *= 3;
                }
            } else {
                // Otherwise, swipe is scaled so that 120 units equal maxSeekStep: a swipe of 12
                // gives 12 / 120 * 600000 = 60000 ms.
                updatePosition = (int) (swipe / 120 * maxSeekStep);
            }
            // Clamps the target into 0..duration. With a duration of 100000 and a last position of
            // 95000, an offset of 10000 is cut to 5000, so the target is exactly 100000.
            if (lastSeekPosition + updatePosition >= duration) {
                updatePosition = duration - lastSeekPosition;
            } else if (lastSeekPosition + updatePosition <= 0) {
                updatePosition = -lastSeekPosition;
            }
            seekTargetPosition = lastSeekPosition + updatePosition;
            lastSeekPosition = seekTargetPosition;
            // Forward is judged against the drag start, not against the previous move.
            callBackData.setSeekForward(seekTargetPosition > dragStartPosition);
            callBackData.setSeekPosition(seekTargetPosition);
        }

        @Override
        public void onLeftSwipe() {
            MessageBundle messageBundle = MessageBundle.obtain();
            messageBundle.put(17, "left");
            messenger.handleMessage(10000, messageBundle, null);
        }

        @Override
        public void onRightSwipe() {
            MessageBundle messageBundle = MessageBundle.obtain();
            messageBundle.put(17, "right");
            messenger.handleMessage(10000, messageBundle, null);
        }

        // Finished, stopped and cancelled gestures all send the same message and record the same
        // gesture-end stat.
        @Override
        public void onGestureFinished() {
            messenger.handleMessage(10021, null, null);
            VideoStatHelper.statGestureEnd(controller.getCallBackData());
        }

        @Override
        public void onGestureBegin() {
            // Clears any earlier gesture's state first. A drag on media that is not seekable
            // therefore keeps every position at -1, and later horizontal moves are ignored.
            dragStartPosition = -1;
            seekTargetPosition = -1;
            lastSeekPosition = -1;
            PlayerCallBackData callBackData = controller.getCallBackData();
            if (callBackData != null && callBackData.isSeekable()) {
                messenger.handleMessage(10064, null, null);
                dragStartPosition = controller.getCallBackData().getCurrentPosition();
                lastSeekPosition = dragStartPosition;
            }
        }

        @Override
        public void onSingleTap() {
            messenger.handleMessage(22113, null, null);
        }

        @Override
        public void onScrollUpdate(float scrollX, float scrollY) {
            MessageBundle messageBundle = MessageBundle.obtain();
            // The horizontal component is always sent as 0, so only vertical movement is
            // forwarded; the bundle is recycled once handleMessage returns.
            messageBundle.put(35, 0f);
            messageBundle.put(36, scrollY);
            messenger.handleMessage(22114, messageBundle, null);
            messageBundle.recycle();
        }

        @Override
        public void onTransformChanged(float scale, float rotate, float translationX, float translationY) {
            MessageBundle messageBundle = MessageBundle.obtain();
            messageBundle.put(40, scale);
            messageBundle.put(41, rotate);
            messageBundle.put(42, translationX);
            messageBundle.put(43, translationY);
            messenger.handleMessage(22115, messageBundle, null);
            messageBundle.recycle();
        }

        @Override
        public void onGestureStopped() {
            messenger.handleMessage(10021, null, null);
            VideoStatHelper.statGestureEnd(controller.getCallBackData());
        }

        @Override
        public void onGestureCancelled() {
            messenger.handleMessage(10021, null, null);
            VideoStatHelper.statGestureEnd(controller.getCallBackData());
        }

        @Override
        public void onGestureUp(MotionEvent event) {
            MessageBundle bundle = null;
            // A position is attached only if a horizontal move set a target; otherwise the message
            // goes out with a null bundle.
            if (seekTargetPosition != -1) {
                bundle = MessageBundle.obtain();
                bundle.put(10, seekTargetPosition);
            }
            messenger.handleMessage(10069, bundle, null);
            // The stat reads the positions before they are reset below.
            VideoStatHelper2.statSeekGesture(controller.getCallBackData(), dragStartPosition, seekTargetPosition);
            dragStartPosition = -1;
            seekTargetPosition = -1;
            lastSeekPosition = -1;
        }

        @Override
        public void onLongPressStart() {
            float t = ColorResources.getMaxPlaySpeed();

            // The speed-up applies only while the player state is Playing.
            final boolean playing = ((PlayerStateHolder) controller.getStateHolder()).getState(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing;
            PlaybackSpeed longPressSpeed; // 长按倍速
            String speedText;
            // Devices whose maximum speed is at least SPEED_3 use the configured long-press speed;
            // all others fall back to a fixed 2x with the label "2".
            if (t >= PlaybackSpeed.SPEED_3.getSpeed()) {
                longPressSpeed = ColorResources.getLongPressSpeed();
                speedText = longPressSpeed.getSpeedText().replace(".0", ""); // 2.0 -> 2, 2.5 -> 2.5
            } else {
                longPressSpeed = PlaybackSpeed.SPEED_2;
                speedText = "2";
            }
            final PlaybackSpeed currentSpeed = controller.getCallBackData().getPlaySpeed(); // 播放倍速
            // Nothing happens if playback is already at the long-press speed or is not playing. In
            // that case speed stays null and the matching onLongPressEnd does nothing.
            if (!longPressSpeed.isSameSpeed(currentSpeed) && playing) {
                speed = currentSpeed;
                messenger.handleMessage(10061, null, null);
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(16, longPressSpeed);
                bundle.put(26, Boolean.TRUE);
                messenger.handleMessage(10209, bundle, null);
                gestureLayer.showSpeedForward();
                // The tip text is the resource string formatted with the trimmed speed label.
                gestureLayer.setSpeedForwardInfo(String.format(ResourceUtil.getString(R.string.video_long_press_forward_tips), speedText));
                PlayerCallBackData callBackData = controller.getCallBackData();
                if (callBackData != null) {
                    HashMap<String, String> params = VideoStatHelper2.buildStatParams(callBackData);
                    StatAgent.onEvent(VideoStatKeys.LONG_PRESS_SPEED, params);
                }
            }
        }

        @Override
        public void onLongPressEnd() {
            // Restores speed only if onLongPressStart saved one; clearing it afterwards means a
            // second end call does nothing.
            if (speed != null) {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(16, speed);
                bundle.put(26, Boolean.TRUE);
                messenger.handleMessage(10209, bundle, null);
                messenger.handleMessage(10069, null, null);
                gestureLayer.hideSpeedForward();
                speed = null;
            }
        }
    };

}
