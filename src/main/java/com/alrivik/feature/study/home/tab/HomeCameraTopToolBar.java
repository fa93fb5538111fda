/*
 * Builds the camera home screen's top bar as a horizontal LinearLayout holding a logo, a VIP icon,
 * a membership entry, a weighted spacer, a license button and a rounded action group with an
 * optional scan icon and a close icon. The constructor takes its view models from the ChatContext2
 * and wires every view to them, mostly through observeForever, so LiveData values drive visibility
 * and images while clicks post events back to those models. It also runs the scan privacy mode:
 * toggling it, preparing it through PrivacyManager and mirroring its status into bottom-menu
 * state. Most methods first offer the call to surgeon$dispatch through InstrumentAPI and skip
 * their own body when that is supported.
 */
package com.alrivik.feature.study.home.tab;

import cameratab.CameraTabHelper;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.home.HomeNavigator;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.member.CameraVipPurchasePanelManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.MemberManager2;
import com.alrivik.feature.study.main.tab.config.TopBarLogoType;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.privacy.BackupSubCardListener;
import com.alrivik.feature.study.privacy.BookCaptureProcessor;
import com.alrivik.feature.study.privacy.CameraPrivacyHelper;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.feature.study.privacy.PrivacyManager;
import com.alrivik.feature.study.privacy.PrivacyPrepareProgress;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.Network;
import com.ucweb.common.util.network.NetworkUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.Map;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;
import cameravm.ErrorHandler;
import app.camera.viewmodel.ScanTabModel;

import cameraparams.ConfigKeys;

import dimenutil.DimenUtil;

import flutterapp.FlutterAppParams;

import tabconfig.TabLayoutConfigBuilder;

import barmargin.BarMarginAware;

import camerastats.AttachmentComponent;
import stats.CameraStatsReporter;

import messagebus.MessageBus;

import listener.SafeClickListener;

/**
 * Implements BarMarginAware so a parent can read the bar's bottom edge through collectBarMargin
 * and set its height through applyBarMargin.
 */
public class HomeCameraTopToolBar extends LinearLayout implements BarMarginAware {
    /**
     * Shared static hook checked at the top of most methods; when InstrumentAPI.support accepts it
     * with that method's key, the method's arguments go to surgeon$dispatch and the local body is
     * skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private View emptyView;
    /**
     * Main camera view model, stored here so click lambdas and the static getViewModel accessor
     * can reach it after construction.
     */
    private CameraMainViewModel viewModel;
    /**
     * Taken once from the HIDE_LOGO config key, defaulting to false; when true,
     * setCameraLogoVisibility always hides the logo and updateVipIcon always hides the VIP icon.
     */
    private final boolean hideLogo;
    private Context context;
    private ImageView logoView;
    private ImageView vipIconView;
    private View licenseView;
    /**
     * Flash icon whose drawable follows the privacy-popup state and whose clicks are throttled by
     * disabling clickability for one second.
     */
    private ActionIcon flashButton;
    /**
     * Stays false until the end of the constructor reads the params map, so observers that fire
     * earlier in construction see false.
     */
    private boolean hideBottomMenuEntry;

