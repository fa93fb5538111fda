/*
 * Shows, in the camera pop layer, the tips configured for the camera's current sub tab. The layer
 * attaches the panel, adds its view with these params and calls onShow whenever it shows; onHide
 * comes on dismiss or when another panel replaces this one.
 */
package com.alrivik.feature.study.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.home.view.AbsTipsDialogView;
import com.alrivik.feature.study.home.view.TipsDialogFactory;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;

import app.camera.viewmodel.CameraSubTabVModel;
import app.camera.viewmodel.ChatContext2;

/**
 * The tips panel of the camera pop layer: shows the tips configured for the current sub tab.
 */
public class TipsPopPanel implements CameraPopLayer.Panel {

    private final ChatContext2 viewModel;
    private final FrameLayout.LayoutParams layoutParams;
    private final AbsTipsDialogView tipsView;

    public TipsPopPanel(@NonNull Context context, ChatContext2 viewModel) {
        this.viewModel = viewModel;
        layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsView = TipsDialogFactory.create(context);
    }

    /**
     * Returning true lets the layer dismiss this panel on a tap that lands outside the tips view's
     * hit rect.
     */
    @Override
    public boolean isCancelable() {
        return true;
    }

    /**
     * Hides the tips view whether the layer was dismissed or the panel was only replaced.
     */
    @Override
    public void onHide(boolean callback) {
        tipsView.setVisibility(View.GONE);
    }

    @NonNull
    @Override
    public View getView() {
        return tipsView;
    }

    @Override
    public FrameLayout.LayoutParams getPanelLayoutParams() {
        return layoutParams;
    }

    @Override
    public void attachTo(CameraPopLayer layer) {
    }

    /**
     * With no current sub tab or no config for its unique id, nothing is shown and the view keeps
     * its previous visibility.
     */
    @Override
    public void onShow() {
        CameraSubTabID subTab = viewModel.getViewModel(CameraSubTabVModel.class).getCurrentSubTab().getValue();
        CameraTipsDialogModel model = subTab != null ? CameraTipsDialogModel.getTipsConfig(subTab.getUniqueTabId()) : null;
        if (model != null) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.show(model);
        }
    }

    @Override
    public void detachFrom(CameraPopLayer layer) {
    }
}
