/*
 * Builds and drives a full-screen overlay panel: a fading background, a top tab bar with a close
 * button, upload widgets in the middle, and a bottom column of template widgets, the tabbed panel
 * view and a spacer that grows to the soft keyboard's height. WelleVex2WidgetManager supplies
 * per-tab widgets that are wired into the tabs by index. Opening and closing run in two steps:
 * setOpenState flips the flags at once, then animatePanel fades the chrome and onOpenStateChanged
 * runs when the fade ends. Keyboard, foreground and theme events feed onSoftKeyboardStateChange,
 * which animates the spacer and switches the panel mode's hide-keyboard style. setOpenParams must
 * be called before anything that reads getOpenParams() without a null check.
 */
package com.talvovex.wellevex2;

import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.BOTTOM;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.END;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.MATCH_CONSTRAINT;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.PARENT_ID;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.START;
import static androidx.constraintlayout.widget.ConstraintLayout.LayoutParams.TOP;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.transition.ChangeBounds;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

import app.event.EventBus;
import app.event.EventListener;
import app.lookup.ActionHandler;
import app.lookup.SequentialIds;
import app.ui.view.DebouncedClickListener;
import app.util.BarHeightUtils;
import app.util.IntentUtils;

import appcontext.ActivityHolder;

import cms.CmsConfig;

import com.brarelor.canvas.LNCanvasViewLibLoader;
import com.talvovex.wellevex2.tab.WelleVex2AbsTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2BaseTabWidget;
import com.talvovex.wellevex2.tab.WelleVex2PanelTabBar;
import com.talvovex.wellevex2.tab.common.WelleVex2PanelEditView;
import com.talvovex.wellevex2.tab.common.func.WelleVex2FuncDetailBaseWidget;
import com.talvovex.wellevex2.tab.common.template.WelleVex2TemplateWidget;
import com.talvovex.wellevex2.tab.common.upload.WelleVex2UploadWidget;
import com.talvovex.home.ASHomeController;
import com.talvovex.input.InputUtils;
import com.bririlin.browser.R;
import com.alrivik.config.RuntimeSettings;
import com.alrivik.feature.quamera.dialog.MellaZoPanelNavigateManger.MellaZoPanelMode;
import com.alrivik.feature.searchpage.aipicvideo.MellaZoVideoDisplayType;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.NotificationDef;

import input.keyboard.SoftKeyboardHeightMonitor;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

import search.aipicvideo.MellaZoVideoItem;

import util.DimenUtil;

public class WelleVex2PanelLayer extends FrameLayout implements ActionHandler, EventListener {

    /**
     * Created in initViews after panelView, so panelView callbacks can see it as null during
     * setup.
     */
    protected WelleVex2WidgetManager widgetManager;
    private ConstraintLayout wholeLayout;
    private WelleVex2PanelView panelView;
    private FrameLayout backgroundLayer;
    private ImageView backgroundImage;
    private WelleVex2PanelTabBar topTabBar;
    private ImageView closeButton;

    private LinearLayout contentLayout;
    /**
     * Spacer below the panel view; its height is animated between 0 and the soft keyboard height,
     * and it also hosts the hidden func-detail widgets.
     */
    private WelleVex2KeyboardView keyboardView;
    private ActionHandler actionHandler;
    /**
     * Reused for every keyboard transition; the update listener maps the 0..1 fraction onto height
     * and alpha.
     */
    private ValueAnimator keyboardAnimator = ValueAnimator.ofFloat(0, 1);
    /**
     * Final spacer height of the keyboard animation now running, used to drop repeated requests
     * for the same height.
     */
    private int pendingHeight;
    /**
     * This duration is overwritten by WelleVex2Styles whenever animatePanel animates.
     */
    private ValueAnimator panelAnimator = ValueAnimator.ofFloat(0, 1).setDuration(250);
    /**
     * Set true by setOpenState(true); showIfNotOpening treats it like open to avoid a second open.
     */
    private boolean opening = false;
    /**
     * While true, a keyboard-hidden report without animation is ignored by
     * onSoftKeyboardStateChange.
     */
    private boolean closing = false;
    /**
     * Weak, so the layer does not keep the blur target view alive.
     */
    private WeakReference<View> blurTargetRef;
    private ValueCallback<Integer> heightChangeCallback;
    private SoftKeyboardHeightMonitor globalLayoutListener;
    private PanelOpenParams openParams;

