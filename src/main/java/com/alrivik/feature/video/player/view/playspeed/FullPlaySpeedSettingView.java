/*
 * Builds a bottom playback-speed panel for fullscreen video with two modes: a row of preset speed
 * chips plus a custom chip, and a slider row flanked by step buttons. showSpeedPanel has to run
 * each time the panel opens, because it creates the SpeedStat record, seeds currentSpeed and
 * rebuilds the chips; showSliderPanel then swaps to slider mode. Chip taps, slider drags and
 * button presses all update currentSpeed and the shared SpeedStat (a speed plus a source tag)
 * before reporting through SettingCallback. Button holds go through PressHoldDetector, which turns
 * touches into timed step and stop events, and PlaySpeedUtils converts between speeds and slider
 * levels.
 */
package com.alrivik.feature.video.player.view.playspeed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import deviceconfig.ColorResources;

import com.bririlin.browser.R;
import com.alrivik.base.system.ScreenHelper;
import com.alrivik.feature.video.player.PlaybackSpeed;
import com.alrivik.feature.video.player.view.playspeed.slider.FullPlaySpeedSliderView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import levellistener.AiFullscreenDetectedResult;

import dimen.DimenUtils;

import cms.CmsConfig;

import textstyle.QcWebServiceLazyImpl;

import java.util.ArrayList;
import java.util.List;

public class FullPlaySpeedSettingView extends FrameLayout {

    private FullPlaySpeedSliderView speedSlider;
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private PlaybackSpeed currentSpeed;
    /**
     * Last chip in the selector row; it shows the current speed and is selected only when that
     * speed matches none of the presets.
     */
    private TextSelectView customSelector;
    /**
     * Preset chips in row order; cleared and refilled on every showSpeedPanel call, each carrying
     * its PlaybackSpeed as its tag.
     */
    private final List<TextSelectView> selectorViews = new ArrayList<>();
    private TextView vipTipView;
    private TextView vipActionView;
    private TextSelectView minSpeedView, maxSpeedView;
    private View divider;
    /**
     * Created anew by each showSpeedPanel call and null before that, so every writer checks it
     * before recording the chosen speed and its source.
     */
    private PlaySpeedUtils.SpeedStat speedStat;
    /**
     * May be null; every event path checks it before calling out.
     */
    private SettingCallback callback;
    private LinearLayout panel;
    private LinearLayout vipBar;
    private LinearLayout selectorRow;
    private LinearLayout sliderRow;

    public FullPlaySpeedSettingView(@NonNull Context context) {
        super(context);
        init();
    }

    /**
     * Only builds the view tree; speeds, chips and the VIP header are filled in later by
     * showSpeedPanel.
     */
    private void init() {
        panel = new LinearLayout(getContext());
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackground(new RoundRectDrawable(DimenUtils.dpToPx(12), 0xCC222222));
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        panelParams.gravity = Gravity.BOTTOM;
        addView(panel, panelParams);

        vipBar = new LinearLayout(getContext());
        vipBar.setOnClickListener(v -> {
            if (callback != null) {
                callback.onVipBannerClick();
            }
        });
        vipBar.setGravity(Gravity.BOTTOM);
        vipBar.setPadding(DimenUtils.dpToPx(20), 0, DimenUtils.dpToPx(20), 0);
        // Fixed 24dp height; hidden until showSpeedPanel is called with showVip.
        panel.addView(vipBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(24)));
        vipBar.setVisibility(GONE);


