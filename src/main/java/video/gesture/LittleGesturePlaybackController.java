/*
 * Turns gestures from a LittleGestureDetectLayer into player messages for the mini player. The
 * constructor takes the layer's GestureOperator and installs a listener that maps taps, double
 * taps, scrolls, multi-touch moves and long presses to numbered messages sent through mObserver.
 * It also computes a scale factor from the device width over a 240 dp base width. A long press
 * switches playback speed for its duration and remembers the previous speed so that the end of the
 * press can restore it. onRelease releases the operator, and the controller has no view of its
 * own.
 */
package video.gesture;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.video.player.BaseManipulator;
import com.alrivik.feature.video.player.PlayerCallBackData;
import com.alrivik.feature.video.player.PlaySpeedConfig;
import com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.gestureoperate.GestureOperator;
import com.alrivik.feature.video.player.manipulator.littlemanipulator.gestureoperate.LittleGestureDetectLayer;
import com.alrivik.feature.video.player.state.MediaPlayerStateData;
import com.alrivik.feature.video.player.state.PlayerStateManager;
import com.alrivik.feature.video.stat.StatEventKeys;
import com.alrivik.feature.video.stat.VideoStatHelper;
import com.alrivik.ui.resource.ResourceUtil;

import videoconfig.UrlUtils;

import message.FeedbackObserver;
import message.MessageBundle;

import player.PlayerHost;

import util.DimenUtil;

import java.util.HashMap;

/**
 * Desc: 迷你播放器手势播放控制器
 */
public class LittleGesturePlaybackController extends BaseManipulator<Boolean> {
    /**
     * 240 dp converted to pixels once at class load, so every ratio against it compares pixels
     * with pixels.
     */
    private static final float BASE_WIDTH_DP;
    private LittleGestureDetectLayer gestureLayer;
    private GestureOperator gestureOperator;
    // 根据屏幕视口不同，调整一个缩放因子，用以适配不同分辨率屏幕
    private float scaleFactor;

    static {
        int initFlag = ResourceUtil.sInitFlag;
        BASE_WIDTH_DP = DimenUtil.dpToPx(240.0f);
    }

