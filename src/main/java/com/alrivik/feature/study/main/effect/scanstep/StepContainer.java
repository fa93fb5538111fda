package com.alrivik.feature.study.main.effect.scanstep;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.camera.viewmodel.ChatContext2;

/**
 * The layer of a card scan over the camera preview: it shows the guide view of the current step
 * (one AudioBinderInterface view at a time).
 */
public class StepContainer extends FrameLayout {
    private final ChatContext2 viewModelProvider;

    public StepContainer(Context context, ChatContext2 viewModelProvider) {
        super(context);
        this.viewModelProvider = viewModelProvider;
    }

    public ChatContext2 getViewModelProvider() {
        return viewModelProvider;
    }

    /** Replaces the shown guide view; null shows none. */
    public void showStepView(View view) {
        removeAllViews();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }
}
