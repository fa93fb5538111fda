/*
 * Provides an abstract camera tab effect whose view is its own content layer, wrapped in a root
 * frame (effectLayer) that stacks an optional right-side settings column, an optional
 * single/double mode switch, the content, a toast container and a pop layer. It drives its own
 * LifecycleRegistry from the effect callbacks: startEffect moves it to RESUMED, onPause back to
 * CREATED, onResume3 to RESUMED again, and stopEffect or onStop4 to DESTROYED. Once it is
 * DESTROYED, only onStop4 sends further events. LiveData observers registered with this owner
 * therefore deliver only while the tab is started. applyBarMargins copies bar heights from the
 * host into the layers' margins, and bindToastViewModel fills the toast container later on the UI
 * queue.
 */
package com.alrivik.feature.study.main.tab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.OnLifecycleEvent;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraMainViewModel;
import app.camera.viewmodel.CameraTipsViewModel;
import app.camera.viewmodel.ChatContext2;
import app.util.BarHeightUtils;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.home.tab.HomeCameraTopToolBar;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.HomeCameraSettingView;
import com.alrivik.feature.study.home.toast.EffectToastLayer;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.CameraSession;
import com.alrivik.feature.study.main.camera.base.ColorUtils2;
import com.alrivik.feature.study.main.detector.render.PreviewRenderTarget;
import com.alrivik.feature.study.main.vipbanner.VipBannerManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import util.DimenUtil;

import logging.Logger2;

import stat.ContinueStatistics;
import wd2.PerfTrace;
import stat.PermissionLogger;

import cameratool.CameraToolViewModel;

