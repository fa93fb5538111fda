package com.alrivik.feature.searchweb.window;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.alrivik.popwebview.PopWebViewLayer;

/**
 * The pop layer of SearchContentContainer: a PopWebViewLayer holding the search page's main
 * content (SearchMainContentWebView), which follows the layer's moves and is the view the page's
 * js bridge is bound to. The layer can be dragged only while it is active and the main page has
 * finished loading.
 */
class BookStatParams {
    private final PopWebViewLayer layer;
    private final SearchMainContentWebView content;
    private boolean active = true;
    private boolean loaded;

    BookStatParams(Context context, SearchMainContentWebView content) {
        this.content = content;
        layer = new PopWebViewLayer(context, false);
        layer.attachPopView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT), false);
        layer.addTouchHandler(content);
        content.setPopViewHelper(layer);
    }

    PopWebViewLayer getLayer() {
        return layer;
    }

    View getBridgeView() {
        return content;
    }

    void onProgressChanged(int progress, int maxProgress) {
        loaded = progress >= maxProgress;
        layer.setDragEnable(active && loaded);
    }

    void moveToState(int state, boolean animate, boolean force, Runnable onEnd) {
        layer.moveToState(state, animate, force, onEnd);
    }

    void setActive(boolean active) {
        this.active = active;
        layer.setDragEnable(active && loaded);
    }
}
