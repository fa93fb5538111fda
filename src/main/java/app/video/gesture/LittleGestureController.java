/*
 * Turns gestures reported by the small-player GestureOperator into numbered player messages sent
 * through the inherited messenger. The constructor builds one listener and hands it to the
 * operator taken from the detect layer. It also fixes a screen scale from the device width against
 * a 240dp base. A long press temporarily switches playback speed and shows a hint, keeping the
 * previous speed so that long-press end can restore it. Seeks, scrolls, drags, taps and progress
 * changes are packed into MessageBundles or sent bare.
 */
package app.video.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import videoutil.ColorResources;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BasePlayerUINode;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.PlaybackSpeed;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperator;
import com.alrivik.feature.video.player.manipulator.littlemanipulator.gestureoperate.LittleGestureDetectLayer;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateHolder;
import com.alrivik.feature.video.stat.VideoStatKeys;
import com.alrivik.feature.video.stat.VideoStatHelper2;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtils;

import control.PlayerController;

import message.MessageBundle;
import message.MessageDispatcher;

import java.util.HashMap;

public class LittleGestureController extends BasePlayerUINode<Boolean> {
    private GestureOperator gestureOperator;
    /**
     * Holds 240dp in pixels, computed once at class load; it serves both for screenScale and as
     * the divisor in onScaleStart.
     */
    private static final float BASE_WIDTH_PX;
    /**
     * Device width divided by BASE_WIDTH_PX, e.g. a 1080px screen at density 3 gives 1080 / 720 =
     * 1.5.
     */
    private float screenScale;
    private LittleGestureDetectLayer gestureLayer;

    static {
        int classInit = ResourceUtil.classInit;
        BASE_WIDTH_PX = DimenUtils.dpToPx(240.0F);
    }

