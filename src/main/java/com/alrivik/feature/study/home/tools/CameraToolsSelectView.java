/*
 * Builds a camera tool panel where the user toggles capture options and picks flash and
 * capture-delay modes, saving each choice in the shared tool settings and pushing it to camera
 * view-model live data or events. The constructor inflates the layout, caches its rows and check
 * boxes, and wires the click handlers. Most toggles read the old value from settings, flip it,
 * update the check box, store it, notify the view model, record a stat and show a toast beside the
 * tapped row. Observers keep the panel in step with outside changes: the sub tab decides which
 * rows show, and the flash mode drives the flash highlight and the torch box. Observers are added
 * on attach and removed on detach, and refreshToolStates resyncs the check boxes from settings.
 */
package com.alrivik.feature.study.home.tools;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraStatReporter;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.camera.CameraToolSettings;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.feature.wama.WamaManager;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;
import com.ucweb.common.util.thread.ThreadManager;

import app.keyboard.SystemBarUtil;

import observable.ObservableValue;
import modules.ModuleIds;
import incognito.IncognitoConstants;
import settings.SettingsDispatcher;

import java.util.Locale;
import java.util.Map;

import app.camera.viewmodel.ChatContext2;
import cameramodule.CameraSettingsModule;
import cameraparams.ConfigKeys;
import app.camera.viewmodel.CameraSubTabVModel;

import margin.MarginAwareView;

import background.RoundedBackgroundFactory;

import cameratool.CameraToolVisibility;
import cameratool.CameraToolStatsTracker;

/**
 * Implements MarginAwareView so the host can push bar margins in through applyMargins.
 */
public class CameraToolsSelectView extends FrameLayout implements MarginAwareView {

    /**
     * Source of the view models and camera config used throughout; every handler looks its models
     * up through it.
     */
    private final ChatContext2 serviceContainer;
    /**
     * Camera view model that receives the new values as live data updates or events.
     */
    private final CameraControlVModel cameraVModel;
    /**
     * Persistent key/value tool settings taken from the same view model; handlers read the old
     * state here, so the stored value, not the check box, decides what a tap flips to.
     */
    private final CameraToolSettings toolSettings;

    /**
     * Clickable rows, one per toggle; subTabObserver sets their visibility.
     */
    private ViewGroup autoCropGroup, autoRotateGroup, secondFocusGroup, autoShootGroup, multiCombineGroup, meterGroup,
            gridGroup, torchGroup, incognitoGroup;
    /**
     * Flash option buttons; highlightFlashOption gives one of the three the highlight background
     * and clears the other two.
     */
    private ViewGroup flashContentGroup;
    private View flashAutoView, flashOpenView, flashCloseView;
    /**
     * Delay option buttons, highlighted one at a time by highlightDelayOption.
     */
    private ViewGroup delayCaptureContentGroup;
    private View delay3View, delay6View, delayCloseView;

    /**
     * Check boxes that mirror the stored states; click handlers and refreshToolStates update them.
     */
    private BooleanSettingItemViewCheckBox autoCropCheckBox, multiCombineCheckBox, autoRotateCheckBox, secondFocusCheckBox, autoShootCheckBox,
            meterCheckBox, gridCheckBox, torchCheckBox, incognitoCheckBox;

