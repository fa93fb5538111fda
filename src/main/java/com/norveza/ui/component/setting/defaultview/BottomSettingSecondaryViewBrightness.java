/*
 * Shows the reader's brightness panel: a seek bar for the brightness level plus auto-light and
 * eye-protection icons, all drawn for the current day or night skin. User drags on the bar reach
 * applyBrightness both while moving, through onProgressChanged, and again when the touch ends.
 * That method writes the value into the BrightnessManager singleton and asks it to reapply
 * brightness to the host activity. onBrightnessChanged goes the other way, copying the manager's
 * current brightness back into the bar. Skin callbacks are registered on attach and removed on
 * detach, and detach also unregisters the activity from the brightness manager.
 */
package com.norveza.ui.component.setting.defaultview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.skin2.SkinUtils;
import b60.SkinAware;

import brightness.BrightnessController;
import brightness.BrightnessManager;
import brightness.BrightnessManager.BrightnessListener;

import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.ui.component.setting.seekbar.IndicatorSeekBar;
import com.norveza.ui.component.setting.seekbar.SeekBarEvent;
import com.norveza.ui.component.setting.seekbar.SeekBarListener;
import interaction.InteractionListener;

import java.util.HashMap;

/**
 * All three constructors call initView after super, so the layout, listeners and first skin pass
 * are set up the same way however the view is created.
 */
public class BottomSettingSecondaryViewBrightness extends RelativeLayout implements View.OnClickListener, SettingStatusListener, SeekBarListener, SkinAware, BrightnessListener {

    private IndicatorSeekBar brightnessSeekBar;
    private ImageView autoLightIcon;
    private ImageView protectEyesIcon;

