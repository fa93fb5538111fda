/*
 * Shows the reader's brightness slider and eye-protection checkbox. A user move of the slider goes
 * to BrightnessManager, which first switches off follow-system brightness if it is on, and the
 * move is reported as a brightness_adjust statistic. The checkbox toggles the bridge's
 * eye-protection mode. While attached, the view listens to BrightnessManager, moves the slider to
 * the brightness in effect and follows skin changes. bindBridge sets the starting state of the
 * slider and checkbox, and the static isFirstBind flag decides whether the slider starts at the
 * current brightness or the user brightness.
 */
package com.uc.application.novel.reader.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;

import appcontext.AppContextHolder;
import brightness.BrightnessController;
import brightness.BrightnessManager;
import com.bririlin.browser.R;
import com.norveza.android.reader.settings.SettingsViewStatus;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.setting.SettingBridgeProvider;
import com.norveza.novel.platform.reader.setting.SettingStatusListener;
import com.norveza.novel.platform.reader.statistic.ReadReportHelper;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.uc.application.novel.reader.view.seekbar.QuarkIndicatorSeekBar;
import com.uc.application.novel.reader.view.seekbar.QuarkSeekBar;
import lx.ReaderBridge;
import seekbarlistener.SeekBarChangeListener;
import seek.SeekBarEvent;
import b60.SkinAware;
import app.skin2.SkinUtils;

import java.util.HashMap;
import java.util.Map;