public abstract class AbsFrameTabEffect extends CameraFrameLayout implements EffectView, LifecycleOwner,
                                                                             LifecycleObserver {

    /**
     * Root view handed out by getEffect; this view is added to it as a child in the constructor,
     * so hosts attach effectLayer, not this.
     */
    protected final FrameLayout effectLayer;
    /**
     * Added last, so it is the topmost child; applyBarMargins keeps it between the top and bottom
     * bars.
     */
    protected final FrameLayout popLayer;
    /**
     * Kept GONE until bindToastViewModel has posted an EffectToastLayer into it.
     */
    protected final FrameLayout toastContainer;
    protected final BottomMenuPresenter bridgeService;
    /**
     * When true, applyBarMargins adds 32dp to every top margin; the sticker observer only updates
     * this flag, so the change shows on the next applyBarMargins call.
     */
    protected boolean vipBannerVisible;
    /**
     * 实际内容图层
     */
    protected final FrameLayout contentLayer;
    /**
     * Starts in INITIALIZED and moves only through the effect callbacks below, never through a
     * host activity.
     */
    protected final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
    /**
     * Set before the destroyed check in startEffect/stopEffect, so it follows the last call even
     * when no lifecycle event is sent.
     */
    protected boolean active = false;
    protected CameraSession cameraSession;
    /**
     * Sum of the tab bar and bottom bar margins, recomputed on each applyBarMargins.
     */
    protected int bottomBarMargin;
    /**
     * Stays null unless a continueData LiveData was passed in.
     */
    protected LinearLayout continueLayout;
    /**
     * Null until the runnable posted by bindToastViewModel has run.
     */
    protected EffectToastLayer toastLayer;
    protected TabToastVModel toastViewModel;
    protected String singleText = ResourceUtil.getString(R.string.AbsFrameTabEffect_b07664cd);
    protected String doubleText = ResourceUtil.getString(R.string.AbsFrameTabEffect_fe5b8561);
    protected ChatContext2 componentHub;
    protected HomeCameraSettingView settingView;
    protected boolean rightToolsEnabled = true;
    /**
     * Guards onDraw so the timing log runs on the first draw only.
     */
    private boolean firstDraw = true;
    private MutableLiveData<Boolean> continueData;

    public AbsFrameTabEffect(@NonNull Context context, ChatContext2 componentHubContext) {
        // Without continueData no mode switch is built.
        this(context, componentHubContext, null);
    }

    public AbsFrameTabEffect(@NonNull Context context, ChatContext2 componentHubContext, MutableLiveData<Boolean> continueData) {
        // Right-side tools default to enabled.
        this(context, componentHubContext, continueData, true);
    }

    public AbsFrameTabEffect(@NonNull Context context, ChatContext2 componentHubContext, MutableLiveData<Boolean> continueData, boolean rightToolsEnabled) {
        super(context);
        // Registers the view with its own registry so the @OnLifecycleEvent methods onCreate and
        // onResume fire on ON_CREATE and ON_RESUME.
        getLifecycle().addObserver(this);
        this.rightToolsEnabled = rightToolsEnabled;
        this.componentHub = componentHubContext;
        effectLayer = new CameraFrameLayout(context);
        popLayer = new CameraFrameLayout(context);
        toastContainer = new CameraFrameLayout(context);
        toastContainer.setVisibility(GONE);
        bridgeService = componentHub.getComponent(BottomMenuPresenter.class);
        // The content layer is this view itself; layout params applied to this are the ones it
        // gets from effectLayer.
        contentLayer = this;
        // Created even when right tools are disabled; it is only attached and used when they are
        // enabled.
        settingView = new HomeCameraSettingView(context, componentHub, this);
        // 60dp wide column pinned to the end, first placed below the status bar and top toolbar;
        // applyBarMargins later overwrites its top margin.
        if (isEnableCameraCaptureWindowRightTools()) {
            LayoutParams rightToolsLayoutParams = new LayoutParams(DimenUtil.dpToPx(60f), LayoutParams.MATCH_PARENT);
            rightToolsLayoutParams.gravity = Gravity.END;
            rightToolsLayoutParams.topMargin = BarHeightUtils.getStatusBarHeight() + HomeCameraTopToolBar.getTopBarHeight(context);
            rightToolsLayoutParams.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dd08);
            ((CameraFrameLayout) effectLayer).addView(settingView, rightToolsLayoutParams);
        }
        // Seeds the flag from the current value because the observer below delivers only once this
        // lifecycle is started.
        vipBannerVisible = isVipBannerVisible(componentHub.getComponent(CameraMainViewModel.class).getStickerEnabled().getValue());
        componentHub.getComponent(CameraMainViewModel.class).getStickerEnabled().observe(this, sticker -> {
            vipBannerVisible = isVipBannerVisible(sticker);
        });
        // The expand request is honoured only when the settings column is attached.
        componentHub.getComponent(CameraToolViewModel.class).getSettingExpandEvent().observeEvent(this, (count) -> {
            if (isEnableCameraCaptureWindowRightTools()) {
                settingView.expandSettingsIfNeeded();
            }
        });

        this.continueData = continueData;
        // Runs before the next three addView calls, so the child order is: settings column (if
        // any), mode switch (if any), content, toast container, pop layer; raiseSettingView relies
        // on these indices.
        initContinueView(componentHubContext, continueData);
        ((CameraFrameLayout) effectLayer).addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((CameraFrameLayout) effectLayer).addView(toastContainer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ((CameraFrameLayout) effectLayer).addView(popLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    private boolean isEnableCameraCaptureWindowRightTools() {
        return rightToolsEnabled;
    }

    private boolean isVipBannerVisible(Boolean enableSticker) {
        // Null or false sticker state gives false, and so does a missing banner.
        return enableSticker == Boolean.TRUE && VipBannerManager.getInstance().getBannerData() != null;
    }

    @Override
    @CallSuper
    public void stopEffect() {
        active = false;
        // DESTROYED is the lowest Lifecycle.State, so this is true only once the registry is
        // destroyed; a destroyed effect is never revived.
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        // PAUSE, STOP and DESTROY are sent in that order, which also removes every LiveData
        // observer bound to this owner.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    @CallSuper
    public void onPause() {
        // After this the state is CREATED, so observers stop delivering until onResume3 or
        // startEffect.
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
    }

    @Override
    @CallSuper
    public void startEffect() {
        active = true;
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        // From INITIALIZED this triggers onCreate (settings init) and then onResume
        // (onTabSwitched).
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    public Map<Object, Integer> getViewParamsMap() {
        // Returns the inherited barMargins map as it is, not a copy.
        return barMargins;
    }

    @Override
    public void setCameraSession(CameraSession cameraSession) {
        this.cameraSession = cameraSession;
    }

    public CameraSession getCameraSession() {
        return cameraSession;
    }

    public FrameLayout getContentLayer() {
        return contentLayer;
    }

    @NonNull
    @Override
    public final View getEffect() {
        return effectLayer;
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public FrameLayout getPopLayer() {
        return popLayer;
    }

    public EffectToastLayer getToastLayer() {
        return toastLayer;
    }

    @Override
    @CallSuper
    public void onStop4() {
        // Unlike the other callbacks this has no destroyed check.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
    }

    @Override
    @CallSuper
    public void onResume3() {
        // Pairs with onPause: it brings the state from CREATED back to RESUMED without repeating
        // ON_CREATE.
        if (lifecycleRegistry.getCurrentState().compareTo(Lifecycle.State.DESTROYED) <= 0) {
            return;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_START);
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> params) {
        View toolContainer = settingView;

        // The superclass handles the map first; the margins below are then set on this effect's
        // own layers.
        super.applyBarMargins(params);
        // The message says an empty map means a parent layout of this effect is not of the
        // DynamicParam type, and the lookups below would then crash.
        Logger2.check(
            !params.isEmpty(),
            true,
            "params为null，下面的代码跑到也是必崩的，原因一般是当前Effect的某个父布局不是DynamicParam类型，自己检查下是否这个原因");

        // Example: TOP_BAR_MARGIN 100, status bar 60, TAB_BAR_MARGIN 80, BOTTOM_BAR_MARGIN 120
        // give top 160 and bottom 200; with the banner shown at density 3 the top becomes 160 + 96
        // = 256. A missing key fails on unboxing.
        int topMargin = params.get("TOP_BAR_MARGIN") + BarHeightUtils.getStatusBarHeight();
        bottomBarMargin = params.get("TAB_BAR_MARGIN")
            + params.get("BOTTOM_BAR_MARGIN");
        if (vipBannerVisible) {
            int bannerHeight = DimenUtil.dpToPx(32);
            topMargin += bannerHeight;
        }
        if (isEnableCameraCaptureWindowRightTools()) {
            ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) toolContainer.getLayoutParams();
            // Each layer's params are reassigned only when a value differs, so repeated calls with
            // the same bars trigger no extra layout.
            if (layoutParams.topMargin != topMargin) {
                layoutParams.topMargin = topMargin;
                toolContainer.setLayoutParams(layoutParams);
            }
        }
        View popLayer = this.popLayer;
        ViewGroup.MarginLayoutParams popLayoutParams = (MarginLayoutParams) popLayer.getLayoutParams();
        // Pop and toast layers get both margins so they sit between the bars.
        if (popLayoutParams.topMargin != topMargin || popLayoutParams.bottomMargin != bottomBarMargin) {
            popLayoutParams.topMargin = topMargin;
            popLayoutParams.bottomMargin = bottomBarMargin;
            popLayer.setLayoutParams(popLayoutParams);
        }

        View toastContainer = this.toastContainer;
        ViewGroup.MarginLayoutParams toastLayoutParams = (MarginLayoutParams) toastContainer.getLayoutParams();
        if (toastLayoutParams.topMargin != topMargin || toastLayoutParams.bottomMargin != bottomBarMargin) {
            toastLayoutParams.topMargin = topMargin;
            toastLayoutParams.bottomMargin = bottomBarMargin;
            toastContainer.setLayoutParams(toastLayoutParams);
        }

        // The content layer gets only the bottom margin; its top margin is left unchanged.
        ViewGroup.MarginLayoutParams marginLayoutParams = (MarginLayoutParams) getLayoutParams();
        if (marginLayoutParams.bottomMargin != bottomBarMargin) {
            marginLayoutParams.bottomMargin = bottomBarMargin;
            setLayoutParams(marginLayoutParams);
            // The toast container is relaid out as well when the content layer's bottom margin
            // changes.
            toastContainer.requestLayout();
        }
        if (continueLayout != null) {
            marginLayoutParams = (MarginLayoutParams) continueLayout.getLayoutParams();
            // The mode switch keeps a 20dp gap below the computed top margin, e.g. 256 + 60 = 316
            // at density 3.
            if (marginLayoutParams.topMargin != topMargin + DimenUtil.dpToPx(20)) {
                marginLayoutParams.topMargin = topMargin + DimenUtil.dpToPx(20);
                continueLayout.setLayoutParams(marginLayoutParams);
            }
        }
    }

    protected void initContinueView(ChatContext2 hubContext, MutableLiveData<Boolean> continueData) {
        // A null LiveData means the tab has no single/double mode and continueLayout stays null.
        if (continueData == null) {
            return;
        }
        continueLayout = new LinearLayout(getContext());
        int pd = DimenUtil.dpToPx(4);
        continueLayout.setPadding(pd, pd, pd, pd);
        FrameLayout.LayoutParams layoutParams =
            new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                         FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        // Placeholder offset until applyBarMargins adds the real top margin.
        layoutParams.topMargin = DimenUtil.dpToPx(20);
        effectLayer.addView(continueLayout, layoutParams);

        // the mode switch is built from the stored hub and live data, and only once
        ChatContext2 hub = componentHub;
        // Reads the field, not the parameter; the constructor assigns the field just before
        // calling this.
        MutableLiveData<Boolean> modeData = this.continueData;
        if (modeData != null && continueLayout != null && continueLayout.getChildCount() <= 0) {
            LayoutInflater.from(getContext()).inflate(R.layout.layout_continuous_mode, continueLayout, true);
            View linearLayout = continueLayout;
            int radius10dp = DimenUtil.dpToPx(10);
            // The switch background is a 10dp rounded rect of black at 60% alpha.
            linearLayout.setBackgroundDrawable(ResourceUtil
                                                   .getRoundRectShapeDrawable(radius10dp, radius10dp, radius10dp, radius10dp,
                                                   ColorUtils2.applyAlpha(0.6f, Color.BLACK)));
            TextView single = continueLayout.findViewById(R.id.scan_book_tv_single);
            single.setText(singleText);
            // Single mode writes false and double mode writes true, then posts an event on the
            // tips trigger so it can react to the change.
            single.setOnClickListener((v) -> {
                ContinueStatistics.statSingleModeClick(hub.getStatParams());
                modeData.setValue(false);
                componentHub.getComponent(CameraTipsViewModel.class).getTrigger().postEvent(new Object());
            });
            TextView text = continueLayout.findViewById(R.id.scan_book_tv_double);
            text.setText(doubleText);
            text.setOnClickListener((v) -> {
                ContinueStatistics.statDoubleModeClick(hub.getStatParams());
                modeData.setValue(true);
                componentHub.getComponent(CameraTipsViewModel.class).getTrigger().postEvent(new Object());
            });
            // Initial look before the observer first delivers: single highlighted in white, double
            // plain.
            int radius6dp = DimenUtil.dpToPx(6);
            single.setBackgroundDrawable(ResourceUtil.getRoundRectShapeDrawable(radius6dp, radius6dp, radius6dp, radius6dp, Color.WHITE));
            single.setTextColor(Color.WHITE);
            text.setBackgroundDrawable(null);
            text.setTextColor(Color.WHITE);
            // Once started, the selected option gets the blue rounded background and the other
            // loses its background.
            modeData.observe(this, (isContinue) -> {
                if (isContinue) {
                    single.setBackgroundDrawable(null);
                    text.setBackgroundDrawable(ResourceUtil
                                                   .getRoundRectShapeDrawable(radius6dp, radius6dp, radius6dp, radius6dp, 0xFF0D53FF));
                } else {
                    text.setBackgroundDrawable(null);
                    single.setBackgroundDrawable(ResourceUtil
                                                     .getRoundRectShapeDrawable(radius6dp, radius6dp, radius6dp, radius6dp, 0xFF0D53FF));
                }
            });
            // The camera-ready, paper and title observers all set this same visibility, so
            // whichever delivers last decides it.
            hub.getComponent(CameraMainViewModel.class).getCameraReady().observe(this, (cameraReady) -> {
                continueLayout.setVisibility(cameraReady ? View.VISIBLE : View.GONE);
            });
            // Without an edit-task component only camera readiness controls the switch.
            EditTaskViewModel editTaskViewModel = hub.getComponent(EditTaskViewModel.class);
            if (editTaskViewModel != null) {
                editTaskViewModel.getPaperLive().observe(this, (paperPageNode) -> {
                    // A non-null paper page hides the switch and a null one shows it again.
                    continueLayout.setVisibility(paperPageNode != null ? View.GONE : View.VISIBLE);
                });
                editTaskViewModel.getTitleLive().observe(this, (titleInfo) -> {
                    // A title only hides the switch; a null title leaves it as it is.
                    if (titleInfo != null) {
                        continueLayout.setVisibility(View.GONE);
                    }
                });
            }
        }
    }

    public void bindDetector(PreviewRenderTarget renderTarget) {
        // A null render target is ignored.
        if (renderTarget != null) {
            renderTarget.attachEffect(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    @CallSuper
    public void onCreate() {
        // Runs on ON_CREATE, i.e. during the first startEffect.
        if (settingView != null) {
            settingView.initViews();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDraw) {
            firstDraw = false;
            // Logs the time since PermissionLogger.lastTime under "sEffectDrawTime" and stores the
            // returned value back as the new lastTime.
            PermissionLogger.lastTime = PermissionLogger.logDuration(PermissionLogger.lastTime, "sEffectDrawTime");
            PerfTrace.onEffectDrawn();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    @CallSuper
    public void onResume() {
        // Fires on every ON_RESUME, from both startEffect and onResume3.
        if (isEnableCameraCaptureWindowRightTools()) {
            settingView.onTabSwitched();
        }
    }

    public void bindToastViewModel(@NonNull TabToastVModel toastViewModel) {
        this.toastViewModel = toastViewModel;
        if (isEnableCameraCaptureWindowRightTools()) {
            // The settings column gets the model right away, while the toast layer below is built
            // only when the posted runnable runs.
            settingView.setToastModel(toastViewModel);
        }
        // Posting delays the layer's creation until a later pass of the UI message queue; until
        // then getToastLayer returns null and the container stays hidden.
        post(() -> {
            toastLayer =
                new EffectToastLayer(getContext(), componentHub, this.toastViewModel, bridgeService, this);
            toastContainer.addView(toastLayer, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            toastContainer.setVisibility(VISIBLE);
        });
    }

    protected void raiseSettingView() {
        View toolsContainer = settingView;

        if (isEnableCameraCaptureWindowRightTools()) {
            ViewGroup container = effectLayer;
            container.removeView(toolsContainer);
            // Index 1 is counted after the removal: with no mode switch the children are content,
            // toast, pop, so the column lands just above the content; with a switch it lands
            // between the switch and the content.
            container.addView(toolsContainer, 1);
        }
    }

    /**
     * 停用"设置"浮层的显示
     */
    public void disableSettingView() {
        // Only disables the view; it stays attached and keeps its place in the layout.
        if (settingView != null) {
            settingView.setEnabled(false);
        }
    }

    @Override
    public void onCreate2() {
        //do nothing
    }
}