        selectorRow = new LinearLayout(getContext());
        selectorRow.setGravity(Gravity.CENTER_VERTICAL);
        selectorRow.setPadding(DimenUtils.dpToPx(10), 0, DimenUtils.dpToPx(12), 0);
        FrameLayout.LayoutParams selectorRowParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(46));
        selectorRowParams.gravity = Gravity.BOTTOM;
        // Its children are rebuilt from scratch on each showSpeedPanel call, so nothing is added
        // here.
        panel.addView(selectorRow, selectorRowParams);


        sliderRow = new LinearLayout(getContext());
        sliderRow.setPadding(DimenUtils.dpToPx(10), 0, DimenUtils.dpToPx(10), 0);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.BOTTOM;
        // Added to this frame rather than to panel, so it overlays the panel's bottom instead of
        // stacking under the selector row; hidden until showSliderPanel.
        addView(sliderRow, lParams);
        sliderRow.setVisibility(GONE);

        //region 慢放按钮
        increaseButton = new ImageView(getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // Passing every event to the detector and returning true keeps this view receiving
                // the move, up and cancel events that follow a down; this button steps the speed
                // down.
                slowerDetector.handleTouch(event);
                return true;
            }
        };
        RoundRectDrawable solidNRBackground = new RoundRectDrawable(DimenUtils.dpToPx(10), 0x1AFFFFFF);
        // The shared rounded fill sits under the icon, and the 10dp and 13dp padding below shrinks
        // the icon inside the 40x46dp box.
        LayerDrawable aLayerDrawable = new LayerDrawable(new Drawable[]{solidNRBackground, ResourceUtil.getDrawable("video_play_speed_increase.svg")});
        increaseButton.setImageDrawable(aLayerDrawable);
        int padding = DimenUtils.dpToPx(10);
        int paddingV = DimenUtils.dpToPx(13);
        increaseButton.setPadding(padding, paddingV, padding, paddingV);
        lParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(40), DimenUtils.dpToPx(46));
        lParams.gravity = Gravity.BOTTOM;
        sliderRow.addView(increaseButton, lParams);
        //endregion

        //region 最小值
        minSpeedView = new TextSelectView(getContext());
        minSpeedView.setGravity(Gravity.CENTER);
        int speedIndex = PlaySpeedUtils.defaultIndex;
        minSpeedView.setText(PlaybackSpeed.SPEED_0_5.getSpeedText());
        // With no indicator and no CMS state, being selected just keeps the label at full opacity;
        // setSelected(false) would dim it to half.
        minSpeedView.setSelected(true);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(46));
        lParams.gravity = Gravity.BOTTOM;
        lParams.leftMargin = lParams.rightMargin = DimenUtils.dpToPx(2);
        sliderRow.addView(minSpeedView, lParams);
        //endregion

        //region slider
        speedSlider = new FullPlaySpeedSliderView(getContext());
        // Drags report back through mLevelListener, which turns slider levels into speeds.
        speedSlider.setLevelChangedListener(mLevelListener);
        lParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        lParams.gravity = Gravity.BOTTOM;
        lParams.bottomMargin = DimenUtils.dpToPx(14);
        sliderRow.addView(speedSlider, lParams);
        //endregion

        //region 最大值
        maxSpeedView = new TextSelectView(getContext());
        maxSpeedView.setGravity(Gravity.CENTER);
        // Shows the cap from PlaySpeedUtils.getMaxSpeed, the same value that sets the top level
        // for stepping.
        maxSpeedView.setText(PlaySpeedUtils.getMaxSpeed().getSpeedText());
        maxSpeedView.setSelected(true);
        lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(46));
        lParams.gravity = Gravity.BOTTOM;
        lParams.leftMargin = lParams.rightMargin = DimenUtils.dpToPx(2);
        sliderRow.addView(maxSpeedView, lParams);
        //endregion

        //region 快放按钮
        decreaseButton = new ImageView(getContext()) {
            @Override
            public boolean onTouchEvent(MotionEvent event) {
                // This button steps the speed up, through fasterDetector.
                fasterDetector.handleTouch(event);
                return true;
            }
        };
        aLayerDrawable = new LayerDrawable(new Drawable[]{solidNRBackground, ResourceUtil.getDrawable("video_play_speed_decrease.svg")});
        decreaseButton.setImageDrawable(aLayerDrawable);
        decreaseButton.setPadding(padding, paddingV, padding, paddingV);
        lParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(40), DimenUtils.dpToPx(46));
        lParams.gravity = Gravity.BOTTOM;
        sliderRow.addView(decreaseButton, lParams);
        //endregion
    }

    /**
     * Each step moves currentSpeed one slider level down, clamped at the lowest level, and sends
     * the result out through applySpeed.
     */
    private final PressHoldDetector slowerDetector = new PressHoldDetector(new PressHoldDetector.HoldListener() {
        @Override
        public void onStep() {
            currentSpeed = PlaySpeedUtils.stepSpeed(currentSpeed, false);
            applySpeed(currentSpeed);
        }

        @Override
        public void onStop() {
            if (callback != null) {
                callback.onSpeedAdjustStop();
            }
        }
    });

    /**
     * Same as slowerDetector but one level up, clamped at the device maximum.
     */
    private final PressHoldDetector fasterDetector = new PressHoldDetector(new PressHoldDetector.HoldListener() {
        @Override
        public void onStep() {
            currentSpeed = PlaySpeedUtils.stepSpeed(currentSpeed, true);
            applySpeed(currentSpeed);
        }

        @Override
        public void onStop() {
            if (callback != null) {
                callback.onSpeedAdjustStop();
            }
        }
    });

    // Turns taps and long presses into step events; a long press keeps stepping every 400 ms
    static class PressHoldDetector {

        /**
         * Message codes: 1 is a single tap step, 2 the first step once a hold passes the
         * long-press timeout, 3 each repeat 400 ms later, 4 the stop. Codes 2 and 3 both
         * reschedule code 3, so stepping continues until handleTouch clears the queue. Example:
         * holding for the timeout plus 900 ms gives steps at the timeout, +400 and +800 ms, three
         * in all, then a stop on release.
         */
        private final Handler handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                switch (msg.what) {
                    case 2:
                    case 3:
                        if (listener != null) {
                            listener.onStep();
                        }
                        handler.sendEmptyMessageDelayed(3, 400);
                        break;
                    case 4:
                        if (listener != null) {
                            listener.onStop();
                        }
                        break;
                    case 1:
                        if (listener != null) {
                            listener.onStep();
                        }
                        break;
                }
            }
        };

        private HoldListener listener;

        /**
         * Wall-clock time of the last down event; on release it decides whether the touch counts
         * as a tap.
         */
        private long pressTime;

        /**
         * Down position; moves are measured from here together with downY.
         */
        private float downX;

        private float downY;

        public PressHoldDetector(HoldListener listener) {
            this.listener = listener;
        }

        public void handleTouch(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Drops any pending step or stop from an earlier touch so two holds never run
                    // at once.
                    handler.removeCallbacksAndMessages(null);
                    pressTime = System.currentTimeMillis();
                    handler.sendEmptyMessageDelayed(2, ViewConfiguration.getLongPressTimeout());
                    downX = event.getX();
                    downY = event.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    float offX = Math.abs(downX - event.getX());
                    float offY = Math.abs(downY - event.getY());
                    // A finger that slides more than 20 px from the down point ends the hold:
                    // pending steps are cancelled and a stop is sent.
                    if (Math.sqrt(offX * offX + offY * offY) > 20) {
                        handler.removeCallbacksAndMessages(null);
                        handler.sendEmptyMessage(4);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    handler.removeCallbacksAndMessages(null);
                    long diff = System.currentTimeMillis() - pressTime;
                    // A release before the long-press timeout is a tap and gets exactly one step;
                    // a longer press has already stepped through codes 2 and 3, so only the stop
                    // follows.
                    if (diff < ViewConfiguration.getLongPressTimeout()) {
                        handler.sendEmptyMessage(1);
                    }
                    handler.sendEmptyMessage(4);
                    break;
            }
        }

        public interface HoldListener {
            void onStop();

            void onStep();
        }
    }

    /**
     * Only user drags change the speed here, and only while a callback is set; levels map to
     * speeds through PlaySpeedUtils.speedFromIndex.
     */
    private final AiFullscreenDetectedResult mLevelListener = new AiFullscreenDetectedResult() {
        @Override
        public void onStartTracking(int level) {
        }

        @Override
        public void onLevelChanged(int level, boolean fromUser) {
            if (fromUser) {
                if (callback != null) {
                    // Example: level 10 gives (10 + 5) / 10 = 1.5x, where 5 is the offset for
                    // 0.5x.
                    currentSpeed = PlaySpeedUtils.speedFromIndex(level);
                    if (speedStat != null) {
                        speedStat.speed = currentSpeed;
                        speedStat.source = "slide";
                    }
                    if (callback != null) {
                        callback.onSpeedChanged(currentSpeed);
                    }
                }
            }
        }

        @Override
        public void onStopTracking(int level) {
            // Keeps the slide tag even when the drag ended without a change, then reports the end
            // of the adjustment.
            if (speedStat != null) {
                speedStat.source = "slide";
            }
            if (callback != null) {
                callback.onSpeedAdjustStop();
            }
        }
    };

    /**
     * Shared by both step buttons: records the speed with the touch tag, reports it, then moves
     * the slider so its thumb follows the button steps.
     */
    private void applySpeed(PlaybackSpeed speed) {
        if (speedStat != null) {
            speedStat.speed = speed;
            speedStat.source = "touch";
        }
        if (callback != null) {
            callback.onSpeedChanged(speed);
        }
        if (speedSlider != null) {
            speedSlider.setLevel(PlaySpeedUtils.indexFromSpeed(speed.getSpeed()));
        }
    }

    public PlaySpeedUtils.SpeedStat getSpeedStatData() {
        return speedStat;
    }

    /**
     * Resets the panel for a new session: speed becomes both the initial and current speed,
     * showCms turns on the accent indicator style and showVip builds the VIP header. The context
     * must be an Activity, since it is cast to one to read the orientation.
     */
    public void showSpeedPanel(PlaybackSpeed speed, boolean showCms, boolean showVip) {
        speedStat = new PlaySpeedUtils.SpeedStat();
        speedStat.initialSpeed = speed;
        currentSpeed = speedStat.initialSpeed;
        selectorRow.setVisibility(VISIBLE);
        // Children are rebuilt on each call, so repeat calls never duplicate chips.
        selectorRow.removeAllViews();
        sliderRow.setVisibility(GONE);
        // Syncs the slider too, so switching to slider mode later starts at the same speed.
        speedSlider.setLevel(PlaySpeedUtils.indexFromSpeed(speed.getSpeed()));

        boolean isPortrait = ScreenHelper.INSTANCE.isScreenPortrait((Activity) getContext());

        if (showVip) {
            // Tip, spacer and action are rebuilt each time, and their fields are replaced so
            // updateVipHeader acts on the new views.
            vipBar.removeAllViews();

            vipTipView = new TextView(getContext());
            vipTipView.setText(CmsConfig.getString("play_speed_payment_full_header_tips", "开通SVIP，尊享3倍速、5倍速、自定义无极倍速播放"));
            vipTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
            vipTipView.setTextColor(0xFF693F16);
            QcWebServiceLazyImpl.setBoldText(vipTipView, true);
            vipBar.addView(vipTipView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(16)));

            View view = new View(getContext());
            vipBar.addView(view, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));

            vipActionView = new TextView(getContext());
            vipActionView.setText("立即开通");
            vipActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
            vipActionView.setTextColor(0xFF693F16);
            QcWebServiceLazyImpl.setBoldText(vipActionView, true);
            vipBar.addView(vipActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtils.dpToPx(16)));
            // Portrait shows only the tip text, which carries the arrow through updateVipHeader;
            // landscape shows the separate action text with its own arrow.
            vipActionView.setVisibility(isPortrait ? GONE : VISIBLE);

            Drawable drawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xFFFFDB94, 320);
            drawable.setBounds(0, DimenUtils.dpToPx(1), DimenUtils.dpToPx(16), DimenUtils.dpToPx(16));
            vipActionView.setCompoundDrawables(null, null, drawable, null);
            updateVipHeader(isPortrait);
        }
        vipBar.setVisibility(showVip ? VISIBLE : GONE);

        PlaybackSpeed[] speeds;
        Context context = getContext();
        selectorViews.clear();
        // The device maximum picks the preset list: at SPEED_5 or above both SPEED_3 and SPEED_5
        // appear, with SPEED_0_8 dropped in portrait; at SPEED_3 or above the list ends at
        // SPEED_3; otherwise it ends at SPEED_2.
        float maxSpeed = ColorResources.getMaxPlaySpeed();
        if (maxSpeed >= PlaybackSpeed.SPEED_5.getSpeed()) {
            if (isPortrait) {
                speeds = new PlaybackSpeed[]{
                        PlaybackSpeed.SPEED_1, PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1_5, PlaybackSpeed.SPEED_2, PlaybackSpeed.SPEED_2_5, PlaybackSpeed.SPEED_3, PlaybackSpeed.SPEED_5};
            } else {
                speeds = new PlaybackSpeed[]{
                        PlaybackSpeed.SPEED_0_8, PlaybackSpeed.SPEED_1, PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1_5,  PlaybackSpeed.SPEED_2, PlaybackSpeed.SPEED_2_5, PlaybackSpeed.SPEED_3, PlaybackSpeed.SPEED_5};
            }
        } else if (maxSpeed >= PlaybackSpeed.SPEED_3.getSpeed()) {
            speeds = new PlaybackSpeed[]{
                    PlaybackSpeed.SPEED_0_8, PlaybackSpeed.SPEED_1, PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1_5,  PlaybackSpeed.SPEED_2, PlaybackSpeed.SPEED_2_5, PlaybackSpeed.SPEED_3};
        } else {
            speeds = new PlaybackSpeed[]{
                    PlaybackSpeed.SPEED_0_8, PlaybackSpeed.SPEED_1, PlaybackSpeed.SPEED_1_2, PlaybackSpeed.SPEED_1_5,  PlaybackSpeed.SPEED_2};
        }
        for (int index = 0; index < speeds.length; ++index) {
            final PlaybackSpeed rawItem = speeds[index];
            TextSelectView tv = new TextSelectView(context);
            tv.setText(String.valueOf(rawItem.getSpeed()));
            // With showCms, chips whose speed PlaySpeedUtils.isCustomSpeed flags get the accent
            // colour and a dot under the label when selected.
            tv.setIndicatorState(showCms && PlaySpeedUtils.isCustomSpeed(rawItem), showCms && PlaySpeedUtils.isCustomSpeed(rawItem));
            tv.setTag(rawItem);
            // Reports the tap as a preset selection with the click tag; this listener does not
            // change which chip is marked selected.
            tv.setOnClickListener(v -> {
                currentSpeed = rawItem;
                if (speedStat != null) {
                    speedStat.speed = rawItem;
                    speedStat.source = "click";
                }
                if (callback != null) {
                    callback.onPresetSpeedSelected(rawItem);
                }
            });
            LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            lParams.gravity = Gravity.CENTER_VERTICAL;
            selectorRow.addView(tv, lParams);
            selectorViews.add(tv);
        }

        divider = new View(context);
        divider.setBackgroundColor(0xB3EEEEEE);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(0.5f), DimenUtils.dpToPx(20));
        lParams.gravity = Gravity.CENTER_VERTICAL;
        lParams.leftMargin = DimenUtils.dpToPx(10);
        selectorRow.addView(divider, lParams);


        customSelector = new TextSelectView(context);
        // The custom chip takes the CMS style but never shows the dot.
        customSelector.setIndicatorState(showCms, false);
        lParams = new LinearLayout.LayoutParams(DimenUtils.dpToPx(58), ViewGroup.LayoutParams.MATCH_PARENT);
        lParams.gravity = Gravity.CENTER_VERTICAL;
        lParams.leftMargin = DimenUtils.dpToPx(10);
        selectorRow.addView(customSelector, lParams);
        customSelector.setOnClickListener(v -> {
            if (callback != null) {
                callback.onCustomSpeedClick();
            }
        });

        // Marks each chip whose speed isSameSpeed as the opening speed; if none matches, the
        // custom chip puts speed.getSpeedText() into its label and becomes the selected one,
        // otherwise it gets an empty string there.
        if (selectorViews.size() > 0) {
            boolean hasFound = false;
            for (View v : selectorViews) {
                boolean match = speed.isSameSpeed((PlaybackSpeed) v.getTag());
                hasFound = hasFound || match;
                v.setSelected(match);
            }
            customSelector.setText(String.format(ResourceUtil.getString(R.string.video_setting_itme_speed_custom), hasFound ? "" : speed.getSpeedText()));
            customSelector.setSelected(!hasFound);
        }

    }

    /**
     * Chip with one bold label; setIndicatorState must be called before setSelected, since
     * setSelected reads both flags.
     */
    private static class TextSelectView extends LinearLayout {

        private TextView label;

        private boolean hasIndicator = false;
        private boolean enabled = false;

        public TextSelectView(Context context) {
            super(context);
            setGravity(Gravity.CENTER);
            label = new TextView(context);
            label.setSingleLine();
            label.setGravity(Gravity.CENTER);
            label.setTextColor(Color.WHITE);
            label.setTypeface(Typeface.DEFAULT_BOLD);
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtils.dpToPx(12));
            addView(label);
        }

        /**
         * A round dot of the given colour, 4dp square with a corner radius of half that.
         */
        private Drawable createIndicator(int color) {
            int size = DimenUtils.dpToPx(4);
            GradientDrawable drawable = new GradientDrawable();
            drawable.setColor(color);
            drawable.setCornerRadius(size / 2);
            drawable.setBounds(new Rect(0, 0, size, size));
            return drawable;
        }

        public void setIndicatorState(boolean cmsState, boolean useIndicator) {
            enabled = cmsState;
            hasIndicator = useIndicator;
        }

        @Override
        public void setSelected(boolean selected) {
            // Accent colour when the CMS state is on, white otherwise.
            int color = enabled ? 0xFFD5B6A5 : Color.WHITE;
            // A transparent dot above balances the one below, so the text stays vertically centred
            // whether or not the lower dot is visible.
            label.setCompoundDrawables(null, createIndicator(Color.TRANSPARENT), null,
                    createIndicator(hasIndicator && selected ? color : Color.TRANSPARENT));
            label.setCompoundDrawablePadding(DimenUtils.dpToPx(2));

            // Posted, so weight and alpha apply on a later message-loop turn; alpha is full when
            // selected or CMS-enabled and half otherwise.
            post(() -> {
                QcWebServiceLazyImpl.setBoldText(label, enabled);
                setAlpha(selected || enabled ? 1f : .5f);
            });

        }

        public void setText(String text) {
            label.setText(text);
        }

    }

    public void showSliderPanel() {
        // INVISIBLE keeps the selector row's 46dp inside panel, so the panel keeps its background
        // height under the overlaid slider row.
        selectorRow.setVisibility(INVISIBLE);
        vipBar.setVisibility(GONE);
        sliderRow.setVisibility(VISIBLE);
    }

    /**
     * Can be called on rotation; views not yet built are skipped, as the tip and action stay null
     * until showSpeedPanel runs with showVip. Portrait puts the arrow on the tip, hides the action
     * and uses 14dp left padding; landscape drops the tip arrow, shows the action and uses 20dp.
     */
    public void updateVipHeader(boolean isPortrait) {
        if (vipTipView != null) {
            Drawable drawable = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xFFFFDB94, 320);
            drawable.setBounds(0, DimenUtils.dpToPx(1), DimenUtils.dpToPx(16), DimenUtils.dpToPx(16));
            vipTipView.setCompoundDrawables(null, null, isPortrait  ? drawable : null, null);
        }
        if (vipActionView != null) {
            vipActionView.setVisibility(isPortrait ? GONE : VISIBLE);
        }

        if (vipBar != null) {
            vipBar.setPadding(DimenUtils.dpToPx(isPortrait ? 14 : 20), 0, DimenUtils.dpToPx(20), 0);
        }
    }

    public void setSettingCallback(SettingCallback callback) {
        this.callback = callback;
    }

    /**
     * onSpeedChanged fires for each step or user drag, onSpeedAdjustStop when a hold or drag ends,
     * and onPresetSpeedSelected for chip taps.
     */
    public interface SettingCallback {
        void onVipBannerClick();

        void onPresetSpeedSelected(PlaybackSpeed speed);

        void onCustomSpeedClick();

        void onSpeedChanged(PlaybackSpeed speed);

        void onSpeedAdjustStop();
    }
}
