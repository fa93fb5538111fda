/*
 * Camera tab for word capture with the fixed unique id "word". It starts on creation, supports
 * realtime detection and auto crop, and collects pages into a WordEditTask. The constructor
 * subscribes three observers to the bottom menu's shoot, bitmap and candidate-list events, and
 * each of them logs the same scene event.
 */
package com.alrivik.feature.study.main.duguang;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.tab.BaseWordImportTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.study.process.WordEditTask;

public class OcrTabManager extends BaseWordImportTab {
    public OcrTabManager(CameraTabContext tabContext) {
        super(tabContext);
        // The tab is the lifecycle owner for all three subscriptions.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getShootEvent().observeEvent(this, new CameraSceneLogObserver());
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getBitmapEvent().observeEvent(this, new CameraSceneCacheObserver());
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getCandidateList().observeEvent(this, new CameraSceneListObserver());
    }

    @Override
    protected boolean shouldStartOnCreate() {
        return true;
    }

    @Override
    protected boolean isRealtimeDetectSupported() {
        return true;
    }

    @Override
    protected WordEditTask createPageCollector() {
        return new WordEditTask("word");
    }

    @Override
    protected String getTabId() {
        // This id comes from a string resource, while getUniqueTabId returns the constant "word".
        return ResourceUtil.getString(R.string.OCRTabManager_a1529d4f);
    }

    @Override
    public String getUniqueTabId() {
        return "word";
    }

    @Override
    protected boolean shouldAutoCrop() {
        return true;
    }

    @Override
    public void onActive() {
        super.onActive();
    }

    @Override
    public void onInactive() {
        super.onInactive();
    }
}