    /**
     * Set when the keyboard should come back once the panel is shown again; keyboard events then
     * call tryShowKeyboardIfNeeded instead of collapsing.
     */
    private boolean needShowKeyboardAfterShow = false;
    /**
     * Becomes true at the start of openPanel and false at the start of close, before any fade
     * ends.
     */
    private boolean open = false;


    public WelleVex2PanelLayer(@NonNull Context context, ActionHandler actionHandler) {
        super(context);
        this.actionHandler = actionHandler;
        // Views must exist before applyTheme and bindEvents, which style closeButton and attach
        // its listener.
        initViews();
        applyTheme();
        // Non-animated, so the tab bar and background start fully transparent and the null
        // callback is skipped.
        animatePanel(false, false, null);
        bindEvents();
        setBlankAreaClickable(false);
        // CMS key defaults to 1, so the native canvas library is preloaded unless the config sets
        // another value.
        boolean tryLoad = shouldSimpleLoadLib4LNCanvasView();
        LNCanvasViewLibLoader.Companion companion = LNCanvasViewLibLoader.Companion;
        if (!companion.isLibAvailable() && tryLoad) {
            companion.loadLibWithPriority(null, false);
        }
    }

    private boolean shouldSimpleLoadLib4LNCanvasView() {
        int tryLoadCmsConfig = CmsConfig.getIntValue("wellevex_panel_layer_tryload", 1);
        return tryLoadCmsConfig == 1;
    }