    public HomeCameraTopToolBar(@NonNull Context context, @NonNull ChatContext2 baseContext) {
        super(context);
        // The presenter is only used later to attach the flash icon.
        BottomMenuPresenter contextMenuPresenter = baseContext.getViewModel(BottomMenuPresenter.class);
        viewModel = baseContext.getViewModel(CameraMainViewModel.class);
        // Boolean.FALSE is the default, so a missing HIDE_LOGO entry leaves the logo visible.
        hideLogo = baseContext.getCameraConfig().getConfigValue(ConfigKeys.HIDE_LOGO, Boolean.FALSE).booleanValue();
        this.context = context;
        logoView = new ImageView(context);
        ISurgeon surgeon = $surgeonFlag;
        // With key "3" supported, the dispatch target receives the bar, the context and the
        // ChatContext2, and the local logo setup below does not run, so logoView is never added as
        // a child here.
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, context, baseContext});
        } else {
            CameraSubTabID currentTab = baseContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue();
            logoView.setImageResource(R.drawable.home_camera_ai_logo);
            int width = context.getResources().getDimensionPixelSize(R.dimen.dd72);
            int height = context.getResources().getDimensionPixelSize(R.dimen.dd22);
            // Default logo box is dd72 by dd22 with a dd20 left margin, the same size the
            // topBarLogo observer applies for ordinal 2.
            LayoutParams layoutParams = new LayoutParams(width, height);
            layoutParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd20);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(logoView, layoutParams);
        }
        // hideBottomMenuEntry is still false at this point, so only hideLogo can force the logo
        // hidden here.
        setCameraLogoVisibility(hideLogo ? View.GONE : View.VISIBLE);
        logoView.setOnClickListener(v -> {
            ImageView view = (ImageView) v;
            // A logo without a tag, meaning the topBarLogo observer has not yet set one, behaves
            // like TYPE_HOME and opens the Flutter app with source "logo".
            if (view.getTag() == null) {
                MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                        FlutterAppParams.create("logo", false, true));
                return;
            }
            switch ((TopBarLogoType) view.getTag()) {
                // If the current sub-tab is not an AI sub-tab, the AI_VQA title pair is posted to
                // ScanTabModel; otherwise a StudyMainEvent is posted to BottomMenuVModel's eventB
                // and the logo click is reported as a stat.
                case TYPE_AI:
                    if (!CameraTabHelper.isAiSubTab(baseContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue())) {
                        baseContext.getViewModel(ScanTabModel.class)
                                .getTitlePairState()
                                .postValue(new Pair<>("ai_vqa",
                                        CameraSubTabID.AI_VQA.getSubTab()));
                        break;
                    } else {
                        baseContext.getViewModel(BottomMenuVModel.class)
                                .getEventB()
                                .postEvent(new CameraEventHub.StudyMainEvent(null, "logo"));
                        CameraStatsReporter.statLogoClick(
                                baseContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue(),
                                baseContext.getCameraConfig(),
                                "logo", false
                        );
                        break;
                    }
                case TYPE_HOME:
                    MessageBus.getInstance().sendMessage(
                            MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0,
                            FlutterAppParams.create("logo", false, true));
                    break;
                case TYPE_STUDY:
                    HomeNavigator.openLearningMode();
                    break;
            }
        });
        vipIconView = new ImageView(context);
        // A dd36 square with dd08 padding on each side leaves dd20 across for the drawable itself.
        int vipSize = context.getResources().getDimensionPixelSize(R.dimen.dd36);
        LayoutParams vipLayoutParams = new LayoutParams(vipSize, vipSize);
        int padding8 = context.getResources().getDimensionPixelSize(R.dimen.dd08);
        vipIconView.setPadding(padding8, padding8, padding8, padding8);
        vipLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(vipIconView, vipLayoutParams);
        // Starts hidden; updateVipIcon decides whether to show it once one of the observers below
        // runs.
        vipIconView.setVisibility(GONE);
        vipIconView.setOnClickListener(v -> {
            CameraVipPurchasePanelManager.showPanel("home_camera", "", true);
            final CameraSubTabID currentTab = baseContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue();
            // The click stat runs on a background thread, with the tab captured on the calling
            // thread before the hop.
            ThreadManager.runInBackground(() -> {
                AttachmentComponent.statVipClick(currentTab);
            });
        });
        // Any change to member info re-runs the full VIP icon decision rather than changing the
        // icon directly.
        baseContext.getViewModel(ErrorHandler.class).getMemberInfo().observeForever(errorInfo -> {
            updateVipIcon(baseContext);
        });
        ISurgeon surgeon2 = $surgeonFlag;
        // With key "6" supported, the membership entry is neither created nor added.
        if (InstrumentAPI.support(surgeon2, "6")) {
            surgeon2.surgeon$dispatch("6", new Object[]{this, context, baseContext});
        } else {
            HomeCameraMembershipEntry membershipEntry = new HomeCameraMembershipEntry(context);
            membershipEntry.bind(baseContext);
            int width = context.getResources().getDimensionPixelSize(R.dimen.dd24);
            LayoutParams layoutParams = new LayoutParams(width, LayoutParams.MATCH_PARENT);
            addView(membershipEntry.getIcon(), layoutParams);
        }

        View view = new View(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Weight 1 lets this empty view take all leftover width, which pushes the license button
        // and the action group to the right end of the bar.
        layoutParams.weight = 1;
        addView(view, layoutParams);

        baseContext.getViewModel(CameraMainViewModel.class)
                .getPreviewEnabled()
                .observeForever(
                        enable -> {
                            // When preview starts, book capture preloading runs on an executor,
                            // provided preloading is globally enabled or the config allows it.
                            if (enable) {
                                if (CameraPrivacyHelper.isPreloadEnabled()
                                        || baseContext.getCameraConfig().getConfigValue(ConfigKeys.PRIVACY_PRELOAD_ALLOWED, Boolean.FALSE)) {
                                    ThreadManager.getExecutor().execute(() -> BookCaptureProcessor.preload(baseContext));
                                }
                            } else if (PrivacyManager.getInstance().isActive("scan_document")) {
                                baseContext.getViewModel(CameraMainViewModel.class)
                                        .getPrivacyStatus()
                                        .postValue(CameraPrivacyStatus.OFF);
                            }
                        }
                );

        baseContext.getViewModel(CameraMainViewModel.class)
                .getPrivacyStatus()
                .observeForever(
                        status -> {
                            // OFF always turns off scan_document in PrivacyManager, whichever tab
                            // was toggled.
                            if (status == CameraPrivacyStatus.OFF) {
                                PrivacyManager.getInstance().disable("scan_document");
                            }
                            // While STARTING, eventL and eventM both receive false, and any other
                            // status posts true; eventL is skipped entirely on the CERTIFICATE
                            // tab.
                            if (baseContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue() != CameraSubTabID.CERTIFICATE)
                                baseContext.getViewModel(BottomMenuVModel.class)
                                        .getEventL()
                                        .postValue(status != CameraPrivacyStatus.STARTING);
                            baseContext.getViewModel(BottomMenuVModel.class)
                                    .getEventM()
                                    .postValue(status != CameraPrivacyStatus.STARTING);
                        }

                );

        baseContext.getViewModel(CameraMainViewModel.class)
                .getTopBarLogo()
                .observeForever(topBarLogoType -> {
                    // A null logo type changes nothing, and the VIP icon is not re-evaluated
                    // either.
                    if (topBarLogoType == null) return;
                    // Cases match the enum's declaration order: ordinal 2 takes the AI logo at
                    // dd72 by dd22, ordinal 0 the PNG logo at dd90 by dd22 and ordinal 1 the study
                    // logo at dd70 by dd20, all with a dd20 left margin; the tag set here is what
                    // the logo click handler switches on.
                    switch (topBarLogoType.ordinal()) {
                        case 2:
                            logoView.setImageResource(R.drawable.home_camera_ai_logo);
                            logoView.setTag(topBarLogoType);
                            LayoutParams pLayoutParams = new LayoutParams(
                                    context.getResources().getDimensionPixelSize(R.dimen.dd72),
                                    context.getResources().getDimensionPixelSize(R.dimen.dd22));
                            pLayoutParams.leftMargin = context.getResources()
                                    .getDimensionPixelSize(R.dimen.dd20);
                            pLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                            logoView.setLayoutParams(pLayoutParams);
                            break;
                        case 0:
                            logoView.setImageDrawable(ResourceUtil.getDrawableForDensity("home_camera_logo.png",
                                    320));
                            logoView.setTag(topBarLogoType);
                            pLayoutParams = new LayoutParams(context.getResources()
                                    .getDimensionPixelSize(R.dimen.dd90),
                                    context.getResources().getDimensionPixelSize(R.dimen.dd22));
                            pLayoutParams.leftMargin = context.getResources()
                                    .getDimensionPixelSize(R.dimen.dd20);
                            pLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                            logoView.setLayoutParams(pLayoutParams);
                            break;
                        case 1:
                            logoView.setImageResource(R.drawable.home_camera_study_logo);
                            logoView.setTag(topBarLogoType);
                            pLayoutParams = new LayoutParams(context.getResources()
                                    .getDimensionPixelSize(R.dimen.dd70), context.getResources()
                                    .getDimensionPixelSize(R.dimen.dd20)
                            );
                            pLayoutParams.leftMargin = context.getResources()
                                    .getDimensionPixelSize(R.dimen.dd20);
                            pLayoutParams.gravity = Gravity.CENTER_VERTICAL;
                            logoView.setLayoutParams(pLayoutParams);
                            break;
                        default:
                            break;
                    }
                    // Runs after every non-null logo change because updateVipIcon hides the VIP
                    // icon for TYPE_STUDY and TYPE_AI logos.
                    updateVipIcon(baseContext);
                });

        baseContext.getViewModel(CameraMainViewModel.class)
                .getLocalModeClick()
                .observeEventForever(topBarLogButton -> {
                    CameraSubTabID subTabID = baseContext.getViewModel(CameraSubTabVModel.class).getCurrentTab().getValue();
                    // Without a current tab, privacy is toggled for "scan_document".
                    String tab = subTabID != null ? subTabID.getSubTab() : "scan_document";
                    // Only ON counts as on, so a click while STARTING or OFF takes the enable
                    // branch.
                    boolean isOn = baseContext.getViewModel(CameraMainViewModel.class)
                            .getPrivacyStatus()
                            .getValue() == CameraPrivacyStatus.ON;
                    // Receives the target state, the inverse of the state read above.
                    BookCaptureProcessor.onPrivacyToggle(
                            baseContext,
                            !isOn
                    );
                    // Turning off is immediate and local; turning on may need a network prepare,
                    // which enableScanPrivacy handles.
                    if (isOn) {
                        PrivacyManager.getInstance().disable(tab);
                        baseContext.getViewModel(CameraMainViewModel.class)
                                .getPrivacyStatus()
                                .postValue(CameraPrivacyStatus.OFF);

                    } else {
                        enableScanPrivacy(tab, baseContext);
                    }
                });

        licenseView = LayoutInflater.from(context)
                .inflate(R.layout.license_idfolder_btn, this, false);

        int h = ResourceUtil.currentTheme;
        LayoutParams params = new LayoutParams(
                DimenUtil.dpToPx(80.0F),
                DimenUtil.dpToPx(32.0F)
        );
        params.gravity = Gravity.CENTER_VERTICAL;
        params.setMarginEnd(DimenUtil.dpToPx(8.0F));
        addView(licenseView, params);
        ((ImageView) licenseView.findViewById(R.id.imgv_identify_icon)).setImageResource(R.drawable.ic_camera_license_identify_dir);
        // Rounded 8dp background in a fixed dark colour, replacing any background set by the
        // layout.
        licenseView.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8.0F), Color.parseColor("#FF222222")));

        // Hidden until the guideShown observer below receives Boolean.TRUE.
        licenseView.setVisibility(GONE);
        licenseView.setOnClickListener(new SafeClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSafeClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                // Uses the static accessor to reach the outer view model from inside the anonymous
                // listener.
                getViewModel(HomeCameraTopToolBar.this).getIdentifyDirClick().setEvent(Boolean.TRUE);
            }
        });
        viewModel
                .getGuideShown()
                .observeForever(aBoolean ->
                        licenseView.setVisibility(aBoolean == Boolean.TRUE ? View.VISIBLE : View.GONE)
                );


        int width = context.getResources().getDimensionPixelSize(R.dimen.dd40);
        int height = context.getResources().getDimensionPixelSize(R.dimen.dd52);
        LayoutParams layoutParams_p = new LayoutParams(
                width,
                height
        );
        layoutParams_p.gravity = Gravity.CENTER;
        flashButton = new ActionIcon(context);
        // The flash icon is handed to the bottom menu presenter right after it is created.
        contextMenuPresenter.attachFlashIcon(flashButton);
        LayoutParams paramsFlash = new LayoutParams(width,
                height
        );
        paramsFlash.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd08);
        paramsFlash.gravity = Gravity.CENTER;

        viewModel
                .getPrivacyPopupShown()
                .observeForever(showed -> {
                    // A true value shows the "to_open" drawable and false shows "to_close"; a null
                    // value leaves the drawable unchanged.
                    if (showed) {
                        flashButton.setImageDrawable(ResourceUtil.getDrawableForDensity("home_camera_flash_to_open.png", 320));
                    } else {
                        flashButton.setImageDrawable(ResourceUtil.getDrawableForDensity("home_camera_flash_to_close.png", 320));
                    }
                });
        flashButton.setOnClickListener(v -> {
            Boolean value = viewModel.getPrivacyPopupShown().getValue();
            // Only an explicit false sends "open"; null and true both send "close".
            if (value != null && !value) {
                viewModel.getFlashClickEvent().setEvent(new CameraEventHub.StudyMainEvent("open"));
            } else {
                viewModel.getFlashClickEvent().setEvent(new CameraEventHub.StudyMainEvent("close"));
            }
            // Clicks are blocked for 1000 ms to drop rapid repeats; a change of the current tab
            // also makes the button clickable again early.
            flashButton.setClickable(false);
            ThreadManager.postDelayed(2,
                    () -> flashButton.setClickable(true), 1000L);
        });
        LinearLayout actionLayout = new LinearLayout(context);
        actionLayout.setOrientation(LinearLayout.HORIZONTAL);
        actionLayout.setBackgroundResource(R.drawable.camera_top_close_bg);
        LayoutParams paramsAction = new LayoutParams(LayoutParams.WRAP_CONTENT,
                context.getResources().getDimensionPixelSize(R.dimen.dd32)
        );
        paramsAction.gravity = Gravity.CENTER_VERTICAL;
        paramsAction.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd20);
        addView(actionLayout, paramsAction);
        int iconSize = context.getResources().getDimensionPixelSize(R.dimen.dd24);
        // Each action icon is dd24 square with dd06 on both sides, so one icon spans dd36 across
        // inside the group.
        int delta = context.getResources().getDimensionPixelSize(R.dimen.dd06);
        ImageView scanIcon = null;
        View scanDivider = null;
        // scanEnabled is read once here, so turning it on later never adds the scan icon; when it
        // is off, scanIcon and scanDivider stay null and later code checks for that.
        if (viewModel.getScanEnabled().getValue() == Boolean.TRUE) {

            scanIcon = new ImageView(context);
            scanIcon.setImageDrawable(ResourceUtil
                    .getDrawable("icon_camera_scan.png"));
            LayoutParams params1 = new LayoutParams(iconSize, iconSize);
            params1.rightMargin = delta;
            params1.leftMargin = delta;
            params1.gravity = Gravity.CENTER_VERTICAL;
            actionLayout.addView(scanIcon, params1);
            scanIcon.setOnClickListener(v -> {
                viewModel.getScanClickEvent().postEvent(null);
                ThreadManager.runInBackground(() -> {
                    // The stat records the current tab and the ENTRY config value, with "default"
                    // when ENTRY is missing.
                    AttachmentComponent.statScanClick(baseContext.getViewModel(CameraSubTabVModel.class)
                            .getCurrentTab()
                            .getValue(), baseContext.getCameraConfig().getConfigValue(ConfigKeys.ENTRY, "default"));
                });
            });

            scanDivider = new View(context);
            scanDivider.setBackgroundColor(Color.parseColor("#444444"));
            // A thin 0.5dp by dd14 line separating the scan icon from the close icon.
            LayoutParams params12 = new LayoutParams(DimenUtil.dpToPx(0.5f),
                    context.getResources().getDimensionPixelSize(R.dimen.dd14));
            params12.gravity = Gravity.CENTER_VERTICAL;
            actionLayout.addView(scanDivider, params12);
        }
        ImageView closeIcon = new ImageView(context);
        closeIcon.setImageDrawable(ResourceUtil
                .getDrawableForDensity("home_camera_toolbar_close.png",
                        320));
        LayoutParams params1 = new LayoutParams(iconSize, iconSize);
        params1.rightMargin = delta;
        params1.leftMargin = delta;
        params1.gravity = Gravity.CENTER_VERTICAL;
        actionLayout.addView(closeIcon, params1);
        closeIcon.setOnClickListener(v -> {
            // Closing only posts an event; the view model's observers decide what closing does.
            viewModel.getCloseClickEvent().postEvent(null);
        });

        CameraMainViewModel mainModel = baseContext.getViewModel(CameraMainViewModel.class);

        // Effectively-final copies so the observer lambdas can capture the possibly null scan
        // views.
        ImageView finalScanIcon = scanIcon;
        View finalScanDivider = scanDivider;
        baseContext.getViewModel(CameraSubTabVModel.class)
                .getCurrentTab()
                .observeForever(cameraSubTab -> {
                    // A null tab is ignored, and then the flash button's clickability is not
                    // reset.
                    if (cameraSubTab == null) return;
                    if (finalScanIcon != null && finalScanDivider != null) {
                        // Reads the field at the time of the event; during construction it is
                        // still false, which is why the end of the constructor hides these views
                        // again.
                        if (hideBottomMenuEntry) {
                            finalScanIcon.setVisibility(View.GONE);
                        } else {
                            // The scan icon is hidden only on the QR_CODE tab, and the divider
                            // always copies the icon's visibility.
                            finalScanIcon.setVisibility(cameraSubTab != CameraSubTabID.QR_CODE ? View.VISIBLE : View.GONE);
                        }
                        finalScanDivider.setVisibility(finalScanIcon.getVisibility());
                    }
                    flashButton.setClickable(true);
                });

        mainModel.getFlashEnabled().observeForever(enable -> {
            // INVISIBLE rather than GONE keeps the flash button's space, so the other views do not
            // shift when flash becomes unavailable.
            flashButton.setVisibility(enable ? VISIBLE : INVISIBLE);
        });
        mainModel.getLensReady().observeForever(lensReady -> {
            // Goes through setCameraLogoVisibility, so the hide flags still win over a ready lens.
            setCameraLogoVisibility(lensReady ? View.VISIBLE : View.GONE);
            actionLayout.setVisibility(lensReady ? View.VISIBLE : View.GONE);
            updateVipIcon(baseContext);
        });
        EditTaskViewModel editTaskViewModel = baseContext.getViewModel(EditTaskViewModel.class);
        // The edit task view model may be absent; then the paper and title observers are never
        // registered.
        if (editTaskViewModel != null) {
            editTaskViewModel.getPaperLive().observeForever(p -> {
                // A non-null paper hides the logo and the action group; a null paper shows them
                // again.
                setCameraLogoVisibility(p != null ? GONE : View.VISIBLE);
                actionLayout.setVisibility(p != null ? View.GONE : View.VISIBLE);
                TabLayoutConfigBuilder cfg = baseContext.getViewModel(CameraSubTabVModel.class).getTabLayoutConfig().getValue();
                if (cfg != null) {
                    // Bottom entry is shown only when there is no paper and the tab layout config
                    // allows it; nothing is posted while the config is still null.
                    baseContext.getViewModel(CameraMainViewModel.class).getBottomEntryVisible().postEvent(p == null && cfg.isBottomEntryShown());
                }
                updateVipIcon(baseContext);
            });
            editTaskViewModel.getTitleLive().observeForever(p -> {
                // A null title changes nothing here; only the paper observer restores the logo and
                // the action group.
                if (p != null) {
                    setCameraLogoVisibility(GONE);
                    actionLayout.setVisibility(View.GONE);
                    // FALSE is posted first, then, if a tab layout config exists, its own
                    // bottom-entry flag follows, so observers may get two events in a row.
                    baseContext.getViewModel(CameraMainViewModel.class).getBottomEntryVisible().postEvent(Boolean.FALSE);
                    TabLayoutConfigBuilder cfg = baseContext.getViewModel(CameraSubTabVModel.class).getTabLayoutConfig().getValue();
                    if (cfg != null) {
                        baseContext.getViewModel(CameraMainViewModel.class)
                                .getBottomEntryVisible()
                                .postEvent(cfg.isBottomEntryShown());
                    }
                    updateVipIcon(baseContext);
                }
            });
        }

        // When PRIVACY_DEFAULT_ON is set, privacy for "scan_document" is turned on while the bar
        // is built, with the same network check as a manual toggle.
        if (baseContext.getCameraConfig().getConfigValue(ConfigKeys.PRIVACY_DEFAULT_ON, Boolean.FALSE)) {
            enableScanPrivacy("scan_document", baseContext);
        }

        ISurgeon surgeon3 = $surgeonFlag;
        // With key "9" supported, the params map is not read and hideBottomMenuEntry stays false.
        if (InstrumentAPI.support(surgeon3, "9")) {
            surgeon3.surgeon$dispatch("9", new Object[]{this, baseContext});
        } else {
            Map<String, Object> intoConfig = baseContext.getParams();
            if (intoConfig != null) {
                Object hideBottomMenuEntry = intoConfig.get("hideBottomMenuEntry");
                if (hideBottomMenuEntry != null) {
                    // Only a value whose string form is exactly "1" turns the flag on; any other
                    // non-null value, for example "true", turns it off.
                    this.hideBottomMenuEntry = "1".equals(hideBottomMenuEntry.toString());
                }
            }
            // Observers registered above may already have run during construction with the flag
            // still false, so the logo and the scan views are hidden again here directly.
            if (this.hideBottomMenuEntry) {
                logoView.setVisibility(GONE);
                if (finalScanIcon != null && finalScanDivider != null) {
                    finalScanIcon.setVisibility(GONE);
                    finalScanDivider.setVisibility(GONE);
                }
            }
        }
    }

    /**
     * Either hide flag overrides the requested visibility, so callers can pass VISIBLE without
     * checking them.
     */
    private void setCameraLogoVisibility(int visibility) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, visibility});
            return;
        }
        if (hideLogo || hideBottomMenuEntry) {
            logoView.setVisibility(View.GONE);
        } else {
            logoView.setVisibility(visibility);
        }
    }

    /**
     * Static accessor used by the anonymous license click listener to reach the bar's main view
     * model.
     */
    static CameraMainViewModel getViewModel(HomeCameraTopToolBar homeCameraTopToolBar) {
        return homeCameraTopToolBar.viewModel;
    }

    /**
     * Returns the dd50 dimension in pixels unless key "2" is supported, in which case the dispatch
     * result is unboxed and returned instead.
     */
    public static int getTopBarHeight(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return ((Integer) surgeon.surgeon$dispatch("2", new Object[]{context}))
                    .intValue();
        }
        return context.getResources().getDimensionPixelSize(R.dimen.dd50);
    }

    /**
     * Returns the dd60 dimension in pixels unless key "1" is supported, in which case the dispatch
     * result is used.
     */
    public static int getTopBarMinHeight(Context context) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return ((Integer) surgeon.surgeon$dispatch("1", new Object[]{context}))
                    .intValue();
        }
        return context.getResources().getDimensionPixelSize(R.dimen.dd60);
    }

    /**
     * Marks privacy as requested, then either turns it on at once for an already prepared tab or
     * starts a network prepare whose callbacks move the status through STARTING to ON or OFF.
     */
    private void enableScanPrivacy(String tab, @NonNull ChatContext2 chatContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, tab, chatContext});
            return;
        }
        // setValue rather than postValue, so this must run on the main thread; the flag is set
        // even when the offline branch below shows a toast and changes nothing else.
        chatContext.getViewModel(CameraMainViewModel.class).getPrivacyRequested().setValue(Boolean.TRUE);
        if (!PrivacyManager.getInstance().isPrepared(tab)) {
            int networkType = Network.currentType;
            // Without a connection only a toast is shown; the privacy status is not changed, so it
            // stays at whatever value it had.
            if (NetworkUtil.isConnected()) {
                PrivacyManager.getInstance().prepare(tab, new BackupSubCardListener() {
                    private static transient ISurgeon $surgeonFlag;

                    @Override
                    public void onProgress(PrivacyPrepareProgress progress) {
                        ISurgeon c = $surgeonFlag;
                        if (InstrumentAPI.support(c, "2")) {
                            c.surgeon$dispatch("2", new Object[]{this, progress});
                            return;
                        }
                        // Progress is forwarded as is through postValue, so this callback can run
                        // on any thread.
                        chatContext.getViewModel(CameraMainViewModel.class).getPrivacyProgress().postValue(progress);
                    }

                    @Override
                    public void onResult(boolean success) {
                        ISurgeon surgeon = $surgeonFlag;
                        if (InstrumentAPI.support(surgeon, "3")) {
                            surgeon.surgeon$dispatch("3", new Object[]{this, Boolean.valueOf(success)});
                            return;
                        }
                        if (success) {
                            chatContext.getViewModel(CameraMainViewModel.class)
                                    .getPrivacyStatus()
                                    .postValue(CameraPrivacyStatus.ON);
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.HomeCameraTopToolBar_2bec84a9), 0);
                            // When a privacy tip is pending, it is cleared and a second toast
                            // follows 2500 ms after the success toast, so the two do not overlap.
                            if (chatContext.getViewModel(CameraControlVModel.class).getPrivacyTipPending().getValue() == Boolean.TRUE) {
                                chatContext.getViewModel(CameraControlVModel.class).getPrivacyTipPending().postValue(Boolean.FALSE);
                                ThreadManager.postDelayed(2,
                                        new Runnable() {
                                            private static transient ISurgeon $surgeonFlag;

                                            @Override
                                            public void run() {
                                                ISurgeon c = $surgeonFlag;
                                                if (InstrumentAPI.support(c, "1")) {
                                                    c.surgeon$dispatch("1", new Object[]{this});
                                                } else {
                                                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.HomeCameraTopToolBar_f5f6b869), 0);
                                                }
                                            }
                                        }, 2500L);
                            }
                        } else {
                            // A failed prepare posts OFF, and the status observer then disables
                            // scan_document.
                            chatContext.getViewModel(CameraMainViewModel.class)
                                    .getPrivacyStatus()
                                    .postValue(CameraPrivacyStatus.OFF);
                            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.HomeCameraTopToolBar_9ed68dda), 0);
                        }
                    }

                    @Override
                    public void onStart() {
                        ISurgeon c = $surgeonFlag;
                        if (InstrumentAPI.support(c, "1")) {
                            c.surgeon$dispatch("1", new Object[]{this});
                        } else {
                            // STARTING makes the status observer post false to the bottom menu's
                            // eventL and eventM until a result arrives.
                            chatContext.getViewModel(CameraMainViewModel.class)
                                    .getPrivacyStatus()
                                    .postValue(CameraPrivacyStatus.STARTING);
                        }
                    }
                });
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.HomeCameraTopToolBar_d8a533df),
                        0);
            }
        } else {
            // Already prepared: status goes ON before PrivacyManager.enable is called, and a
            // pending tip is shown at once, with no delay because no success toast precedes it.
            chatContext.getViewModel(CameraMainViewModel.class)
                    .getPrivacyStatus()
                    .postValue(CameraPrivacyStatus.ON);
            PrivacyManager.getInstance().enable(tab);
            if (chatContext.getViewModel(CameraControlVModel.class).getPrivacyTipPending().getValue() == Boolean.TRUE) {
                chatContext.getViewModel(CameraControlVModel.class).getPrivacyTipPending().postValue(Boolean.FALSE);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.HomeCameraTopToolBar_f5f6b869), 0);
            }
        }
    }

    /**
     * Checks in order: logged out, VIP entry disabled or hideLogo, a study or AI logo, a lens
     * known not to be ready, and an open paper or title; any match hides the icon, and otherwise
     * it is shown with the SVIP, VIP or non-VIP drawable.
     */
    private void updateVipIcon(ChatContext2 baseContext) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, baseContext});
            return;
        }
        if (CameraAccountManager.getInstance()
                .getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            vipIconView.setVisibility(GONE);
        } else {
            if (!MemberManager2.isVipEntryEnabled() || hideLogo) {
                vipIconView.setVisibility(GONE);
            } else {
                try {
                    // Any exception thrown by these checks is swallowed and the icon is shown; for
                    // example, a missing EditTaskViewModel throws here and falls through to
                    // VISIBLE.
                    TopBarLogoType logoType = baseContext.getViewModel(CameraMainViewModel.class)
                            .getTopBarLogo()
                            .getValue();
                    if (logoType == TopBarLogoType.TYPE_STUDY || logoType == TopBarLogoType.TYPE_AI) {
                        vipIconView.setVisibility(View.GONE);
                        return;
                    }
                    Boolean lensReady = baseContext.getViewModel(CameraMainViewModel.class).getLensReady().getValue();
                    // A lens state that has not been set yet does not hide the icon; only an
                    // explicit false does.
                    if (lensReady != null) {
                        if (!lensReady) {
                            vipIconView.setVisibility(GONE);
                            return;
                        }
                    }
                    EditTaskViewModel editTaskViewModel = baseContext.getViewModel(EditTaskViewModel.class);
                    if (editTaskViewModel.getPaperLive().getValue() != null || editTaskViewModel.getTitleLive().getValue() != null) {
                        vipIconView.setVisibility(GONE);
                        return;
                    }
                } catch (Exception ignore) {
                }
                vipIconView.setVisibility(VISIBLE);
                // An SVIP user must also pass isVip to get the SVIP drawable; a non-VIP always
                // gets the "vip_not" image.
                if (MemberManager.getInstance().isVip()) {
                    if (MemberManager.getInstance().isSvip()) {
                        vipIconView.setImageDrawable(ResourceUtil.getDrawableById(R.drawable.home_camera_svip));
                    } else {
                        vipIconView.setImageDrawable(ResourceUtil.getDrawableForDensity("home_camera_vip.png", 320));
                    }
                } else {
                    vipIconView.setImageDrawable(ResourceUtil.getDrawableForDensity("home_camera_vip_not.png", 320));
                }
            }
        }
    }

    @Override
    public void collectBarMargin(Map<Object, Integer> result) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, result});
            return;
        }
        // Reports the bar's bottom edge in the parent's coordinates, for example a height of 150
        // at y 60 gives 210.
        result.put("TOP_BAR_MARGIN_TOP", getHeight() + ((int) getY()));
    }

    @Override
    public void applyBarMargin(Map<Object, Integer> map) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, map});
            return;
        }
        // The map must hold "TOP_BAR_MARGIN"; a missing value makes intValue throw, and the layout
        // params must already exist because the view is expected to be attached.
        int h = map.get("TOP_BAR_MARGIN").intValue();
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        layoutParams.height = h;
    }

    /**
     * Icon holder that centres a dd24 ImageView inside a FrameLayout, so the outer size can be
     * larger than the image.
     */
    public static class ActionIcon extends FrameLayout {
        private static transient ISurgeon $surgeonFlag;
        private ImageView icon;

        public ActionIcon(Context context) {
            super(context);
            initIcon(context);
        }

        public ActionIcon(Context context, AttributeSet attrs) {
            super(context, attrs);
            initIcon(context);
        }

        public ActionIcon(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initIcon(context);
        }

        /**
         * Every constructor calls this, so icon is set unless key "1" hands setup to
         * surgeon$dispatch, in which case icon stays null.
         */
        private void initIcon(Context context) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, context});
                return;
            }
            icon = new ImageView(context);
            int dimen = context.getResources().getDimensionPixelSize(R.dimen.dd24);
            LayoutParams lp = new LayoutParams(dimen, dimen);
            lp.gravity = Gravity.CENTER;
            addView(icon, lp);
        }

        public ImageView getIcon() {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                return (ImageView) surgeon.surgeon$dispatch("3", new Object[]{this});
            }
            return icon;
        }

        /**
         * Null drawables are ignored, and so is any call made while icon is null, so a callback
         * can pass a failed lookup without crashing.
         */
        public void setImageDrawable(Drawable drawable) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "2")) {
                surgeon.surgeon$dispatch("2", new Object[]{this, drawable});
            } else if (drawable != null && icon != null) {
                icon.setImageDrawable(drawable);
            }
        }
    }

    /**
     * Small label button with bold white text centred in a dd26 by dd18 box over the
     * resolution-select background.
     */
    public static class HDButton extends FrameLayout {
        private static transient ISurgeon $surgeonFlag;
        private final TextView textView;

        public HDButton(@NonNull Context context) {
            super(context);
            textView = new TextView(context);
            textView.setTextColor(Color.WHITE);
            // The pixel size is applied with COMPLEX_UNIT_PX so it is used as is and not scaled a
            // second time.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.dd10));
            textView.setGravity(Gravity.CENTER);
            textView.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams layoutParams = new LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.dd26),
                    context.getResources().getDimensionPixelSize(R.dimen.dd18));
            layoutParams.gravity = Gravity.CENTER;
            textView.setBackgroundResource(R.drawable.camera_resulotion_select_button);
            addView(textView, layoutParams);
        }

        /**
         * Only the text changes; size, colour and background stay as the constructor set them.
         */
        public void setText(String text) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, text});
            } else {
                textView.setText(text);
            }
        }
    }
}
