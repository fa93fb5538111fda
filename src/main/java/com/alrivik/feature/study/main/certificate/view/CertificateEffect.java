/*
 * Builds the certificate-photo tab's overlay, stacking a photo mask, a top size button, a size
 * selection menu and two tip dialogs in one frame, all driven by observers on the size and action
 * view models. The constructor creates and adds each child, then subscribes to LiveData values and
 * one-shot events that toggle visibility, expand or collapse the menu and relabel the button.
 * updateSizeButton turns the selected PhotoSizeModel into button text and a click handler whose
 * behaviour depends on the ready flag and mode read at click time. applyBarMargins and
 * setCameraSession later position and bind the children once the host supplies bar sizes and a
 * session.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.camera.viewmodel.ChatContext2;

import certificate.stats.CertificateActionViewModel;
import certificate.stats.PhotoSizeViewModel;
import certificate.stats.SizeStatistics;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.posephoto.view.TopButtonView;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.view.CommonPageDialogView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.util.BarHeightUtils;

import util.StringUtils2;

import util.DimenUtil;

public class CertificateEffect extends AbsFrameTabEffect {
    private final PhotoSizeViewModel sizeViewModel;
    private final CertificateActionViewModel actionViewModel;
    private final TabToastVModel toastViewModel2;
    private PhotoMaskView photoMaskView;
    private TopButtonView topButton;
    private SelectSizeMenuView sizeMenu;

    private CertificateTipsView tipsView;
    private CertificateSecondTipsView secondTipsView;

    public CertificateEffect(
            @NonNull Context context,
            PhotoSizeViewModel sizeViewModel,
            CertificateActionViewModel actionViewModel,
            ChatContext2 viewModelSupplier,
            TabToastVModel toastViewModel2) {
        super(context, viewModelSupplier);
        // The setting view is kept visible and pinned as always shown, because the trigger event
        // observer below clicks it programmatically.
        settingView.setVisibility(VISIBLE);
        settingView.setAlwaysShow(true);
        this.sizeViewModel = sizeViewModel;
        this.actionViewModel = actionViewModel;
        this.toastViewModel2 = toastViewModel2;

        photoMaskView = new PhotoMaskView(context);
        photoMaskView.setVisibility(GONE);
        FrameLayout.LayoutParams maskLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The mask fills the frame except for an 80 dp top offset, which is 240 px on a screen
        // whose density factor is 3.
        maskLp.setMargins(0, DimenUtil.dpToPx(80.0F), 0, 0);
        addView(photoMaskView, maskLp);

        topButton = new TopButtonView(context);
        topButton.setVisibility(VISIBLE);
        // Centred horizontally; its top margin is set later by applyBarMargins.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER_HORIZONTAL);
        addView(topButton, layoutParams);

        sizeMenu = new SelectSizeMenuView(context);
        sizeMenu.bindViewModel(sizeViewModel, actionViewModel, this);
        sizeMenu.setVisibility(GONE);
        // Any touch on the open menu hides it and brings the top button back; returning false
        // leaves the touch unconsumed, so the menu's own handling still runs.
        sizeMenu.setOnTouchListener((v, event) -> {
            sizeMenu.hide();
            topButton.setVisibility(VISIBLE);
            return false;
        });
        FrameLayout.LayoutParams sizeMenuLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        maskLp.gravity = android.view.Gravity.TOP;
        addView(sizeMenu, sizeMenuLp);

        tipsView = new CertificateTipsView(context);
        // Generated ids give each dialog view its own id inside the frame.
        tipsView.setId(View.generateViewId());
        tipsView.setActionViewModel(actionViewModel);
        // Starts hidden until the showTips observer shows it.
        tipsView.setVisibility(GONE);
        FrameLayout.LayoutParams tipsViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(tipsView, tipsViewLp);

        tipsView.setDescriptionText(
                ResourceUtil.getString(R.string.CertificateEffect_b90d88d0),
                ResourceUtil.getString(R.string.CertificateEffect_922ac1ad)
        );

        CameraTabConfig cameraTabConfig = componentHub.getConfig().getConfigValue(StudyCameraWindowConfig.tabConfig, null);
        if (cameraTabConfig != null) {
            cameraTabConfig.isInMultiSubTabGroup(CameraSubTabID.CERTIFICATE.getUniqueTabId());
        }

        secondTipsView = new CertificateSecondTipsView(context);
        secondTipsView.setId(View.generateViewId());
        secondTipsView.setActionEventListener(new CertificateActionListener(this));
        FrameLayout.LayoutParams secondTisLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Added last, so it draws above every other child of this frame; its visibility is left to
        // the second-tips event.
        addView(secondTipsView, secondTisLp);
        setBackgroundColor(Color.TRANSPARENT);

        // A mask event plays the mask's show effect, while the maskVisible observer below controls
        // plain visibility.
        actionViewModel.getShowMaskEvent().observeEvent(this, unused -> photoMaskView.showMask());

        // Null selections are ignored, so the button keeps its previous label.
        sizeViewModel.getSelectedSize().observe(this, selectedSize -> {
            if (selectedSize == null) {
                return;
            }
            updateSizeButton(selectedSize);
        });
        actionViewModel.getShowSizeMenu().observe(this, show -> {
            if (show) {
                showSizeMenu();
            } else {
                sizeMenu.hide();
                topButton.setVisibility(VISIBLE);
            }
        });
        actionViewModel.getMaskVisible().observe(this, show -> {
            photoMaskView.setVisibility(show ? VISIBLE : GONE);
        });
        // Hiding the tips also records the hide time for statistics.
        actionViewModel.getShowTips().observe(this, show -> {
            if (show) {
                tipsView.show();
            } else {
                tipsView.hide();
                SizeStatistics.recordTipsHideTime(System.currentTimeMillis());
            }
            // The tab toast is allowed only while the tips are hidden, so the two never appear
            // together.
            toastViewModel2.getShowToast().setValue(!show);
        });
        sizeViewModel.getMode().observe(this, mode -> {
            if (mode == null) {
                return;
            }
            // When ready, the button always uses the more style whatever the mode; otherwise only
            // modes 6 and 2 collapse the menu and switch to the plain style.
            if (sizeViewModel.isReady()) {
                topButton.setIsMoreStyle(true);
            } else {
                if (mode == 6 || mode == 2) {
                    sizeMenu.collapse();
                    topButton.setIsMoreStyle(false);
                    // Relabels because the label depends on whether the menu is expanded, and it
                    // was just collapsed.
                    updateSizeButton(sizeViewModel.getSelectedSize().getValue());
                } else {
                    topButton.setIsMoreStyle(true);
                }
            }
        });

        actionViewModel.getExpandSizeMenu().observe(this, expand -> {
            // Only a true value acts; false or null leaves the menu as it is.
            if (expand != Boolean.TRUE) {
                return;
            }
            sizeMenu.scrollToFirst();
            sizeMenu.expand();
            // Relabels after expanding, so the short "name WxHmm" form is kept instead of the
            // collapsed form.
            updateSizeButton(sizeViewModel.getSelectedSize().getValue());
        });

        actionViewModel.getShowSecondTipsEvent().observeEvent(this, show -> {
            if (show) {
                secondTipsView.show();
            }
        });

        actionViewModel.getTriggerEvent().observeEvent(this, needCapture -> {
            if (Boolean.TRUE == needCapture) {
                // A true capture request is passed on as a click on the setting view, running its
                // normal click handling.
                settingView.performClick();
            }
        });
    }

    /**
     * Static accessors let other classes in this package read these private fields from an
     * instance.
     */
    static CertificateActionViewModel getActionViewModel(CertificateEffect effect) {
        return effect.actionViewModel;
    }

    static CertificateSecondTipsView getSecondTipsView(CertificateEffect effect) {
        return effect.secondTipsView;
    }

    /**
     * Builds the button text from the size and installs a fresh click handler each time it is
     * called; a null size leaves both unchanged.
     */
    private void updateSizeButton(PhotoSizeModel size) {
        TopButtonView button = topButton;
        if (size == null) {
            return;
        }
        String name = size.getDisplayName();
        // Names longer than three characters keep their first two plus "...", so "ABCD" becomes
        // "AB...", while a three-character name stays whole.
        if (!StringUtils2.isEmpty(name) && name.length() > 3) {
            name = name.substring(0, 2) + "...";
        }
        // Example: "AB..." with a 35 by 45 size gives "AB... 35x45mm" followed by the fixed
        // all-sizes suffix.
        String buttonName = name + " " + size.getPhotoWidth() + "x" + size.getHeight() + "mm | 全部规格";

        boolean ready = sizeViewModel.isReady();
        if (ready) {
            button.setText(buttonName);
        } else {
            // With the menu collapsed and not ready, the full name is shown with its dimensions,
            // e.g. "ABCD（35x45mm）".
            if (!sizeMenu.isExpanded()) {
                buttonName = String.format("%s（%dx%dmm）", size.getDisplayName(), size.getPhotoWidth(), size.getHeight());
            }
            button.setText(buttonName);
        }
        // The handler reads ready and mode when clicked, not when the label was built.
        button.setOnClickListener(v -> {
            boolean isDefaultFromBestShot = sizeViewModel.isReady();
            if (isDefaultFromBestShot) {
                actionViewModel.getAllSizesEvent().emit(true);
                SizeStatistics.statSizeButtonClick();
                return;
            }
            Integer mode = sizeViewModel.getMode().getValue();
            // Modes 6 and 2 open the local menu; any other mode, including null, requests the
            // all-sizes view instead.
            if (mode != null && (mode == 6 || mode == 2)) {
                showSizeMenu();
            } else {
                actionViewModel.getAllSizesEvent().emit(true);
            }
            // The click is counted on both non-ready paths, and on the ready path before it
            // returns early.
            SizeStatistics.statSizeButtonClick();
        });
    }

    /**
     * The menu and the top button are never both visible: opening the menu hides the button.
     */
    private void showSizeMenu() {
        sizeMenu.setVisibility(VISIBLE);
        topButton.setVisibility(GONE);
    }

    /**
     * Does not call super.onCreate; the annotation silences lint's missing-super-call check.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate() {
    }

    /**
     * Both map keys must be present, because unboxing a missing value throws a
     * NullPointerException.
     */
    @Override
    public void applyBarMargins(Map<Object, Integer> margins) {
        CommonPageDialogView gallery = secondTipsView;
        CommonPageDialogView tips = tipsView;
        super.applyBarMargins(margins);
        // The top button and the menu share one top margin, the top bar margin plus the status bar
        // height, e.g. 100 + 24 = 124 px.
        int topMargin = margins.get("TOP_BAR_MARGIN").intValue() + BarHeightUtils.getStatusBarHeight();
        ((MarginLayoutParams) topButton.getLayoutParams()).topMargin = topMargin;
        ((MarginLayoutParams) sizeMenu.getLayoutParams()).topMargin = topMargin;
        MarginLayoutParams containerParams = (MarginLayoutParams) getLayoutParams();
        // The frame's own bottom margin is forced to zero, and setLayoutParams reapplies the
        // params so a new layout is requested.
        containerParams.bottomMargin = 0;
        setLayoutParams(containerParams);

        ((MarginLayoutParams) photoMaskView.getLayoutParams()).bottomMargin = bottomBarMargin;

        // Both tip dialogs get the same top margin and the inherited bottomBarMargin together with
        // the sub-tab bar margin.
        tips.setTopMargin(topMargin);
        tips.setSubTabMargin(bottomBarMargin, margins.get("SUB_TAB_BAR_MARGIN").intValue());
        gallery.setTopMargin(topMargin);
        gallery.setSubTabMargin(bottomBarMargin, margins.get("SUB_TAB_BAR_MARGIN").intValue());
    }

    @Override
    public void setCameraSession(CameraSession cameraSession) {
        // The super call comes first because the tip views are bound to the cameraSession field as
        // it stands afterwards.
        super.setCameraSession(cameraSession);
        tipsView.bindLifecycle(this, this.cameraSession);
        secondTipsView.bindLifecycle(this, this.cameraSession);
    }
}
