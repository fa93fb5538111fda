package com.alrivik.feature.homepage;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewConfigurationCompat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.bririlin.monitor.compose.ComposeProvider;
import com.alrivik.business.promotion.homenote.view.NoteView;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.chat_native.titlebar.view.SimpleTitleBar;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.aiagenttask.AiAgentTaskFloatPanel;
import com.alrivik.feature.common.EvoVoiceSearchConfigHelper;
import com.alrivik.feature.homepage.cmbubble.CameraBubbleLogger;
import com.alrivik.feature.homepage.dualmode.DualModeBubbleView;
import com.alrivik.feature.homepage.dualmode.DualModeIndicator;
import com.alrivik.feature.homepage.preset.PresetWordView;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.homepage.widget.AbsHomeSearchShadow;
import com.alrivik.feature.homepage.widget.HomeSearchBarBgView;
import com.alrivik.feature.homepage.widget.HomeSearchBarFactory;
import com.alrivik.feature.integration.integratecard.widget.IntegrateCardWrapper;
import com.alrivik.feature.navigation.view.LauncherView;
import com.alrivik.feature.voice.VoiceAutoWakeUpHelper;
import com.alrivik.feature.webwindow.HomeToolBarView;
import com.alrivik.feature.webwindow.LogoStyleManager;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.startup.StartUpBenchmark;
import com.alrivik.startup.StartupPerfStat;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.mtransition.ChatTransitionAdapter;
import com.alrivik.ui.mtransition.ChatTransitionListener;
import com.alrivik.ui.mtransition.MTransition;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.GestureContainer;
import com.alrivik.brivanix.operation.WelleVex2WidgetManager;
import com.alrivik.brivanix.operation.CameraUICase;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.msg.NotificationDef;
import com.ucweb.common.util.thread.ThreadManager;

import asset.AssetBatchRunnable;

import java.util.ArrayList;
import java.util.List;

import bottompop.BottomPopViewManager;
import bottompop.BottomPopViewManagerImpl;

import startup.config.AccountSwitchAction;

import messaging.MessageBus;

import appconfig.AppConfig;

import mvp.Presenter;

import ui.windowstack.WindowStackManager;

import composemonitor.ViewBuilder;

import menu.MenuActionIds;

import logging.Logger2;

import contextmenu.ContextMenu;
import contextmenu.ContextMenuManager;

import ln1.SnifferDelayConfig;

import transition.PageTransition;

import ar2.BackgroundStyle;

import app.model.SnifferContract;

import app.bridge.HomeSnifferView;

import host.HostServicesRegistry;

/**
 * 主页布局，包含 logo、搜索框、导航等区域
 */
public class HomePage extends ViewGroup implements HomePageView2 {
    /**
     * Static, so it is shared by all instances. Whenever InstrumentAPI.support(flag, key) is true,
     * the step guarded by that key is replaced by surgeon$dispatch with this and the method's
     * arguments.
     */
    private static transient ISurgeon $surgeonFlag;

    /**
     * Decided on each ACTION_DOWN by a hit test against the AI agent task panel. While it is true,
     * both onInterceptTouchEvent and onTouchEvent skip the swipe helper's decision, so the panel
     * keeps the gesture until the next ACTION_DOWN.
     */
    private boolean isTouchInAiAgentTask;
    /**
     * Paging touch slop in pixels. dispatchTouchEvent compares the straight-line distance from the
     * down point with it to decide when a touch becomes a drag.
     */
    private int touchSlop;
    /**
     * Read once in the constructor. onMeasure uses this as the search bar's exact height, and
     * onLayout stands the bar on the baseline, so its top is the baseline minus this height.
     */
    private int searchBarHeight;
    private int searchBarMarginX;
    private int searchBarMarginBaseline;
    /**
     * Gap between the logo's bottom edge and the search bar's top edge. setLogoMarginBottom may
     * replace it, and a value of -1 keeps the current one.
     */
    private int logoMarginBottom;
    private int navigationMarginBaseline;
    private int navigationViewHeight;
    /**
     * Added to half the page height to give the baseline that the search bar, its shadow and the
     * navigation view are placed against.
     */
    private int baselineOffsetY;
    private int shadowPaddingX;
    private int shadowHeight;

    /**
     * Exact size for the dual mode indicator in onMeasure: this width by the title bar height,
     * with the indicator centered at the top of the page.
     */
    private int dualModeWidth;
    private int titleBarHeight;

    /**
     * Horizontal distance from the search bar's left edge to the dual mode bubble's left edge,
     * before onLayout clamps the bubble to the right edge of the page.
     */
    private int bubbleOffsetX;

    /**
     * Down point in this view's own coordinates. The move test measures distance from it, and the
     * page click listener compares touchDownY with the navigation view's bottom.
     */
    private float touchDownX, touchDownY;
    /**
     * Cleared on every ACTION_DOWN and set once a move passes touchSlop. The page's click and long
     * click listeners and resetSlideState read it, so a gesture that dragged does not count as a
     * tap.
     */
    private boolean isDragging;
    private View navigationView;
    private LogoViewWrapper logoView;
    private ImageView cameraIcon;
    private FrameLayout cameraIconContainer;
    private ImageView voiceIcon;
    private FrameLayout voiceIconContainer;
    private IntegrateCardWrapper integrateCardWrapper;
    private NoteView noteView;
    private AiAgentTaskFloatPanel aiAgentTaskPanel;
    private PresetWordView presetWordView;
    private CameraBubbleView cameraBubble;
    private DualModeIndicator dualModeIndicator;

    private DualModeBubbleView dualModeBubble;
    /**
     * Receives page events. setPresenter fills it by casting, so whatever is passed there must be
     * a HomePageView.
     */
    private HomePageView presenter;
    private HomeToolBarView homeToolbar;
    /**
     * Created after the constructor's dispatch block, so it exists even when key "1" replaced the
     * rest of the setup.
     */
    private final HomePageSwipeHelper touchHelper;
    private AbsHomeSearchBar searchBar;
    private HomeSearchBarBgView searchBarBg;
    private AbsHomeSearchShadow searchBarShadow;
    /**
     * Current values of the edit mode animations. Each new animator starts from these values, so
     * reversing the mode halfway continues from where the last animation stopped instead of
     * jumping.
     */
    private boolean gestureEnabled = true;
    private float uiScale = 1f;
    private float uiOffsetY;
    private boolean naviEditVisible;
    private float logoAlpha = 1f;
    /**
     * One animator per animated property is kept so that a new transition can cancel the running
     * one first. Without that, two animators would write the same property at once.
     */
    private ValueAnimator offsetAnimator;
    private ValueAnimator scaleAnimator;
    private ValueAnimator logoAlphaAnimator;
    private ValueAnimator searchBarAlphaAnimator;
    private ValueAnimator integrateAlphaAnimator;
    /**
     * Sub views registered through addPageListener. They are measured with the page's own specs,
     * laid out at the origin, skipped while GONE, and get every offset, scale and slide update the
     * fixed children get.
     */
    private List<HomePageAnimatableView> subViews = new ArrayList<>();
    /**
     * Lets dispatchDraw record the background draw step only on the first frame.
     */
    private boolean isFirstDraw = true;

    /**
     * Created on the first getPageTransition call and reused afterwards.
     */
    private ConfigViewAction pageTransition;

    /**
     * Created on the first showSnifferView call. Every use casts it to HomeSnifferView to reach
     * its Android view.
     */
    private SnifferContract.SnifferView snifferView;