    /**
     * littleGestureDetectLayer must be non-null, because its operator is fetched right away; null
     * goes to the base class as the fourth argument.
     */
    public LittleGesturePlaybackController(Context context, FeedbackObserver contextProvider, PlayerHost playerHost, LittleGestureDetectLayer littleGestureDetectLayer) {
        super(context, contextProvider, playerHost, null);
        gestureLayer = littleGestureDetectLayer;
        gestureOperator = gestureLayer.getGestureOperater();
        final GestureOperator.GestureListener gestureListener = new GestureOperator.GestureListener() {
            // Speed in effect before the current long press; it is non-null only while a long
            // press has actually switched speed, which lets onLongPressEnd skip presses that were
            // rejected.
            private PlaySpeedConfig lastPlaySpeedConfig = null;

            @Override
            public void onLeftDoubleTap() {
                // Double taps go through sendGestureMessage and single taps through
                // sendPlayerMessage; both put the tapped side (left, right or center) under key
                // 17.
                MessageBundle messageBundle = MessageBundle.obtain();
                messageBundle.put(17, "left");
                sendGestureMessage(messageBundle);
            }

            @Override
            public void onRightTap() {
                MessageBundle messageBundle = MessageBundle.obtain();
                messageBundle.put(17, "right");
                sendPlayerMessage(messageBundle);
            }

            @Override
            public void onRightDoubleTap() {
                MessageBundle messageBundle = MessageBundle.obtain();
                messageBundle.put(17, "right");
                sendGestureMessage(messageBundle);
            }

            @Override
            public void onLeftTap() {
                MessageBundle messageBundle = MessageBundle.obtain();
                messageBundle.put(17, "left");
                sendPlayerMessage(messageBundle);
            }

            @Override
            public void onCenterDoubleTap() {
                MessageBundle messageBundle = MessageBundle.obtain();
                messageBundle.put(17, "center");
                sendGestureMessage(messageBundle);
            }

            @Override
            public void onGestureEnd() {
                // Gesture end and plain tap send ids 22113 and 22111 with no bundle.
                mObserver.handleMessage(22113, null, null);
            }

            @Override
            public void onTap(MotionEvent event) {
                mObserver.handleMessage(22111, null, null);
            }

            // 长按结束时恢复原倍速并隐藏提示
            @Override
            public void onLongPressEnd() {
                if (lastPlaySpeedConfig != null) {
                    MessageBundle updateBundle = MessageBundle.obtain();
                    updateBundle.put(16, lastPlaySpeedConfig);
                    updateBundle.put(26, true);
                    mObserver.handleMessage(10209, updateBundle, null);
                    mObserver.handleMessage(10069, null, null);
                    getGestureLayer().getHintView().setVisibility(View.GONE);
                    // Clearing it makes a repeated end event, or an end after a rejected press, do
                    // nothing.
                    lastPlaySpeedConfig = null;
                }
            }

            @Override
            public void onLongPress() {
                boolean isAnthology = false;
                PlayerCallBackData dataView = mPlayerHost.getCallBackData();
                if (dataView != null) {
                    // isAnthology becomes true only when UrlUtils reports speed changes disabled
                    // for this video.
                    if (UrlUtils.isSpeedDisabled(dataView.getVideoInfo())) {
                        isAnthology = true;
                    }
                }
                // Each of these exits returns before lastPlaySpeedConfig is set, so the matching
                // onLongPressEnd changes nothing.
                if (dataView == null || !UrlUtils.getBooleanConfig("rw.global.play_speed_enable") || isAnthology) {
                    return;
                }
                PlaySpeedConfig currentSpeedConfig = dataView.getPlaySpeed();
                PlaySpeedConfig nextSpeedConfig = null;
                //开始进行倍速切换
                //正常播放状态生效 : 播放中
                boolean isPlayingState = ((PlayerStateManager) mPlayerHost.getStateManager()).getState(
                        MediaPlayerStateData.PlayStatus.class) == MediaPlayerStateData.PlayStatus.Playing;
                String nextSpeedStr = "2";//配置播放速度
                // The configured speed is used only when it reaches MIN_CONFIG_SPEED, and its text
                // loses ".0", so "3.0" shows as "3". Below the minimum, DEFAULT_LONG_PRESS_SPEED
                // is applied while the hint keeps "2".
                if (UrlUtils.getLongPressSpeedValue() >= PlaySpeedConfig.MIN_CONFIG_SPEED.getSpeed()) {
                    nextSpeedConfig = UrlUtils.getLongPressSpeed();
                    nextSpeedStr = nextSpeedConfig.getSpeedText().replace(".0", "");
                } else {
                    nextSpeedConfig = PlaySpeedConfig.DEFAULT_LONG_PRESS_SPEED;
                }
                // No switch happens when the target equals the current speed or the player is not
                // in the Playing state, e.g. while paused.
                if (nextSpeedConfig.isSameSpeed(currentSpeedConfig) || !isPlayingState) {
                    return;
                }
                // Saved before the switch message so that the end of the press restores this exact
                // speed.
                lastPlaySpeedConfig = currentSpeedConfig;
                MessageBundle updateBundle = MessageBundle.obtain();
                updateBundle.put(16, nextSpeedConfig);
                updateBundle.put(26, true);
                mObserver.handleMessage(10209, updateBundle, null);
                //提示长按倍速提示
                getGestureLayer().showHint(String.format(ResourceUtil.getString(R.string.video_long_press_forward_tips), nextSpeedStr));
                //打点
                PlayerCallBackData dataView2 = mPlayerHost.getCallBackData();
                // The stat event is sent only when callback data can be read again; with none,
                // nothing is reported.
                if (dataView2 == null) {
                    int defaultValue = VideoStatHelper.sDefaultValue;
                } else {
                    HashMap<String, String> properties = VideoStatHelper.buildParams(dataView2);
                    StatAgent.onEvent(StatEventKeys.LONG_PRESS_SPEED_UP, properties);
                }
            }

            @Override
            public void onMultiTouchMove(float f, float f2, float f3, float f4) {
                // The four floats go under keys 40 to 43 in message 22115.
                MessageBundle update = MessageBundle.obtain();
                update.put(40, f);
                update.put(41, f2);
                update.put(42, f3);
                update.put(43, f4);
                mObserver.handleMessage(22115, update, null);
                // The bundle is recycled as soon as handleMessage returns, so receivers must read
                // it during the call and not keep it; the scroll handlers below follow the same
                // rule.
                update.recycle();
            }

            @Override
            public void onVerticalScroll(float f, float f2) {
                // Vertical scroll sends both floats, under keys 35 and 36, as message 22114.
                MessageBundle update = MessageBundle.obtain();
                update.put(35, f);
                update.put(36, f2);
                mObserver.handleMessage(22114, update, null);
                update.recycle();
            }

            @Override
            public void onHorizontalScroll(float f, float f2, float f3, int i, float f4, float f5) {
                // Only the first argument is forwarded, under key 34 in message 22112; the other
                // five are not used.
                MessageBundle update = MessageBundle.obtain();
                update.put(34, f);
                mObserver.handleMessage(22112, update, null);
                update.recycle();
            }

            @Override
            public void onSizeChanged() {
                float length;
                float baseWidth;
                // 重要：根据传进来的容器信息，比如长宽，以及当前dp和px之间的转化关系，调整当前缩放因子
                if (getGestureLayer().getHeight() > getGestureLayer().getWidth()) {
                    length = getGestureLayer().getHeight();
                    baseWidth = getBaseWidth();
                } else {
                    length = getGestureLayer().getWidth();
                    baseWidth = getBaseWidth();
                }
                // Uses the layer's longer side, e.g. a 1080 x 600 px layer against a 720 px base
                // (240 dp at 3x density) gives 1080 / 720 = 1.5. Both branches divide by the same
                // base width. This local shadows the field, and getScaleFactor() still returns the
                // device-based value set in the constructor.
                float scaleFactor = length / baseWidth;
                getGestureOperator().setScale(scaleFactor, getScaleFactor(), 0.66f);
            }
        };
        gestureOperator.setGestureListener(gestureListener);
        // Device width over the base width, e.g. 1080 px / 720 px = 1.5; it is fixed after
        // construction and reaches setScale as the second argument in onSizeChanged.
        scaleFactor = DeviceInfo3.INSTANCE.getDeviceWidth() / BASE_WIDTH_DP;
    }

