package com.alrivik.feature.study.main.paint;

import android.util.Pair;

import androidx.lifecycle.Observer;

import com.ucweb.common.util.thread.ThreadManager;

import paintstat.PaintStatHelper;

/**
 * Records that the detected shapes were shown and selected automatically on a paint-remove
 * window. Only a second value of TRUE counts; the stat runs off the main thread.
 */
class DetectResultObserver implements Observer<Pair<Boolean, Boolean>> {

    private final BasePaintRemoveWindow window;

    DetectResultObserver(BasePaintRemoveWindow window) {
        this.window = window;
    }

    @Override
    public void onChanged(Pair<Boolean, Boolean> shown) {
        if (shown == null || shown.second != Boolean.TRUE) {
            return;
        }
        ThreadManager.execute(() -> PaintStatHelper.statAutoPaint(window.statContext, window.viewModel.getStatParams(), "show"));
    }
}
