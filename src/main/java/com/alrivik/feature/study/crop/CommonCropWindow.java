/*
 * Hosts a crop view in a black, camera-group window and reports page statistics for it. The
 * constructor builds a CommonCropView from the presenter and sends its retake button to the
 * presenter's exit event. Resume and pause apply and then reset a black navigation bar with light
 * icons. getExtras builds the stats map from the crop builder: stat params, entry and mode, query
 * source and origin, a portrait or landscape label from the capture rotation, and whatever the
 * builder's extra-stat provider adds.
 */
package com.alrivik.feature.study.crop;

import android.app.Activity;
import android.graphics.Color;

import androidx.annotation.NonNull;

import com.alrivik.feature.navigationbar.NaviBarIconMode;
import com.alrivik.feature.navigationbar.NavigationBarManager;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import cameraparams.ConfigKeys;
import app.study.camera2.StudyCameraLifecycleListener;
import app.camera.contract.ExtendedPageInfo;
import stat.StatHelper;

import java.util.Map;

public class CommonCropWindow extends AbsWindow implements ExtendedPageInfo, StudyCameraLifecycleListener {
    /**
     * Builder holding the capture info, params and stat providers that getExtras reads.
     */
    private CameraCropController.CameraCropBuilder cropContext;

    private CommonCropView cropView;

    private final Activity activity;

    public CommonCropWindow(@NonNull Activity context, @NonNull CameraCropController.CameraCropBuilder cropContext, CommonCropPresenter presenter) {
        super(context);
        setWindowGroup("camera");
        setWindowNickName("camera_crop");
        this.activity = context;
        this.cropContext = cropContext;
        setEnableSwipeGesture(false);
        setWindowStatusBarMode(1);
        setBackgroundColor(Color.BLACK);
        mStatusBarParam.setStatusBarColor(Color.BLACK);
        cropView = new CommonCropView(context, presenter);
        // Retake does not reopen the camera directly; it asks the presenter to exit the window,
        // passing false.
        cropView.setReTakeClickListener(v -> presenter.onWindowExitEvent(false));
        getLayerContainer().addView(cropView);
    }


    @Override
    public void onCreate2() {
    }

    @Override
    public void onStop4() {
    }

    @Override
    public void onResume3() {
        // Paired with resetNavigationBar in onPause, so the black bar lasts only while this window
        // is resumed.
        NavigationBarManager.getInstance().setNavigationBar(activity, Color.BLACK, NaviBarIconMode.LIGHT);
    }

    @Override
    public void onPause() {
        NavigationBarManager.getInstance().resetNavigationBar(activity);
    }

    public CameraCropController.CameraCropBuilder getCropContext() {
        return cropContext;
    }

    public CommonCropView getCropView() {
        return cropView;
    }

    @Override
    public String getSpm() {
        return StatHelper.buildSpm("visual", "edit");
    }

    @Override
    public String getPageName() {
        return "page_visual_edit";
    }

    @Override
    public Map<String, String> getExtras() {
        CameraCropController.CameraCropBuilder cropContext = getCropContext();
        // Falls back to "default" for entry and "normal" for the mode when the builder has no such
        // param.
        Map<String, String> extraMap = StatHelper.buildExtras(cropContext.getStatParams(), cropContext.getParam(ConfigKeys.entry, "default"),cropContext.getParam(StudyCameraWindowConfig.qcMode, "normal"));
        // With no default given, these two keys can be put into the map with null values.
        extraMap.put("query_source", cropContext.getParam(ConfigKeys.querySource, null));
        extraMap.put("query_from", cropContext.getParam(ConfigKeys.queryFrom, null));
        extraMap.put("screen_orientation", initScreenOrientation(cropContext));
        // 添加业务方可能需要添加的自定义信息
        cropContext.getExtraStatProvider().addExtras(extraMap);

        return extraMap;
    }

    // Rotation in degrees: multiples of 180 are portrait
    private String initScreenOrientation(CameraCropController.CameraCropBuilder cropContext) {
        // For example, a rotation of 270 gives 270 % 180 = 90, so it is "landscape"; 0 or 180 give
        // "portrait".
        return cropContext.getCaptureInfo().getRotation() % 180 == 0 ? "portrait" : "landscape";
    }
}