    /**
     * On transition start it hides the camera bubble, the dual mode bubble (through onPageHide),
     * the integrate card and every sub view. On transition end it hides the search bar background
     * and puts the indicator's switch progress back to 0. The anonymous class has its own surgeon
     * flag, so its keys "1" and "2" are separate from the page's keys.
     */
    private final ChatTransitionListener chatTransitionListener = new ChatTransitionAdapter() {
        private static transient ISurgeon $surgeonFlag;

        @Override
        public void onTransitionStart(MTransition mTransition, boolean isToAiChat) {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this, mTransition, isToAiChat});
                return;
            }
            if (cameraBubble != null) {
                cameraBubble.setVisibility(View.GONE);
            }
            onPageHide();
            if (integrateCardWrapper != null) {
                integrateCardWrapper.setVisibility(View.GONE);
            }

            // Sub views set GONE here are skipped by onMeasure and onLayout until something makes
            // them visible again.
            for (HomePageAnimatableView subView : subViews) {
                subView.getView().setVisibility(View.GONE);
            }
        }

        @Override
        public void onTransitionEnd(MTransition mTransition, boolean isToAiChat) {
            if (InstrumentAPI.support($surgeonFlag, "2")) {
                $surgeonFlag.surgeon$dispatch("2", new Object[]{this, mTransition, isToAiChat});
                return;
            }
            // Relies on searchBarBg having been created in the constructor's search bar block.
            searchBarBg.setVisibility(View.GONE);
            if (dualModeIndicator != null) {
                dualModeIndicator.setSwitchProgress(0f);
            }
        }
    };

    @Override
    public ChatTransitionListener getChatTransitionListener() {
        if (InstrumentAPI.support($surgeonFlag, "111")) {
            return (ChatTransitionListener) $surgeonFlag.surgeon$dispatch("111", new Object[]{this});
        }
        return chatTransitionListener;
    }

    /**
     * One manager per page, handed out as-is by getBottomPopViewManager.
     */
    @NonNull
    private final BottomPopViewManager bottomPopViewManager = new BottomPopViewManagerImpl();

    /**
     * Built before the rest of the setup because the camera block passes it the icon views, and
     * the theme, notification and bubble paths all use it afterwards.
     */
    private final HomeCameraBubbleController cameraBubbleHelperFinal;

    /**
     * Chooses the view that the camera bubble points at. It stays CAMERA until setCameraUICase
     * stores a case's location, and onLayout and the bubble's click listener read it each time
     * they run.
     */
    private HomepageConfig.BubbleShowLocation cameraBubbleType = HomepageConfig.BubbleShowLocation.CAMERA;

    /**
     * Children are added in a fixed order: logo, indicator, shadow, background, search bar, camera
     * bubble, integrate card. A ViewGroup draws children in index order by default, so later ones
     * paint over earlier ones. If key "1" is taken, none of these children exist and only
     * touchHelper is created.
     */
    public HomePage(Context context, WindowManager2 windowManager, WindowStackManager windowStackManager) {
        super(context);
        setId(R.id.view_homepage);
        cameraBubbleHelperFinal = new HomeCameraBubbleController(windowManager, windowStackManager);
        {
            if (InstrumentAPI.support($surgeonFlag, "1")) {
                $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
            } else {
                ViewConfiguration vc = ViewConfiguration.get(getContext());
                touchSlop = ViewConfigurationCompat.getScaledPagingTouchSlop(vc);
                searchBarHeight = HomepageConfig.getSearchBarHeight();
                searchBarMarginX = (int) ResourceUtil.getDimen(R.dimen.homepage_searchbar_marginx);
                searchBarMarginBaseline = (int) ResourceUtil.getDimen(R.dimen.homepage_searchbar_margin_baseline_super);
                logoMarginBottom = HomepageConfig.getLogoMarginBottom();
                navigationMarginBaseline = (int) ResourceUtil.getDimen(R.dimen.homepage_navigation_margin_baseline_super);
                navigationViewHeight = (int) ResourceUtil.getDimen(R.dimen.homepage_navigation_view_height);
                baselineOffsetY = (int) ResourceUtil.getDimen(R.dimen.homepage_baseline_offset_y);
                shadowPaddingX = ResourceUtil.dp(32f);
                shadowHeight = ResourceUtil.dp(40f);
                dualModeWidth = ResourceUtil.dp(20f);
                titleBarHeight = SimpleTitleBar.SIZES.getTitleBarHeight();
                bubbleOffsetX = ResourceUtil.dp(62f);
                // A long press on empty page area asks the presenter to reset the layout and
                // consumes the press, but only if no drag happened. Returning false otherwise
                // leaves the press unhandled.
                setOnLongClickListener(v -> {
                    if (!isDragging && presenter != null) {
                        presenter.resetLayout();
                        return true;
                    }
                    return false;
                });
                // onPageEnter fires only when the down point was below the navigation view and the
                // touch did not drag. refreshHomeData runs on every click once a presenter exists.
                // Before setCameraIconView installs the navigation view, only the refresh happens.
                setOnClickListener(v -> {
                    if (presenter != null && navigationView != null && touchDownY > navigationView.getBottom() && !isDragging) {
                        presenter.onPageEnter();
                    }
                    if (presenter != null) {
                        presenter.refreshHomeData();
                    }
                });
                {
                    if (InstrumentAPI.support($surgeonFlag, "42")) {
                        $surgeonFlag.surgeon$dispatch("42", new Object[]{this});
                    } else {
                        logoView = new LogoViewWrapper(getContext());
                        addView(logoView);
                        // Each tap flips the shared logo style flag and then reapplies the same
                        // image and tint rules as onThemeChanged. In dark mode the tint follows
                        // the default icon color, the Chinese style is tinted black, and otherwise
                        // there is no filter. The festival image comes last and wins over the
                        // other two cases, except in the Chinese style.
                        logoView.setOnClickListener(v -> {
                            LogoStyleManager logoStyleManager = LogoStyleManager.INSTANCE;
                            logoStyleManager.setChinese(!logoStyleManager.isChinese());
                            if (logoStyleManager.isChinese()) {
                                logoView.setImageDrawable(ResourceUtil.getScaledDrawable("home_logo_chinese.png", 480));
                            } else {
                                logoView.setImageDrawable(ResourceUtil.getScaledDrawable("home_logo.svg", 480));
                            }
                            if (ResourceUtil.isDarkMode()) {
                                int color = ResourceUtil.isDefaultIconDark() ? ResourceUtil.getColor("default_iconcolor", 1.f)
                                        : ResourceUtil.getColor("default_icon_reverse_color", 1.f);

                                logoView.setColorFilter(color);
                            } else if (logoStyleManager.isChinese()) {
                                logoView.setColorFilter(ResourceUtil.getColor("Icon_Black", 1.f));
                            } else {
                                logoView.setColorFilter(0);
                            }
                            if (HomeFeatureSwitch.isFestivalStyleEnabled() && !logoStyleManager.isChinese()) {
                                logoView.setImageDrawable(ResourceUtil.getDrawable("home_logo_festival.png"));
                                logoView.setColorFilter(0);
                            }
                            StatAgent.onEvent(HomePageStatDef.LOGO_CLICK);
                        });
                        // Builds a context menu holding one item and shows it. Returning true in
                        // all cases keeps the long press from also producing a logo click.
                        logoView.setOnLongClickListener(v -> {
                            if (InstrumentAPI.support($surgeonFlag, "44")) {
                                $surgeonFlag.surgeon$dispatch("44", new Object[]{this});
                            } else {
                                ContextMenu contextMenu = ContextMenuManager.getInstance().createContextMenu(getContext());
                                contextMenu.clear();
                                contextMenu.addItem(ResourceUtil.getString(R.string.goto_doodle), 30097);
                                ContextMenuManager.getInstance().showContextMenu(getContext(), new SearchContextMenuListener());
                            }
                            return true;
                        });
                        // Posted to the logo's queue, so the benchmark mark runs later on the UI
                        // thread rather than inside the constructor.
                        logoView.post(() -> StartUpBenchmark.onHomeLogoReady());
                    }
                }
                // The indicator is created up front only when the account switch state is not 1.
                // The listener below creates or hides it when the state changes later.
                AccountSwitchAction switchAction = AccountSwitchAction.INSTANCE;
                if (switchAction.getState() != 1) {
                    createDualModeIndicatorIfNeed();
                }

                // For a state other than 1, the indicator is created if still missing and then
                // shown. For state 1 it is hidden and the dual mode bubble is hidden too, but the
                // indicator stays a child of the page.
                switchAction.addListener(state -> {
                    if (AccountSwitchAction.INSTANCE.getState() != 1) {
                        createDualModeIndicatorIfNeed();
                        dualModeIndicator.setVisibility(View.VISIBLE);
                    } else {
                        if (dualModeIndicator != null) {
                            dualModeIndicator.setVisibility(GONE);
                        }
                        onPageHide();
                    }
                });

                {
                    if (InstrumentAPI.support($surgeonFlag, "5")) {
                        $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
                    } else {
                        // The shadow is added before the background and the search bar, so it
                        // draws beneath both.
                        searchBarShadow = HomeSearchBarFactory.createSearchShadow(getContext());
                        addView(searchBarShadow);
                        searchBarBg = HomeSearchBarFactory.createSearchBarBgView(getContext());
                        // Starts GONE. onPageLeave shows it in light style outside dark mode.
                        // resetTransformView and onPullDownEnd hide it once the search bar is
                        // fully opaque again, and the chat transition end hides it too.
                        searchBarBg.setVisibility(GONE);
                        addView(searchBarBg);
                        searchBar = HomeSearchBarFactory.createSearchBar(getContext());
                        searchBar.setTag(R.id.ui_auto, MenuActionIds.AI_SEARCH);
                        searchBar.setBgView(searchBarBg);
                        addView(searchBar);
                        // Calls the presenter without a null check, so setPresenter must have run
                        // before the first tap.
                        searchBar.setOnClickListener(v -> presenter.setLoadingState(true));
                        {
                            if (InstrumentAPI.support($surgeonFlag, "6")) {
                                $surgeonFlag.surgeon$dispatch("6", new Object[]{this});
                            } else {
                                searchBar.setLeftIconClick(new HomeSearchBarListenerImpl(this));
                                searchBar.setOnAiModeSelectedListener(new DefaultHomeSearchBarListener());
                            }
                        }
                        {
                            if (InstrumentAPI.support($surgeonFlag, "13")) {
                                $surgeonFlag.surgeon$dispatch("13", new Object[]{this});
                            } else {
                                // Stays hidden until setPresetWordText receives non-empty text.
                                // Its long click returns false, so the press is not consumed and a
                                // click can still follow when the finger lifts.
                                presetWordView = new PresetWordView(getContext());
                                presetWordView.setOnClickListener(v -> presenter.onAppResume());
                                presetWordView.setOnLongClickListener(v -> {
                                    presenter.clearCache();
                                    return false;
                                });
                                // The left icon forwards to onAppResume only after
                                // AssetBatchRunnable reports it is ready. Earlier taps do nothing.
                                presetWordView.setLeftIconViewListener(v -> {
                                    if (AssetBatchRunnable.getInstance().isReady()) {
                                        presenter.onAppResume();
                                    }
                                });
                                searchBar.addPresetWordView(presetWordView);
                                presetWordView.setVisibility(GONE);
                            }
                        }
                        {
                            if (InstrumentAPI.support($surgeonFlag, "7")) {
                                $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
                            } else {
                                // A 24dp icon centered in a container that ViewBuilder binds to
                                // the "camera_btn" key. Tapping the container, not the icon, opens
                                // the camera entrance. Both views go to the bubble controller so
                                // it can animate the icon.
                                cameraIcon = new ImageView(getContext());
                                cameraIcon.setFocusable(false);
                                cameraIconContainer = (FrameLayout) ViewBuilder.bind(new FrameLayout(getContext()), "camera_btn",
                                        ComposeProvider.CONSUMER).build();
                                cameraIconContainer.setContentDescription(getResources().getString(R.string.access_qrcode));
                                cameraIconContainer.setId(R.id.home_searchbar_qrcode_container);
                                cameraIconContainer.setOnClickListener(v -> openCameraCapture());
                                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ResourceUtil.dp(24f), ResourceUtil.dp(24f));
                                flp.gravity = Gravity.CENTER;
                                cameraIconContainer.addView(cameraIcon, flp);
                                searchBar.addCameraContainer(cameraIconContainer);

                                cameraBubbleHelperFinal.setIconViews(cameraIconContainer, cameraIcon);
                            }

                        }
                        {
                            if (InstrumentAPI.support($surgeonFlag, "41")) {
                                $surgeonFlag.surgeon$dispatch("41", new Object[]{this});
                            } else {
                                // Built the same way as the camera button, with a 24dp icon
                                // centered in a bound container. A tap asks the presenter to
                                // refresh the search bar. setIntegrateVisible later shows or hides
                                // this container.
                                voiceIcon = new ImageView(getContext());
                                voiceIcon.setFocusable(false);
                                voiceIconContainer = (FrameLayout) ViewBuilder.bind(new FrameLayout(getContext()), "voice_btn",
                                        ComposeProvider.CONSUMER).build();
                                voiceIconContainer.setId(R.id.home_searchbar_voice_container);
                                voiceIconContainer.setContentDescription(getResources().getString(R.string.access_voice_search));
                                voiceIconContainer.setOnClickListener(v -> presenter.refreshSearchBar());
                                FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ResourceUtil.dp(24f), ResourceUtil.dp(24f));
                                flp.gravity = Gravity.CENTER;
                                voiceIconContainer.addView(voiceIcon, flp);
                                searchBar.addVoiceContainer(voiceIconContainer);
                            }
                        }

                        // Created here right away. setCameraUICase also creates it if this step
                        // was replaced.
                        createCameraBubbleIfNeed();
                    }

                }
                {
                    if (InstrumentAPI.support($surgeonFlag, "45")) {
                        $surgeonFlag.surgeon$dispatch("45", new Object[]{this});
                    } else {
                        // Added last in this setup. setCameraIconView removes it and adds it again
                        // after the navigation view, so it keeps drawing on top.
                        integrateCardWrapper = new IntegrateCardWrapper(getContext());
                        addView(integrateCardWrapper);
                    }
                }
                // onThemeChanged sets the logo and voice icon drawables and tints, so it must run
                // after voiceIcon exists. The stored voice assistant setting, true by default,
                // then decides whether the voice container is shown.
                onThemeChanged();
                setIntegrateVisible(AppConfig.getInstance().getBoolean("setting_voice_assistant", true));
            }
        }
        touchHelper = new HomePageSwipeHelper();
    }

    /**
     * Idempotent: a second call returns at once. A tap on the indicator sends onHomeDestroyView to
     * the presenter. isShown is true only when this page and all its ancestors are visible and
     * attached, so the presenter is told only when the page is really on screen.
     */
    private void createDualModeIndicatorIfNeed() {
        if (InstrumentAPI.support($surgeonFlag, "43")) {
            $surgeonFlag.surgeon$dispatch("43", new Object[]{this});
            return;
        }
        if (dualModeIndicator != null) {
            return;
        }
        dualModeIndicator = new DualModeIndicator(getContext());
        addView(dualModeIndicator);
        dualModeIndicator.setOnClickListener(v -> {
            if (presenter != null) {
                presenter.onHomeDestroyView();
            }
        });

        //当dualModeIndicator首次创建时，若主页已经显示，需要通知presenter
        if (presenter != null && HomePage.this.isShown()) {
            presenter.onPageExit();
        }
    }

    /**
     * Idempotent. Debug output of the bubble is turned on only in dev releases.
     */
    private void createCameraBubbleIfNeed() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            $surgeonFlag.surgeon$dispatch("11", new Object[]{this});
            return;
        }
        if (cameraBubble != null) {
            return;
        }
        cameraBubble = new CameraBubbleView(getContext());
        cameraBubble.setDebuggable(ReleaseConfig.isDevRelease());
        addView(cameraBubble);
    }

    /**
     * Asks the message bus for the current window on every call. Only a WebWindow supplies a
     * toolbar; any other window leaves homeToolbar as it was. getToolbar reads the field right
     * after this call, so it reflects the answer only if the bus has already run the callback.
     */
    private void initHomeToolbarIfNeeded() {
        if (InstrumentAPI.support($surgeonFlag, "101")) {
            $surgeonFlag.surgeon$dispatch("101", new Object[]{this});
        } else {
            MessageBus.getInstance().sendMessageWithCallback(MessageDef.MSG_GET_CURRENT_WINDOW, 0, 0, (ValueCallback<AbsWindow>) window -> {
                if (window instanceof WebWindow) {
                    homeToolbar = ((WebWindow) window).getHomeToolbar();
                }
            });
        }
    }

    /**
     * The perf timer starts first, then the current camera case refreshes the entrance. The
     * presenter gets that case only when its location is CAMERA; a VOICE or FILE_PICK case, or a
     * null one, is sent as NONE.
     */
    private void openCameraCapture() {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        StartupPerfStat.start("Camera");
        HomeCameraBubbleController helper = cameraBubbleHelperFinal;
        CameraUICase uiCase = helper.getCameraUICase();
        helper.refreshCameraEntrance(uiCase);
        uiCase = uiCase != null && uiCase.getBubbleShowLocation() == HomepageConfig.BubbleShowLocation.CAMERA ? uiCase : CameraUICase.NONE;
        presenter.showCameraEntrance(uiCase);
    }

    /**
     * Pivot X is half the width with integer division, so a 301-pixel view pivots at 150. Callers
     * pass the view's height as pivotY to shrink toward the bottom edge, or 0 to shrink toward the
     * top edge.
     */
    private void applyScaleAndPivot(View view, float scale, float pivotY) {
        if (InstrumentAPI.support($surgeonFlag, "36")) {
            $surgeonFlag.surgeon$dispatch("36", new Object[]{this, view, Float.valueOf(scale), Float.valueOf(pivotY)});
            return;
        }
        if (view != null) {
            view.setPivotX(view.getWidth() / 2);
            view.setPivotY(pivotY);
            view.setScaleX(scale);
            view.setScaleY(scale);
        }
    }

    /**
     * For example, a 2000-pixel page with an offset of 40 gives a baseline of 1040.
     */
    private int getBaseLineY() {
        if (InstrumentAPI.support($surgeonFlag, "65")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("65", new Object[]{this})).intValue();
        }
        return getHeight() / 2 + baselineOffsetY;
    }

    private boolean isGestureEnabled() {
        if (InstrumentAPI.support($surgeonFlag, "64")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("64", new Object[]{this})).booleanValue();
        }
        return gestureEnabled;
    }

    /**
     * Moves each fixed child that exists by the same Y offset, and moves sub views through
     * setContentTranslationY. While this offset is non-zero, updateSlideLayout returns at once, so
     * slide effects pause during edit mode.
     */
    private void setUIOffsetY(float offsetY) {
        if (InstrumentAPI.support($surgeonFlag, "40")) {
            $surgeonFlag.surgeon$dispatch("40", new Object[]{this, Float.valueOf(offsetY)});
            return;
        }
        uiOffsetY = offsetY;
        if (navigationView != null) {
            navigationView.setTranslationY(uiOffsetY);
        }
        if (logoView != null) {
            logoView.setTranslationY(uiOffsetY);
        }
        if (dualModeIndicator != null) {
            dualModeIndicator.setTranslationY(uiOffsetY);
        }
        if (searchBar != null) {
            searchBar.setTranslationY(uiOffsetY);
        }
        if (searchBarBg != null) {
            searchBarBg.setTranslationY(uiOffsetY);
        }
        if (searchBarShadow != null) {
            searchBarShadow.setTranslationY(uiOffsetY);
        }
        if (cameraBubble != null) {
            cameraBubble.setTranslationY(uiOffsetY);
        }
        if (integrateCardWrapper != null) {
            integrateCardWrapper.setTranslationY(uiOffsetY);
        }
        for (HomePageAnimatableView sub : subViews) {
            sub.setContentTranslationY(offsetY);
        }
    }

    /**
     * The logo and indicator pivot at their bottom edges, so they shrink toward the search bar
     * below them. The search bar, shadow, background and integrate card pivot at their top edges.
     * The launcher's AI grid and ops layer are scaled only while visible, so a hidden layer keeps
     * whatever scale it had before.
     */
    private void setUIScale(float scale) {
        if (InstrumentAPI.support($surgeonFlag, "35")) {
            $surgeonFlag.surgeon$dispatch("35", new Object[]{this, Float.valueOf(scale)});
            return;
        }
        uiScale = scale;
        if (logoView != null) {
            applyScaleAndPivot(logoView, uiScale, logoView.getHeight());
        }
        if (dualModeIndicator != null) {
            applyScaleAndPivot(dualModeIndicator, uiScale, dualModeIndicator.getHeight());
        }
        if (searchBar != null) {
            applyScaleAndPivot(searchBar, uiScale, 0);
        }
        if (searchBarShadow != null) {
            applyScaleAndPivot(searchBarShadow, uiScale, 0);
        }
        if (searchBarBg != null) {
            applyScaleAndPivot(searchBarBg, uiScale, 0);
        }
        if (integrateCardWrapper != null) {
            applyScaleAndPivot(integrateCardWrapper, uiScale, 0);
        }
        if (navigationView instanceof LauncherView && ((LauncherView) navigationView).getAiGridView() != null && ((LauncherView) navigationView).getAiGridView().getVisibility() == View.VISIBLE) {
            applyScaleAndPivot(((LauncherView) navigationView).getAiGridView(), uiScale, 0);
        }
        if (navigationView instanceof LauncherView && ((LauncherView) navigationView).getNaviOpsLayer() != null && ((LauncherView) navigationView).getNaviOpsLayer().getVisibility() == View.VISIBLE) {
            applyScaleAndPivot(((LauncherView) navigationView).getNaviOpsLayer(), uiScale, 0);
        }
        for (HomePageAnimatableView sub : subViews) {
            sub.setContentScale(uiScale);
        }
    }

    /**
     * Enters or leaves navigation edit mode with five 300 ms animations. The page moves down by a
     * computed offset, scales to 0.7, fades the logo to 0.05, fades the search bar to 0.5 on
     * bright or 0.2 on dark backgrounds, and fades the integrate card to 0. Leaving runs each
     * animation back to 1 or 0. The search bar and card are read into locals before the dispatch
     * check.
     */
    @Override
    public void adapterNaviEditUI(boolean visible, int navigationItemHeight) {
        View searchBarView = searchBar;
        View integrateView = integrateCardWrapper;
        if (InstrumentAPI.support($surgeonFlag, "23")) {
            $surgeonFlag.surgeon$dispatch("23", new Object[]{this, Boolean.valueOf(visible), Integer.valueOf(navigationItemHeight)});
            return;
        }
        naviEditVisible = visible;
        int offsetY;
        if (visible) {
            // Worked example: height 2000, item height 300, bottom bar 150, navigation bottom 1400
            // and navigation height 600 give 2000 - 150 - 1400 + 600/15*4 = 610. The division
            // happens before the multiply, so a height of 610 gives 40*4 = 160, not 162.
            // navigationView must be set before edit mode is entered.
            offsetY = getHeight() - (navigationItemHeight - (int) ResourceUtil.getDimen(R.dimen.bottom_bar_height)) - navigationView.getBottom() + navigationViewHeight / 15 * 4;
            if (cameraBubble != null) {
                cameraBubble.resetBubble();
            }
            // Hides the card once its 300 ms fade has finished. naviEditVisible is checked again
            // at that time, so leaving edit mode within those 300 ms keeps the card.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                if (integrateCardWrapper != null && naviEditVisible) {
                    integrateCardWrapper.setVisibility(View.GONE);
                }
            }, 300L);
        } else {
            // The bubble is pointed back at the camera icon after the 300 ms return. The card
            // becomes visible at once so its fade back to 1 can be seen.
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, () -> {
                if (cameraBubble != null) {
                    cameraBubble.setIconView(cameraIcon);
                }
            }, 300L);
            integrateView.setVisibility(VISIBLE);
            offsetY = 0;
        }
        // The offset animator starts from the current uiOffsetY. A running one is cancelled first
        // so that two animators never write the offset together.
        final float finalOffsetY = offsetY;
        if (InstrumentAPI.support($surgeonFlag, "38")) {
            $surgeonFlag.surgeon$dispatch("38", new Object[]{this, Float.valueOf(finalOffsetY)});
        } else {
            if (InstrumentAPI.support($surgeonFlag, "39")) {
                $surgeonFlag.surgeon$dispatch("39", new Object[]{this});
            } else {
                if (offsetAnimator != null && offsetAnimator.isRunning()) {
                    offsetAnimator.cancel();
                }
            }
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(uiOffsetY, finalOffsetY);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> setUIOffsetY((float) animation.getAnimatedValue()));
            valueAnimator.start();
            offsetAnimator = valueAnimator;
        }
        float scaleTo = 1.0f;
        if (visible) {
            scaleTo = 0.7f;
        }
        if (InstrumentAPI.support($surgeonFlag, "34")) {
            $surgeonFlag.surgeon$dispatch("34", new Object[]{this, Float.valueOf(scaleTo)});
        } else {
            if (InstrumentAPI.support($surgeonFlag, "37")) {
                $surgeonFlag.surgeon$dispatch("37", new Object[]{this});
            } else {
                if (scaleAnimator != null && scaleAnimator.isRunning()) {
                    scaleAnimator.cancel();
                }
            }
            // Goes from the current uiScale to 1.0 or 0.7, applied through setUIScale on every
            // frame.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(uiScale, scaleTo);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> setUIScale((float) animation.getAnimatedValue()));
            valueAnimator.start();
            scaleAnimator = valueAnimator;
        }
        float toLogoAlpha = 1.0f;
        if (visible) {
            toLogoAlpha = 0.05f;
        }
        if (InstrumentAPI.support($surgeonFlag, "33")) {
            $surgeonFlag.surgeon$dispatch("33", new Object[]{this, Float.valueOf(toLogoAlpha)});
        } else {
            if (logoAlphaAnimator != null && logoAlphaAnimator.isRunning()) {
                logoAlphaAnimator.cancel();
            }
            // Every frame stores the value in logoAlpha before applying it, so the next animation
            // starts from the alpha actually reached. The indicator fades together with the logo.
            ValueAnimator valueAnimator = ValueAnimator.ofFloat(logoAlpha, toLogoAlpha);
            valueAnimator.setDuration(300);
            valueAnimator.addUpdateListener(animation -> {
                logoAlpha = (float) animation.getAnimatedValue();
                if (logoView != null) {
                    logoView.setAlpha(logoAlpha);
                }
                if (dualModeIndicator != null) {
                    dualModeIndicator.setAlpha(logoAlpha);
                }
            });
            valueAnimator.start();
            logoAlphaAnimator = valueAnimator;
        }
        float searchBarEndAlpha = 1.0f;
        if (visible) {
            if (ResourceUtil.isBrightBackground()) {
                searchBarEndAlpha = 0.5f;
            } else {
                searchBarEndAlpha = 0.2f;
            }
        }
        if (InstrumentAPI.support($surgeonFlag, "32")) {
            $surgeonFlag.surgeon$dispatch("32", new Object[]{this, Float.valueOf(searchBarEndAlpha), Boolean.valueOf(visible)});
        } else {
            // Starts from the search bar's current alpha. The launcher's visible AI grid and ops
            // layer follow the same value, and HomePageFadeListener receives the animator events
            // along with the edit mode flag.
            if (searchBarView != null) {
                if (searchBarAlphaAnimator != null && searchBarAlphaAnimator.isRunning()) {
                    searchBarAlphaAnimator.cancel();
                }
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(searchBarView.getAlpha(), searchBarEndAlpha);
                valueAnimator.setDuration(300);
                valueAnimator.addUpdateListener(animation -> {
                    float curAlpha = (float) animation.getAnimatedValue();
                    if (searchBar != null) {
                        searchBar.setAlpha(curAlpha);
                    }
                    if (navigationView instanceof LauncherView && ((LauncherView) navigationView).getAiGridView() != null && ((LauncherView) navigationView).getAiGridView().getVisibility() == View.VISIBLE) {
                        ((LauncherView) navigationView).getAiGridView().setAlpha(curAlpha);
                    }
                    if (navigationView instanceof LauncherView && ((LauncherView) navigationView).getNaviOpsLayer() != null && ((LauncherView) navigationView).getNaviOpsLayer().getVisibility() == View.VISIBLE) {
                        ((LauncherView) navigationView).getNaviOpsLayer().setAlpha(curAlpha);
                    }
                });
                valueAnimator.addListener(new HomePageFadeListener(HomePage.this, visible));
                valueAnimator.start();
                searchBarAlphaAnimator = valueAnimator;
            }
        }
        float toIntegrateAlpha = 1.0f;
        if (visible) {
            toIntegrateAlpha = 0.0f;
        }
        if (InstrumentAPI.support($surgeonFlag, "31")) {
            $surgeonFlag.surgeon$dispatch("31", new Object[]{this, Float.valueOf(toIntegrateAlpha)});
        } else {
            if (integrateView != null) {
                if (integrateAlphaAnimator != null && integrateAlphaAnimator.isRunning()) {
                    integrateAlphaAnimator.cancel();
                }
                // Fading to 0 together with the delayed GONE above leaves the card both
                // transparent and removed from layout.
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(integrateView.getAlpha(), toIntegrateAlpha);
                valueAnimator.setDuration(300);
                valueAnimator.addUpdateListener(animation -> {
                    float integrateCurAlpha = (float) animation.getAnimatedValue();
                    if (integrateCardWrapper != null) {
                        integrateCardWrapper.setAlpha(integrateCurAlpha);
                    }
                });
                valueAnimator.start();
                integrateAlphaAnimator = valueAnimator;
            }
        }
        // On entering, sub views animate over 300 ms. On leaving, they wait 300 ms before
        // starting.
        for (HomePageAnimatableView sub : subViews) {
            if (visible) {
                sub.setAnimationDuration(300L);
            } else {
                sub.setStartDelay(300L);
            }
        }

        // The panel's alpha jumps straight to its target with no animation.
        if (aiAgentTaskPanel != null) {
            aiAgentTaskPanel.setAlpha(visible ? 0f : 1f);
        }
    }

    @Override
    public void setIntegrateVisible(boolean visible) {
        View view = voiceIconContainer;
        if (InstrumentAPI.support($surgeonFlag, "106")) {
            $surgeonFlag.surgeon$dispatch("106", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }

        // Shows or hides the voice button container, using GONE so it gives up its space in the
        // search bar. The container must already exist.
        if (visible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    @Override
    public void resetTransformView() {
        if (InstrumentAPI.support($surgeonFlag, "98")) {
            $surgeonFlag.surgeon$dispatch("98", new Object[]{this});
            return;
        }
        // Called once per branch of updateSlideLayout with progress, velocity and parallax all at
        // 1. The plain branch resets scale and alpha, and the chat branch resets translationX,
        // because -dp(60) * (1 - 1) is 0. Both calls do nothing while uiOffsetY is not 0.
        updateSlideLayout(1f, 1f, 1f, true);
        updateSlideLayout(1f, 1f, 1f, false);
        // Checked on a later message, and the background is hidden only if the search bar has
        // returned to full opacity by then.
        searchBar.post(() -> {
            if (searchBar.getAlpha() == 1f) {
                searchBarBg.setVisibility(View.GONE);
            }
        });
        if (presenter != null) {
            presenter.refreshCameraBubble();
        }
    }

    @Override
    public void setAiAgentTaskFloatPanel(AiAgentTaskFloatPanel floatPanel) {
        if (InstrumentAPI.support($surgeonFlag, "74")) {
            $surgeonFlag.surgeon$dispatch("74", new Object[]{this, floatPanel});
            return;
        }

        // A panel that already has any parent is ignored, because addView on a child that already
        // has a parent throws IllegalStateException. onMeasure and onLayout size it to cover the
        // whole page.
        if (floatPanel.getParent() != null) {
            return;
        }
        aiAgentTaskPanel = floatPanel;
        addView(floatPanel);
    }

    @Override
    public void setHomePageCallback(HomePageAnimatableView homePageCallback) {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            $surgeonFlag.surgeon$dispatch("3", new Object[]{this, homePageCallback});
            return;
        }
        // Unregisters the sub view: it is dropped from the list and its view is removed from this
        // page.
        subViews.remove(homePageCallback);
        removeView(homePageCallback.getView());
    }

    @Override
    public void onPullDownEnd() {
        if (InstrumentAPI.support($surgeonFlag, "103")) {
            $surgeonFlag.surgeon$dispatch("103", new Object[]{this});
            return;
        }
        if (cameraBubble != null) {
            cameraBubble.setIconView(cameraIcon);
        }
        // Resets only the plain slide branch, then uses the same opacity check as
        // resetTransformView before hiding the search bar background.
        updateSlideLayout(1f, 1f, 1f, false);
        searchBar.post(() -> {
            if (searchBar.getAlpha() == 1f) {
                searchBarBg.setVisibility(View.GONE);
            }
        });
        if (presenter != null) {
            presenter.refreshCameraBubble();
        }
    }

    @Override
    protected void dispatchDraw(@NonNull Canvas canvas) {
        // The flag is cleared before drawing, so only the first frame records the background draw
        // step.
        if (isFirstDraw) {
            isFirstDraw = false;
            HomePagePerf.recordStep(HomePagePerf.StepKey.HOME_BACKGROUND_DRAW_FINISH_TIME);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event, of any action, is passed to the first-touch perf step.
        HomePagePerf.recordStep(HomePagePerf.StepKey.HOME_FIRST_TOUCH_TIME);

        // A new gesture clears the drag and panel flags before the new down point is stored.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            isDragging = false;
            isTouchInAiAgentTask = false;
            touchDownX = event.getX();
            touchDownY = event.getY();

            // Local coordinates are tested against the container's hit rectangle, which is
            // extended dp(20) below its bottom edge. A container with zero width or height never
            // counts as hit.
            float rx = event.getX();
            float ry = event.getY();
            // If key "4" is taken, this hit test is skipped and isTouchInAiAgentTask stays false
            // from the reset above.
            if (!InstrumentAPI.support($surgeonFlag, "4")) {
                if (aiAgentTaskPanel != null && aiAgentTaskPanel.getVisibility() == VISIBLE) {
                    View container = aiAgentTaskPanel.getContainer();
                    if (container.getWidth() > 0 && container.getHeight() > 0) {
                        Rect rect = new Rect();
                        container.getHitRect(rect);
                        int hitExtend = ResourceUtil.dp(20f);
                        rect.bottom += hitExtend;
                        isTouchInAiAgentTask = rect.contains((int) rx, (int) ry);
                    } else {
                        isTouchInAiAgentTask = false;
                    }
                } else {
                    isTouchInAiAgentTask = false;
                }
            } else {
                $surgeonFlag.surgeon$dispatch("4", new Object[]{this, Float.valueOf(rx), Float.valueOf(ry)});
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Each delta is cut to an int before squaring: moves of 5.9 and 8.2 become 5 and 8,
            // and the distance is sqrt(89), about 9.4. That is then compared with touchSlop.
            int x = (int) (event.getX() - touchDownX);
            int y = (int) (event.getY() - touchDownY);
            double distance = Math.sqrt(x * x + y * y);
            if (distance > touchSlop) {
                isDragging = true;
            }
        }
        // Always forwards, so the children and the intercept logic still see every event.
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void updateSlideLayout(float progress, float topVelocity, float slideParallax, boolean isAiChat) {
        // The fields are read into locals before the dispatch check. logo, navigationView and
        // integrate are used with no null check, so setCameraIconView must have installed the
        // navigation view first.
        View searchBarShadow = this.searchBarShadow, searchBarBg = this.searchBarBg,
                searchBar = this.searchBar, integrate = this.integrateCardWrapper, logo = this.logoView;
        if (InstrumentAPI.support($surgeonFlag, "97")) {
            $surgeonFlag.surgeon$dispatch("97", new Object[]{this, Float.valueOf(progress), Float.valueOf(topVelocity), Float.valueOf(slideParallax), Boolean.valueOf(isAiChat)});
            return;
        }
        // Does nothing while an edit mode offset is applied, so slide changes cannot fight the
        // edit animation.
        if (uiOffsetY != 0) {
            return;
        }
        // Plain slide: the views fade with progress and scale by the parallax value around their
        // current pivots. The search bar background is scaled but keeps its alpha. The AI panel
        // follows in both branches.
        if (!isAiChat) {
            logo.setAlpha(progress);
            navigationView.setAlpha(progress);
            integrate.setAlpha(progress);
            logo.setScaleX(slideParallax);
            logo.setScaleY(slideParallax);
            navigationView.setScaleX(slideParallax);
            navigationView.setScaleY(slideParallax);
            integrate.setScaleX(slideParallax);
            integrate.setScaleY(slideParallax);
            if (dualModeIndicator != null) {
                dualModeIndicator.setAlpha(progress);
                dualModeIndicator.setScaleX(slideParallax);
                dualModeIndicator.setScaleY(slideParallax);
            }
            if (aiAgentTaskPanel != null) {
                aiAgentTaskPanel.setAlpha(progress);
                aiAgentTaskPanel.setScaleX(slideParallax);
                aiAgentTaskPanel.setScaleY(slideParallax);
            }
            searchBar.setAlpha(progress);
            searchBar.setScaleX(slideParallax);
            searchBar.setScaleY(slideParallax);
            searchBarBg.setScaleX(slideParallax);
            searchBarBg.setScaleY(slideParallax);
            if (searchBarShadow != null) {
                searchBarShadow.setAlpha(progress);
            }
            // In dark mode the presenter also receives the top velocity for its scroll handling,
            // in this branch and the chat branch.
            if (presenter != null && ResourceUtil.isDarkMode()) {
                presenter.onScrollOffset(topVelocity);
            }
        } else {
            float logoAlpha = progress;
            // Chat slide: the views move left by up to dp(60) as progress falls. With dp(60) at
            // 180 pixels and progress 0.5, offsetX = (int)(-90.0) = -90. The cast cuts the
            // fraction off before the value is stored as a float.
            float offsetX = (int) (-ResourceUtil.dp(60f) * (1f - logoAlpha));

            logo.setAlpha(logoAlpha);
            navigationView.setAlpha(logoAlpha);
            integrate.setAlpha(logoAlpha);
            logo.setTranslationX(offsetX);
            navigationView.setTranslationX(offsetX);
            integrate.setTranslationX(offsetX);
            if (aiAgentTaskPanel != null) {
                aiAgentTaskPanel.setAlpha(progress);
                aiAgentTaskPanel.setScaleX(slideParallax);
                aiAgentTaskPanel.setScaleY(slideParallax);
            }
            searchBar.setAlpha(logoAlpha);
            searchBar.setTranslationX(offsetX);
            searchBarBg.setTranslationX(offsetX);
            if (searchBarShadow != null) {
                searchBarShadow.setAlpha(logoAlpha);
                searchBarShadow.setTranslationX(offsetX);
            }
            if (presenter != null && ResourceUtil.isDarkMode()) {
                presenter.onScrollOffset(topVelocity);
            }
            // Only in the chat branch, and only when the toolbar is itself a View, does it fade
            // together with the logo.
            if (homeToolbar instanceof View) {
                ((View) homeToolbar).setAlpha(logoAlpha);
            }
        }
        // Sub views get the raw progress and parallax values in both branches.
        for (HomePageAnimatableView sub : subViews) {
            sub.setTranslation(progress, slideParallax);
        }
    }

    @Override
    public void addPageListener(int tag, HomePageAnimatableView sub) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Integer.valueOf(tag), sub});
            return;
        }
        // The tag is not stored. The view is added with MATCH_PARENT params and must not already
        // have a parent.
        subViews.add(sub);
        addView(sub.getView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    public void removePageListener(HomePageAnimatableView sub) {
        // A null listener is ignored. The view is removed only when this page is its parent, so a
        // view that was moved elsewhere is left where it is.
        if (sub == null) {
            return;
        }
        subViews.remove(sub);
        if (sub.getView().getParent() == this) {
            removeView(sub.getView());
        }
    }

    @Override
    public void setCameraIconView(View view) {
        View integrateCardView = this.integrateCardWrapper;
        if (InstrumentAPI.support($surgeonFlag, "73")) {
            $surgeonFlag.surgeon$dispatch("73", new Object[]{this, view});
            return;
        }

        // Installs the given view as the navigation view, but only if it has no parent yet. The
        // integrate card is then removed and added again so it becomes the last child and draws
        // above the navigation view.
        if (view.getParent() != null) {
            return;
        }
        navigationView = view;
        addView(navigationView);
        if (integrateCardView != null) {
            removeView(integrateCardView);
            addView(integrateCardView);
        }
    }

    @Override
    public void showDualModeBubble(String text) {
        if (InstrumentAPI.support($surgeonFlag, "112")) {
            $surgeonFlag.surgeon$dispatch("112", new Object[]{this, text});
            return;
        }

        // When key "114" is taken, the bubble may not exist, and the null check below then skips
        // showing it.
        if (InstrumentAPI.support($surgeonFlag, "114")) {
            $surgeonFlag.surgeon$dispatch("114", new Object[]{this});
        } else if (dualModeBubble == null) {
            dualModeBubble = new DualModeBubbleView(getContext());
            addView(dualModeBubble);
        }
        if (dualModeBubble != null) {
            dualModeBubble.setText(text);
            // INVISIBLE keeps the bubble in measure and layout, so the posted show() runs on a
            // laid-out bubble. The dual mode entry is reported at the same moment.
            dualModeBubble.setVisibility(INVISIBLE);
            dualModeBubble.post(() -> {
                dualModeBubble.show();
                HomePageStatReporter.reportDualModeEntry();
            });
        }
    }

    @Override
    public void showNoteView(NoteView view) {
        if (InstrumentAPI.support($surgeonFlag, "22")) {
            $surgeonFlag.surgeon$dispatch("22", new Object[]{this, view});
            return;
        }

        // A null view is ignored. Despite the WRAP_CONTENT params, onMeasure measures it at the
        // full page size. onLayout pins its right edge dp(20) from the page's right edge, which
        // clamps its left edge to 0.
        if (view == null) {
            return;
        }
        this.noteView = view;
        this.addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    public AiAgentTaskFloatPanel getAiAgentTaskFloatPanel() {
        if (InstrumentAPI.support($surgeonFlag, "94")) {
            return (AiAgentTaskFloatPanel) $surgeonFlag.surgeon$dispatch("94", new Object[]{this});
        }
        return aiAgentTaskPanel;
    }

    @NonNull
    @Override
    public ViewGroup getAndroidView() {
        if (InstrumentAPI.support($surgeonFlag, "17")) {
            return (ViewGroup) $surgeonFlag.surgeon$dispatch("17", new Object[]{this});
        }
        return this;
    }

    @NonNull
    @Override
    public BottomPopViewManager getBottomPopViewManager() {
        if (InstrumentAPI.support($surgeonFlag, "18")) {
            return (BottomPopViewManager) $surgeonFlag.surgeon$dispatch("18", new Object[]{this});
        }
        return bottomPopViewManager;
    }

    @Override
    public View getCameraBubble() {
        if (InstrumentAPI.support($surgeonFlag, "86")) {
            return (View) $surgeonFlag.surgeon$dispatch("86", new Object[]{this});
        }
        return cameraBubble;
    }

    @Override
    public HomeCameraBubbleController getCameraBubbleHelper() {
        if (InstrumentAPI.support($surgeonFlag, "87")) {
            return (HomeCameraBubbleController) $surgeonFlag.surgeon$dispatch("87", new Object[]{this});
        }
        return cameraBubbleHelperFinal;
    }

    @Override
    public HomepageConfig.BubbleShowLocation getCameraBubbleType() {
        if (InstrumentAPI.support($surgeonFlag, "88")) {
            return (HomepageConfig.BubbleShowLocation) $surgeonFlag.surgeon$dispatch("88", new Object[]{this});
        }
        return cameraBubbleType;
    }

    @Override
    public View getCameraIcon() {
        if (InstrumentAPI.support($surgeonFlag, "84")) {
            return (View) $surgeonFlag.surgeon$dispatch("84", new Object[]{this});
        }
        return cameraIcon;
    }

    @Override
    public DualModeIndicator getDualModeIndicator() {
        if (InstrumentAPI.support($surgeonFlag, "26")) {
            return (DualModeIndicator) $surgeonFlag.surgeon$dispatch("26", new Object[]{this});
        }
        return dualModeIndicator;
    }

    @Override
    public View getDualModeWidget() {
        if (InstrumentAPI.support($surgeonFlag, "91")) {
            return (View) $surgeonFlag.surgeon$dispatch("91", new Object[]{this});
        }
        // Taken from the search bar, so this assumes the search bar was created.
        return searchBar.getDualModeSwitchWidget();
    }

    @Override
    public View getHomePage() {
        if (InstrumentAPI.support($surgeonFlag, "93")) {
            return (View) $surgeonFlag.surgeon$dispatch("93", new Object[]{this});
        }
        return this;
    }

    @Override
    public View getIntegrate() {
        if (InstrumentAPI.support($surgeonFlag, "78")) {
            return (View) $surgeonFlag.surgeon$dispatch("78", new Object[]{this});
        }
        return integrateCardWrapper;
    }

    @Override
    public IntegrateCardWrapper getIntegrateCardWrapper() {
        if (InstrumentAPI.support($surgeonFlag, "27")) {
            return (IntegrateCardWrapper) $surgeonFlag.surgeon$dispatch("27", new Object[]{this});
        }
        return integrateCardWrapper;
    }

    @Override
    public View getLogo() {
        if (InstrumentAPI.support($surgeonFlag, "77")) {
            return (View) $surgeonFlag.surgeon$dispatch("77", new Object[]{this});
        }
        return logoView;
    }

    @Override
    public LogoViewWrapper getLogoView() {
        if (InstrumentAPI.support($surgeonFlag, "25")) {
            return (LogoViewWrapper) $surgeonFlag.surgeon$dispatch("25", new Object[]{this});
        }
        return logoView;
    }

    @Override
    public View getNavigationView() {
        if (InstrumentAPI.support($surgeonFlag, "83")) {
            return (View) $surgeonFlag.surgeon$dispatch("83", new Object[]{this});
        }
        return navigationView;
    }

    @Override
    public PageTransition getPageTransition() {
        if (InstrumentAPI.support($surgeonFlag, "85")) {
            return (PageTransition) $surgeonFlag.surgeon$dispatch("85", new Object[]{this});
        }
        // Created on first use and then reused, so every caller shares one transition object for
        // this page.
        if (pageTransition == null) {
            pageTransition = new ConfigViewAction(this);
        }
        return pageTransition;
    }

    @Override
    public View getPickImageView() {
        if (InstrumentAPI.support($surgeonFlag, "90")) {
            return (View) $surgeonFlag.surgeon$dispatch("90", new Object[]{this});
        }
        return searchBar.getAiPickSpeaker();
    }

    @Override
    public View getPlaceholderTextView() {
        if (InstrumentAPI.support($surgeonFlag, "92")) {
            return (View) $surgeonFlag.surgeon$dispatch("92", new Object[]{this});
        }
        return searchBar.getPlaceholderTextView();
    }

    public String getPresetWord() {
        if (InstrumentAPI.support($surgeonFlag, "19")) {
            return (String) $surgeonFlag.surgeon$dispatch("19", new Object[]{this});
        }

        // Returns the empty string when the preset word view is missing or not VISIBLE, so hidden
        // text is never reported.
        if (getPresetWordView() != null) {
            if (getPresetWordView().getVisibility() != View.VISIBLE) {
                return "";
            } else {
                return getPresetWordView().getText().toString();
            }
        }
        return "";
    }

    /**
     * The same preset word view is returned under a second type here and in getPresetWordLayout.
     */
    @Override
    public LinearLayout getPresetWordContainer() {
        if (InstrumentAPI.support($surgeonFlag, "15")) {
            return (LinearLayout) $surgeonFlag.surgeon$dispatch("15", new Object[]{this});
        }
        return presetWordView;
    }

    @Override
    public View getPresetWordLayout() {
        if (InstrumentAPI.support($surgeonFlag, "108")) {
            return (View) $surgeonFlag.surgeon$dispatch("108", new Object[]{this});
        }
        return presetWordView;
    }

    @Override
    public TextView getPresetWordView() {
        if (InstrumentAPI.support($surgeonFlag, "14")) {
            return (TextView) $surgeonFlag.surgeon$dispatch("14", new Object[]{this});
        }
        // The inner text view, or null before the preset word view exists.
        return presetWordView != null ? presetWordView.getPresetWordText() : null;
    }

    /** Shows the preset word in the search bar; an empty word hides it. */
    @Override
    public void setPresetWordText(String presetWord) {
        // Does nothing before the preset word view exists, and that view is created only in the
        // constructor's step "13".
        if (presetWordView == null) {
            return;
        }
        presetWordView.getPresetWordText().setText(presetWord);
        presetWordView.setVisibility(android.text.TextUtils.isEmpty(presetWord) ? GONE : VISIBLE);
    }

    @Override
    public View getSearchBar() {
        if (InstrumentAPI.support($surgeonFlag, "79")) {
            return (View) $surgeonFlag.surgeon$dispatch("79", new Object[]{this});
        }
        return searchBar;
    }

    @Override
    public int getSearchBarBaseLine() {
        if (InstrumentAPI.support($surgeonFlag, "107")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("107", new Object[]{this})).intValue();
        }
        // Bottom edge of the search bar. With a baseline of 1040 and a margin of 100 the bar sits
        // on y = 1140. The navigation view starts another navigationMarginBaseline below this
        // line.
        return getBaseLineY() + searchBarMarginBaseline;
    }

    @Override
    public View getSearchBarBg() {
        if (InstrumentAPI.support($surgeonFlag, "82")) {
            return (View) $surgeonFlag.surgeon$dispatch("82", new Object[]{this});
        }
        return searchBarBg;
    }

    @Override
    public BackgroundStyle getSearchBarProperty() {
        if (InstrumentAPI.support($surgeonFlag, "80")) {
            return (BackgroundStyle) $surgeonFlag.surgeon$dispatch("80", new Object[]{this});
        }
        return searchBar.getViewProperty();
    }

    @Override
    public View getSearchBarShadow() {
        if (InstrumentAPI.support($surgeonFlag, "81")) {
            return (View) $surgeonFlag.surgeon$dispatch("81", new Object[]{this});
        }
        return searchBarShadow;
    }

    @Override
    public float getSlideProgress() {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            return ((Float) $surgeonFlag.surgeon$dispatch("10", new Object[]{this})).floatValue();
        }
        // Without the indicator there is no switch progress, so 0 is returned.
        if (dualModeIndicator != null) {
            return dualModeIndicator.getSwitchProgress();
        }
        return 0f;
    }

    @Override
    public HomeToolBarView getToolbar() {
        if (InstrumentAPI.support($surgeonFlag, "102")) {
            return (HomeToolBarView) $surgeonFlag.surgeon$dispatch("102", new Object[]{this});
        }
        // Re-asks for the current window on every call before returning the field.
        initHomeToolbarIfNeeded();
        return homeToolbar;
    }

    @Override
    public View getVoiceIcon() {
        ImageView voiceView = this.voiceIcon;
        if (InstrumentAPI.support($surgeonFlag, "89")) {
            return (View) $surgeonFlag.surgeon$dispatch("89", new Object[]{this});
        } else if (voiceView != null && voiceView.getVisibility() == VISIBLE) {
            return voiceView;
        }
        return null;
    }

    @Override
    public void hideSearchBarShadow() {
        if (InstrumentAPI.support($surgeonFlag, "76")) {
            $surgeonFlag.surgeon$dispatch("76", new Object[]{this});
        } else {
            // Only switches off swiping in the touch helper; the shadow view itself is left
            // unchanged.
            touchHelper.disableSwipe();
        }
    }

    @Override
    public void setNoteVisible(boolean visible) {
        View view = cameraIconContainer;
        if (InstrumentAPI.support($surgeonFlag, "104")) {
            $surgeonFlag.surgeon$dispatch("104", new Object[]{this, Boolean.valueOf(visible)});
            return;
        }

        // Shows or hides the camera button container, using GONE so it gives up its space in the
        // bar.
        if (visible) {
            view.setVisibility(VISIBLE);
        } else {
            view.setVisibility(GONE);
        }
    }

    @Override
    public void onPageHide() {
        if (InstrumentAPI.support($surgeonFlag, "115")) {
            $surgeonFlag.surgeon$dispatch("115", new Object[]{this});
            return;
        }
        // Of all the children, only the dual mode bubble is hidden.
        if (dualModeBubble != null) {
            dualModeBubble.setVisibility(GONE);
        }
    }

    @Override
    public boolean isCameraBubbleShow() {
        if (InstrumentAPI.support($surgeonFlag, "28")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("28", new Object[]{this})).booleanValue();
        }
        return cameraBubble != null && cameraBubble.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isDualModeBubbleShowing() {
        if (InstrumentAPI.support($surgeonFlag, "113")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("113", new Object[]{this})).booleanValue();
        }
        return dualModeBubble != null && dualModeBubble.getVisibility() == VISIBLE;
    }

    @Override
    public boolean isTouchInAiAgentTaskView() {
        if (InstrumentAPI.support($surgeonFlag, "110")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("110", new Object[]{this})).booleanValue();
        }
        return isTouchInAiAgentTask;
    }

    @Override
    public void startLogoAnimation(int duraion, Animator.AnimatorListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "16")) {
            $surgeonFlag.surgeon$dispatch("16", new Object[]{this, Integer.valueOf(duraion), listener});
            return;
        }
        // Runs the preset word view's animation with the given duration and listener. Without that
        // view, the listener is never called.
        if (presetWordView != null) {
            presetWordView.startAnimation(duraion, listener);
        }
    }

    @Override
    public void clearPresetWord() {
        if (InstrumentAPI.support($surgeonFlag, "29")) {
            $surgeonFlag.surgeon$dispatch("29", new Object[]{this});
            return;
        }
        // Hides the sniffer view if it is showing. The preset word text itself is not changed.
        if (snifferView != null && ((HomeSnifferView) snifferView).getView().getVisibility() == VISIBLE) {
            ((HomeSnifferView) snifferView).getView().setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * No dispatch key guards this step; it only resets a bubble that already exists.
     */
    @Override
    public void resetCameraBubble() {
        if (cameraBubble != null) {
            cameraBubble.resetBubble();
        }
    }

    @Override
    public void onPageLeave() {
        if (InstrumentAPI.support($surgeonFlag, "100")) {
            $surgeonFlag.surgeon$dispatch("100", new Object[]{this});
            return;
        }
        // In light style outside dark mode, the search bar background is shown as the page is
        // left.
        if (ResourceUtil.isLightStyle() && !ResourceUtil.isDarkMode()) {
            searchBarBg.setVisibility(View.VISIBLE);
        }
        if (cameraBubble != null) {
            cameraBubble.resetBubble();
        }
        // Refreshes the cached toolbar on every leave.
        initHomeToolbarIfNeeded();
    }


    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        if (InstrumentAPI.support($surgeonFlag, "109")) {
            $surgeonFlag.surgeon$dispatch("109", new Object[]{this, newConfig});
        } else {
            // When key "109" is taken, super is not called either, so the dispatched code replaces
            // the whole handling.
            super.onConfigurationChanged(newConfig);
            if (presenter != null) {
                presenter.onConfigChanged(newConfig);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Uses the presenter with no null check, so setPresenter must have run before the page is
        // detached.
        presenter.onDetachedFromWindow();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // When the helper returns true, the ViewGroup takes over the gesture and the rest of its
        // events go to onTouchEvent. Inside the AI panel, the default behavior is used instead.
        if (isGestureEnabled() && !isTouchInAiAgentTask) {
            return touchHelper.onTouchEvent(event);
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The fields are read into locals first. Key "58" replaces the whole layout, and each
        // block below has its own key. The search bar must be laid out before the logo and the
        // dual mode bubble, because both read its new edges.
        View cameraIcon = this.cameraIcon, integrate = this.integrateCardWrapper, logo = this.logoView, searchBarShadow = this.searchBarShadow;
        AbsHomeSearchBar searchBar = this.searchBar;
        if (!InstrumentAPI.support($surgeonFlag, "58")) {
            if (InstrumentAPI.support($surgeonFlag, "68")) {
                $surgeonFlag.surgeon$dispatch("68", new Object[]{this});
            } else {
                //布局searchBar
                if (searchBar != null) {
                    // Centered horizontally: a 1080-pixel page and a 1000-pixel bar give left 40
                    // and right 1040. The bar's bottom edge sits on the baseline.
                    int l = (getWidth() - searchBar.getMeasuredWidth()) / 2;
                    int r = l + searchBar.getMeasuredWidth();
                    int baseline = getSearchBarBaseLine();
                    int t = baseline - searchBar.getMeasuredHeight();
                    searchBar.layout(l, t, r, baseline);
                    //bg参考searchBar布局
                    if (searchBarBg != null) {
                        // The background takes exactly the search bar's rectangle, matching the
                        // identical specs from onMeasure.
                        searchBarBg.layout(l, t, r, baseline);
                    }
                }

                //布局searchBarShadow
                if (searchBarShadow != null) {
                    int l = (getWidth() - searchBarShadow.getMeasuredWidth()) / 2;
                    int r = l + searchBarShadow.getMeasuredWidth();
                    // The shadow's top is half its height above the baseline, so it straddles the
                    // bar's bottom edge. A baseline of 1140 and a height of 120 give a top of
                    // 1080.
                    int t = getSearchBarBaseLine() - shadowHeight / 2;
                    int b = t + searchBarShadow.getMeasuredHeight();
                    searchBarShadow.layout(l, t, r, b);
                }
            }

            if (!InstrumentAPI.support($surgeonFlag, "66")) {
                if (logo != null && searchBar != null) {
                    int l = (getWidth() - logo.getMeasuredWidth()) / 2;
                    int r = l + logo.getMeasuredWidth();
                    // Uses the search bar's top just assigned above, so the logo ends
                    // logoMarginBottom above the bar.
                    int baseline = searchBar.getTop() - logoMarginBottom;
                    logo.layout(l, baseline - logo.getMeasuredHeight(), r, baseline);
                }
            } else {
                $surgeonFlag.surgeon$dispatch("66", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "67")) {
                if (dualModeIndicator != null) {
                    // Centered at the very top of the page, with its height taken from the title
                    // bar height in onMeasure.
                    int l = (getWidth() - dualModeIndicator.getMeasuredWidth()) / 2;
                    int r = l + dualModeIndicator.getMeasuredWidth();
                    int t = 0;
                    int b = t + dualModeIndicator.getMeasuredHeight();
                    dualModeIndicator.layout(l, t, r, b);
                }
            } else {
                $surgeonFlag.surgeon$dispatch("67", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "59")) {
                if (navigationView != null) {
                    if (navigationView.getParent() == this) {
                        // Full width, starting navigationMarginBaseline below the search bar's
                        // baseline, and only while this page is the parent.
                        int r = getWidth();
                        int t = getSearchBarBaseLine() + navigationMarginBaseline;
                        int b = t + navigationViewHeight;
                        navigationView.layout(0, t, r, b);
                    }
                }
            } else {
                $surgeonFlag.surgeon$dispatch("59", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "61")) {
                if (integrate != null) {
                    if (integrate.getParent() == this) {
                        int r = getWidth();
                        // The integrate card is anchored to the page's bottom edge with its own
                        // measured height.
                        int t = getHeight() - integrate.getMeasuredHeight();
                        int b = getHeight();
                        integrate.layout(0, t, r, b);
                    }
                }
            } else {
                $surgeonFlag.surgeon$dispatch("61", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "62")) {
                if (noteView != null) {
                    if (noteView.getParent() == this) {
                        // The note view sits dp(20) from the top and from the right edge. The max
                        // calls keep every edge at 0 or more when the page is narrow.
                        int t = ResourceUtil.dp(20f);
                        int r = Math.max(0, getMeasuredWidth() - ResourceUtil.dp(20f));
                        int l = Math.max(r - noteView.getMeasuredWidth(), 0);
                        int b = Math.max(t + noteView.getMeasuredHeight(), 0);
                        noteView.layout(l, t, r, b);
                    }
                }
            } else {
                $surgeonFlag.surgeon$dispatch("62", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "69")) {
                if (cameraBubble != null) {
                    // The anchor follows cameraBubbleType. The offset passed is the search bar's
                    // translation without the edit mode share, because setUIOffsetY already moves
                    // the bubble: a translation of -50 with uiOffsetY -50 passes 0.
                    View anchor = cameraIcon;
                    if (cameraBubbleType == HomepageConfig.BubbleShowLocation.FILE_PICK && searchBar != null) {
                        anchor = searchBar.getAiPickSpeaker();
                    } else if (cameraBubbleType == HomepageConfig.BubbleShowLocation.VOICE) {
                        anchor = voiceIcon;
                    }
                    cameraBubble.updateAnchor(anchor, searchBar != null ? searchBar.getTranslationY() - uiOffsetY : 0f);
                }
            } else {
                $surgeonFlag.surgeon$dispatch("69", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "70")) {
                // The sniffer view is placed in the coordinates of HomePage. Its left
                // edge is dp(18.5) left of the camera icon and its bottom is dp(4) above the
                // icon's top. Example: icon at window (900, 300), HomePage at (0, 100), dp values 55
                // and 12 give left 845 and bottom 188.
                if (snifferView != null && cameraIcon != null && ((HomeSnifferView) snifferView).getView().getParent() instanceof ViewGroup) {
                    int[] loc = new int[2];
                    cameraIcon.getLocationInWindow(loc);
                    int[] locP = new int[2];
                    getLocationInWindow(locP);
                    int l = loc[0] - locP[0] - ResourceUtil.dp(18.5f);
                    int diff = ResourceUtil.dp(4f);
                    int b = loc[1] - locP[1] - diff;
                    View sniffer = ((HomeSnifferView) snifferView).getView();
                    int t = b - sniffer.getMeasuredHeight();
                    int r = l + sniffer.getMeasuredWidth();
                    sniffer.layout(l, t, r, b);
                }
            } else {
                $surgeonFlag.surgeon$dispatch("70", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "71")) {
                // Each visible sub view starts at the origin with its measured size.
                for (HomePageAnimatableView sub : subViews) {
                    if (sub.getView().getVisibility() == View.GONE) {
                        continue;
                    }
                    sub.getView().layout(0, 0, sub.getView().getMeasuredWidth(), sub.getView().getMeasuredHeight());
                }
            } else {
                $surgeonFlag.surgeon$dispatch("71", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "60")) {
                if (aiAgentTaskPanel != null) {
                    if (aiAgentTaskPanel.getParent() == this) {
                        // The panel covers the whole page.
                        int width = getWidth();
                        int height = getHeight();
                        aiAgentTaskPanel.layout(0, 0, width, height);
                    }
                }
            } else {
                $surgeonFlag.surgeon$dispatch("60", new Object[]{this});
            }
            if (!InstrumentAPI.support($surgeonFlag, "72")) {
                if (dualModeBubble != null) {
                    // Worked example: page 1080, bar left 40, offset 186 and bubble width 900 give
                    // 226 to 1126. The right edge is clamped to 1080, which moves the left edge to
                    // 180. The bubble's top overlaps the bar's bottom by the bar's bottom offset.
                    int l = searchBar.getLeft() + bubbleOffsetX;
                    int r = l + dualModeBubble.getMeasuredWidth();
                    if (r > getMeasuredWidth()) {
                        r = getMeasuredWidth();
                        l = r - dualModeBubble.getMeasuredWidth();
                    }
                    int t = searchBar.getBottom() - AbsHomeSearchBar.sizes.getBottomOffset();
                    int b = t + dualModeBubble.getMeasuredHeight();
                    dualModeBubble.layout(l, t, r, b);
                }
            } else {
                $surgeonFlag.surgeon$dispatch("72", new Object[]{this});
            }
        } else {
            $surgeonFlag.surgeon$dispatch("58", new Object[]{this});
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View integrateView = this.integrateCardWrapper, searchBarShadow = this.searchBarShadow,
                searchBarView = this.searchBar, logo = this.logoView;
        // super.onMeasure only sets this page's own size from the specs. The children are measured
        // afterwards against getMeasuredWidth and getMeasuredHeight.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (!InstrumentAPI.support($surgeonFlag, "55")) {
            if (logo != null) {
                // The logo gets its natural size; onLayout only centers it.
                int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                logo.measure(w, h);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("55", new Object[]{this});
        }
        if (!InstrumentAPI.support($surgeonFlag, "57")) {
            if (dualModeBubble != null) {
                // The bubble may take at most the page's size.
                int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST);
                int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST);
                dualModeBubble.measure(w, h);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("57", new Object[]{this});
        }
        if (!InstrumentAPI.support($surgeonFlag, "52")) {
            if (searchBarView != null) {
                //measure searchBar
                int mw = getMeasuredWidth() - searchBarMarginX * 2;
                int w = MeasureSpec.makeMeasureSpec(mw, MeasureSpec.EXACTLY);
                int h = MeasureSpec.makeMeasureSpec(searchBarHeight, MeasureSpec.EXACTLY);
                searchBarView.measure(w, h);

                //measure searchBarBg
                if (searchBarBg != null) {
                    searchBarBg.measure(w, h);
                }
            }

            //measure searchBarShadow
            if (searchBarShadow != null) {
                // The shadow is narrower than the page by shadowPaddingX on each side and has the
                // exact shadow height.
                int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth() - shadowPaddingX * 2, MeasureSpec.EXACTLY);
                int h = MeasureSpec.makeMeasureSpec(shadowHeight, MeasureSpec.EXACTLY);
                searchBarShadow.measure(w, h);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("52", new Object[]{this});
        }
        if (!InstrumentAPI.support($surgeonFlag, "47")) {
            if (navigationView != null) {
                if (navigationView.getParent() == this) {
                    // Passes the parent's width spec through unchanged, with an exact height.
                    int w = widthMeasureSpec;
                    int h = MeasureSpec.makeMeasureSpec(navigationViewHeight, MeasureSpec.EXACTLY);
                    navigationView.measure(w, h);
                }
            }
        } else {
            $surgeonFlag.surgeon$dispatch("47", new Object[]{this, Integer.valueOf(widthMeasureSpec)});
        }

        if (!InstrumentAPI.support($surgeonFlag, "51")) {
            if (noteView != null) {
                if (noteView.getParent() == this) {
                    // Measured at exactly the page's size.
                    int w = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
                    int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
                    noteView.measure(w, h);
                }
            }
        } else {
            $surgeonFlag.surgeon$dispatch("51", new Object[]{this});
        }

        //measure cameraBubble
        if (!InstrumentAPI.support($surgeonFlag, "53")) {
            if (cameraBubble != null) {
                // The camera bubble and the sniffer view get their natural sizes, so onLayout can
                // place them from their measured sizes.
                int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                cameraBubble.measure(w, h);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("53", new Object[]{this, Integer.valueOf(widthMeasureSpec)});
        }
        //measure snifferView
        if (!InstrumentAPI.support($surgeonFlag, "54")) {
            if (snifferView != null) {
                int w = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                ((HomeSnifferView) snifferView).getView().measure(w, h);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("54", new Object[]{this});
        }
        if (!InstrumentAPI.support($surgeonFlag, "49")) {
            if (integrateView != null && integrateView.getParent() == this) {
                // Parent width with an open height, so the card picks its own height and onLayout
                // anchors it to the bottom.
                int w = widthMeasureSpec;
                int h = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                integrateView.measure(w, h);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("49", new Object[]{this, Integer.valueOf(widthMeasureSpec)});
        }

        if (!InstrumentAPI.support($surgeonFlag, "50")) {
            // Sub views get the page's own specs, and GONE ones are skipped, matching onLayout.
            for (HomePageAnimatableView sub : subViews) {
                if (sub.getView().getVisibility() == View.GONE) {
                    continue;
                }
                sub.getView().measure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("50", new Object[]{this, Integer.valueOf(widthMeasureSpec), Integer.valueOf(heightMeasureSpec)});
        }

        if (!InstrumentAPI.support($surgeonFlag, "48")) {
            if (aiAgentTaskPanel != null) {
                if (aiAgentTaskPanel.getParent() == this) {
                    // Parent width spec with the page's exact measured height, so the panel can
                    // fill the page.
                    int w = widthMeasureSpec;
                    int h = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
                    aiAgentTaskPanel.measure(w, h);
                }
            }
        } else {
            $surgeonFlag.surgeon$dispatch("48", new Object[]{this, Integer.valueOf(widthMeasureSpec)});
        }

        if (!InstrumentAPI.support($surgeonFlag, "56")) {
            if (dualModeIndicator != null) {
                // The indicator's size does not depend on the page; it is always dualModeWidth by
                // titleBarHeight.
                int w = MeasureSpec.makeMeasureSpec(dualModeWidth, MeasureSpec.EXACTLY);
                int h = MeasureSpec.makeMeasureSpec(titleBarHeight, MeasureSpec.EXACTLY);
                dualModeIndicator.measure(w, h);
            }
        } else {
            $surgeonFlag.surgeon$dispatch("56", new Object[]{this});
        }
    }

    @Override
    public void onNotification(int msgType, Message msg) {
        if (InstrumentAPI.support($surgeonFlag, "24")) {
            $surgeonFlag.surgeon$dispatch("24", new Object[]{this, Integer.valueOf(msgType), msg});
            return;
        }

        // Every notification reaches the bubble controller first. A whole-page click also hides
        // the sniffer view.
        cameraBubbleHelperFinal.handleNotification(msgType, msg);

        if (msgType == NotificationDef.N_WHOLE_HOME_PAGE_CLICK_EVENT) {
            clearPresetWord();
        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change asks the presenter for a home refresh, including the first layout.
        if (presenter != null) {
            presenter.onHomeRefresh();
        }
    }

    @Override
    public void onThemeChanged() {
        LogoViewWrapper logo = this.logoView;
        if (InstrumentAPI.support($surgeonFlag, "95")) {
            $surgeonFlag.surgeon$dispatch("95", new Object[]{this});
            return;
        }

        VoiceAutoWakeUpHelper.getInstance();
        // The voice icon is redrawn from the stored auto wake setting, false by default. The logo
        // local and voiceIcon must both exist.
        boolean autoWake = AppConfig.getInstance().getBoolean("setting_auto_wake", false);
        onVoiceAutoChanged(autoWake);
        LogoStyleManager logoStyleManager = LogoStyleManager.INSTANCE;
        // Same logo rules as the logo tap, applied in the same order, so the festival image wins
        // in non-Chinese style.
        if (logoStyleManager.isChinese()) {
            logo.setImageDrawable(ResourceUtil.getScaledDrawable("home_logo_chinese.png", 480));
        } else {
            logo.setImageDrawable(ResourceUtil.getScaledDrawable("home_logo.svg", 480));
        }
        if (searchBar != null) {
            searchBar.onThemeChanged();
        }
        if (searchBarShadow != null) {
            searchBarShadow.updateShadow();
        }
        if (dualModeIndicator != null) {
            dualModeIndicator.applyTheme();
        }
        if (ResourceUtil.isDarkMode()) {
            int color = ResourceUtil.isDefaultIconDark() ? ResourceUtil.getColor("default_iconcolor", 1.f)
                    : ResourceUtil.getColor("default_icon_reverse_color", 1.f);

            logo.setColorFilter(color);
        } else if (logoStyleManager.isChinese()) {
            logo.setColorFilter(ResourceUtil.getColor("Icon_Black", 1.f));
        } else {
            logo.setColorFilter(0);
        }
        if (HomeFeatureSwitch.isFestivalStyleEnabled() && !logoStyleManager.isChinese()) {
            logo.setImageDrawable(ResourceUtil.getDrawable("home_logo_festival.png"));
            logo.setColorFilter(0);
        }
        // The camera icon is bound again for the new theme, and any pending animation task of the
        // bubble controller is cancelled.
        WelleVex2WidgetManager.bindCameraIcon(cameraIcon);
        cameraBubbleHelperFinal.cancelLottieTask();

        if (noteView != null) {
            noteView.applyTheme();
        }

        if (presetWordView != null) {
            presetWordView.onThemeChanged();
        }

        if (aiAgentTaskPanel != null) {
            aiAgentTaskPanel.applyTheme();
        }

        if (dualModeBubble != null) {
            dualModeBubble.applyTheme();
        }
    }

    /**
     * touchHelper.onInterceptTouchEvent runs whenever gestures are on, even inside the AI panel;
     * only its true result is ignored there, and the event then goes to the default handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //如果在AI视图中，则不响应SearchBar滑动事件
        if (isGestureEnabled() && touchHelper.onInterceptTouchEvent(event) && !isTouchInAiAgentTask) {
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (presenter != null) {
            presenter.onVisibilityChanged(visibility);
        }
        // This runs when this view or any ancestor changes visibility. Becoming visible clears any
        // slide transform. Key "99" adds an extra dispatched call here without replacing anything.
        if (visibility == VISIBLE) {
            resetTransformView();
            if (InstrumentAPI.support($surgeonFlag, "99")) {
                $surgeonFlag.surgeon$dispatch("99", new Object[]{this, Float.valueOf(0f)});
            }
        }
    }

    @Override
    public void onVoiceAutoChanged(boolean on) {
        ImageView voiceIcon = this.voiceIcon;
        if (InstrumentAPI.support($surgeonFlag, "96")) {
            $surgeonFlag.surgeon$dispatch("96", new Object[]{this, Boolean.valueOf(on)});
            return;
        }
        // Search style two always shows the AI icon. Otherwise the auto wake flag chooses between
        // the auto and plain icons.
        voiceIcon.setImageDrawable(ResourceUtil.getIconDrawable(EvoVoiceSearchConfigHelper.INSTANCE.isSearchStyleTwo()
                ? "searchpage_voice_icon_ai.png" : on ? "home_toolbar_voice_auto.svg" : "home_toolbar_voice.svg"));
        // Festival style tints the icon red even in dark mode. Dark mode follows the default icon
        // color, and light mode uses the plain icon color.
        if (HomeFeatureSwitch.isFestivalStyleEnabled()) {
            voiceIcon.setColorFilter(ResourceUtil.getColor("Warning_Red", 1.f));
        } else if (ResourceUtil.isDarkMode()) {
            int color = ResourceUtil.isDefaultIconDark() ? ResourceUtil.getColor("default_iconcolor", 1.f)
                    : ResourceUtil.getColor("default_icon_reverse_color", 1.f);
            voiceIcon.setColorFilter(color);
        } else {
            voiceIcon.setColorFilter(ResourceUtil.getColor("default_iconcolor", 1.f));
        }
    }

    @Override
    public void setCameraUICase(@NonNull CameraUICase cameraUICase) {
        if (InstrumentAPI.support($surgeonFlag, "20")) {
            $surgeonFlag.surgeon$dispatch("20", new Object[]{this, cameraUICase});
            return;
        }

        // Tags the log output with the current thread's name before the bubble logic logs
        // anything.
        Logger2.setThreadName(ThreadManager.getCurrentThreadName());
        // 判断气泡是否需要显示
        cameraBubbleType = cameraUICase.getBubbleShowLocation();
        // FILE_PICK points at the search bar's speaker, VOICE at the voice icon, and anything else
        // at the camera icon.
        View anchor = cameraIcon;
        if (cameraBubbleType == HomepageConfig.BubbleShowLocation.FILE_PICK) {
            anchor = searchBar != null ? searchBar.getAiPickSpeaker() : null;
        } else if (cameraBubbleType == HomepageConfig.BubbleShowLocation.VOICE) {
            anchor = voiceIcon;
        }
        // A missing or hidden anchor, or a hidden container around it, turns the case into NONE
        // while cameraBubbleType keeps the requested location. For example, a VOICE case with the
        // voice container GONE becomes NONE.
        if (anchor == null || anchor.getVisibility() != VISIBLE
                || (anchor == cameraIcon && cameraIconContainer != null && cameraIconContainer.getVisibility() != VISIBLE)
                || (anchor == voiceIcon && voiceIconContainer != null && voiceIconContainer.getVisibility() != VISIBLE)) {
            CameraBubbleLogger.log("home", "setCameraUICase speaker null" + cameraBubbleType);
            cameraUICase = CameraUICase.NONE;
        }
        // 气泡创建和显隐
        if (cameraUICase.getBubbleView() != null) {
            // A case that carries a bubble view makes sure the bubble exists. Otherwise the bubble
            // is hidden and the controller's page id is reset.
            createCameraBubbleIfNeed();
        } else {
            if (cameraBubble != null) {
                cameraBubble.setBubbleVisibility(GONE);
            }
            HomeCameraBubbleController.resetPageId();
        }
        if (cameraBubble != null) {
            cameraBubbleHelperFinal.updateBubble(cameraBubble, cameraUICase);
            // The listener is replaced on every call and reads cameraBubbleType only when tapped.
            // A CAMERA bubble opens the camera entrance; any other type hides the entrance with
            // the controller's current case, or NONE.
            cameraBubble.setOnClickListener(v -> {
                if (cameraBubbleType == HomepageConfig.BubbleShowLocation.CAMERA && presenter != null) {
                    openCameraCapture();
                } else if (presenter != null) {
                    CameraUICase uiCase = cameraBubbleHelperFinal.getCameraUICase();
                    uiCase = uiCase == null ? CameraUICase.NONE : uiCase;
                    presenter.hideCameraEntrance(uiCase);
                }
            });
        }
        // A visible camera bubble hides the sniffer view, so the two are not shown together.
        if (cameraBubble != null && cameraBubble.getVisibility() == VISIBLE) {
            clearPresetWord();
        }
        // The theme is applied again after each case change.
        onThemeChanged();
    }

    @Override
    public void setCameraUICaseStateListener(@NonNull CameraUICase.CameraUICaseListener listener) {
        if (InstrumentAPI.support($surgeonFlag, "21")) {
            $surgeonFlag.surgeon$dispatch("21", new Object[]{this, listener});
            return;
        }

        cameraBubbleHelperFinal.setCameraEntranceListener(listener);
    }

    @Override
    public void setEnableGesture(boolean enable) {
        if (InstrumentAPI.support($surgeonFlag, "63")) {
            $surgeonFlag.surgeon$dispatch("63", new Object[]{this, Boolean.valueOf(enable)});
            return;
        }

        gestureEnabled = enable;
        // Walks up the parents and forwards the flag to the first GestureContainer only, then
        // stops. The local flag is stored even when there is no such parent.
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof GestureContainer) {
                ((GestureContainer) parent).setEnableGesture(enable);
                break;
            }
            parent = parent.getParent();
        }
    }

    @Override
    public void setLogoMarginBottom(int size) {
        if (InstrumentAPI.support($surgeonFlag, "105")) {
            $surgeonFlag.surgeon$dispatch("105", new Object[]{this, Integer.valueOf(size)});
            return;
        }

        // -1 keeps the current margin. A new value takes effect on the next layout pass, since no
        // layout is requested here.
        if (size != -1) {
            logoMarginBottom = size;
        }
    }

    @Override
    public void setPresenter(Presenter presenter) {
        if (InstrumentAPI.support($surgeonFlag, "46")) {
            $surgeonFlag.surgeon$dispatch("46", new Object[]{this, presenter});
            return;
        }

        this.presenter = (HomePageView) presenter;
    }

    @Override
    public void setSlideProgress(float progress) {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            $surgeonFlag.surgeon$dispatch("9", new Object[]{this, Float.valueOf(progress)});
            return;
        }
        // Values outside 0..1 are dropped silently: 1.2 changes nothing, while 0 and 1 are both
        // accepted.
        if (progress < 0 || progress > 1) {
            return;
        }
        if (dualModeIndicator != null) {
            dualModeIndicator.setSwitchProgress(progress);
        }
    }

    @Override
    public void setTouchCallback(HomePageSwipeHelper.SwipeListener callback) {
        if (InstrumentAPI.support($surgeonFlag, "75")) {
            $surgeonFlag.surgeon$dispatch("75", new Object[]{this, callback});
            return;
        }

        touchHelper.setListener(callback);
    }

    @Override
    public void showSnifferView(String path) {
        if (InstrumentAPI.support($surgeonFlag, "30")) {
            $surgeonFlag.surgeon$dispatch("30", new Object[]{this, path});
            return;
        }

        {
            if (InstrumentAPI.support($surgeonFlag, "12")) {
                $surgeonFlag.surgeon$dispatch("12", new Object[]{this});
            } else {
                // Created once through the host services, added hidden, and given a click listener
                // that holds this page.
                if (snifferView == null) {
                    snifferView = HostServicesRegistry.getInstance().createHomeSnifferView(getContext());
                    ((HomeSnifferView) snifferView).getView().setVisibility(GONE);
                    addView(((HomeSnifferView) snifferView).getView());
                    ((HomeSnifferView) snifferView).getView().setOnClickListener(new HomePageChildListener(HomePage.this));
                }
            }
        }

        SnifferContract.SnifferView sniffer = snifferView;
        // The callback makes the sniffer view visible whatever result it gets, and after
        // SnifferDelayConfig's delay clearPresetWord hides it again.
        ValueCallback<Boolean> afterLoaded = loaded -> {
            ((HomeSnifferView) snifferView).getView().setVisibility(View.VISIBLE);
            View view = ((HomeSnifferView) snifferView).getView();
            view.postDelayed(this::clearPresetWord, SnifferDelayConfig.getDelayMs());
        };
        ((HomeSnifferView) sniffer).loadFilePath(path, afterLoaded);
    }

    /** Shows or hides the search bar; alpha is 0..255, as the view's alpha 0..1 scaled. */
    @Override
    public void setSearchBarVisible(boolean visible, int alpha) {
        if (searchBar == null) {
            return;
        }
        // A running fade is cancelled first so that it cannot overwrite the alpha set here.
        if (searchBarAlphaAnimator != null && searchBarAlphaAnimator.isRunning()) {
            searchBarAlphaAnimator.cancel();
        }
        searchBar.setVisibility(visible ? VISIBLE : GONE);
        // Alpha is clamped to 0..255 before scaling: 300 becomes 1.0, -5 becomes 0, and 128
        // becomes about 0.502.
        searchBar.setAlpha(Math.max(0, Math.min(255, alpha)) / 255f);
    }

    /**
     * Shows or hides the search bar; a non-zero animated fades it over 300 ms (as in edit mode),
     * 0 switches it at once.
     */
    public void setSearchBarState(boolean visible, int animated) {
        if (searchBar == null) {
            return;
        }
        // 0 takes the immediate path with full or zero alpha.
        if (animated == 0) {
            setSearchBarVisible(visible, visible ? 255 : 0);
            return;
        }
        if (searchBarAlphaAnimator != null && searchBarAlphaAnimator.isRunning()) {
            searchBarAlphaAnimator.cancel();
        }
        if (visible) {
            searchBar.setVisibility(VISIBLE);
        }
        // Starts from the current alpha, so reversing a fade continues from where it stopped.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(searchBar.getAlpha(), visible ? 1f : 0f);
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(animation -> searchBar.setAlpha((float) animation.getAnimatedValue()));
        if (!visible) {
            valueAnimator.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Cancelling an animator also calls onAnimationEnd, so the bar is made GONE
                    // only if it actually reached 0. A fade-out cut short leaves it visible.
                    if (searchBar.getAlpha() == 0f) {
                        searchBar.setVisibility(GONE);
                    }
                }
            });
        }
        valueAnimator.start();
        searchBarAlphaAnimator = valueAnimator;
    }

    /** The search hint shown by the home page is the sniff hint; it goes to the preset word line. */
    @Override
    public void setSearchHint(String dualWord) {
        // An empty hint hides the preset word line.
        setPresetWordText(dualWord);
    }

    /** Shows the sniffer view by the camera icon once showSnifferView has created it. */
    public void showSniffResult() {
        // Does nothing before showSnifferView has created the view.
        if (snifferView != null) {
            ((HomeSnifferView) snifferView).getView().setVisibility(VISIBLE);
        }
    }

    /** A new sniff hint replaces the preset word text, and the sniffer view is shown with it. */
    public void updateSniffHint(String hint) {
        // Null or empty hints are ignored, so the current preset word stays.
        if (hint == null || hint.length() == 0) {
            return;
        }
        setPresetWordText(hint);
        showSniffResult();
    }

    /** Before the wallpaper context menu opens, a drag in progress is dropped and the page settles. */
    public void prepareContextMenu() {
        resetSlideState();
    }

    /** The chat guide shows its text in the dual mode bubble. */
    @Override
    public void showChatGuide(String text) {
        // Empty text is ignored, so no bubble appears with nothing in it.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        showDualModeBubble(text);
    }

    /** The chat guide is shown in the dual mode bubble; this hides it. */
    public void hideChatGuide() {
        // Only hides the bubble; it stays a child and can be shown again.
        if (dualModeBubble != null && dualModeBubble.getVisibility() != GONE) {
            dualModeBubble.setVisibility(GONE);
        }
    }

    /** Ends a slide: the drag flag drops, the switch progress returns to 0 and the views settle. */
    public void resetSlideState() {
        isDragging = false;
        // Only a running animation is cancelled and snapped back. Values left by a finished edit
        // mode animation stay, and resetTransformView then does nothing while uiOffsetY is not 0.
        if (offsetAnimator != null && offsetAnimator.isRunning()) {
            offsetAnimator.cancel();
            setUIOffsetY(0f);
        }
        if (scaleAnimator != null && scaleAnimator.isRunning()) {
            scaleAnimator.cancel();
            setUIScale(1f);
        }
        // Out-of-range checks do not apply here, so the indicator always returns to 0 if it
        // exists.
        setSlideProgress(0f);
        resetTransformView();
    }

    /** Back to the page's resting state: no slide, search bar fully shown, no chat guide. */
    @Override
    public void resetState() {
        // The slide is reset first; then the search bar is shown at full alpha and the chat guide
        // is hidden.
        resetSlideState();
        setSearchBarVisible(true, 255);
        hideChatGuide();
    }

    /**
     * Package-private accessors that let classes in this package read these private fields.
     */
    static HomePageView searchPresenterOf(HomePage homePage) {
        return homePage.presenter;
    }

    static SnifferContract.SnifferView snifferViewOf(HomePage homePage) {
        return homePage.snifferView;
    }

    static AbsHomeSearchShadow searchBarShadowOf(HomePage homePage) {
        return homePage.searchBarShadow;
    }
}
