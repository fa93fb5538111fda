/*
 * Presents a TargetWebView as an embed view inside an embed container, identified by its target
 * id. The wrapper registers itself as the container's state listener and hands out the web view
 * itself as its view. Snapshots are drawn from the web view's core view. On destroy it unhooks
 * from the container and asks CDPManager to release the embed for its target id.
 */
package com.uc.compass.agent;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

public class EmbedWebView implements IEmbedView, IEmbedViewContainer.OnStateChangedListener {
    private final TargetWebView webView;
    private final String targetId;
    private final IEmbedViewContainer container;

    public EmbedWebView(TargetWebView webView, String targetId, IEmbedViewContainer container) {
        this.webView = webView;
        this.targetId = targetId;
        this.container = container;
        // A null container is allowed; then no listener is ever set or cleared.
        if (container != null) {
            container.setOnStateChangedListener(this);
        }
    }

    public String getTargetId() {
        return targetId;
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public Bitmap getSnapShot() {
        try {
            // 使用CoreView生成快照
            View coreView = webView.getCoreView();
            if (coreView == null) {
                com.uc.compass.base.Log.w("EmbedWebView", "CoreView is null, cannot generate snapshot for targetId: " + targetId);
                return null;
            }
            
            int width = coreView.getWidth();
            int height = coreView.getHeight();
            // A view not laid out yet reports zero size, and createBitmap rejects zero dimensions,
            // so null is returned first.
            if (width <= 0 || height <= 0) {
                com.uc.compass.base.Log.w("EmbedWebView", "CoreView has invalid size: " + width + "x" + height + ", cannot generate snapshot for targetId: " + targetId);
                return null;
            }
            
            // The bitmap matches the core view's pixel size, and ARGB_8888 keeps transparency.
            Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            coreView.draw(canvas);
            return result;
        } catch (Exception e) {
            com.uc.compass.base.Log.e("EmbedWebView", "Error generating snapshot for targetId: " + targetId, e);
            return null;
        }
    }

    @Override
    public void onDestroy() {
        // The listener is cleared first so this wrapper gets no further state callbacks once
        // CDPManager releases it.
        if (container != null) {
            container.setOnStateChangedListener(null);
        }
        CDPManager.getInstance().releaseEmbedView(targetId);
    }

    @Override
    public void onAttachedToWebView() {

    }

    @Override
    public void onDetachedFromWebView() {

    }
}
