/*
 * Builds the listening-settings panel with a playback-speed section and a sleep-timer section,
 * inflated from one layout. The timer section is handed to SleepTimerPanel, which gets the timer
 * layout, the starting value and the listeners. setShowMode shows one section at a time and sets
 * the title to match. While attached, the view is registered both with SkinHelper for recoloring
 * and with ObserverRegistry as a SpeedChangeListener, so speeds picked on any
 * AudioSpeedScaleLineView refresh the speed text. applySkin rebuilds every background, color and
 * selector drawable from the current resources.
 */
package com.norveza.platform.audio.setting;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import app.audio.player.AudioSettingCallback;
import app.audio.player.PlaybackProgressListener;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import speed.SpeedChangeListener;

import observer.ObserverRegistry;

public class AudioBookSettingView extends FrameLayout implements SkinAware, SpeedChangeListener {

    private SleepTimerPanel controller;
    private RelativeLayout timerSettingLayout;
    private LinearLayout subContainer;
    /**
     * Starting timer value from the constructor, replaced by setTimeRun and forwarded to
     * SleepTimerPanel both times.
     */
    private int timeRun;
    private TextView titleText;
    private TextView closeText;
    private TextView switchText;
    private AudioSpeedScaleLineView speedScaleLineView;
    private RelativeLayout speedSettingLayout;
    private TextView speedText;

    public AudioBookSettingView(@NonNull Context context, PlaybackProgressListener listener, AudioSettingCallback displayListener, int timeRun, SleepTimerPanel.OnTimerSelectedListener timerListener) {
        super(context);
        this.timeRun = timeRun;
        // Attaches the inflated children under this FrameLayout; every findViewById below depends
        // on it.
        LayoutInflater.from(getContext()).inflate(R.layout.listen_book_setting_layout,this,true);
        timerSettingLayout = findViewById(R.id.voice_timer_setting_layout);
        subContainer = findViewById(R.id.ll_sub_container);
        // A listener on the sub container makes it take its own clicks, so taps inside the panel
        // never reach the dialog's dismiss listener on this view.
        subContainer.setOnClickListener(new NoOpClickListener());
        speedScaleLineView = findViewById(R.id.audio_speed_scaleline_view);
        // Needs timerSettingLayout looked up first, because the panel works inside that layout.
        controller = new SleepTimerPanel(getContext(), timerSettingLayout, timeRun, timerListener);
        controller.setTimerController(listener);
        // The bound method reference evaluates displayListener now, so a null displayListener
        // throws NullPointerException during construction.
        controller.setTimerDisplayListener(displayListener::onTimerClick);
        titleText = findViewById(R.id.tv_setting_name);
        closeText = findViewById(R.id.voice_timer_close_text);
        switchText = findViewById(R.id.tv_voice_timer_switch_text);
        speedSettingLayout = findViewById(R.id.voice_speed_setting_layout);
        speedText = findViewById(R.id.voice_speed_setting_text);
        // Runs after every field is assigned; the stop-item views are looked up inside applySkin
        // itself.
        applySkin();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        // Lets onSpeedChanged receive speed broadcasts sent through ObserverRegistry; unregistered
        // on detach, like the skin listener.
        ObserverRegistry.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        ObserverRegistry.unregister(this);
    }

    public void setInnerSpeed(float speed) {
        if(speedText != null) {
            // The float is joined straight into the text, so 1.5f gives "目前语速 1.5x".
            speedText.setText("目前语速 " + (speed == 1.0f ? 1f : speed) + "x");
        }
    }

    /**
     * 设置播放速度变化监听器
     *
     * @param listener 监听器
     */
    public void setOnSpeedChangedListener(AudioSpeedScaleLineView.OnSpeedChangedListener listener) {
        if (speedScaleLineView != null) {
            speedScaleLineView.setOnSpeedChangedListener(listener);
        }
    }
    /**
     * Mode 0 shows only the speed section and any other value shows only the timer section.
     * speedSettingLayout and timerSettingLayout are used without null checks.
     */
    public void setShowMode(int mode){
        if(mode == 0){
            speedSettingLayout.setVisibility(View.VISIBLE);
            timerSettingLayout.setVisibility(View.GONE);
        }else{
            speedSettingLayout.setVisibility(View.GONE);
            timerSettingLayout.setVisibility(View.VISIBLE);
        }
        if(titleText != null) {
            titleText.setText(mode == 0 ? "语速设置" : "定时设置");
        }
    }

    /**
     * Moves the scale line's highlight; the speed text changes only through setInnerSpeed or a
     * broadcast.
     */
    public void setSpeed(float speed) {
        if (speedScaleLineView != null) {
            speedScaleLineView.setSpeed(speed);
        }
    }

    /**
     * Stores the value and pushes it to the panel right away; controller is always set by the
     * constructor.
     */
    public void setTimeRun(int timeRun) {
        this.timeRun = timeRun;
        controller.setTimerSeconds(this.timeRun);
    }

