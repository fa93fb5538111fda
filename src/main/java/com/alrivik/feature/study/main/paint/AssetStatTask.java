package com.alrivik.feature.study.main.paint;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.main.CameraEventHub;
import com.ucweb.common.util.thread.ThreadManager;

import paintstat.PaintStatHelper;

/**
 * Records the shown page of a paint-remove window when its asset event fires; the stat runs off
 * the main thread.
 */
class AssetStatTask implements Observer<CameraEventHub.StudyMainEvent> {

    private final BasePaintRemoveWindow window;

    AssetStatTask(BasePaintRemoveWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(CameraEventHub.StudyMainEvent event) {
        final String pageId = window.viewModel.getPageId();
        ThreadManager.execute(() -> PaintStatHelper.statPageShow(window.statContext, pageId));
    }
}
