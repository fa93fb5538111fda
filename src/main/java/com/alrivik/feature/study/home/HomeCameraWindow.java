/*
 * Builds the main camera window: the constructor sets up window chrome, creates the preview view
 * and its stub in layer 1 of a camera frame layout, and hands default bar heights to that layout.
 * bindViewModel stores the view-model provider and presenter, which initLayers, setCameraListener,
 * getExtras and the detach handler read, so it has to run before any of them. initLayers builds
 * the tab, overlay and main-layer views once the window state becomes 12, either posted to the
 * front of the queue or run inline, depending on a CMS switch. FPS monitoring starts after the
 * first draw when a CMS flag is "1", and stops when the window is hidden or detached.
 */
package com.alrivik.feature.study.home;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.bririlin.skcamera.render.RenderProfile;
import com.uc.sdk.cms.CMSService;
import com.alrivik.AppFlags;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.HomeCameraTopToolBar;
import com.alrivik.feature.study.home.tab.HomeScrollTabView;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.camera.camerax.GestureCameraPreviewView;
import com.alrivik.feature.study.main.camera.camerax.MainCameraPreviewView;
import com.alrivik.feature.study.main.camera.camerax.ViewportOptCameraPreviewView;
import com.alrivik.feature.study.main.tab.view.HomeBottomViewLayer;
import com.alrivik.feature.study.main.window.AbsStudyCameraWindow;
import com.alrivik.feature.study.nu.CameraNuStatHelper;
import com.alrivik.feature.study.result.ResultLifecycleOwner;
import com.alrivik.feature.wama.WamaModuleStatHelper;
import com.alrivik.startup.StartupCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.viewmodel.CameraLayerViewModel;
import app.camera.viewmodel.ChatContext2;
import app.camera.viewmodel.ComponentProvider;
import app.study.camera2.StudyCameraWindowHost;
import app.study.camera2.StudyWindowManager;

import java.util.HashMap;
import java.util.Map;

import util.SkinDelegate;

import studystate.StudyState;
import fps.FpsMonitor;
import app.camera.contract.StrUtil;
import stat.PermissionLogger;
import wd2.TraceMarker;
import effect.EffectHolder;
import tabmodel.TabModel;
import overlay.PreviewOverlayHelper;
import overlay.StatusOverlayHelper;

public class HomeCameraWindow extends AbsStudyCameraWindow {

    private final CameraFrameLayout layerContainer;
    private final MainCameraPreviewView previewView;
    private final CameraPreviewViewStub previewStub;
    /**
     * Null until bindViewModel; the constructor's argument of the same name goes only to the
     * preview view and is not stored here.
     */
    private ChatContext2 viewModelProvider;
    /**
     * Replaced whenever the view-style state emits a style other than NO_STYLE; null until the
     * first such emission.
     */
    private ICameraMainLayer mainLayer;
    /**
     * Null until initLayers runs; onPause checks for this, but setTabItem does not.
     */
    private HomeCameraTabLayer tabLayer;
    private FrameLayout overlayLayout;
    private StudyCameraWindowHost presenter;
    private PreviewOverlayHelper interactionHelper;
    private StatusOverlayHelper modeLayer;
    /**
     * Makes the draw-time log and the FPS config lookup in onDraw happen on the first draw only.
     */
    private boolean firstDraw = true;

    //相机启动权限初始能力能力
    private final StudyState cameraPermHelper;

    /**
     * Set inside the posted task that starts FPS monitoring and cleared before each stop, so every
     * start gets at most one stop, whether hiding or detaching comes first.
     */
    private boolean fpsTracking = false;