    @Override
    public View getView() {
        // No view of its own; input arrives through the operator of the layer given to the
        // constructor.
        return null;
    }

    @Override
    public void onRelease() {
        gestureOperator.release();
    }

    private LittleGestureDetectLayer getGestureLayer() {
        return gestureLayer;
    }

    private GestureOperator getGestureOperator() {
        return gestureOperator;
    }

    private float getScaleFactor() {
        return scaleFactor;
    }

    private static float getBaseWidth() {
        return BASE_WIDTH_DP;
    }

    /**
     * With no callback data, or outside play scene 100016, the bundle goes out as 22009. In that
     * scene 10002 is sent without the bundle, so the tapped side is not passed on.
     */
    private void sendGestureMessage(MessageBundle messageBundle) {
        PlayerHost playerHost = mPlayerHost;
        FeedbackObserver contextProvider = mObserver;
        PlayerCallBackData videoNoteData = playerHost.getCallBackData();
        if (videoNoteData == null || playerHost.getCallBackData().getPlayScene() != 100016) {
            contextProvider.handleMessage(22009, messageBundle, null);
        } else {
            contextProvider.handleMessage(10002, null, null);
        }
    }

    /**
     * Single taps always go out as 10000 with the side bundle, whatever the play scene.
     */
    private void sendPlayerMessage(MessageBundle messageBundle) {
        mObserver.handleMessage(10000, messageBundle, null);
    }
}
