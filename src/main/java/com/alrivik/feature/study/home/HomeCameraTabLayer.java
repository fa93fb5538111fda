/*
 * Builds the home camera screen's overlay UI as a stack of child views over the camera content,
 * and keeps those views in step with view models fetched from the ChatContext2. The constructor
 * adds the top toolbar, the bottom layer, the tab content container, the float layer, the inline
 * tips view and the scrolling tab bar. onWindowCreate then runs initBizUI, which adds the banner,
 * pop layers, countdown, privacy dialog and loading view and registers the observers that drive
 * them. Tab and sub-tab picks come back through static entry points that update ScanTabModel and
 * CameraSubTabVModel, record stats and store clicked red-dot ids, while switchEffect swaps the
 * effect view shown in the content container. Many methods and construction steps first ask
 * InstrumentAPI whether the ISurgeon in $surgeonFlag supports a key and, if it does, hand the call
 * to it instead of running their own code.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import appcontext.AppContextHolder;
import cms.CmsConfig;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.tab.HomeCameraTopToolBar;
import com.alrivik.feature.study.home.tab.HomeCameraVipBanner;
import com.alrivik.feature.study.home.tab.HomeScrollTabBar;
import com.alrivik.feature.study.home.view.AbsTipsDialogView;
import com.alrivik.feature.study.home.view.CameraTipsDialog;
import com.alrivik.feature.study.home.view.FloatSearchPopLabelView;
import com.alrivik.feature.study.home.view.PopTipsHelper;
import com.alrivik.feature.study.home.view.QuestionGuideView;
import com.alrivik.feature.study.home.view.StudyPopLabelView;
import com.alrivik.feature.study.home.view.TabFloatLayer;
import com.alrivik.feature.study.home.view.TipsDialogFactory;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.certificate.view.CountDownView;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.CameraTabConfig;
import com.alrivik.feature.study.main.tab.CameraTabID;
import com.alrivik.feature.study.main.tab.EffectView;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer;
import com.alrivik.feature.study.main.util.StudyHandler;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.study.privacy.CameraPrivacyStatus;
import com.alrivik.feature.study.privacy.PrivacyDialogView;
import com.alrivik.feature.study.privacy.PrivacyStateHelper;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import dimen.DimenUtil;

import effect.EffectHolder;

import java.util.List;
import java.util.Map;

import fv2.KeyValueStore;

import cameraparams.CameraParamKeys;

import stats.CameraStatsReporter;
import stats.CameraTabStats;
import wd2.PerfTrace;

import app.util.BarHeightUtils;

import base64.trace.CameraTabMapper;

import cameratab.CameraTabHelper;

import tabscroll.TabScrollViewModel;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraLayerViewModel;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.FloatViewModel;
import app.camera.viewmodel.ObserverHub;
import app.camera.viewmodel.ScanTabModel;

/**
 * Extends CameraFrameLayout, whose addViewToLayer places each child under a layer index; the
 * indexes used here run from 1 to 4, and a few views are added with plain addView instead.
 */
public class HomeCameraTabLayer extends CameraFrameLayout {
    /**
     * Read fresh before each guarded step; when InstrumentAPI.support reports the step's key,
     * surgeon$dispatch receives this instance plus the step's arguments, and the local code in
     * that branch is not run.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Source of every view model this layer observes or writes, and of the camera config and
     * params; the package's listeners reach it through getChatContext.
     */
    private ChatContext2 chatContext;
    /**
     * Created in the constructor and then used by initBizUI and by several observers, so initBizUI
     * depends on the constructor having built it.
     */
    private HomeScrollTabBar scrollTabBar;
    /**
     * Holds the active effect's view; switchEffect removes the old view from it and adds the new
     * one.
     */
    private FrameLayout tabContentLayer;
    /**
     * Effect that is currently started and registered with ObserverHub; null until the first
     * switchEffect whose holder yields a non-null view.
     */
    private EffectView currentEffect;
    /**
     * Kept for the null check in onVisibilityChanged.
     */
    private Context context;
    /**
     * Last picked sub-tab whose id was non-null, set by handleSubTabSelected and read when
     * tips-dialog and sub-tab click stats are recorded; null before the first pick.
     */
    private CameraTabID.CameraSubTab currentSubTab = null;
    /**
     * Inline tips view, hidden at first; the tips observer shows or hides it and the privacy
     * observer hides it.
     */
    private AbsTipsDialogView tipsDialogView;
    private CameraLoadingView loadingView;
    private TabFloatLayer floatLayer;
    private HomeCameraTopToolBar topToolBar;
    private HomeCameraVipBanner vipBanner;
    private HomeBottomViewLayer bottomViewLayer;
    /**
     * Built in initBizUI and joined with plain addView right after the pop label task is posted.
     */
    private CameraPopLayer popLayer;
    /**
     * Created later by addPopLabel on a posted task, so the observer that touches it checks for
     * null first.
     */
    private StudyPopLabelView studyPopLabel;
    /**
     * Created the first time showQuestionGuide finds a guide that qualifies, then reused.
     */
    private QuestionGuideView questionGuideView;
    private CountDownView countDownView;
    private PrivacyDialogView privacyDialog;
    /**
     * Set only by addFloatSearchLabel; its tag is "show" while the label may still appear and null
     * once it has been dismissed.
     */
    private FloatSearchPopLabelView floatSearchLabel;