    public BottomSettingSecondaryViewBrightness(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public BottomSettingSecondaryViewBrightness(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomSettingSecondaryViewBrightness(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Inflates into this layout before any findViewById below, since those lookups need the
        // children to be attached.
        LayoutInflater.from(context).inflate(R.layout.novel_default_setting_view_brightness, this, true);
        setBackgroundColor(context.getResources().getColor(R.color.R_CO_2));

        brightnessSeekBar = findViewById(R.id.y4_view_menu_setting_brightness_seekbar);
        TextView systemBrightnessWitch = findViewById(R.id.tv_system_brightness_witch);
        autoLightIcon = findViewById(R.id.iv_setting_brightness);
        TextView protectEyesWitch = findViewById(R.id.tv_protect_eyes_witch);
        protectEyesIcon = findViewById(R.id.icon_protect_eyes);

        protectEyesIcon.setOnClickListener(this);

        // This view handles seek bar events itself, so onProgressChanged and onStopTrackingTouch
        // below receive them.
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        autoLightIcon.setOnClickListener(this);

        // Runs the skin pass once at construction so icons and track colors are set before any
        // skin change arrives; it reads autoLightIcon, protectEyesIcon and brightnessSeekBar, so
        // it must stay after they are assigned above.
        onSkinUpdate();
    }

    /**
     * 是否支持自动调节
     *
     * @return 是否支持自动调节
     */
    public static boolean isSupportAutoLight() {
        // Returns false only for the two model strings listed, compared case-insensitively with
        // Build.MODEL; every other model counts as supported.
        String model = Build.MODEL;
        return !"r3".equalsIgnoreCase(model) && !"Lenovo A320t".equalsIgnoreCase(model);
    }


    @Override
    public void onStatusChanged(SettingsViewStatus status) {
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onProgressChanged(SeekBarEvent event) {
        // Only user-initiated changes go on; an event with fromUser false returns here, which
        // keeps progress set from code, as in onBrightnessChanged, from being fed back into
        // applyBrightness.
        if (!event.fromUser) {
            return;
        }
        // Only events from the brightness bar apply a value.
        if (event.view.getId() == R.id.y4_view_menu_setting_brightness_seekbar) {
            applyBrightness(event.progress);
        }

        try {

            HashMap<String, String> map = new HashMap<>();

        } catch (Exception e) {
        }

    }

    @Override
    public void onStartTrackingTouch(IndicatorSeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
        // Applies the bar's final position when the touch ends, in addition to the per-move calls
        // in onProgressChanged.
        if (seekBar.getId() == R.id.y4_view_menu_setting_brightness_seekbar) {
            applyBrightness(seekBar.getProgress());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
        // Detach also removes the host activity, resolved from this view, from the brightness
        // manager's listeners.
        BrightnessManager.getInstance().unregisterListener(SkinUtils.getActivity(this));
    }

    @Override
    public void onSkinUpdate() {
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));

        // Builds a two-state drawable for the auto-light icon: the selected image when the view's
        // selected flag is set, the unselected one otherwise. The selected state must be added
        // before the empty default state, because a StateListDrawable uses the first matching
        // entry and an empty state set matches every state.
        Drawable selected = null;
        Drawable unselected = null;
        // Night and day use separate box images rather than a tint.
        if (SkinUtils.isNightSkin(getContext())) {
            selected = getContext().getResources().getDrawable(R.drawable.icon_box_selected_night);
            unselected = getContext().getResources().getDrawable(R.drawable.icon_box_unselected_night);
        } else {
            selected = getContext().getResources().getDrawable(R.drawable.icon_box_selected);
            unselected = getContext().getResources().getDrawable(R.drawable.icon_box_unselected);
        }
        StateListDrawable sld = new StateListDrawable();
        int[] state = {android.R.attr.state_selected};
        int[] defaultState = {};
        sld.addState(state, selected);
        sld.addState(defaultState, unselected);
        autoLightIcon.setBackground(sld);
        setBackgroundColor(getContext().getResources().getColor(R.color.R_CO_2));

        // The eye-protection icon uses one image pair for both modes and, in night skin, tints
        // both images with the same color instead.
        selected = getContext().getResources().getDrawable(R.drawable.icon_protect_eyes_selected);
        unselected = getContext().getResources().getDrawable(R.drawable.icon_protect_eyes);

        if (SkinUtils.isNightSkin(getContext())) {
            SkinHelper.tintDrawable(selected, getContext().getResources().getColor(R.color.R_CO_14));
            SkinHelper.tintDrawable(unselected, getContext().getResources().getColor(R.color.R_CO_14));
        }
        // A new StateListDrawable and new state arrays are made here; adding to the first instance
        // would append states to the drawable already set on autoLightIcon.
        sld = new StateListDrawable();
        state = new int[]{android.R.attr.state_selected};
        defaultState = new int[]{};
        sld.addState(state, selected);
        sld.addState(defaultState, unselected);
        protectEyesIcon.setBackground(sld);

        // Track colors come from skin-resolved resources, so they are set again on every skin
        // change.
        brightnessSeekBar.setTrackColors(getContext().getResources().getColor(R.color.R_CO_5), getContext().getResources().getColor(R.color.R_CO_6));
    }

    public void setInteractionListener(SettingBridgeProvider interactionListener) {

    }

    public void setInteractionListener(InteractionListener interactionListener) {

    }

    @Override
    public void onBrightnessChanged() {
        // The manager's value is used as bar progress without conversion, so both must use the
        // same scale.
        int brightness = BrightnessManager.getInstance().getCurrentBrightness(getContext());
        brightnessSeekBar.setProgress(brightness);
    }

    private void applyBrightness(int progress) {
        // Three cases, checked in this order: auto-light mode turns progress into an offset and
        // reapplies; follow-system mode first turns off both automatic modes, reapplies, resets
        // the controller and deselects the auto-light icon, then falls through to the manual path;
        // the manual path stores progress as the user brightness and reapplies.
        boolean isFollowSystem = BrightnessManager.getInstance().isAutoBrightness();
        boolean isAutoLight = BrightnessManager.getInstance().isAutoLight();
        if(isAutoLight){
            // The offset is centered on 50: progress 80 gives +30, progress 20 gives -30, and
            // progress 50 gives 0.
            BrightnessManager.getInstance().setAutoLightOffset(progress - 50);
            BrightnessManager.getInstance().applyBrightness(SkinUtils.getActivity(this), -1);

        }else{
            if(isFollowSystem){
                // Leaving follow-system mode on a drag means the user's value overrides system
                // brightness; the icon is deselected so it shows manual mode before the new value
                // is stored.
                BrightnessManager.getInstance().setAutoLight(false);
                BrightnessManager.getInstance().setAutoBrightness(false);
                BrightnessManager
                        .getInstance()
                        .applyBrightness(SkinUtils.getActivity(this), -1);
                BrightnessController.getInstance().reset();
                autoLightIcon.setSelected(false);
            }
            // Reached in both the follow-system and plain manual cases, so the value just chosen
            // is what ends up stored and applied.
            BrightnessManager.getInstance().setUserBrightness(progress);
            BrightnessManager.getInstance().applyBrightness(SkinUtils.getActivity(this), -1);
        }
    }

}