    /**
     * Gives one timer option its icon and label color. The icon is a selector built from two 24 dp
     * ovals, Icon_Black as the normal drawable and OnPage_Bg_Grey as the pressed one. Both ids
     * must exist in the inflated layout, since the found views are used without null checks.
     */
    private void styleStopItem(@IdRes int imageViewId, @IdRes int textViewId) {
        ImageView stopImage = findViewById(imageViewId);
        TextView stopText = findViewById(textViewId);

        Drawable normalDrawable = SkinHelper.createSizedOvalDrawable(ResourcesCompat.getColor(getContext().getResources(), R.color.Icon_Black, null),
                DensityUtils.toPx(getContext(), 24f));
        Drawable pressedDrawable = SkinHelper.createSizedOvalDrawable(ResourcesCompat.getColor(getContext().getResources(), R.color.OnPage_Bg_Grey, null),
                DensityUtils.toPx(getContext(), 24f));
        stopImage.setImageDrawable(SkinHelper.createSelectorDrawable(normalDrawable, pressedDrawable));

        stopText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.Text_Grey2, null));
    }

    /**
     * A broadcast speed change updates only the "目前语速" text and leaves the scale line's selection
     * alone.
     */
    @Override
    public void onSpeedChanged(float speed) {
        setInnerSpeed(speed);
    }

    @Override
    public void applySkin() {
        if (subContainer != null) {
            // Only the first two radius arguments are 24 dp; the other two are 0, so two corners
            // of the container stay square.
            subContainer.setBackground(SkinHelper.createRoundRectDrawable(ResourcesCompat.getColor(getContext().getResources(), R.color.OnPage_Bg_Grey, null),
                    DensityUtils.toPx(getContext(), 24f),
                    DensityUtils.toPx(getContext(), 24f), 0, 0));
        }

        if (titleText != null) {
            titleText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.Text_Black, null));
        }
        if (timerSettingLayout != null) {
            timerSettingLayout.setBackground(SkinHelper.createRoundRectDrawable(ResourcesCompat.getColor(getContext().getResources(), R.color.OnPage_Bg_White, null),
                    DensityUtils.toPx(getContext(), 12f), DensityUtils.toPx(getContext(), 12f),
                    DensityUtils.toPx(getContext(), 12f), DensityUtils.toPx(getContext(), 12f)));
        }
        if (closeText != null) {
            closeText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.Text_Grey2, null));
        }
        if (switchText != null) {
            switchText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.Text_Grey2, null));
        }
        // The five fixed-duration options are styled the same way, one call per image and text id
        // pair.
        styleStopItem(R.id.voice_ten_stop_image, R.id.voice_ten_stop_text);
        styleStopItem(R.id.voice_fifteen_stop_image, R.id.voice_fifteen_stop_text);
        styleStopItem(R.id.voice_thirty_stop_image, R.id.voice_thirty_stop_text);
        styleStopItem(R.id.voice_sixty_stop_image, R.id.voice_sixty_stop_text);
        styleStopItem(R.id.voice_ninety_stop_image, R.id.voice_ninety_stop_text);

        // Both ids are read as ImageView, and the one named nowStopText gets the checked/unchecked
        // close selector below.
        ImageView nowStopText = findViewById(R.id.voice_now_stop_text);
        ImageView nowStopImage = findViewById(R.id.voice_now_stop_image);

        Drawable normalDrawable = SkinHelper.createSizedOvalDrawable(ResourcesCompat.getColor(getContext().getResources(), R.color.Icon_Black, null),
                DensityUtils.toPx(getContext(), 24f));
        Drawable pressedDrawable = SkinHelper.createSizedOvalDrawable(ResourcesCompat.getColor(getContext().getResources(), R.color.OnPage_Bg_Grey, null),
                DensityUtils.toPx(getContext(), 24f));
        nowStopImage.setImageDrawable(SkinHelper.createSelectorDrawable(normalDrawable, pressedDrawable));


        // Checked is tinted Icon_White and unchecked Icon_Grey, then both go into one selector, so
        // the look follows the view's state.
        Drawable closeCheckedDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.listen_audio_timer_item_close_checked, null);
        SkinHelper.tintDrawable(closeCheckedDrawable, ResourcesCompat.getColor(getContext().getResources(), R.color.Icon_White, null));
        Drawable closeUnCheckedDrawable = ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.listen_audio_timer_item_close_unchecked, null);
        SkinHelper.tintDrawable(closeUnCheckedDrawable, ResourcesCompat.getColor(getContext().getResources(), R.color.Icon_Grey, null));
        nowStopText.setImageDrawable(SkinHelper.createSelectorDrawable(closeCheckedDrawable, closeUnCheckedDrawable));


        if (speedSettingLayout != null) {
            speedSettingLayout.setBackground(SkinHelper.createRoundRectDrawable(ResourcesCompat.getColor(getContext().getResources(), R.color.OnPage_Bg_White, null),
                    DensityUtils.toPx(getContext(), 12f), DensityUtils.toPx(getContext(), 12f),
                    DensityUtils.toPx(getContext(), 12f), DensityUtils.toPx(getContext(), 12f)));
        }
        if (speedText != null) {
            speedText.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.Text_Grey2, null));
        }


    }
}