    /**
     * Builds the views that do not depend on business config. Each step is guarded on its own, so
     * one step can be handed off while the others still run here. onWindowCreate must follow to
     * finish the screen.
     */
    public HomeCameraTabLayer(@NonNull Context context, @NonNull ChatContext2 chatContext) {
        super(context);
        this.context = context;
        this.chatContext = chatContext;
        // Fetched up front, though only the tab bar step uses it.
        BottomMenuPresenter presenter = chatContext.getViewModel(BottomMenuPresenter.class);

        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "8")) {
            iSurgeon2.surgeon$dispatch("8", new Object[]{this, context});
        } else {
            topToolBar = new HomeCameraTopToolBar(context, chatContext);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Pushes the toolbar down by the status bar height so it sits below the status bar.
            layoutParams.topMargin = BarHeightUtils.getStatusBarHeight();
            addViewToLayer(topToolBar, layoutParams, 1);
        }
        ISurgeon iSurgeon3 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon3, "7")) {
            iSurgeon3.surgeon$dispatch("7", new Object[]{this, context, chatContext});
        } else {
            bottomViewLayer = new HomeBottomViewLayer(context, chatContext, null);
            LayoutParams layoutParams1 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams1.gravity = Gravity.BOTTOM;
            addViewToLayer(bottomViewLayer, layoutParams1, 1);
        }
        ISurgeon iSurgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon4, "10")) {
            iSurgeon4.surgeon$dispatch("10", new Object[]{this, context});
        } else {
            // A plain CameraFrameLayout that fills the layer at index 3 and serves as the effect
            // container for switchEffect.
            tabContentLayer = new CameraFrameLayout(getContext());
            addViewToLayer(tabContentLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), 3);
        }
        ISurgeon iSurgeon5 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon5, "11")) {
            iSurgeon5.surgeon$dispatch("11", new Object[]{this, context});
        } else {
            // The float layer shares index 3 with the content container and gets its own
            // FloatViewModel.
            floatLayer = new TabFloatLayer(context, chatContext.getViewModel(FloatViewModel.class));
            addViewToLayer(floatLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), 3);
        }
        ISurgeon iSurgeon6 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon6, "15")) {
            iSurgeon6.surgeon$dispatch("15", new Object[]{this, chatContext});
        } else {
            // The factory picks the concrete tips view; the view starts GONE and is shown by the
            // tips observer in initBizUI.
            tipsDialogView = TipsDialogFactory.create(getContext());
            tipsDialogView.setVisibility(GONE);
            tipsDialogView.setActionEventListener(new CameraTipsDialogListener(this, chatContext));
            addViewToLayer(tipsDialogView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), 4);
        }

        ISurgeon iSurgeon7 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon7, "6")) {
            iSurgeon7.surgeon$dispatch("6", new Object[]{this, context, chatContext});
        } else {
            scrollTabBar = new HomeScrollTabBar(getContext());
            // Height comes from the tab bar's own total height, and the bar is pinned to the
            // bottom.
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, HomeScrollTabBar.getTotalHeight(context));
            params.gravity = Gravity.BOTTOM;
            addViewToLayer(scrollTabBar, params, 2);
            scrollTabBar.setBottomMenuPresenter(presenter);
            scrollTabBar.bindScrollViewModel(chatContext.getViewModel(TabScrollViewModel.class));
            // Top-level tab picks go to HomeScrollTabListener and sub-tab picks go to
            // CameraTabSelectListener, which also receives this layer.
            scrollTabBar.setTabChangeListener(new HomeScrollTabListener(chatContext));
            scrollTabBar.setSubTabChangeListener(new CameraTabSelectListener(this, chatContext));
            // Any reset event resets the bar, whatever the layer's visibility.
            chatContext.getViewModel(TabScrollViewModel.class).getResetEvent().subscribe(b1 -> scrollTabBar.reset());
            // Refresh events are dropped while this layer or the bar is not VISIBLE, and this code
            // does not replay a dropped event later.
            chatContext.getViewModel(TabScrollViewModel.class).getRefreshEvent().subscribe(disable -> {
                if (HomeCameraTabLayer.this.getVisibility() != VISIBLE) {
                    return;
                }
                if (scrollTabBar.getVisibility() != VISIBLE) {
                    return;
                }
                scrollTabBar.refresh();

            });
            // Status 1 expands the sub-tabs and any other non-null value collapses them (0, for
            // example, collapses); null values and hidden states are ignored.
            chatContext.getViewModel(TabScrollViewModel.class).getExpandState().subscribe(status -> {
                if (status == null) {
                    return;
                }
                if (HomeCameraTabLayer.this.getVisibility() != VISIBLE) {
                    return;
                }
                if (scrollTabBar.getVisibility() != VISIBLE) {
                    return;
                }
                if (status == 1) {
                    scrollTabBar.expandSubTabs();
                } else {
                    scrollTabBar.collapseSubTabs();
                }
            });
        }
        // Key 26 has no local counterpart; when it is supported it runs as an extra step at the
        // end of construction.
        ISurgeon iSurgeon8 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon8, "26")) {
            iSurgeon8.surgeon$dispatch("26", new Object[]{this, context, chatContext});
        }

    }

    // Accessors for the listeners of this package.
    static CameraTabID.CameraSubTab getCurrentSubTab(HomeCameraTabLayer layer) {
        return layer.currentSubTab;
    }

    static ChatContext2 getChatContext(HomeCameraTabLayer layer) {
        return layer.chatContext;
    }

    /** The page that holds this layer (the camera window), which names the page of its stats. */
    static app.camera.contract.PageInfo getStatHolder(HomeCameraTabLayer layer) {
        // Walks up the chain from the direct parent; if no ancestor implements PageInfo, the loop
        // ends at null and null is returned, so callers must cope with a detached layer.
        android.view.ViewParent parent = layer.getParent();
        while (parent != null && !(parent instanceof app.camera.contract.PageInfo)) {
            parent = parent.getParent();
        }
        return (app.camera.contract.PageInfo) parent;
    }

    /**
     * Adds the business views and registers the observers; onWindowCreate calls it either at once
     * or on a posted task. Views and observeForever registrations are added with no guard, so a
     * second call would add a second set.
     */
    private void initBizUI(@NonNull Context context, @NonNull ChatContext2 chatContext) {
        // Key 3 takes over the whole method, and nothing below runs.
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "3")) {
            iSurgeon.surgeon$dispatch("3", new Object[]{this, context, chatContext});
            return;
        }
        // Key 12 replaces both the initial tab setup and the title-pair observer; key 13 replaces
        // only the initial setup, and the observer is still registered.
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "12")) {
            iSurgeon2.surgeon$dispatch("12", new Object[]{this, chatContext});
        } else {
            ISurgeon iSurgeon13 = $surgeonFlag;
            if (InstrumentAPI.support(iSurgeon13, "13")) {
                iSurgeon13.surgeon$dispatch("13", new Object[]{this, chatContext});
            } else {
                // Falls back to the UNIVERSAL tab and sub-tab when no INITIAL_TAB value is set.
                Pair<String, String> selectedTabIds = chatContext.getCameraConfig().getConfigValue(CameraParamKeys.INITIAL_TAB, new Pair<>(CameraSubTabID.UNIVERSAL.getTab(), CameraSubTabID.UNIVERSAL.getSubTab()));

                // If the tab config has not arrived yet, the bar gets no data here; the title-pair
                // observer below only moves the selection and never loads data.
                CameraTabConfig tabConfig = chatContext.getViewModel(ScanTabModel.class).getTabConfig().getValue();
                if (tabConfig != null && tabConfig.getTabs() != null) {
                    List<CameraTabConfig.TabItem> tabItems = tabConfig.getTabs();
                    // findTabPosition gives the tab index and the sub-tab index for the ids; when
                    // nothing matches, the bar is left without data.
                    Pair<Integer, Integer> position = tabConfig.findTabPosition(selectedTabIds.first, selectedTabIds.second);
                    if (position != null) {
                        scrollTabBar.setTabData(tabItems, position.first, position.second);
                        CameraTabConfig.TabItem initialTab = tabItems.get(position.first);
                        // Exposure is recorded only for a tab with a non-empty key.
                        if (!TextUtils.isEmpty(initialTab.getTabKey())) {
                            CameraTabStats.statTabExposure(initialTab.getTabId(), chatContext.getCameraConfig());
                        }
                    }
                }
            }

            // Each new title pair is resolved against the tab config current at that moment and
            // selects that tab and sub-tab; a missing config or an unknown pair is ignored.
            chatContext.getViewModel(ScanTabModel.class)
                    .getTitlePairState()
                    .observeForever(tabPair -> {
                        CameraTabConfig tabConfig1 = chatContext.getViewModel(ScanTabModel.class).getTabConfig().getValue();
                        if (tabConfig1 == null) {
                            return;
                        }
                        Pair<Integer, Integer> position123 = tabConfig1.findTabPosition(tabPair.first, tabPair.second);
                        if (position123 == null) {
                            return;
                        }
                        scrollTabBar.setSelectedTab(position123.first, position123.second);
                    });
        }

        ISurgeon iSurgeon3 = $surgeonFlag;
        boolean support = InstrumentAPI.support(iSurgeon3, "9");
        if (support) {
            iSurgeon3.surgeon$dispatch("9", new Object[]{this, context});
        } else {
            // Banner height is the dd32 dimension, and the banner sits at index 3.
            vipBanner = new HomeCameraVipBanner(context, chatContext);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int) ResourceUtil.getDimension(R.dimen.dd32));
            addViewToLayer(vipBanner, layoutParams, 3);
        }

        popLayer = new CameraPopLayer(context, chatContext.getViewModel(CameraMainViewModel.class));
        new CameraPopController(context, popLayer, chatContext);

        ISurgeon iSurgeon4 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon4, "5")) {
            iSurgeon4.surgeon$dispatch("5", new Object[]{this, context});
        } else {
            countDownView = new CountDownView(context);
            addViewToLayer(countDownView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), 3);
            // A positive second count starts the countdown from that value, zero or below resets
            // it, and null is ignored.
            chatContext.getViewModel(CameraMainViewModel.class).getIntSlotA().subscribe(seconds -> {
                if (seconds == null) {
                    return;
                }
                if (seconds > 0) {
                    countDownView.startCountdown(seconds);
                } else {
                    countDownView.reset();
                }
            });
        }
        ISurgeon iSurgeon5 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon5, "14")) {
            iSurgeon5.surgeon$dispatch("14", new Object[]{this, context, chatContext});
        } else {
            // The privacy dialog starts GONE and is added with plain addView, outside the layer
            // indexes, with 30dp side margins; the privacy status observer shows it.
            privacyDialog = new PrivacyDialogView(context, chatContext);
            privacyDialog.setVisibility(GONE);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            params.leftMargin = DimenUtil.dpToPx(30);
            params.rightMargin = DimenUtil.dpToPx(30);
            addView(privacyDialog, params);
        }
        // Key 16 replaces the tips observer; otherwise the observer is registered only when the
        // key_pure_chat_mode boolean param is false.
        ISurgeon iSurgeon6 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon6, "16")) {
            iSurgeon6.surgeon$dispatch("16", new Object[]{this});
        } else if (!chatContext.getBooleanParam("key_pure_chat_mode")) {
            chatContext.getViewModel(CameraTipsViewModel.class)
                    .getTipsDialogModel()
                    .observeForever(model -> {
                        // Reads tipsDialogView at each event, so it sees the view built by the
                        // constructor.
                        AbsTipsDialogView view = tipsDialogView;
                        // A null model clears the inline tips and nothing else happens.
                        if (model == null) {
                            view.hideTips();
                            return;
                        }
                        // Dialog-style tips hide the inline view and show a modal CameraTipsDialog
                        // on the current app context instead.
                        if (model.isDialogStyle()) {
                            view.hideTips();
                            ISurgeon iSurgeon7 = $surgeonFlag;
                            if (InstrumentAPI.support(iSurgeon7, "21")) {
                                iSurgeon7.surgeon$dispatch("21", new Object[]{this, model});
                                return;
                            }
                            // Document mode applies when camera control is active and the tips
                            // belong to PAPER_SCAN; it sets docModeEnabled to true while the
                            // dialog is up, and the dismiss listener below sets it back to false.
                            boolean isDocMode = chatContext.getViewModel(CameraControlVModel.class).getControlState().isActive()
                                    && TextUtils.equals(model.getTabId(), CameraSubTabID.PAPER_SCAN.getUniqueTabId());
                            if (isDocMode) {
                                CameraMainViewModel mainViewModel = chatContext.getViewModel(CameraMainViewModel.class);
                                mainViewModel.getDocModeEnabled().postValue(true);
                            }
                            CameraTipsDialog dialog = new CameraTipsDialog(AppContextHolder.getCurrentContext());
                            dialog.setModel(model);
                            dialog.show();
                            dialog.setOnActionListener(actionType -> {
                                // Action 1 only records a dialog click; any other action posts the
                                // model to the sample tips model and records a sample click.
                                if (actionType == 1) {
                                    CameraTabStats.statTipsDialogClick(currentSubTab.getSubTabId(), chatContext.getCameraConfig());
                                    return;
                                }
                                chatContext.getViewModel(CameraTipsViewModel.class)
                                        .getSampleTipsModel()
                                        .postValue(model);
                                CameraTabStats.statTipsSampleClick(currentSubTab.getSubTabId(), chatContext.getCameraConfig());
                            });
                            dialog.setOnDismissListener(di -> {
                                if (isDocMode) {
                                    CameraMainViewModel mainViewModel = chatContext.getViewModel(CameraMainViewModel.class);
                                    mainViewModel.getDocModeEnabled().postValue(false);
                                }
                            });
                            // The show stat is recorded only when the model's tab id maps to a
                            // known CameraSubTabID.
                            CameraSubTabID tabId = CameraSubTabID.get(model.getTabId());
                            if (tabId != null) {
                                CameraTabStats.statTipsShow(tabId, chatContext.getCameraConfig());
                            }
                        } else {
                            ISurgeon iSurgeon7 = $surgeonFlag;
                            if (InstrumentAPI.support(iSurgeon7, "22")) {
                                iSurgeon7.surgeon$dispatch("22", new Object[]{this, model});
                                return;
                            }
                            // Inline tips show the model in the view, then record the show and,
                            // when the model has a tips button, the button show as well.
                            view.show(model);
                            CameraSubTabID tabId = CameraSubTabID.get(model.getTabId());
                            if (tabId != null) {
                                CameraTabStats.statTipsShow(tabId, chatContext.getCameraConfig());
                                if (model.isShowTipsBtn()) {
                                    CameraTabStats.statTipsButtonShow(tabId, chatContext.getCameraConfig());
                                }
                            }
                        }
                    });
        }
        // Posted so the pop label is built after this pass. addPopLabel reads the default flag
        // itself, because the default-flag observer ignores events while the label is still null.
        post(() -> addPopLabel(this));
        addView(popLayer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // Like the pop layer, the loading view joins with plain addView after the layered views.
        loadingView = new CameraLoadingView(context);
        // 80dp bottom padding and a transparent mask; the view stays GONE until a style event
        // enables it.
        loadingView.setBottomPadding(DimenUtil.dpToPx(80));
        loadingView.setVisibility(GONE);
        loadingView.setMaskColor(Color.TRANSPARENT);
        addView(loadingView);
        // Style events are ignored while the layer is detached or not VISIBLE. An enabled pair
        // shows and starts the loader with its text and color, and a disabled pair hides and stops
        // it.
        chatContext.getViewModel(CameraLayerViewModel.class).getStyleConfigState().observeForever(pair -> {
            if (getParent() == null || getVisibility() != View.VISIBLE) {
                return;
            }
            if (pair == null) {
                return;
            }
            if (pair.enabled) {
                loadingView.setVisibility(VISIBLE);
                loadingView.setLoadingText(pair.text);
                loadingView.setTextColor(pair.textColor);
                loadingView.startLoading();
            } else {
                loadingView.setVisibility(GONE);
                loadingView.stopLoading();
            }
        });

        chatContext.getViewModel(CameraLayerViewModel.class).getVisibleState().observeForever(visible -> {
            // Any value other than TRUE, null included, makes the bar INVISIBLE, which keeps its
            // space in the layout.
            scrollTabBar.setVisibility(visible == Boolean.TRUE ? VISIBLE : View.INVISIBLE);
        });
        // When the menu is deselected, the bar is hidden and StudyHandler gets state 8, the same
        // state sent on sub-tab changes and when the layer stops being visible.
        chatContext.getViewModel(BottomMenuVModel.class).getSelectedFlag().observeForever(selected -> {
            scrollTabBar.setVisibility(selected ? VISIBLE : View.INVISIBLE);
            if (!selected) {
                StudyHandler.getInstance().notifyState(8);
            }
        });
        chatContext.getViewModel(BottomMenuVModel.class).getPauseFlag().observeForever(new HomeTabVisibilityObserver());
        // The default flag is the switch for the study pop label: the active-sub-tab observer sets
        // it and menu events clear it.
        chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().observeForever(flag -> {
            if (studyPopLabel == null) {
                return;
            }

            if (flag) {
                studyPopLabel.setVisibility(VISIBLE);
            } else {
                studyPopLabel.setVisibility(GONE);
            }
        });
        // The first menu event that arrives while the label is due clears the flag, which hides
        // the label through the observer above, and marks the tips as shown.
        chatContext.getViewModel(BottomMenuVModel.class).getMenuEvent().observeEventForever(event -> {
            if (chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().getValue()) {
                chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().setValue(Boolean.FALSE);
                PopTipsHelper.INSTANCE.markShown();
            }
        });
        // Null ids, such as a study pick whose resolved target is null, are ignored. For a study
        // tab the label flag turns on when PopTipsHelper says to show and the screen is not in
        // pure chat mode; every other case turns it off.
        chatContext.getViewModel(CameraSubTabVModel.class).getActiveSubTab().observeForever(tabId -> {
            if (tabId == null) {
                return;
            }
            StudyHandler.getInstance().notifyState(8);
            if (CameraTabHelper.isStudyTab(tabId)) {
                PopTipsHelper tipsHelper = PopTipsHelper.INSTANCE;
                if (tipsHelper.shouldShow() && !isPureChatMode()) {
                    chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().setValue(true);
                    if (studyPopLabel != null) {
                        studyPopLabel.setTipText(tipsHelper.getTipText());
                    }
                } else {
                    chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().setValue(false);
                }
            } else {
                chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().setValue(false);
            }
        });
        // STARTING shows a reset dialog in style true and hides the inline tips; ON shows the
        // dialog in style false only while AI mode is enabled; every other status, null included,
        // hides it.
        chatContext.getViewModel(CameraMainViewModel.class).getPrivacyStatus().observeForever(status -> {
            if (status == CameraPrivacyStatus.STARTING) {
                privacyDialog.setVisibility(VISIBLE);
                privacyDialog.resetState();
                privacyDialog.updateStyle(true);
                PrivacyStateHelper.onDialogShown(chatContext);
                tipsDialogView.hideTips();
            } else if (status == CameraPrivacyStatus.ON) {
                if (chatContext.getViewModel(CameraMainViewModel.class).getAiModeEnabled().getValue()) {
                    privacyDialog.setVisibility(VISIBLE);
                    privacyDialog.updateStyle(false);
                    PrivacyStateHelper.onDialogShown(chatContext);
                } else {
                    privacyDialog.setVisibility(GONE);
                }
            } else {
                privacyDialog.setVisibility(GONE);
            }
        });
    }

    /**
     * True only when params holds a Boolean true under key_pure_chat_mode; a missing map, a
     * missing key or a non-Boolean value gives false.
     */
    private boolean isPureChatMode() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            return (boolean) iSurgeon.surgeon$dispatch("4", new Object[]{this});
        }
        Map<String, Object> params = chatContext.getParams();
        return (params != null
                && params.get("key_pure_chat_mode") instanceof Boolean
                && (Boolean) params.get("key_pure_chat_mode"));
    }

    /**
     * Builds the study pop label at the bottom-left, matches its visibility to the current default
     * flag, adds it at index 4 and then sets the save flag to TRUE.
     */
    public static void addPopLabel(HomeCameraTabLayer view) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            iSurgeon.surgeon$dispatch("18", new Object[]{view});
            return;
        }
        view.studyPopLabel = new StudyPopLabelView(view.getContext());
        LayoutParams popLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        popLp.gravity = Gravity.BOTTOM | Gravity.LEFT;
        ChatContext2 chatContext = view.chatContext;
        boolean flag = chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().getValue();
        if (flag) {
            PopTipsHelper studyTipsHelper = PopTipsHelper.INSTANCE;
            view.studyPopLabel.setTipText(studyTipsHelper.getTipText());
            view.studyPopLabel.setVisibility(VISIBLE);
        } else {
            view.studyPopLabel.setVisibility(GONE);
        }
        view.addViewToLayer(view.studyPopLabel, popLp, 4);
        chatContext.getViewModel(BottomMenuVModel.class).getSaveFlag().setValue(Boolean.TRUE);
    }

    /**
     * Releases the privacy dialog if it exists and, when the study label is currently due, marks
     * its tips as shown.
     */
    public void dismissPopups() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        if (privacyDialog != null) {
            privacyDialog.release();
        }
        boolean flag = chatContext.getViewModel(BottomMenuVModel.class).getDefaultFlag().getValue();
        if (flag) {
            PopTipsHelper studyTipsHelper = PopTipsHelper.INSTANCE;
            studyTipsHelper.markShown();
        }
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> barMargins) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            iSurgeon.surgeon$dispatch("17", new Object[]{this, barMargins});
            return;
        }
        super.applyBarMargins(barMargins);
        // The margin is 20 when either value is missing or zero and 42 otherwise, and the chosen
        // value goes through the dp conversion. For example, a tips margin of 12 with a button
        // width of 48 gives 42, while a width of 0 gives 20.
        Integer tipsMargin = barMargins.get("BOTTOM_LEFT_BUTTON_TIPS_MARGIN");
        Integer buttonWidth = barMargins.get("BOTTOM_LEFT_BUTTON_WIDTH");

        float margin = tipsMargin == null || tipsMargin == 0 || buttonWidth == null || buttonWidth == 0
                ? 20 : 42;
        DimenUtil.dpToPx(margin);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // StudyHandler gets state 8 whenever the layer becomes anything but VISIBLE, or when
        // context is null; becoming VISIBLE does nothing here.
        if (visibility == View.VISIBLE && context != null) {
        } else {
            StudyHandler.getInstance().notifyState(8);
        }
    }

    /**
     * Completes the screen after construction. When the cms_camera_acc param is "1", which is its
     * default, initBizUI runs on a posted task and this call returns first; any other value builds
     * the UI inside this call.
     */
    public void onWindowCreate() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        if ("1".equals(CMSService.getInstance().getParamConfig("cms_camera_acc", "1"))) {
            post(() -> initBizUI(getContext(), chatContext));
        } else {
            initBizUI(getContext(), chatContext);
        }

    }

    public static void onTabVisibilityChanged(Boolean visible) {
        setStudyActive(visible);
    }

    /**
     * Ignores null; otherwise passes the inverse of the value to StudyHandler.setActive, so TRUE
     * sets it to false.
     */
    private static void setStudyActive(Boolean active) {
        if (active == null) {
            return;
        }
        StudyHandler.getInstance().setActive(!active);
    }

    /**
     * Commits the PerfTrace marks collected so far, such as the ones switchEffect sets, and then
     * resets the trace for the next switch.
     */
    private static void traceTabEffect() {
        PerfTrace.commit();
        PerfTrace.reset();
    }

    /**
     * Public entry for the trace commit above.
     */
    public static void postChangeTabEffect() {
        traceTabEffect();
    }

    /**
     * Static entry points for the tab bar listeners; the sub-tab entry needs the layer because
     * handling a pick updates its currentSubTab.
     */
    public static void onTabSelected(ChatContext2 chatContext, CameraTabConfig.TabItem selectedTab, int position, boolean isMapping) {
        handleTabSelected(chatContext, selectedTab, position, isMapping);
    }

    public static void onSubTabSelected(HomeCameraTabLayer view, ChatContext2 chatContext, CameraTabID.CameraSubTab selectedTab, int position, boolean isMapping) {
        view.handleSubTabSelected(chatContext, selectedTab, position, isMapping);
    }

    /**
     * Publishes the picked tab to ScanTabModel, records a click stat on a ThreadManager task when
     * isMapping is true, and for a tab with a red dot stores the dot's mid and records the red-dot
     * click. A null tab is ignored.
     */
    private static void handleTabSelected(ChatContext2 chatContext, CameraTabConfig.TabItem selectedTab, int position, boolean isMapping) {
        if (selectedTab == null) {
            return;
        }
        chatContext.getViewModel(ScanTabModel.class).getTabItemState().setValue(selectedTab);
        if (isMapping) {
            ThreadManager.post(2, () -> {
                CameraStatsReporter.statTabClick(selectedTab.getTabId(), chatContext.getCameraConfig());
            });
        }
        if (!selectedTab.hasRedDot()) {
            return;
        }
        // With the tab's static config found, its mid is appended after an underscore: an empty
        // store plus mid a1 gives "_a1", and a later b2 gives "_a1_b2". With no config, nothing is
        // stored and no red-dot stat is sent.
        BaseCMSBizData data = TabStaticConfigProvider.getTabConfig(selectedTab.getTabId().getConfigKey());
        if (data == null) {
            return;
        }
        // Append the mid of the clicked red dot to the stored list
        SettingFlags.setString("6f4d73851e9071238673c4a8f79c7e57",
                SettingFlags.getString("6f4d73851e9071238673c4a8f79c7e57", "") + "_" + data.getMid());
        CameraTabStats.statTabRedDotClick(selectedTab.getTabId(), chatContext.getCameraConfig());
    }

    /**
     * Records the pick, resolves the id to publish as active, posts both the active and the
     * selected ids, records a click stat when isMapping is true and clears and stores the
     * sub-tab's red dot. A pick with no sub-tab id is ignored.
     */
    private void handleSubTabSelected(ChatContext2 chatContext, CameraTabID.CameraSubTab selectedTab, int position, boolean isMapping) {
        CameraSubTabID selectedSubTab = selectedTab.getSubTabId();
        if (selectedSubTab == null) {
            return;
        }
        // Stored before the study mapping, so currentSubTab holds the tab that was picked, not the
        // mapped target.
        currentSubTab = selectedTab;
        CameraSubTabID subTabId = selectedSubTab;
        // For the two study question sub-tabs, the store's topic is set from the pick and the
        // active id is redirected. A pending sub-tab that matches the pick is used and then
        // cleared; otherwise the pick's snapshot sub-tab is used.
        if (selectedSubTab == CameraSubTabID.STUDY_AI_DEEP_QUESTION || selectedSubTab == CameraSubTabID.STUDY_QUICK_QUESTION) {
            CameraTabMapper.StudyTopicStoreImpl store = CameraTabMapper.StudyTopicStore;
            store.setTopic(store.getTopic(selectedSubTab));
            CameraSubTabID target = store.getPendingSubTab();
            subTabId = target;
            if (target != null && store.matches(target, selectedSubTab)) {
                store.setPendingSubTab(null);
            } else {
                CameraSubTabID snapshotTopic = store.getSnapshotSubTab(selectedSubTab);
                subTabId = snapshotTopic;
            }
        }
        // The active id may be the mapped target, while the selected id is always the sub-tab that
        // was picked.
        chatContext.getViewModel(CameraSubTabVModel.class).getActiveSubTab().postValue(subTabId);
        chatContext.getViewModel(CameraSubTabVModel.class).getSelectedSubTab().postValue(selectedSubTab);
        if (isMapping) {
            // The task reads currentSubTab when it runs, not when it is posted, so a newer pick
            // made before then is the one reported.
            ThreadManager.post(2, () -> {
                CameraStatsReporter.statSubTabClick(currentSubTab.getSubTabId(), chatContext.getCameraConfig());
            });
        }
        if (!selectedTab.hasRedDot()) {
            return;
        }
        // The dot is cleared on the item before its config is looked up, so it is cleared even
        // when no config is found; a found config's mid is appended in the same underscore-joined
        // way as for tabs.
        selectedTab.setRedDot(false);
        BaseCMSBizData data = TabStaticConfigProvider.getSubTabConfig(selectedTab.getConfigKey());
        if (data == null) {
            return;
        }
        // Append the mid of the clicked red dot to the stored list
        SettingFlags.setString("eaeaa9e1288f822d005a487decbc4f4b",
                SettingFlags.getString("eaeaa9e1288f822d005a487decbc4f4b", "") + "_" + data.getMid());
    }

    /**
     * Accepts only question_correction and pati_question. Each type has its own shown key and its
     * own CMS switch, and both switches default to true. The guide shows when that type's switch
     * is on and its shown key is false, so pati_question with its switch off does nothing even if
     * it was never shown.
     */
    private void showQuestionGuide(Context context, ChatContext2 chatContext, String guideType) {
        if (guideType == null || !("question_correction".equals(guideType) || "pati_question".equals(guideType))) {
            return;
        }
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "27")) {
            iSurgeon.surgeon$dispatch("27", new Object[]{this, context, chatContext, guideType});
            return;
        }
        String shownKey = "qwen_question_guide_shown_".concat(guideType);
        if ((CmsConfig.getBoolean("camera_qwen_cms_newbie_ai_correction", true) || !guideType.equals("question_correction"))
                && (CmsConfig.getBoolean("camera_qwen_cms_newbie_answer_question", true) || !guideType.equals("pati_question"))
                && !KeyValueStore.getBoolean(shownKey, false)) {
            // Built and added at index 4 the first time, then reused by later calls.
            if (questionGuideView == null) {
                questionGuideView = new QuestionGuideView(context, chatContext);
                questionGuideView.setActionListener(new QuestionGuideActionListener());
                LayoutParams guideLp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                addViewToLayer(questionGuideView, guideLp, 4);
            }
            if (questionGuideView != null) {
                questionGuideView.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * Adds the float search label unless it was dismissed before or more than seven days have
     * passed since it was first created; the first creation stores the creation time.
     */
    private void addFloatSearchLabel(ChatContext2 chatContext) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "20")) {
            iSurgeon.surgeon$dispatch("20", new Object[]{this, chatContext});
            return;
        }
        long createTime = SettingFlags.getLong("search_float_dialog_show_time", 0);
        if (SettingFlags.getBoolean("search_float_dialog_show", false)) {
            return;
        }
        // 七天的时间戳
        long sevenTime = 604800000L;
        // A stored time of 0 means the label was never created and cannot expire yet. A label
        // first made 8 days ago has an age of 691200000 ms, which is above the limit, so it is not
        // added.
        if (createTime > 0 && System.currentTimeMillis() - createTime > sevenTime) {
            return;
        }
        floatSearchLabel = new FloatSearchPopLabelView(getContext());
        // 先隐藏了，有刷新事件再显示
        floatSearchLabel.setVisibility(INVISIBLE);
        // 标识是否显示过
        floatSearchLabel.setTag("show");
        LayoutParams popLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right margin is dd86, the label sits at the bottom-right, and it is added at index 4.
        int rightMargin = floatSearchLabel.getResources().getDimensionPixelSize(R.dimen.dd86);
        popLp.rightMargin = rightMargin;
        popLp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
        addViewToLayer(floatSearchLabel, popLp, 4);
        if (createTime == 0) {
            SettingFlags.setLong("search_float_dialog_show_time", System.currentTimeMillis());
        }

        // Refresh values switch the label between VISIBLE and INVISIBLE only while its tag is
        // still set; after dismissal the tag is null and refreshes are ignored.
        chatContext.getViewModel(BottomMenuVModel.class).getRefreshFlag().observeForever(refresh -> {
            if (refresh == null) {
                return;
            }
            if (floatSearchLabel.getTag() == null) {
                return;
            }
            floatSearchLabel.setVisibility(refresh ? VISIBLE : INVISIBLE);
        });
        // Any eventA dismisses the label for good: it hides the label, clears the tag and stores
        // the flag checked at the top of this method.
        chatContext.getViewModel(BottomMenuVModel.class).getEventA().subscribe(refresh -> {
            floatSearchLabel.setVisibility(INVISIBLE);
            floatSearchLabel.setTag(null);
            SettingFlags.setBoolean("search_float_dialog_show", true);
        });
    }

    public static int getDefaultHeight(Context context) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "24")) {
            return (int) iSurgeon.surgeon$dispatch("24", new Object[]{context});
        }
        // Pixel size of the dd60 dimension.
        return context.getResources().getDimensionPixelSize(R.dimen.dd60);
    }

    /**
     * Replaces the running effect. A null view from the holder leaves the current effect in place.
     * Otherwise the old effect is stopped and removed from ObserverHub before its view is taken
     * out, and then the new view is added, registered and started; the PerfTrace marks bracket the
     * stop and start phases for traceTabEffect to commit.
     */
    public void switchEffect(EffectHolder effectHolder) {
        ISurgeon iSurgeon = $surgeonFlag;
        boolean support = InstrumentAPI.support(iSurgeon, "23");
        if (support) {
            iSurgeon.surgeon$dispatch("23", new Object[]{this, effectHolder});
            return;
        }
        EffectView nextEffect = effectHolder.getEffectView();
        if (nextEffect == null) {
            return;
        }
        PerfTrace.mark("start_inactive_effect");
        if (currentEffect != null) {
            currentEffect.stopEffect();
            chatContext.getViewModel(ObserverHub.class).removeObserver(currentEffect);
        }
        PerfTrace.mark("end_inactive_effect");

        if (currentEffect != null) {
            tabContentLayer.removeView(currentEffect.getEffect());
        }
        currentEffect = nextEffect;
        tabContentLayer.addView(currentEffect.getEffect());
        PerfTrace.mark("start_active_effect");
        chatContext.getViewModel(ObserverHub.class).addObserver(currentEffect);
        currentEffect.startEffect();
        PerfTrace.mark("end_active_effect");
        // Posted so the refresh runs after the new effect view has been added and started.
        post(new HomeRefreshRunnable());
    }

    /** Listens to the question guide's actions; the guide reports none to this layer. */
    private static final class QuestionGuideActionListener implements QuestionGuideView.ActionListener {
    }
}
