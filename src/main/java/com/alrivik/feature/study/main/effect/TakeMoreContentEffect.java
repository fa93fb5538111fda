package com.alrivik.feature.study.main.effect;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CropOverlay;

import app.camera.viewmodel.ChatContext2;

/**
 * The effect of the "take more" camera: it shows a crop overlay (the frame of the area to shoot)
 * over the preview and follows the effect's lifecycle with it.
 */
public class TakeMoreContentEffect extends AbsFrameTabEffect {

    private final ChatContext2 chatContext;
    private CropOverlay cropOverlay;

    public TakeMoreContentEffect(@NonNull Context context, ChatContext2 chatContext) {
        super(context, chatContext);
        this.chatContext = chatContext;
    }

    /** Shows the overlay in place of the one shown before; null removes it. */
    public void setCropOverlay(CropOverlay overlay) {
        if (cropOverlay == overlay) {
            return;
        }
        if (cropOverlay != null) {
            getLifecycle().removeObserver(cropOverlay);
            View old = cropOverlay.getView();
            if (old.getParent() == this) {
                removeView(old);
            }
        }
        cropOverlay = overlay;
        if (overlay == null) {
            return;
        }
        overlay.setClipCallback(chatContext);
        View view = overlay.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        getLifecycle().addObserver(overlay);
    }

    public CropOverlay getCropOverlay() {
        return cropOverlay;
    }
}
