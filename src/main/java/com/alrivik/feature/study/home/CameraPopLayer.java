package com.alrivik.feature.study.home;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.camera.viewmodel.CameraMainViewModel;

/**
 * The camera home's pop layer: it holds one panel at a time (the mode panel, the tips panel) over
 * the camera, laid out by the panel's own params. While a panel shows, the layer takes the
 * touches; a tap outside a cancelable panel dismisses it. The camera view model's pop layer flag
 * is true while a panel shows, so tabs can pause their detection.
 */
public class CameraPopLayer extends FrameLayout {

    /** Content of the layer. */
    public interface Panel {
        boolean isCancelable();

        /** The panel was hidden; callback is false when it was only replaced by another panel. */
        void onHide(boolean callback);

        @NonNull
        View getView();

        FrameLayout.LayoutParams getPanelLayoutParams();

        void attachTo(CameraPopLayer layer);

        void onShow();

        void detachFrom(CameraPopLayer layer);
    }

    /** A content holder that is told about the layer it is shown in. */
    public interface PopLayerCallback {
        @NonNull
        FrameLayout.LayoutParams getLayoutParams();

        @NonNull
        View getView();

        void setPopLayer(CameraPopLayer popLayer);

        void onShow();

        void onVisibilityChanged(boolean visibility);

        boolean isCancelable();

        void onPopLayerAttached(CameraPopLayer popLayer);
    }

    private final CameraMainViewModel viewModel;
    private final Rect contentRect = new Rect();
    private Panel content;
    private boolean showing;

    public CameraPopLayer(Context context, CameraMainViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setVisibility(GONE);
    }

    /** Puts panel in the layer in place of the current one; a showing layer shows it at once. */
    public void setContent(Panel panel) {
        if (panel == content) {
            return;
        }
        Panel old = content;
        if (old != null) {
            if (showing) {
                old.onHide(false);
            }
            removeView(old.getView());
            old.detachFrom(this);
        }
        content = panel;
        if (panel == null) {
            return;
        }
        panel.attachTo(this);
        View view = panel.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        FrameLayout.LayoutParams params = panel.getPanelLayoutParams();
        addView(view, params != null ? params
                : new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (showing) {
            panel.onShow();
        }
    }

    /** Shows the layer with its panel; without a panel nothing happens. */
    public void show() {
        if (content == null) {
            return;
        }
        setVisibility(VISIBLE);
        if (!showing) {
            showing = true;
            content.onShow();
            viewModel.getPopLayerShowing().setValue(Boolean.TRUE);
        }
    }

    /** Hides the layer; its panel stays set for the next show. */
    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        setVisibility(GONE);
        if (content != null) {
            content.onHide(true);
        }
        viewModel.getPopLayerShowing().setValue(Boolean.FALSE);
    }

    /** Whether the layer shows and panel is its content. */
    public boolean isShowing(Panel panel) {
        return showing && panel != null && panel == content;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!showing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && content != null && content.isCancelable()) {
            content.getView().getHitRect(contentRect);
            if (!contentRect.contains((int) event.getX(), (int) event.getY())) {
                dismiss();
            }
        }
        return true;
    }
}