    public HomeCameraWindow(@NonNull Context context, @NonNull ResultLifecycleOwner owner,
                            @NonNull ChatContext2 viewModelProvider, @NonNull StudyState cameraPermHelper) {
        super(context);
        layerContainer = (CameraFrameLayout) getLayerContainer();
        setWindowNickName("main_camera");
        setWindowGroup("camera");
        setEnableSwipeGesture(false);
        setStatusBarShow(false);
        setWindowStatusBarMode(1);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setDarkFont(true);
        mStatusBarParam.setTransparent(true);
        // The preview gets the provider passed to the constructor, not the field, which is still
        // null at this point.
        previewView = new ViewportOptCameraPreviewView(context, viewModelProvider, owner);
        previewView.setCameraPermHelper(cameraPermHelper);
        this.cameraPermHelper = cameraPermHelper;
        previewView.setMaxRenderFrameRate(60);
        previewView.setDebugEnabled(ReleaseConfig.isDevRelease());
        //设置preview渲染性能回调
        previewView.setProfileDetect(new RenderProfile.ProfileCallback() {
            @Override
            public void onRenderStats(RenderProfile profile, long totalFrameCount, long foregroundFrameCount) {
            }

            @Override
            public void onFrameLevelChanged(RenderProfile profile, RenderProfile.FrameLevel newLevel, RenderProfile.ProfileStat lastStat, RenderProfile.ProfileStat nowStat) {
            }

            @Override
            public void onProfileReported(RenderProfile profile) {
                CameraTimingUtil.reportRenderProfile(profile);
            }
        });
        // The stub wraps the preview and is placed in layer 1 just before the preview itself, both
        // filling the container.
        previewStub = new CameraPreviewViewStub(context);
        previewStub.attachPreview(previewView);
        layerContainer.addViewToLayer(previewStub, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), 1);
        layerContainer.addViewToLayer(previewView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), 1);
        // The bars' default heights, which the layers read (and may change) while measured.
        Map<Object, Integer> barMargins = new HashMap<>();
        barMargins.put("TOP_BAR_MARGIN", HomeCameraTopToolBar.getTopBarHeight(context));
        barMargins.put("TAB_BAR_MARGIN", HomeScrollTabView.getTabBarHeight(context));
        barMargins.put("BOTTOM_BAR_MARGIN", HomeBottomViewLayer.getBottomBarHeight(context));
        // Keys are strings here although the map accepts any object key.
        layerContainer.applyBarMargins(barMargins);
        // Paired with TraceMarker.stop in onPause.
        TraceMarker.start();
        CameraNuStatHelper.reportCreate();
    }

    /** The layers of the camera window go into a camera frame layout (see the cast above). */
    @Override
    protected FrameLayout createLayerContainer(Context context) {
        return new CameraFrameLayout(context);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // The flag is cleared before the callbacks run, so the startup callbacks fire on one draw
        // only, even though dispatchDraw runs on every frame; the context must be an Activity for
        // the cast.
        if (AppFlags.startupPending) {
            AppFlags.startupPending = false;
            Activity activity = ((Activity) getContext());
            StartupCallback.onFirstFrame(activity);
            StartupCallback.onPostLayout(activity);
        }
    }

    @Override
    public void setCameraListener(StudyCameraWindowConfig config) {
        presenter.setCameraListener(config);
    }

    @Override
    public Map<String, String> getExtras() {
        return presenter.getExtraParams();
    }

    @Override
    public String getPageName() {
        return "page_visual_camera";
    }

    @Override
    public String getSpm() {
        return StrUtil.buildSpm("visual", "camera");
    }

    @Override
    public void onPause() {
        if (tabLayer != null) {
            tabLayer.dismissPopups();
        }
        TraceMarker.stop();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fpsTracking) {
            fpsTracking = false;
            FpsMonitor.stop("key_fps_camera_use");
        }
        // Passes the field, which is still null if bindViewModel never ran.
        if (cameraPermHelper != null) {
            cameraPermHelper.release(viewModelProvider);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (firstDraw) {
            firstDraw = false;
            // log
            PermissionLogger.drawTimeLog = PermissionLogger.appendLog(PermissionLogger.drawTimeLog, "sWindowDrawTime");
            // The CMS lookup runs through ThreadManager.execute rather than inline in onDraw; with
            // no config the default "1" turns tracking on.
            ThreadManager.execute(() -> {
                final String value = CMSService.getInstance().getParamConfig("cms_collect_camera_fps", "1");
                if ("1".equals(value)) {
                    ThreadManager.post(2, () -> {
                        fpsTracking = true;
                        FpsMonitor.start("key_fps_camera_use");
                    });
                }
            });
        }
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Any state other than VISIBLE, whether INVISIBLE or GONE, stops monitoring; it is not
        // restarted on becoming visible again, because firstDraw is already false.
        if (visibility != View.VISIBLE) {
            if (fpsTracking) {
                fpsTracking = false;
                FpsMonitor.stop("key_fps_camera_use");
            }
        }
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        // Layers are built only here. With the CMS value "1", which is also the default,
        // initLayers goes to the front of the current looper's queue and runs after this callback
        // returns; any other value builds them synchronously.
        if (windowState == 12) {
            final String value = CMSService.getInstance().getParamConfig("cms_camera_acc", "1");
            if ("1".equals(value)) {
                new Handler().postAtFrontOfQueue(() -> initLayers(getContext()));
            } else {
                // 同步布局
                initLayers(getContext());
            }
            Context context = getContext();
            // The status bar turns black for state 12, and state 13 restores it to the default
            // white background colour.
            int color = getResources().getColor(R.color.black);
            if (context instanceof Activity) {
                SkinDelegate.setStatusBarColor((Activity) context, color);
            }
        } else if (windowState == 13) {
            if (getContext() instanceof Activity) {
                SkinDelegate.setStatusBarColor((Activity) getContext(), ResourceUtil.getColor("default_background_white"));
            }
        }
    }

    public void setTabItem(TabModel tabItem) {
        // Dereferences tabLayer, so initLayers must have run first.
        tabLayer.switchEffect(new EffectHolder(tabItem.getCurrentEffect()));
    }

    public void initLayers(@NonNull Context context) {
        ChatContext2 viewModelProvider = this.viewModelProvider;
        interactionHelper = new PreviewOverlayHelper(context, viewModelProvider);
        presenter.addLifecycleListener(interactionHelper);
        FrameLayout.LayoutParams interactionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        // The interaction overlay takes layer 3, the tab layer layer 2, and the main-layer
        // container layer 1.
        layerContainer.addViewToLayer(interactionHelper.getView(), interactionParams, 3);

        //底部Tab
        tabLayer = new HomeCameraTabLayer(context, this.viewModelProvider);
        layerContainer.addViewToLayer(tabLayer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), 2);

        interactionHelper = new PreviewOverlayHelper(context, this.viewModelProvider);
        presenter.addLifecycleListener(interactionHelper);

        modeLayer = new StatusOverlayHelper(context, this.viewModelProvider);
        presenter.addLifecycleListener(modeLayer);
        // An overlay created while capture is already running is started at once instead of
        // waiting for the next lifecycle event.
        if (presenter.isCapturing()) {
            modeLayer.start();
        }

        // Holds the main layer views that the view-style observer below swaps in and out.
        CameraFrameLayout cameraContainer = new CameraFrameLayout(context);
        layerContainer.addViewToLayer(cameraContainer, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT), 1);

        //相机交互界面
        overlayLayout = new FrameLayout(context);
        // Added with plain addView rather than to a numbered layer, then bound as the container
        // that ComponentProvider fills.
        layerContainer.addView(overlayLayout, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        this.viewModelProvider.getComponent(ComponentProvider.class).bindContainer(overlayLayout);

        // observeForever is not tied to a lifecycle owner. On each style, the previous main layer
        // is first deactivated and removed. NO_STYLE then shows the tab bar. Any other style hides
        // the tab bar and activates and adds mainLayer, which is rebuilt only for IMMERSE_PREVIEW.
        this.viewModelProvider.getComponent(CameraLayerViewModel.class).getViewStyleState().observeForever(viewStyle -> {
            if (null != mainLayer) {
                ((ImmerseCameraLayer) mainLayer).onDeactivate();
                cameraContainer.removeView(mainLayer.getView());
            }
            if (viewStyle == ICameraMainLayer.ViewStyle.NO_STYLE) {
                tabLayer.setVisibility(View.VISIBLE);
            } else {
                if (viewStyle == ICameraMainLayer.ViewStyle.IMMERSE_PREVIEW) {
                    mainLayer = new ImmerseCameraLayer(context, this.viewModelProvider);
                }
                tabLayer.setVisibility(View.INVISIBLE);
                ((ImmerseCameraLayer) mainLayer).onActivate();
                cameraContainer.addView(mainLayer.getView());
            }
        });
        // Every layout change publishes the measured size; for example, a 1080 by 2340 window sets
        // the index state to {1080, 2340}.
        addOnLayoutChangeListener((view, i, i1, i2, i3, i4, i5, i6, i7) -> {
            int w = HomeCameraWindow.this.getMeasuredWidth();
            int h = HomeCameraWindow.this.getMeasuredHeight();
            HomeCameraWindow.this.viewModelProvider.getIndexState().setValue(new int[]{w, h});
        });
        ((StudyWindowManager) presenter).observeTabChanges();
        tabLayer.onWindowCreate();
        WamaModuleStatHelper.reportOpen();
    }

    /**
     * Binds the presenter to this window and gives the preview stub the provider.
     */
    public void bindViewModel(@NonNull ChatContext2 viewModelProvider, @NonNull StudyCameraWindowHost presenter) {
        this.viewModelProvider = viewModelProvider;
        this.presenter = presenter;

        this.presenter.bindView(this);
        previewStub.setViewModel(this.viewModelProvider);
        // Rewrites the launch params in place. If key_ai_tool_scene is present, key_source becomes
        // "ai_tool_scene". A scene of "question_correction" sets key_tab_type to "homework_pigai",
        // and "pati_question" sets it to "pati_question". Any other scene value sets only the
        // source.
        Map<String, Object> param = viewModelProvider.getParams();
        if (null != param) {
            Object idSAIScene = param.get("key_ai_tool_scene");
            if (null != idSAIScene) {
                param.put("key_source", "ai_tool_scene");
                if ("question_correction".equals(idSAIScene)) {
                    param.put("key_tab_type", "homework_pigai");
                } else if ("pati_question".equals(idSAIScene)) {
                    param.put("key_tab_type", "pati_question");
                }
            }
        }
    }

    @Override
    public GestureCameraPreviewView getPreviewView() {
        // The same viewport-optimised preview that the constructor created and placed in layer 1.
        return previewView;
    }
}