public class QuarkBottomSettingSecondaryViewBrightness extends ConstraintLayout implements
        SettingStatusListener, View.OnClickListener,
        SkinAware, BrightnessManager.BrightnessListener, SeekBarChangeListener {

    /**
     * Slider whose progress is the brightness value; indicator slot 1 holds the brightness icon.
     */
    private QuarkIndicatorSeekBar brightnessSeekBar;

    /**
     * Checkbox entry whose selected icon mirrors the bridge's eye-protection mode.
     */
    private TextIconBlock eyeProtectionBlock;

    private View dividingLine;

    /**
     * Null until bindBridge receives a non-null bridge; onClick does nothing while it is null.
     */
    private ReaderBridge bridge;

    /**
     * Skin-wrapped context used for inflation, colors and skin listener registration.
     */
    private Context context;

    /**
     * Static and public, so every instance shares it: only the first bind after it is set reads
     * the current brightness, and later binds show the stored user brightness.
     */
    public static boolean isFirstBind = true;

    public QuarkBottomSettingSecondaryViewBrightness(Context context) {
        super(context);
        init(context);
    }

    public QuarkBottomSettingSecondaryViewBrightness(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QuarkBottomSettingSecondaryViewBrightness(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setInteractionListener(SettingBridgeProvider interactionListener) {

    }

    /**
     * Stores value as the user brightness and applies it to the activity that hosts this view.
     */
    private void setBrightness(int value) {
        // While brightness follows the system, both the current and the saved follow flags are
        // cleared, brightness is reapplied and BrightnessController observers are told, all before
        // the user value is written.
        if (BrightnessManager.getInstance().isFollowSystem()) {
            // 跟随系统亮度时拖动亮度条，先关闭跟随系统
            BrightnessManager manager = BrightnessManager.getInstance();
            Activity activity = SkinUtils.getActivity(this);
            manager.setFollowSystem(false);
            manager.setFollowSystemSaved(false);
            manager.applyBrightness(activity, -1);
            BrightnessController.getInstance().notifyFollowSystemChanged();
        }
        BrightnessManager.getInstance().setUserBrightness(value);
        BrightnessManager.getInstance().applyBrightness(SkinUtils.getActivity(this), -1);
    }


    private void init(Context context) {
        this.context = SkinHelper.getSkinContext(context);
        View view = LayoutInflater.from(this.context).inflate(R.layout
                .novel_default_setting_view_brightness_quark, this);
        brightnessSeekBar = view.findViewById(R.id.qsb_brightness);
        eyeProtectionBlock = view.findViewById(R.id.tib_eye_protection);
        dividingLine = view.findViewById(R.id.dividing_line);
        eyeProtectionBlock.setContent(AppContextHolder.get().getString(R.string.novel_setting_eye_protection));
        refreshSkin();
        // Slider events and eye-protection icon clicks both come back to this view.
        brightnessSeekBar.setOnSeekBarChangeListener(this);
        // Clicks on the entry's icon reach onClick, which matches them by R.id.rl_icon.
        eyeProtectionBlock.setIconClickListener(this);
    }

    @Override
    public void onSeekBarStarted() {

    }

    @Override
    public void onSeekBarMoved(QuarkSeekBar seekBar) {

    }

    @Override
    public void onSeekBarReleased(QuarkSeekBar seekbar) {
        // Only a seek bar with id sb_novel applies its progress when released; other ids are
        // ignored.
        if (seekbar.getId() == R.id.sb_novel) {
            setBrightness(seekbar.getProgress());
        }
    }


    @Override
    public void onStatusChanged(SettingsViewStatus settingsViewStatus) {

    }

    public void bindBridge(ReaderBridge bridge) {
        // A null bridge is ignored and any earlier bridge is kept.
        if (bridge == null) {
            return;
        }
        this.bridge = bridge;
        boolean isProtectEyesMode = ((DalmeRiaSettingBridge) bridge).isProtectEyesMode();
        // The checkbox shows the bridge's eye-protection mode at bind time.
        eyeProtectionBlock.setIconSelected(isProtectEyesMode);
        // On the first bind the slider takes the brightness in effect for this context and the
        // flag is cleared; later binds use the stored user brightness.
        if (isFirstBind) {
            float currentBrightness = BrightnessManager.getInstance().getCurrentBrightness(getContext());
            brightnessSeekBar.setProgress(currentBrightness);
            isFirstBind = false;
        } else {
            brightnessSeekBar.setProgress(BrightnessManager.getInstance().getUserBrightness());
        }
    }

    @Override
    public void onSeekBarEvent(SeekBarEvent seekBarEvent) {
        // Events not caused by the user are dropped, so progress set from code neither changes
        // brightness nor sends statistics.
        if (!seekBarEvent.fromUser) {
            return;
        }
        final QuarkSeekBar seekBar = seekBarEvent.seekBar;
        // Brightness is applied only for id sb_novel, but the statistic below is sent for every
        // user event.
        if (seekBar.getId() == R.id.sb_novel) {
            setBrightness(seekBarEvent.progress);
        }
        // Missing book info or an unbound bridge throws inside this block, and the report is then
        // skipped silently.
        try {
            Map<String, String> statParams = new HashMap<>();
            statParams.put("book_id", ((DalmeRiaSettingBridge) bridge).getReadBookInfo().getBookId());
            statParams.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            statParams.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            ReadReportHelper.sendEvent("brightness_adjust", statParams);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBrightnessChanged() {
        // Moves the slider to the brightness now in effect when it changes elsewhere.
        if (brightnessSeekBar != null) {
            brightnessSeekBar.setProgress(BrightnessManager.getInstance().getCurrentBrightness(getContext()));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(context, this);
        // When a bridge is bound, its follow-system flag is set from BrightnessManager's
        // auto-brightness state before listening starts.
        if (bridge != null) {
            ((DalmeRiaSettingBridge) bridge).setBrightnessFollowSystem(BrightnessManager.getInstance().isAutoBrightness());
        }
        // The listener is keyed by the hosting activity; onDetachedFromWindow unregisters with the
        // same activity.
        BrightnessManager.getInstance().registerListener(SkinUtils.getActivity(this), this);
    }

    @Override
    public void onClick(View v) {
        if (bridge == null) {
            return;
        }
        Map<String, String> statParams = new HashMap<>();
        String eventName = "";
        // Toggling reads the mode, writes its opposite, then reads it again, so the checkbox shows
        // what the bridge actually holds.
        if (v.getId() == R.id.rl_icon) {
            boolean isProtectEyesMode = ((DalmeRiaSettingBridge) bridge).isProtectEyesMode();
            ((DalmeRiaSettingBridge) bridge).setProtectEyesMode(!isProtectEyesMode);
            boolean newProtectEyesMode = ((DalmeRiaSettingBridge) bridge).isProtectEyesMode();
            eyeProtectionBlock.setIconSelected(newProtectEyesMode);
            // protect_eyes describes the new state: a mode that was off before the click reports
            // open, and one that was on reports close.
            statParams.put("protect_eyes", !isProtectEyesMode ? "open" : "close");
            eventName = "menu_cl_eye_protect_mode";
        }
        try {
            statParams.put("book_id", ((DalmeRiaSettingBridge) bridge).getReadBookInfo().getBookId());
            statParams.put("book_type", ReaderStatUtils.getBookTypeName(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            statParams.putAll(ReaderStatUtils.buildStatParams(((DalmeRiaSettingBridge) bridge).getReadBookInfo()));
            ReadReportHelper.sendEvent(eventName, statParams);
        } catch (Exception e) {

        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(context, this);
        BrightnessManager.getInstance().unregisterListener(SkinUtils.getActivity(this));
    }

    @Override
    public void refreshSkin() {
        // Panel background and divider colors are reloaded from the skin context on every skin
        // change.
        setBackgroundColor(context.getResources().getColor(R.color.R_CO_2));
        if (dividingLine != null) {
            dividingLine.setBackgroundColor(context.getResources().getColor(R.color.R_CO_30));
        }
        // The day skin uses the light checkbox pair and the night skin the night pair. In both,
        // the on image is the selected state and the off image the default, and the text color is
        // R_CO_34.
        if (eyeProtectionBlock != null && !SkinHelper.isNightMode(context)) {
            // 白天模式
            Drawable bgDrawable = ResourceUtil.getDrawable(R.drawable.icon_novel_checkbox_off);
            Drawable fgDrawable = ResourceUtil.getDrawable(R.drawable.icon_novel_checkbox_on);
            StateListDrawable drawable = SkinHelper.createSelectorDrawable(fgDrawable, bgDrawable);
            eyeProtectionBlock.setIcon(drawable);
            eyeProtectionBlock.setTextColor(context.getResources().getColor(R.color.R_CO_34));
        } else if (eyeProtectionBlock != null) {
            Drawable bgDrawable = ResourceUtil.getDrawable(R.drawable.icon_novel_checkbox_off_night);
            Drawable fgDrawable = ResourceUtil.getDrawable(R.drawable.icon_novel_checkbox_on_night);
            StateListDrawable drawable = SkinHelper.createSelectorDrawable(fgDrawable, bgDrawable);
            eyeProtectionBlock.setIcon(drawable);
            eyeProtectionBlock.setTextColor(context.getResources().getColor(R.color.R_CO_34));
        }
        if (brightnessSeekBar != null) {
            // The brightness icon is tinted with R_CO_15, placed in indicator slot 1, and that
            // slot is made visible.
            Drawable drawable = ResourceUtil.getDrawable(R.drawable.icon_novel_setting_brightness);
            SkinHelper.tintDrawableWithResource(context, drawable, R.color.R_CO_15);
            brightnessSeekBar.setIndicatorIcon(1, drawable);
            brightnessSeekBar.setIndicatorVisibility(1, View.VISIBLE);
        }
    }


}