    public CameraToolsSelectView(Context context, ChatContext2 serviceContainer) {
        super(context);
        this.serviceContainer = serviceContainer;
        cameraVModel = serviceContainer.getViewModel(CameraControlVModel.class);
        toolSettings = serviceContainer.getViewModel(CameraControlVModel.class).getToolSettings();
        // The empty listener makes the root clickable, so taps on empty parts of the panel are
        // consumed instead of reaching views underneath.
        setOnClickListener(CameraToolsSelectView::handleDefaultClick);
        // With this view as root the layout is attached to it, so toolLayoutView is this view and
        // the lookups below search the inflated children.
        View toolLayoutView = inflate(context, R.layout.camera_tool_layout, this);
        autoCropGroup = toolLayoutView.findViewById(R.id.ll_auto_crop);
        autoRotateGroup = toolLayoutView.findViewById(R.id.ll_auto_rotate);
        secondFocusGroup = toolLayoutView.findViewById(R.id.ll_second_focus);
        autoShootGroup = toolLayoutView.findViewById(R.id.ll_auto_shoot);
        multiCombineGroup = toolLayoutView.findViewById(R.id.ll_multi_combine);
        meterGroup = toolLayoutView.findViewById(R.id.ll_tool_meter);
        gridGroup = toolLayoutView.findViewById(R.id.ll_tool_grid);
        torchGroup = toolLayoutView.findViewById(R.id.ll_tool_torch);
        incognitoGroup = toolLayoutView.findViewById(R.id.ll_tool_incognito);
        flashContentGroup = toolLayoutView.findViewById(R.id.ll_flash_content);
        flashAutoView = toolLayoutView.findViewById(R.id.flash_auto);
        flashOpenView = toolLayoutView.findViewById(R.id.flash_open);
        flashCloseView = toolLayoutView.findViewById(R.id.flash_close);
        delayCaptureContentGroup = toolLayoutView.findViewById(R.id.ll_delay_capture_content);
        delay3View = toolLayoutView.findViewById(R.id.delay_3);
        delay6View = toolLayoutView.findViewById(R.id.delay_6);
        delayCloseView = toolLayoutView.findViewById(R.id.delay_close);
        autoCropCheckBox = toolLayoutView.findViewById(R.id.check_box_crop);
        multiCombineCheckBox = toolLayoutView.findViewById(R.id.check_box_multi_combine);
        autoRotateCheckBox = toolLayoutView.findViewById(R.id.check_box_rotate);
        secondFocusCheckBox = toolLayoutView.findViewById(R.id.check_box_focus);
        autoShootCheckBox = toolLayoutView.findViewById(R.id.check_box_shoot);
        meterCheckBox = toolLayoutView.findViewById(R.id.check_box_meter);
        gridCheckBox = toolLayoutView.findViewById(R.id.check_box_grid);
        torchCheckBox = toolLayoutView.findViewById(R.id.check_box_torch);
        incognitoCheckBox = toolLayoutView.findViewById(R.id.check_box_incognito);
        // toastView is declared further down; Java allows the constructor to assign it here.
        toastView = toolLayoutView.findViewById(R.id.tv_toast);
        // Flash and delay containers get a white fill at 0.3 alpha with 16 corner radius.
        toolLayoutView.findViewById(R.id.ll_tool_flash).setBackground(RoundedBackgroundFactory.roundRect(ColorUtils2.applyAlpha(0.3f, Color.WHITE), 16f));
        toolLayoutView.findViewById(R.id.ll_tool_delay).setBackground(RoundedBackgroundFactory.roundRect(ColorUtils2.applyAlpha(0.3f, Color.WHITE), 16f));
        // Recomputes row visibility on every sub-tab change. The incognito row also needs the
        // INCOGNITO_ENABLED config, which defaults to false, so a missing value hides it.
        subTabObserver = new Observer<CameraSubTabID>() {
            @Override
            public void onChanged(CameraSubTabID subTabID) {
                autoCropGroup.setVisibility(CameraToolVisibility.isAutoCropVisible(subTabID) ? View.VISIBLE : View.GONE);
                autoRotateGroup.setVisibility(CameraToolVisibility.isAutoRotateVisible(subTabID) ? View.VISIBLE : View.GONE);
                gridGroup.setVisibility(CameraToolVisibility.isGridVisible(subTabID) ? View.VISIBLE : View.GONE);
                secondFocusGroup.setVisibility(CameraToolVisibility.isSecondFocusVisible(subTabID) ? View.VISIBLE : View.GONE);
                autoShootGroup.setVisibility(CameraToolVisibility.isAutoShootVisible(subTabID) ? View.VISIBLE : View.GONE);
                multiCombineGroup.setVisibility(CameraToolVisibility.isMultiCombineVisible(subTabID) ? View.VISIBLE : View.GONE);
                meterGroup.setVisibility(CameraToolVisibility.isLevelMeterVisible(subTabID) ? View.VISIBLE : View.GONE);
                flashContentGroup.setVisibility(CameraToolVisibility.isFlashVisible(subTabID) ? View.VISIBLE : View.GONE);
                delayCaptureContentGroup.setVisibility(CameraToolVisibility.isDelayCaptureVisible(subTabID) ? View.VISIBLE : View.GONE);
                incognitoGroup.setVisibility(CameraToolVisibility.isIncognitoVisible(subTabID) && serviceContainer.getCameraConfig().getConfigValue(ConfigKeys.INCOGNITO_ENABLED, Boolean.FALSE) ? View.VISIBLE : View.GONE);
            }
        };
        // observeForever is not tied to a lifecycle, so onDetachedFromWindow has to remove this
        // observer.
        serviceContainer.getViewModel(CameraSubTabVModel.class).getSubTabLiveData().observeForever(subTabObserver);
        // Turning auto crop off also turns auto rotate off, in both its check box and its stored
        // key. Example: crop on and rotate on, one tap leaves both off.
        autoCropGroup.setOnClickListener(v -> {
            boolean oldAutoCrop = toolSettings.isAutoCropEnabled();
            boolean newAutoCrop = !oldAutoCrop;
            CameraToolStatsTracker.statAutoCrop(serviceContainer, newAutoCrop);
            setAutoCropChecked(newAutoCrop);
            if (oldAutoCrop) {//disable auto crop will disable auto rotation
                autoRotateCheckBox.setChecked(false);
                toolSettings.putBoolean("key_tool_auto_rotate", false);
            }
            toastView.showNearView(v, ResourceUtil.getString(newAutoCrop ? R.string.CameraToolsSelectView_88c1c393 : R.string.CameraToolsSelectView_a42df689));
        });

        // Turning rotate on while crop is off also turns crop on. Together with the crop handler
        // this keeps rotate from staying on without crop.
        autoRotateGroup.setOnClickListener(v -> {
            boolean oldAuto = toolSettings.isAutoRotateEnabled();
            boolean newAuto = !oldAuto;
            autoRotateCheckBox.setChecked(newAuto);
            toolSettings.putBoolean("key_tool_auto_rotate", newAuto);
            CameraToolStatsTracker.statAutoRotate(serviceContainer, newAuto);
            if (newAuto && !toolSettings.isAutoCropEnabled()) {
                setAutoCropChecked(true);
            }
            toastView.showNearView(v, ResourceUtil.getString(newAuto ? R.string.CameraToolsSelectView_ecac0a75 : R.string.CameraToolsSelectView_a7ecbbe0));
        });

        secondFocusGroup.setOnClickListener(v -> {
            boolean oldAuto = toolSettings.isSecondFocusEnabled();
            boolean newAuto = !oldAuto;
            secondFocusCheckBox.setChecked(newAuto);
            toolSettings.putBoolean("key_tool_second_focus", newAuto);
            // This pushes the new value into the second focus live data.
            cameraVModel.getSecondFocusLiveData().setValue(newAuto);
            CameraToolStatsTracker.statSecondFocus(serviceContainer, newAuto);
            toastView.showNearView(v, ResourceUtil.getString(newAuto ? R.string.CameraToolsSelectView_5a825f56 : R.string.CameraToolsSelectView_87c3e9b3));
        });

        // Storing, the detection flag and the ready check all happen in setAutoShootChecked.
        autoShootGroup.setOnClickListener(v -> {
            boolean oldAuto = toolSettings.isAutoShootEnabled();
            boolean newAuto = !oldAuto;
            setAutoShootChecked(newAuto);
            CameraToolStatsTracker.statAutoShoot(serviceContainer, newAuto);
            toastView.showNearView(v, ResourceUtil.getString(newAuto ? R.string.CameraToolsSelectView_340ba352 : R.string.CameraToolsSelectView_01ffcbfc));
        });

        // Enabling multi combine while the privacy status is ON switches the privacy status to
        // OFF.
        multiCombineGroup.setOnClickListener(v -> {
            boolean oldSwitchState = toolSettings.isMultiCombineEnabled();
            boolean newSwitchState = !oldSwitchState;
            setMultiCombineChecked(newSwitchState);
            CameraToolStatsTracker.statMultiCombine(serviceContainer, newSwitchState);
            toastView.showNearView(v, ResourceUtil.getString(newSwitchState ? R.string.CameraToolsSelectView_af710579 : R.string.CameraToolsSelectView_0453b87d));
            if (newSwitchState && serviceContainer.getViewModel(CameraSettingsModule.class).getPrivacyStatus().getValue() == CameraPrivacyStatus.ON) {
                serviceContainer.getViewModel(CameraSettingsModule.class).getPrivacyStatus().setValue(CameraPrivacyStatus.OFF);
                ThreadManager.postDelayed(2, new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 500);
            }
        });

        // The event carries a null payload; the new state is held in the stored key.
        meterGroup.setOnClickListener(v -> {
            boolean oldAuto = toolSettings.isLevelMeterEnabled();
            boolean newAuto = !oldAuto;
            meterCheckBox.setChecked(newAuto);
            toolSettings.putBoolean("key_tool_level_meter", newAuto);
            cameraVModel.getLevelMeterEvent().emit(null);
            CameraToolStatsTracker.statLevelMeter(serviceContainer, newAuto);
            toastView.showNearView(v, ResourceUtil.getString(newAuto ? R.string.CameraToolsSelectView_9021e7b3 : R.string.CameraToolsSelectView_1c5d3d95));
        });

        // Same pattern as the meter row: store the key, then emit a payload-free event.
        gridGroup.setOnClickListener(v -> {
            boolean oldAuto = toolSettings.isGridEnabled();
            boolean newAuto = !oldAuto;
            gridCheckBox.setChecked(newAuto);
            toolSettings.putBoolean("key_tool_grid", newAuto);
            cameraVModel.getGridEvent().emit(null);
            CameraToolStatsTracker.statGrid(serviceContainer, newAuto);
            toastView.showNearView(v, ResourceUtil.getString(newAuto ? R.string.CameraToolsSelectView_3cbae924 : R.string.CameraToolsSelectView_862e607f));
        });

        // Reads the torch state from the view model, not from settings. Turning on saves the
        // current flash mode, stores 3 and highlights the close button, then pushes 4. Turning off
        // restores the saved mode. Example: flash 1, torch on → saved 1, stored 3, live 4; torch
        // off → stored 1, live 1.
        torchGroup.setOnClickListener(v -> {
            boolean oldValue = cameraVModel.isTorchOn();
            boolean newValue = !oldValue;
            torchCheckBox.setChecked(newValue);
            if (!oldValue) {
                // remember the flash mode so it can be restored when the torch is turned off
                toolSettings.putInt("key_tool_flash_state_before_torch_flash", toolSettings.getFlashMode());
                toolSettings.putInt("key_tool_flash", 3);
                highlightFlashOption(3);
                cameraVModel.getFlashModeLiveData().setValue(4);
            } else {
                toolSettings.putInt("key_tool_flash", toolSettings.getFlashModeBeforeTorch());
                cameraVModel.getFlashModeLiveData().setValue(toolSettings.getFlashMode());
            }
            CameraToolStatsTracker.statTorch(serviceContainer, newValue);
            toastView.showNearView(v, ResourceUtil.getString(newValue ? R.string.CameraToolsSelectView_f73f07cc : R.string.CameraToolsSelectView_726b1ad0));
        });

        // Ignores null modes. Otherwise it syncs the torch box with the view model and highlights
        // the mode; the torch value 4 falls into highlightFlashOption's last branch, so the close
        // button lights up.
        flashModeObserver = mode -> {
            if (mode == null) {
                return;
            }
            torchCheckBox.setChecked(cameraVModel.isTorchOn());
            highlightFlashOption(mode);
        };
        cameraVModel.getFlashModeLiveData().observeForever(flashModeObserver);

        // The delay handlers below only set data and never highlight directly; this subscription
        // moves the highlight when the value changes.
        ObservableValue<Integer> liveData = serviceContainer.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds();
        liveData.subscribe(integer -> highlightDelayOption(integer));
        delay3View.setOnClickListener(v -> {
            Integer delay = 3;
            serviceContainer.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().setData(delay);
            // The delay number is formatted into the string with Locale.CHINA.
            toastView.showNearView(v, String.format(Locale.CHINA, ResourceUtil.getString(R.string.CameraToolsSelectView_220f848e), delay));
        });
        delay6View.setOnClickListener(v -> {
            Integer delay = 6;
            serviceContainer.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().setData(delay);
            toastView.showNearView(v, String.format(Locale.CHINA, ResourceUtil.getString(R.string.CameraToolsSelectView_53ed254a), delay));
        });
        delayCloseView.setOnClickListener(v -> {
            // Zero falls into highlightDelayOption's last branch, so the close button is
            // highlighted.
            serviceContainer.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().setData(0);
            toastView.showNearView(v, ResourceUtil.getString(R.string.CameraToolsSelectView_12e34320));
        });

        // Buttons map to modes 1, 2 and 3, the same numbers highlightFlashOption checks.
        flashAutoView.setOnClickListener(v -> {
            setFlashMode(v, 1);
        });
        flashOpenView.setOnClickListener(v -> {
            setFlashMode(v, 2);
        });
        flashCloseView.setOnClickListener(v -> {
            setFlashMode(v, 3);
        });

        // Stores the new state, dispatches it to settings listeners, and reports the stat on a
        // background thread through ThreadManager.
        incognitoGroup.setOnClickListener(v -> {
            boolean oldState = toolSettings.getBoolean("key_incognito_mode", false);
            boolean newState = !oldState;
            incognitoCheckBox.setChecked(newState);
            toolSettings.putBoolean("key_incognito_mode", newState);
            SettingsDispatcher.getInstance().dispatch(IncognitoConstants.INCOGNITO_MODE, newState);
            ThreadManager.execute(() -> {
                CameraStatReporter.reportWuhenOnlineClick(serviceContainer, newState);
            });
            toastView.showNearView(v, ResourceUtil.getString(newState ? R.string.CameraToolsSelectView_b51b6a1f : R.string.CameraToolsSelectView_a760e77c));
        });

        // One tip view is shared; each help icon replaces its text and shows it below that icon.
        tipView = findViewById(R.id.tip_view);
        ImageView autoCutTips = findViewById(R.id.imgv_auto_cut_tips);
        autoCutTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"));
        autoCutTips.setOnClickListener((view) -> {
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_cc55bc18));
            tipView.showBelowAnchor(view);
        });
        ImageView autoFocusTips = findViewById(R.id.imgv_auto_focus_tips);
        autoFocusTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"));
        autoFocusTips.setOnClickListener((view) -> {
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_c231e70d));
            tipView.showBelowAnchor(view);
        });

        ImageView meterTips = findViewById(R.id.imgv_meter_tips);
        meterTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"));
        meterTips.setOnClickListener((view) -> {
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_bc1c0a6b));
            tipView.showBelowAnchor(view);
        });

        ImageView autoShootTips = findViewById(R.id.imgv_auto_shoot_tips);
        autoShootTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"));
        autoShootTips.setOnClickListener((view) -> {
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_5cdcfa19));
            tipView.showBelowAnchor(view);
        });

        ImageView incognitoTips = findViewById(R.id.imgv_incognito_tips);
        incognitoTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"));
        incognitoTips.setOnClickListener((view) -> {
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_a2a9d649));
            tipView.showBelowAnchor(view);
        });

        ImageView multiCombineTips = findViewById(R.id.imgv_multi_combine_tips);
        multiCombineTips.setImageDrawable(ResourceUtil.getDrawable("home_camera_problem_label.png"));
        multiCombineTips.setOnClickListener((view) -> {
            tipView.setTips(ResourceUtil.getString(R.string.CameraToolsSelectView_7dfa6412));
            tipView.showBelowAnchor(view);
        });

        // Sets the first delay highlight before any change arrives; a null delay counts as 0,
        // which highlights the close button.
        int delay = serviceContainer.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().getData() == null ? 0
                : serviceContainer.getViewModel(CameraSettingsModule.class).getDelayCaptureSeconds().getData();
        highlightDelayOption(delay);
        // Description background in the same blue as the highlights, with three corners of 8 and
        // one of 1.
        findViewById(R.id.tv_multi_combine_tips_desc).setBackground(RoundedBackgroundFactory.roundRectWithCorners(0xFF0D53FF, 8f, 8f, 8f, 1f));
    }

    /**
     * Used by both the crop and rotate handlers so the box, the stored key and the live data
     * change together.
     */
    private void setAutoCropChecked(boolean checked) {
        autoCropCheckBox.setChecked(checked);
        toolSettings.putBoolean("key_tool_auto_crop", checked);
        cameraVModel.getAutoCropLiveData().setValue(checked);
    }

    /**
     * Keeps the multi combine box, the stored key and the live data in step.
     */
    private void setMultiCombineChecked(boolean newState) {
        multiCombineCheckBox.setChecked(newState);
        toolSettings.putBoolean("key_local_multi_combine", newState);
        cameraVModel.getMultiCombineLiveData().setValue(newState);
    }

    /**
     * Disabling clears the static detection flag before the event goes out. Enabling while the
     * module resource is not ready shows a toast, but the setting stays on.
     */
    private void setAutoShootChecked(boolean newAuto) {
        autoShootCheckBox.setChecked(newAuto);
        toolSettings.putBoolean("key_tool_auto_shoot", newAuto);
        // turning auto shoot off clears the running detection flag
        if (!newAuto) {
            CameraToolSettings.sAutoShootDetecting = false;
        }
        cameraVModel.getAutoShootEvent().emit(null);
        if (newAuto && !WamaManager.getInstance().moduleResourceReady(ModuleIds.getAutoShootModuleId())) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.CameraToolsSelectView_4a3931fa), Toast.LENGTH_SHORT);
        }
    }

    /**
     * Toast that handlers show next to the tapped row; hideToast dismisses it.
     */
    private CameraSettingToastView toastView;
    private CameraToolsTipView tipView;
    /**
     * Kept as fields so the same instances can be added on attach and removed on detach.
     */
    private final Observer<CameraSubTabID> subTabObserver;
    private final Observer<Integer> flashModeObserver;

    /**
     * Any manual flash choice unchecks the torch box. The toast is anchored to the button's
     * parent, not the button. Modes other than 1 and 2 get the third message.
     */
    private void setFlashMode(View v, int mode) {
        toolSettings.putInt("key_tool_flash", mode);
        highlightFlashOption(mode);
        torchCheckBox.setChecked(false);
        cameraVModel.getFlashModeLiveData().setValue(mode);
        CameraToolStatsTracker.statFlashMode(serviceContainer, mode);
        if(mode == 1) {
            toastView.showNearView((View) v.getParent(), ResourceUtil.getString(R.string.CameraToolsSelectView_dc7986ae));
        } else if (mode == 2) {
            toastView.showNearView((View) v.getParent(), ResourceUtil.getString(R.string.CameraToolsSelectView_08be4fb1));
        } else {
            toastView.showNearView((View) v.getParent(), ResourceUtil.getString(R.string.CameraToolsSelectView_c010750c));
        }
    }

    /**
     * 6 highlights the six-second button and 3 the three-second one; any other value, including 0,
     * highlights close.
     */
    private void highlightDelayOption(int mode) {
        if (mode == 6) {
            delay3View.setBackground(null);
            delay6View.setBackground(RoundedBackgroundFactory.roundRect(Color.parseColor("#0D53FF"), 16f));
            delayCloseView.setBackground(null);
        } else if (mode == 3) {
            delay3View.setBackground(RoundedBackgroundFactory.roundRect(Color.parseColor("#0D53FF"), 16f));
            delay6View.setBackground(null);
            delayCloseView.setBackground(null);
        } else {
            delay3View.setBackground(null);
            delay6View.setBackground(null);
            delayCloseView.setBackground(RoundedBackgroundFactory.roundRect(Color.parseColor("#0D53FF"), 16f));
        }
    }

    /**
     * 1 highlights auto, 2 highlights open; every other value, such as 3 or the torch's 4,
     * highlights close.
     */
    private void highlightFlashOption(int mode) {
        if (mode == 1) {
            flashAutoView.setBackground(RoundedBackgroundFactory.roundRect(Color.parseColor("#0D53FF"), 16f));
            flashCloseView.setBackground(null);
            flashOpenView.setBackground(null);
        } else if (mode == 2) {
            flashAutoView.setBackground(null);
            flashCloseView.setBackground(null);
            flashOpenView.setBackground(RoundedBackgroundFactory.roundRect(Color.parseColor("#0D53FF"), 16f));
        } else {
            flashAutoView.setBackground(null);
            flashCloseView.setBackground(RoundedBackgroundFactory.roundRect(Color.parseColor("#0D53FF"), 16f));
            flashOpenView.setBackground(null);
        }
    }

    private static void handleDefaultClick(View v) {
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Re-registers both observers when the view returns to a window, matching the removals in
        // onDetachedFromWindow.
        serviceContainer.getViewModel(CameraSubTabVModel.class).getSubTabLiveData().observeForever(subTabObserver);
        cameraVModel.getFlashModeLiveData().observeForever(flashModeObserver);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing here keeps the forever-observers from holding this view after it leaves the
        // window.
        serviceContainer.getViewModel(CameraSubTabVModel.class).getSubTabLiveData().removeObserver(subTabObserver);
        cameraVModel.getFlashModeLiveData().removeObserver(flashModeObserver);
    }

    public void hideToast() {
        toastView.hide();
    }

    /**
     * Resyncs the toggle boxes from stored settings and the flash highlight from the live data.
     * Multi combine exposure is recorded only when that row is visible.
     */
    public void refreshToolStates() {
        autoCropCheckBox.setChecked(toolSettings.isAutoCropEnabled());
        multiCombineCheckBox.setChecked(toolSettings.isMultiCombineEnabled());
        autoRotateCheckBox.setChecked(toolSettings.isAutoRotateEnabled());
        secondFocusCheckBox.setChecked(toolSettings.isSecondFocusEnabled());
        autoShootCheckBox.setChecked(toolSettings.isAutoShootEnabled());
        meterCheckBox.setChecked(toolSettings.isLevelMeterEnabled());
        gridCheckBox.setChecked(toolSettings.isGridEnabled());
        incognitoCheckBox.setChecked(toolSettings.getBoolean("key_incognito_mode", false));
        highlightFlashOption((Integer) cameraVModel.getFlashModeLiveData().getValue());
        if (multiCombineGroup.getVisibility() == View.VISIBLE) {
            CameraToolStatsTracker.statMultiCombineExposure(serviceContainer, toolSettings.isMultiCombineEnabled());
        }
    }

    /**
     * Edits the existing layout params in place. Top is the top bar margin plus the status bar
     * height, for example 48 + 24 = 72. Bottom is the bottom bar margin plus the tab bar margin.
     */
    @Override
    public void applyMargins(Map<Object, Integer> margins) {
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) getLayoutParams();
        marginLayoutParams.topMargin = margins.get("TOP_BAR_MARGIN") + SystemBarUtil.getStatusBarHeight();
        marginLayoutParams.bottomMargin = margins.get("BOTTOM_BAR_MARGIN") + margins.get("TAB_BAR_MARGIN");
    }

    @Override
    public void onWindowInsets(Map insets) {

    }
}
