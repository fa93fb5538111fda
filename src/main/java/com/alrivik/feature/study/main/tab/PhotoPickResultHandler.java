/*
 * Handles the picker's JS API reply for a camera tab action. It parses the result into cache
 * entries, publishes them to BottomMenuVModel, and reports a photo stat. The reqParam map captured
 * at construction is merged into the stat's extra parameters. A non-OK status, or a result that
 * parses to null or to an empty list, sets the bitmap event to null and reports nothing.
 */
package com.alrivik.feature.study.main.tab;

import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.study.edit.task.main.EditTaskViewModel;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.studytopic.StudyTopicTabManager;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.brivanix.cache.CacheEntry2.CacheEntry;

import app.camera.viewmodel.BaseContext;
import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.CameraSubTabVModel;

import jsapi.JsApiCallback;

import stats.CameraStatsReporter;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class PhotoPickResultHandler implements JsApiCallback {
    public final CameraTabAction owner;
    public final Map reqParam;

    public PhotoPickResultHandler(CameraTabAction cameraTabAction, Map map) {
        this.owner = cameraTabAction;
        this.reqParam = map;
    }

    @Override
    public final void onResult(JSApiResult jSApiResult) {
        ImagePickerActionHandler imagePickerActionHandler = this.owner;
        BaseContext baseContext = imagePickerActionHandler.host;
        if (jSApiResult.getStatus() == JSApiResult.JsResultStatus.OK) {
            // Null comes back for bad JSON, status 0 or any .gif. An empty list comes back when
            // status is set but no item has a path.
            List<CacheEntry> cacheEntries = ImagePickerActionHandler.parseImageList(jSApiResult.getResult());
            if (cacheEntries == null || cacheEntries.isEmpty()) {
                baseContext.getViewModel(BottomMenuVModel.class).getBitmapEvent().setValue(null);
            } else if (cacheEntries.size() == 1) {
                baseContext.getViewModel(BottomMenuVModel.class).getBitmapEvent().setValue(cacheEntries.get(0));
            } else {
                baseContext.getViewModel(BottomMenuVModel.class).getCandidateList().setValue(cacheEntries);
            }
            if (cacheEntries != null && !cacheEntries.isEmpty()) {
                CameraSubTabID currentTab = baseContext.getViewModel(CameraSubTabVModel.class).getTabLive().getValue();
                Map<String, String> extParams = new HashMap<>();
                // multiple_shoot is added only on the WORD tab: "on" when the paper flag is true,
                // otherwise "off". The flag must hold a value, because unboxing a null throws.
                if (currentTab == CameraSubTabID.WORD) {
                    extParams.put("multiple_shoot", baseContext.getViewModel(EditTaskViewModel.class).getHasPaperLive().getValue().booleanValue() ? "on" : "off");
                }
                Map map = this.reqParam;
                if (map != null && map.size() > 0) {
                    for (Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                        // Null keys or values are dropped and the rest are stringified. Because
                        // these puts come later, a reqParam key named multiple_shoot replaces the
                        // computed value.
                        if (!(entry == null || entry.getKey() == null || entry.getValue() == null)) {
                            extParams.put(entry.getKey().toString(), entry.getValue().toString());
                        }
                    }
                }
                // The tab is read from the live data again here rather than reusing currentTab.
                CameraStatsReporter.report((CameraSubTabID) baseContext.getViewModel(CameraSubTabVModel.class).getTabLive().getValue(), baseContext.getWindowConfig(), "default", "photo", StudyTopicTabManager.getRotation(baseContext.getViewModel(BottomMenuPresenter.class)), extParams);
                return;
            }
            return;
        }
        baseContext.getViewModel(BottomMenuVModel.class).getBitmapEvent().setValue(null);
    }
}