    public LittleGestureController(Context context, MessageDispatcher dispatcher, PlayerController playerController,
                                   LittleGestureDetectLayer detectLayer) {
        super(context, dispatcher, playerController, null);
        GestureOperator.GestureListener mGestureListener = new GestureOperator.GestureListener() {
            @Override
            public void onLeftLongPress() {
                // Key 17 carries the side as "left", "right" or "center" for both long-press and
                // seek messages.
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(17, "left");
                sendLongPressMessage(bundle);
            }

            @Override
            public void onRightLongPress() {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(17, "right");
                sendLongPressMessage(bundle);
            }

            @Override
            public void onLeftSeek() {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(17, "left");
                sendSeekMessage(bundle);
            }

            @Override
            public void onRightSeek() {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(17, "right");
                sendSeekMessage(bundle);
            }

            @Override
            public void onSingleTap(MotionEvent event) {
                messenger.handleMessage(22111, null, null);
            }

            @Override
            public void onCenterSeek() {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(17, "center");
                sendSeekMessage(bundle);
            }

            @Override
            public void onDoubleTap() {
                messenger.handleMessage(22113, null, null);
            }

            // Holds the speed in effect before a long press changed it; it is non-null only
            // between a speed-changing onLongPressStart and the next onLongPressEnd.
            private PlaybackSpeed lastSpeed = null;

            @Override
            public void onLongPressStart() {
                PlayerCallBackData currentData = controller.getCallBackData();
                boolean isVideoAigc = currentData != null &&
                        ColorResources.isSupportedMedia(currentData.getMediaInfo());
                int classInit = ColorResources.classInit;
                // Missing data, or media accepted by ColorResources.isSupportedMedia, gets no
                // long-press speed change and no hint.
                if (currentData != null && !isVideoAigc) {
                    // This local shadows the field; the field is assigned further down only once
                    // the speed actually changes.
                    PlaybackSpeed lastSpeed = currentData.getPlaybackSpeed();
                    PlayerStateHolder stateHolder = (PlayerStateHolder) controller.getStateHolder();
                    boolean isPlaying = stateHolder.getState(MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing;

                    PlaybackSpeed newSpeed = PlaybackSpeed.SPEED_2;
                    String extSpeed;

                    // 若当前非倍速，且正在播放，则长按生效
                    if (ColorResources.getCurrentSpeed() >= PlaybackSpeed.SPEED_3.getSpeed()) {
                        newSpeed = ColorResources.getNextSpeed();
                        extSpeed = newSpeed.getSpeedText().replace(".0", "");
                    } else {
                        extSpeed = "2";
                    }

                    // Nothing changes if the target equals the current speed or playback is not
                    // Playing, so lastSpeed stays null and onLongPressEnd does nothing.
                    if (!newSpeed.isSameSpeed(lastSpeed) && isPlaying) {
                        this.lastSpeed = lastSpeed;
                        MessageBundle bundle = MessageBundle.obtain();
                        bundle.put(16, newSpeed);
                        bundle.put(26, Boolean.TRUE);
                        // Message 10209 carries the speed under key 16 with key 26 set to true;
                        // onLongPressEnd sends the same message to restore the old speed.
                        messenger.handleMessage(10209, bundle, null);
                        getGestureLayer().showHint(String.format(ResourceUtil.getString(R.string.video_long_press_forward_tips), extSpeed));
                        // Callback data is fetched again for stats, and no event is tracked when
                        // it is null.
                        PlayerCallBackData callBackData = controller.getCallBackData();
                        if (callBackData == null) {
                            int statClassInit = VideoStatHelper2.classInit;
                        } else {
                            HashMap<String, String> params = VideoStatHelper2.buildStatMap(callBackData);
                            StatAgent.track(VideoStatKeys.LONG_PRESS_FORWARD, params);
                        }
                    }
                }

            }

            @Override
            public void onLongPressEnd() {
                // Restoring only when lastSpeed is set makes an end without a matching speed
                // change a no-op, and clearing it afterward prevents a second restore.
                if (lastSpeed != null) {
                    MessageBundle bundle = MessageBundle.obtain();
                    bundle.put(16, lastSpeed);
                    bundle.put(26, Boolean.TRUE);
                    messenger.handleMessage(10209, bundle, null);
                    messenger.handleMessage(10069, null, null);
                    getGestureLayer().getHintView().setVisibility(View.GONE);
                    lastSpeed = null;
                }
            }

            @Override
            public void onScroll(float distanceX, float distanceY) {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(35, distanceX);
                bundle.put(36, distanceY);
                messenger.handleMessage(22114, bundle, null);
                // The bundle is recycled once handleMessage returns, so handlers must not keep a
                // reference to it.
                bundle.recycle();
            }

            @Override
            public void onDrag(float x, float y, float velocityX, float velocityY) {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(40, x);
                bundle.put(41, y);
                bundle.put(42, velocityX);
                bundle.put(43, velocityY);
                messenger.handleMessage(22115, bundle, null);
                bundle.recycle();
            }

            @Override
            public void onScaleStart() {
                float widthDp = 0;
                // The longer side of the layer is divided by the 240dp base. E.g. a 1440px-high,
                // 720px-wide layer with a 720px base gives 2.0, passed to scaleTo with the screen
                // scale and 0.66.
                if (getGestureLayer().getHeight() > getGestureLayer().getWidth()) {
                    widthDp = getGestureLayer().getHeight();
                    widthDp /= getSeekBaseWidth();
                } else {
                    widthDp = getGestureLayer().getWidth();
                    widthDp /= getSeekBaseWidth();
                }
                getGestureOperator().scaleTo(widthDp, getScreenScale(), 0.66f);
            }

            @Override
            public void onProgressChange(float percent, float x, float y, int mode, float dx, float dy) {
                MessageBundle bundle = MessageBundle.obtain();
                bundle.put(34, percent);
                messenger.handleMessage(22112, bundle, null);
                bundle.recycle();
            }
        };
        this.gestureLayer = detectLayer;
        gestureOperator = detectLayer.getGestureOperater();
        gestureOperator.setListener(mGestureListener);
        // Computed once at construction, so a later change in reported device width does not
        // update it.
        screenScale = ScreenHelper.instance.getDeviceWidth() / BASE_WIDTH_PX;
    }

    /**
     * Returns null: this node contributes no view and acts only through the detect layer passed
     * in.
     */
    @Override
    public View getView() {
        return null;
    }

    /**
     * Only the operator is reset here; lastSpeed inside the listener is left as it is.
     */
    @Override
    public void onReset() {
        gestureOperator.reset();
    }

    /**
     * When the callback data reports error code 100016, message 10002 is sent without the side
     * bundle instead of seek message 22009.
     */
    private void sendSeekMessage(MessageBundle bundle) {
        PlayerController player = this.controller;
        PlayerCallBackData playerCallBackData = player.getCallBackData();
        if (playerCallBackData != null && player.getCallBackData().getErrorCode() == 100016) {
            messenger.handleMessage(10002, null, null);
        } else {
            messenger.handleMessage(22009, bundle, null);
        }
    }

    private void sendLongPressMessage(MessageBundle bundle) {
        messenger.handleMessage(10000, bundle, null);
    }

    GestureOperator getGestureOperator() {
        return gestureOperator;
    }

    float getScreenScale() {
        return screenScale;
    }

    LittleGestureDetectLayer getGestureLayer() {
        return gestureLayer;
    }

    static float getSeekBaseWidth() {
        return BASE_WIDTH_PX;
    }
}