    private void setBlankAreaClickable(boolean clickable) {
        // When not clickable the listener is null; a tap on a blank area hides the keyboard if it
        // is up, or when the mode is not in hide-keyboard style, and also collapses the spacer
        // through updateKeyboardState.
        wholeLayout.setOnClickListener(clickable ? new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View v) {
                boolean isKeyboardShow = InputUtils.isKeyboardShowing();
                if (isKeyboardShow || !getOpenParams().getPanelMode().getHideKeyboardStyle()) {
                    updateKeyboardState(false, false, true);
                }
            }
        } : null);
        // Needed after setOpenListener because Android's setOnClickListener marks the view
        // clickable; this resets it to the requested value.
        wholeLayout.setClickable(clickable);
    }

    private void initViews() {
        // The background sits under wholeLayout in z-order and starts transparent until
        // animatePanel fades it in.
        backgroundLayer = new FrameLayout(getContext());
        backgroundLayer.setAlpha(0);
        addView(backgroundLayer);
        backgroundImage = new ImageView(getContext());
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        backgroundLayer.addView(backgroundImage);
        wholeLayout = new ConstraintLayout(getContext());
        addView(wholeLayout);

        List<MellaZoVideoItem> displayTypes = WelleVexHelper.getDisplayTypes();

        topTabBar = new WelleVex2PanelTabBar(getContext(), this);
        topTabBar.setClickable(true);
        topTabBar.setAlpha(0);
        topTabBar.setId(View.generateViewId());
        topTabBar.setItems(displayTypes);

        closeButton = new ImageView(getContext());
        int closeIconColor = ResourceUtil.iconColor;
        int closeIconSize = 20;
        int padding = 18;
        // closeHPad is 20dp and is used both as the icon size and as the horizontal padding, so
        // width is 20+20+20 = 60dp and height is 20+18+18 = 56dp.
        int closeHPad = DimenUtil.dpToPx(closeIconSize);
        closeButton.setPadding(closeHPad, DimenUtil.dpToPx(padding), closeHPad,
                DimenUtil.dpToPx(padding));
        int closeIconTotalSize = closeHPad + closeButton.getPaddingLeft() + closeButton.getPaddingRight();
        int closeIconTotalSizeV = DimenUtil.dpToPx(closeIconSize) + closeButton.getPaddingTop() + closeButton.getPaddingBottom();
        LayoutParams closeLp = new LayoutParams(closeIconTotalSize, closeIconTotalSizeV);
        closeLp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        topTabBar.addView(closeButton, closeLp);

        contentLayout = new LinearLayout(getContext());
        contentLayout.setId(View.generateViewId());
        contentLayout.setOrientation(LinearLayout.VERTICAL);



        // Overrides a tab switch to animate the layout change and to keep the widget manager and
        // exposure reporting in step.
        panelView = new WelleVex2PanelView(getContext(), this) {
            @Override
            protected void setCurrentPage(int position) {
                // The ChangeBounds transition starts only when the layout is on screen, already
                // measured and the panel is open, and it must begin before super so the size
                // change is captured.
                if (wholeLayout != null && wholeLayout.isShown()) {
                    int height = wholeLayout.getMeasuredHeight();
                    if (height > 0 && WelleVex2PanelLayer.this.isOpen()) {
                        Transition changeBounds = new ChangeBounds();
                        changeBounds.setDuration(150);
                        TransitionManager.beginDelayedTransition(wholeLayout, changeBounds);
                    }
                }
                super.setCurrentPage(position);
                // widgetManager is assigned only after panelView is built and given its tabs, so
                // it can be null here during setup.
                if (widgetManager != null) {
                    widgetManager.showTab(position);
                }
                if (WelleVex2PanelLayer.this.isOpen()) {
                    PanelStatReporter.reportPanelExpose(WelleVex2PanelLayer.this.openParams, getTabPager().getCurrentTabItemData());
                }
            }
            @Override
            protected void onSizeChanged(int w, int h, int oldw, int oldh) {
                super.onSizeChanged(w, h, oldw, oldh);
                // Reports each new panel height to whoever set setPanelViewHeightChangeCallback.
                if (heightChangeCallback != null) {
                    heightChangeCallback.onReceiveValue(h);
                }
            }
        };
        panelView.setId(View.generateViewId());

        int smallSpacing = WelleVex2Styles.getSmallSpacing(false);
        LinearLayout.LayoutParams panelViewLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        panelViewLayoutParams.setMargins(smallSpacing, 0, smallSpacing, smallSpacing);
        contentLayout.addView(panelView, panelViewLayoutParams);

        keyboardView = new WelleVex2KeyboardView(getContext());
        // Starts at height 0; only onSoftKeyboardStateChange changes it.
        contentLayout.addView(keyboardView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0));

        // Initialize
        panelView.setTabs(topTabBar.getItems());
        // The two tab bars are linked both ways so selecting in either one keeps both in step.
        panelView.getTabBar().setLinkageTabBar(topTabBar);
        topTabBar.setLinkageTabBar(panelView.getTabBar());

        // Given the same item list as the tab bar, so widget index i matches tab index i in the
        // wiring loop below.
        widgetManager = new WelleVex2WidgetManager(getContext(), this);
        widgetManager.setItems(topTabBar.getItems());
        for (WelleVex2TemplateWidget templateWidget : widgetManager.getTemplateWidgets()) {
            // Each template widget is inserted at index 0, above the panel view, so they appear in
            // reverse of their list order.
            contentLayout.addView(templateWidget, 0);
        }
        wholeLayout.addView(contentLayout);
        for (WelleVex2UploadWidget uploadWidget : widgetManager.getUploadWidgets()) {
            wholeLayout.addView(uploadWidget);
        }
        // Added last so the tab bar draws over the content and upload widgets.
        wholeLayout.addView(topTabBar);

        for (WelleVex2FuncDetailBaseWidget funcDetailWidget : widgetManager.getFuncDetailWidgets()) {
            funcDetailWidget.setVisibility(GONE);
            keyboardView.addView(funcDetailWidget);
        }
        for (int i = 0; i < panelView.getTabPager().getAllTabViews().size(); i++) {
            WelleVex2AbsTabWidget tabItem = panelView.getTabPager().getTabView(i);
            if (tabItem instanceof WelleVex2BaseTabWidget) {
                WelleVex2BaseTabWidget tab = (WelleVex2BaseTabWidget) tabItem;
                tab.setUploadWidget(widgetManager.getUploadWidget(i));
                tab.setTemplateWidget(widgetManager.getTemplateWidget(i));
                tab.setFuncDetailWidget(widgetManager.getFuncDetailWidget(i));
            }
        }

        // Cloned from wholeLayout so the children just added keep ids and params before the
        // constraints are added.
        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(wholeLayout);
        // The tab bar sits just below the status bar, 60dp tall and full width.
        constraintSet.connect(topTabBar.getId(), TOP, PARENT_ID, TOP, BarHeightUtils.getStatusBarHeight());
        constraintSet.connect(topTabBar.getId(), START, PARENT_ID, START);
        constraintSet.connect(topTabBar.getId(), END, PARENT_ID, END);
        constraintSet.constrainHeight(topTabBar.getId(), DimenUtil.dpToPx(60));
        constraintSet.constrainWidth(topTabBar.getId(), MATCH_CONSTRAINT);
        // contentLayout is pinned to the bottom with wrap height, so it grows upward as the spacer
        // grows.
        constraintSet.connect(contentLayout.getId(), BOTTOM, PARENT_ID, BOTTOM);
        constraintSet.connect(contentLayout.getId(), START, PARENT_ID, START);
        constraintSet.connect(contentLayout.getId(), END, PARENT_ID, END);
        constraintSet.constrainHeight(contentLayout.getId(), LayoutParams.WRAP_CONTENT);
        constraintSet.constrainWidth(contentLayout.getId(), MATCH_CONSTRAINT);

        // Each upload widget is centered between the tab bar's bottom and the content's top by 0.5
        // biases.
        for (WelleVex2UploadWidget uploadWidget : widgetManager.getUploadWidgets()) {
            constraintSet.connect(uploadWidget.getId(), TOP, topTabBar.getId(), BOTTOM);
            constraintSet.connect(uploadWidget.getId(), BOTTOM, contentLayout.getId(), TOP);
            constraintSet.connect(uploadWidget.getId(), START, PARENT_ID, START);
            constraintSet.connect(uploadWidget.getId(), END, PARENT_ID, END);
            constraintSet.constrainHeight(uploadWidget.getId(), LayoutParams.WRAP_CONTENT);
            constraintSet.constrainWidth(uploadWidget.getId(), LayoutParams.WRAP_CONTENT);
            constraintSet.setVerticalBias(uploadWidget.getId(), .5f);
            constraintSet.setHorizontalBias(uploadWidget.getId(), .5f);
        }
        constraintSet.applyTo(wholeLayout);
    }

    private void bindEvents() {
        // Registered before attach; onDetachedFromWindow unregisters everything and
        // onAttachedToWindow registers it again.
        EventBus.INSTANCE.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        closeButton.setOnClickListener(new LayerClickListener(this));
        // Created here but only added to the view tree observer in onAttachedToWindow.
        globalLayoutListener = new PanelEditTextFinder(this);
        globalLayoutListener.addCallback(new PanelInputListener(this));
    }

    private void applyTheme() {
        backgroundLayer.setBackgroundColor(WelleVex2Styles.getPanelBackgroundColor());
        closeButton.setImageDrawable(ResourceUtil.getTintDrawable(R.drawable.as_ai_gen_down_20, "Default_Black100"));
        keyboardView.setBackgroundColor(ResourceUtil.getColor("PageBg_White"));
    }

    /**
     * Returns null when no tab is current; callers check for that.
     */
    private WelleVex2PanelEditView getCurrentEditView() {
        WelleVex2AbsTabWidget currentTab = panelView.getTabPager().getCurrentTab();
        return currentTab != null ? currentTab.getEditView() : null;
    }

    /**
     * Called with the hide-keyboard style as the first argument and visibility as the second; it
     * acts only when that style is off, marking the keyboard to return and, if shown now, showing
     * or hiding it (passing 100 or 0 as the second argument).
     */
    private void applyOnEvent(boolean foreground, boolean onEvent) {
        if (!foreground) {
            setNeedShowKBAfterShow(true);
            if (isVisibleNow()) {
                WelleVex2PanelEditView editView = getCurrentEditView();
                if (editView != null) {
                    editView.setKeyboardVisible(onEvent, onEvent ? 100 : 0, null);
                }
            }
        }

    }

    /** Switches voice input of every tab on or off; the keyboard coming up turns it off. */
    static void setTabsVoiceMode(WelleVex2PanelLayer layer, boolean voice) {
        for (int i = 0; i < layer.panelView.getTabPager().getAllTabViews().size(); i++) {
            WelleVex2AbsTabWidget tabItem = layer.panelView.getTabPager().getTabView(i);
            if (tabItem instanceof WelleVex2BaseTabWidget) {
                ((WelleVex2BaseTabWidget) tabItem).setVoiceShow(voice, false);
            }
        }
    }

    /**
     * isExit is passed to each base tab's resetFuncPanel; close passes false at once and true
     * after the fade ends.
     */
    private void updateTabsState(boolean isExit) {
        for (int i = 0; i < panelView.getTabPager().getAllTabViews().size(); i++) {
            WelleVex2AbsTabWidget tabItem = panelView.getTabPager().getTabView(i);
            if (tabItem instanceof WelleVex2BaseTabWidget) {
                WelleVex2BaseTabWidget tab = (WelleVex2BaseTabWidget) tabItem;
                tab.resetFuncPanel(isExit);
            }
        }
    }

    private void showIfNotOpening(boolean animate) {
        // Opening counts as open so a keyboard event during the fade-in does not restart
        // openPanel.
        boolean isOpenOrOpening = opening || isOpen();
        if (!isOpenOrOpening) {
            openPanel(animate);
        }
    }


    private void animatePanel(boolean show, boolean animate, Animator.AnimatorListener callback) {
        float targetAlpha = show ? 1f : 0f;
        ValueAnimator animator = this.panelAnimator;
        // Listeners are removed before cancel, because cancel fires onAnimationEnd and would
        // otherwise run a stale open or close callback.
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        if (animate) {
            // Starts from the tab bar's current alpha, so reversing midway continues from there;
            // e.g. closing at 0.6 fades 0.6 to 0.
            animator.setFloatValues(topTabBar.getAlpha(), targetAlpha);
            animator.setDuration(WelleVex2Styles.getAnimDuration(show));
            animator.setInterpolator(WelleVex2Styles.getInterpolator(show));
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(@NonNull ValueAnimator animation) {
                    float alpha = (float) animation.getAnimatedValue();
                    setPanelAlpha(alpha);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (callback != null) {
                        callback.onAnimationEnd(animation);
                    }
                }
            });
            animator.start();
            return;
        }
        // Without animation the alpha is set and the callback runs at once with a null animator.
        setPanelAlpha(targetAlpha);
        if (callback != null) {
            callback.onAnimationEnd(null);
        }
    }

    private void updateKeyboardState(boolean show, boolean needShowAfterShow, boolean isAnim) {
        WelleVex2PanelEditView editView = getCurrentEditView();
        if (editView != null) {
            editView.setKeyboardVisible(show, 0, null);
        }
        setNeedShowKBAfterShow(needShowAfterShow);
        // Only an animated hide also collapses the keyboard spacer.
        if (!show && isAnim) {
            onSoftKeyboardStateChange(false, 0, true);
        }
    }

    public void setVideoDisplayType(MellaZoVideoDisplayType displayType) {
        panelView.showDisplayType(displayType);
    }

    public void setPanelMode(MellaZoPanelMode panelMode) {
        // Needs openParams set first; the mode is pushed to the panel view, widget manager and tab
        // bar.
        openParams.setPanelMode(panelMode);
        panelView.setPanelMode(panelMode);
        widgetManager.setMode(panelMode);
        updateTabBarVisibility(panelMode, isShown());
    }

    public View getBlurTargetView() {
        return blurTargetRef != null ? blurTargetRef.get() : null;
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }

    public PanelOpenParams getOpenParams() {
        return openParams;
    }

    public WelleVex2PanelView getPanelView() {
        return panelView;
    }

    public WelleVex2PanelTabBar getTopTabBar() {
        return topTabBar;
    }

    public ConstraintLayout getWholeLayout() {
        return wholeLayout;
    }

    @Override
    public boolean handleAction(int action, Map<Object, Object> args, Map<Object, Object> result) {
        boolean handled = false;
        switch (action) {
            case 8:
                close(true);
                handled = true;
                break;
            case 13:
                if (result != null) {
                    result.put(SequentialIds.firstId, isOpen());
                }
                handled = true;
                break;
            case 6:
                if (result != null) {
                    result.put(SequentialIds.firstId, getCurrentEditView());
                }
                handled = true;
                break;
            case 15:
                // Requires args to be non-null; a missing key or a value that is not Boolean.TRUE
                // counts as false.
                updateKeyboardState(Boolean.TRUE == args.get(SequentialIds.fifthId),
                        Boolean.TRUE == args.get(SequentialIds.seventhId),
                        Boolean.TRUE == args.get(SequentialIds.sixthId));
                handled = true;
                break;

            case 7:
                if (result != null) {
                    result.put(SequentialIds.firstId, openParams);
                }
                handled = true;
                break;
            case 23:
                if (result != null) {
                    result.put(SequentialIds.firstId, panelView.getTabPager().getCurrentTabItemData());
                }
                handled = true;
                break;
            case 18:
                if (result != null) {
                    result.put(SequentialIds.firstId, this);
                }
                handled = true;
                break;
        }
        if (handled == false && actionHandler != null) {
            handled = actionHandler.handleAction(action, args, result);
        }
        return handled;
    }

    public boolean isOpen() {
        return open;
    }

    public void updateTabBarVisibility(MellaZoPanelMode panelMode, boolean isShown) {
        WelleVex2PanelTabBar tabBar = topTabBar;
        // The tab bar's layout is made INVISIBLE, not GONE, so it keeps its space in the layout.
        if (panelMode == MellaZoPanelMode.LESS_MODE) {
            tabBar.getLayout().setVisibility(View.INVISIBLE);
        } else {
            tabBar.getLayout().setVisibility(View.VISIBLE);
        }
    }

    public void close(boolean animate) {
        // Flags change first so keyboard events during the fade see the closing state.
        setOpenState(false, animate);
        WelleVex2PanelEditView editText = getCurrentEditView();
        if (editText != null) {
            editText.setKeyboardVisible(false, 0, null);
        }
        // Posted to the next loop pass so the spacer collapses after the keyboard hide request has
        // been issued; isAnim true lets it pass the closing check.
        post(() -> onSoftKeyboardStateChange(false, 0, true));
        animatePanel(false, animate, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onOpenStateChanged(false, animate);
            }
        });
    }

    public void resetCurrentTab() {
        WelleVex2AbsTabWidget currentTab = this.panelView.getTabPager().getCurrentTab();
        if (currentTab != null) {
            currentTab.onResume();
        }
    }

    protected boolean isVisibleNow() {
        return isShown();
    }

    public boolean isOpening() {
        return opening;
    }

    /**
     * Only the tab bar and background fade; the content column keeps its alpha.
     */
    @CallSuper
    protected void setPanelAlpha(float alpha) {
        topTabBar.setAlpha(alpha);
        backgroundLayer.setAlpha(alpha);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus bus = EventBus.INSTANCE;
        bus.register(String.valueOf(NotificationDef.N_FOREGROUND_CHANGE), this);
        bus.register(String.valueOf(NotificationDef.N_ACTIVITY_STARTED), this);
        bus.register(String.valueOf(NotificationDef.N_THEME_CHANGE), this);
        // Always non-null once bindEvents has run in the constructor.
        if (globalLayoutListener != null) {
            getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        // Removes every registration, including the theme one from bindEvents, so no events arrive
        // while detached.
        EventBus.INSTANCE.unregisterAll(this);
        if (globalLayoutListener != null) {
            getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void onEvent(@NonNull String s, @Nullable Object o) {
        if (String.valueOf(NotificationDef.N_THEME_CHANGE).equals(s)) {
            applyTheme();
        } else if (String.valueOf(NotificationDef.N_FOREGROUND_CHANGE).equals(s) || String.valueOf(NotificationDef.N_ACTIVITY_STARTED).equals(s)) {
            // Foreground and activity events are ignored unless the window holding this layer is
            // the current window.
            if (ASHomeController.getWindowMgr() == null || ASHomeController.getWindowMgr().getCurrentWindow() != IntentUtils.findAncestor(this, AbsWindow.class)) {
                return;
            }
            // Visible only if the current activity is this view's context and the app is in the
            // foreground; the visible case is delayed 50ms, the hidden case runs at once.
            boolean isVisible = ActivityHolder.getInstance().getCurrentActivity() == getContext() && RuntimeSettings.sIsForeground;
            boolean needShowKB = getOpenParams() != null && getOpenParams().getPanelMode().getHideKeyboardStyle();
            Runnable runnable = () -> applyOnEvent(needShowKB, isVisible);
            if (isVisible) {
                postDelayed(runnable, 50);
            } else {
                runnable.run();
            }
        }
    }


    @CallSuper
    protected void setOpenState(boolean show, boolean animate) {
        // open and opening become true together, and closing is their opposite; tab func panels
        // are reset with isExit false when hiding.
        this.open = show;
        this.opening = show;
        this.closing = !show;
        if (show) {
            updateDataWhenOpen();
        } else {
            updateTabsState(false);
        }
    }

    @CallSuper
    protected void onOpenStateChanged(boolean show, boolean animate) {
        // Blank-area taps are only handled while the panel is open.
        setBlankAreaClickable(show);
        if (show) {
            MellaZoVideoItem currentItem = getPanelView().getTabPager().getCurrentTabItemData();
            PanelStatReporter.reportPanelCreate(openParams, currentItem);
            PanelStatReporter.reportPanelExpose(openParams, currentItem);
        } else {
            PanelStatReporter.reportPanelStayTime(openParams);
            View editText = getCurrentEditView();
            if (editText != null) {
                editText.clearFocus();
            }
            // On close the pending keyboard flag and the hide-keyboard style are cleared so the
            // next open starts fresh.
            this.needShowKeyboardAfterShow = false;
            if (getOpenParams() != null) {
                PanelOpenParams openParams = getOpenParams();
                openParams.getPanelMode().setHideKeyboardStyle(false);
            }
            updateTabsState(true);
        }
        // Every base tab becomes active on open and inactive on close.
        for (int i = 0; i < panelView.getTabPager().getAllTabViews().size(); i++) {
            WelleVex2AbsTabWidget tabItem = panelView.getTabPager().getTabView(i);
            if (tabItem instanceof WelleVex2BaseTabWidget) {
                tabItem.setActive(show);
            }
        }
    }


    /**
     * Reacts to the soft keyboard appearing or going: adjusts the open state, the panel mode and
     * voice input, then animates the spacer to the keyboard height or to 0.
     */
    public void onSoftKeyboardStateChange(boolean show, int height, final boolean isAnim) {
        resetCurrentTab();
        View keyboard = this.keyboardView;
        if (show) {
            WelleVex2BaseTabWidget currentTab = getPanelView().getCurrentTabWidget();
            boolean isVoiceInput = currentTab != null && currentTab.isVoiceShow();
            // A keyboard showing always makes sure the panel is open.
            showIfNotOpening(true);
            this.needShowKeyboardAfterShow = false;
            // Leaving hide-keyboard style re-applies the mode, except during voice input, where
            // the style is kept.
            if (getOpenParams() != null && getOpenParams().getPanelMode().getHideKeyboardStyle() && !isVoiceInput) {
                PanelOpenParams openParams = getOpenParams();
                openParams.getPanelMode().setHideKeyboardStyle(false);
                setPanelMode(getOpenParams().getPanelMode());
            }
            if (isVoiceInput) {
                // With voice input active, an animated report or one without a real keyboard is
                // ignored; otherwise voice input is turned off.
                if (isAnim || !InputUtils.isKeyboardShowing()) {
                    return;
                }
                currentTab.setVoiceShow(false, true);
            }
        } else {
            // While closing or waiting to restore the keyboard, only animated hide reports
            // collapse the spacer.
            if (closing || needShowKeyboardAfterShow) {
                if (!isAnim) {
                    return;
                }
            } else {
                if (getOpenParams() != null && !getOpenParams().getPanelMode().getHideKeyboardStyle()) {
                    PanelOpenParams openParams = getOpenParams();
                    // A hide outside those cases switches the mode into hide-keyboard style and
                    // resets the tab func panels.
                    openParams.getPanelMode().setHideKeyboardStyle(true);
                    setPanelMode(getOpenParams().getPanelMode());
                    updateTabsState(false);
                }
            }
        }
        int finalHeight = show ? height : 0;
        ValueAnimator animator = this.keyboardAnimator;
        // A second request for the height already being animated is dropped; e.g. two reports of
        // 800px while running leave the first animation alone.
        if (animator.isRunning() && this.pendingHeight == height) {
            return;
        }
        this.pendingHeight = finalHeight;
        int initialHeight = keyboard.getLayoutParams().height;
        float initialAlpha = keyboard.getAlpha();
        float targetAlpha = finalHeight == 0 ? 0f : 1f;
        animator.removeAllListeners();
        animator.removeAllUpdateListeners();
        animator.cancel();
        // Linear mapping of the fraction: from 0 to 800px at fraction 0.5 gives height 400 and
        // alpha 0.5; layout is only requested when the integer height changes.
        animator.addUpdateListener(animation -> {
            float fraction = (float) animation.getAnimatedValue();
            float alpha = initialAlpha + fraction * (targetAlpha - initialAlpha);
            int newHeight = (int) (initialHeight + fraction * (finalHeight - initialHeight));
            if (newHeight != keyboard.getLayoutParams().height) {
                keyboard.getLayoutParams().height = newHeight;
                keyboard.requestLayout();
            }
            keyboard.setAlpha(alpha);
        });
        animator.setDuration(WelleVex2Styles.getAnimDuration(show));
        animator.setInterpolator(WelleVex2Styles.getInterpolator(show));
        animator.start();
    }

    public void setBlurTargetView(View targetView) {
        this.blurTargetRef = new WeakReference<>(targetView);
    }

    private void updateDataWhenOpen() {
    }

    public void setNeedShowKBAfterShow(boolean needShowKBAfterShow) {
        this.needShowKeyboardAfterShow = needShowKBAfterShow;
    }

    /**
     * Must be called before setPanelMode, since that writes into this object.
     */
    public void setOpenParams(PanelOpenParams openParams) {
        this.openParams = openParams;
        panelView.setOpenParams(openParams);
        widgetManager.setConfig(openParams);
        updateTabBarVisibility(openParams.getPanelMode(), isShown());
    }

    public void setPanelViewHeightChangeCallback(ValueCallback<Integer> callback) {
        this.heightChangeCallback = callback;
    }

    public void dismiss(boolean animate) {
        close(animate);
    }

    /**
     * Events 12 and 0 restore the keyboard if one is pending, and event 12 otherwise hides it and
     * opens the panel; events 13, 3 and 4 resume the current tab and hide a showing keyboard, and
     * 13 also resets the panel's current tab.
     */
    public void onKeyboardEvent(byte event) {
        if (event == 12 || event == 0) {
            boolean needShowKeyboard = this.needShowKeyboardAfterShow;
            if (needShowKeyboard) {
                tryShowKeyboardIfNeeded();
            } else if (event == 12) {
                updateKeyboardState(false, false, false);
                showIfNotOpening(true);
            }
        }
        if (event == 13 || event == 3 || event == 4) {
            resetCurrentTab();
            WelleVex2PanelEditView editView = getCurrentEditView();
            if (editView != null && InputUtils.isKeyboardShowing()) {
                editView.setKeyboardVisible(false, 0, null);
                // Passes isAnim false, so while closing or waiting to restore the keyboard the
                // spacer is left as it is.
                onSoftKeyboardStateChange(false, 0, false);
            }
            if (event == 13) {
                panelView.resetCurrentTab();
            }
        }
    }

    private void tryShowKeyboardIfNeeded() {
        WelleVex2PanelEditView editView = getCurrentEditView();
        if (editView != null) {
            editView.setKeyboardVisible(true, 0, null);
            int keyboardHeight = InputUtils.getKeyboardHeight();
            // If the keyboard is already up with a known height, the spacer is sized right away.
            if (InputUtils.isKeyboardShowing() && keyboardHeight > 0) {
                onSoftKeyboardStateChange(true, keyboardHeight, true);
            }
        }
        // Cleared even when there is no edit view, so the restore is tried once.
        this.needShowKeyboardAfterShow = false;
    }

    public void openPanel(boolean animate) {
        // Flags are set before the fade; onOpenStateChanged runs only when the fade-in ends, or at
        // once without animation.
        setOpenState(true, animate);
        animatePanel(true, animate, new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                onOpenStateChanged(true, animate);
            }
        });
    }
}
