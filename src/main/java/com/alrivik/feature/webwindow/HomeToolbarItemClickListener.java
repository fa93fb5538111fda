/*
 * Click handler for a home toolbar item that has a lottie animation layer. It restores the item's
 * icon, then routes the click either straight to the presenter or through a check on whether the
 * lottie was shown. Last, it removes the animation layer, drops its frame callback and lets the
 * presenter finish the click.
 */
package com.alrivik.feature.webwindow;

import android.view.View;

import com.alrivik.feature.webwindow.toolbar.operation.ToolbarOperationManager;
import com.alrivik.feature.webwindow.toolbar.operation.layer.AbsHomeTbAnimLayer;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import layerframe.LayerFrameCallback;
import appstate.ConfigManager2;
import ln2.ToolbarLottieData;

public final class HomeToolbarItemClickListener implements View.OnClickListener {
    public final HomeToolBarPresenter.ItemAnimatorListener listener;
    public final ToolbarItemView itemView;
    public final ToolbarLottieData lottieData;
    public final AbsWindow window;
    public final AbsHomeTbAnimLayer layer;
    public final LayerFrameCallback layerFrame;

    public HomeToolbarItemClickListener(HomeToolBarPresenter.ItemAnimatorListener listener, ToolbarItemView toolbarItemView, ToolbarLottieData lottieData, AbsWindow absWindow, AbsHomeTbAnimLayer absHomeTbAnimLayer, LayerFrameCallback toolbarLayerFrame) {
        this.listener = listener;
        this.itemView = toolbarItemView;
        this.lottieData = lottieData;
        this.window = absWindow;
        this.layer = absHomeTbAnimLayer;
        this.layerFrame = toolbarLayerFrame;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        if (itemView.getIconView() != null) {
            itemView.getIconView().setVisibility(View.VISIBLE);
            // Text becomes VISIBLE when the backup sub-card listener is enabled, and INVISIBLE
            // otherwise, which keeps its layout space.
            itemView.setToolbarTextVisibility(!BackupSubCardListener.INSTANCE.isEnabled() ? View.INVISIBLE : View.VISIBLE);
        }
        HomeToolBarPresenter presenter = listener.this$0;
        if (lottieData.directClick) {
            HomeToolBarPresenter.handleLottieClick(presenter, itemView, lottieData);
        } else {
            // Without a direct click, the presenter is told of the click only if the check reports
            // the lottie was not shown.
            ToolbarOperationManager.INSTANCE.checkLottieShown(new ToolbarLottieShowCallback(listener, itemView));
        }
        ((WebWindow) window).getHomePageLayer().removeLayer(layer);
        ConfigManager2.getInstance().unregister(layerFrame);
        // Runs last, after the layer is removed from the WebWindow's home page layer and the frame
        // callback is unregistered on either branch; window must be a WebWindow, or the cast
        // throws.
        HomeToolBarPresenter.afterToolbarItemClick(presenter, lottieData);
    }
}
