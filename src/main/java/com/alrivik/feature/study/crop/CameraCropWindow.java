/*
 * Hosts the crop screen as a window in the "camera" group. It disables swipe, sets a black
 * background and status bar, and places a CameraStudyCropView built from the same presenter into
 * the layer container. onResume3 applies a black navigation bar with light icons, and onPause
 * resets it. getExtras gathers page statistics from the builder, passes the map to the builder's
 * stat collector and saves queryFrom, so each call has those side effects.
 */
package com.alrivik.feature.study.crop;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import androidx.annotation.NonNull;

import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.camera.contract.ExtendedPageInfo;
import app.study.camera2.StudyCameraLifecycleListener;
import cameraparams.ConfigKeys;
import pagestat.PageStatHelper;

import java.util.Map;

public class CameraCropWindow extends AbsWindow implements ExtendedPageInfo, StudyCameraLifecycleListener {
    private final Activity activity;

    private CameraCropController.CameraCropBuilder cropBuilder;
    /**
     * Typed as CropViewCallback but added as a View, so the concrete class must extend View or the
     * cast fails.
     */
    private CropViewCallback cropView;
    private CameraCropPresenter presenter;

    public CameraCropWindow(@NonNull Activity activity, @NonNull CameraCropController.CameraCropBuilder cropBuilder, CameraCropPresenter presenter) {
        super(activity);
        setWindowGroup("camera");
        setWindowNickName("camera_crop");
        this.activity = activity;
        this.cropBuilder = cropBuilder;
        this.setEnableSwipeGesture(false);
        this.presenter = presenter;
        setWindowStatusBarMode(1);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setColor(Color.BLACK);
        cropView = new CameraStudyCropView(activity, presenter);
        getLayerContainer().addView((View) cropView);
    }

    @Override
    public void onPause() {
        // Undoes the navigation bar style applied in onResume3.
        NavigationBarManager.getInstance().resetBar(activity);
    }

    @Override
    protected void onWindowStateChange(byte pageStatus) {
        super.onWindowStateChange(pageStatus);

    }

    public void onBackPressed() {
        // Only reports the window statistic through the presenter; nothing here closes the window.
        presenter.reportWindowStat();
    }

    public CameraCropController.CameraCropBuilder getCropContext() {
        return cropBuilder;
    }

    public CropViewCallback getCropView() {
        return cropView;
    }

    @Override
    public Map<String, String> getExtras() {
        String projectId = cropBuilder.getPageId();
        String source = cropBuilder.getValue(ConfigKeys.PAGE_SOURCE, "default");
        String qcMode = cropBuilder.getValue(StudyCameraWindowConfig.qcMode, "normal");
        Map<String, String> map = PageStatHelper.buildParams(projectId, source, qcMode);

        // A missing value stores null under this key.
        map.put("query_source", cropBuilder.getValue(ConfigKeys.QUERY_SOURCE, null));
        String queryFrom = cropBuilder.getValue(ConfigKeys.QUERY_FROM, null);
        map.put("query_from", queryFrom);
        // Device degrees that are multiples of 180 count as portrait: 0 or 180 gives "portrait",
        // while 90 or 270 gives "landscape".
        map.put("screen_orientation", cropBuilder.getScreenInfo().getDegrees() % 180 == 0 ? "portrait" : "landscape");

        cropBuilder.getStatCollector().collect(map);
        //存储queryFrom
        cropBuilder.saveQueryFrom(queryFrom);
        return map;
    }

    @Override
    public String getPageName() {
        return "page_visual_edit";
    }

    @Override
    public String getSpm() {
        return PageStatHelper.buildSpm("visual", "edit");
    }

    @Override
    public void onResume3() {
        NavigationBarManager.getInstance().applyStyle(activity, Color.BLACK, NaviBarIconMode.LIGHT);
    }

    @Override
    public void onStop4() {

    }

    @Override
    public void onCreate2() {

    }
}
