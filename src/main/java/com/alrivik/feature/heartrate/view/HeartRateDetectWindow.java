/*
 * Builds the measurement window from a full-size preview container and a bottom text line. The
 * text is bound to the view model's loading text and finger info, observed through the view
 * model's lifecycle owner rather than the window's. Whenever either value is set, the text is
 * redrawn from both current values. The constructor only makes the preview container; initView
 * must run before anything is observed.
 */
package com.alrivik.feature.heartrate.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrivik.feature.heartrate.HeartRateDetectViewModel;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.heartrate.FingerDetectInfo;
import util.DimenUtil;

/**
 * The window of a heart-rate measurement: the camera preview the finger covers and, over it, the
 * state of the measurement (the loading text, or the heart rate of the last frame).
 */
public class HeartRateDetectWindow extends AbsWindow implements HeartRateWindowMarker {

    @NonNull
    private final HeartRateDetectViewModel viewModel;
    @NonNull
    private final HeartRatePreviewView previewView;
    /**
     * Null until initView runs; updateState relies on it being set, which holds because the
     * observers are added after it.
     */
    private TextView stateView;

    public HeartRateDetectWindow(@NonNull Context context, @NonNull HeartRateDetectViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        this.previewView = new HeartRatePreviewView(context);
    }

    /** Builds the views and binds them to the view model; called once, before the window shows. */
    public void initView() {
        addLayer(previewView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        stateView = new TextView(getContext());
        stateView.setTextColor(Color.WHITE);
        stateView.setTextSize(18);
        stateView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        lp.bottomMargin = DimenUtil.dpToPx(120);
        addLayer(stateView, lp);
        // Both observers run the same redraw, because the shown text depends on both values at
        // once.
        viewModel.getLoadingLiveData().observe(viewModel.getLifecycleOwner(), text -> updateState());
        viewModel.getFingerLiveData().observe(viewModel.getLifecycleOwner(), info -> updateState());
    }

    private void updateState() {
        String loading = viewModel.getLoadingLiveData().getValue();
        FingerDetectInfo info = viewModel.getFingerLiveData().getValue();
        // Loading text wins over the heart rate: with no loading text and a rate of 72 the line
        // shows "72", while a rate of 0 or no info clears it.
        if (loading != null) {
            stateView.setText(loading);
        } else if (info != null && info.getHeartRate() > 0) {
            stateView.setText(String.valueOf(info.getHeartRate()));
        } else {
            stateView.setText(null);
        }
    }

    @NonNull
    @Override
    public View getWindowView() {
        // The window is its own view.
        return this;
    }

    @NonNull
    @Override
    public HeartRatePreviewView getPreviewView() {
        return previewView;
    }
}
