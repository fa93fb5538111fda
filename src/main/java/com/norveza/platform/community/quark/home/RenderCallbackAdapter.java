package com.norveza.platform.community.quark.home;

import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;
import java.util.Map;

import template.TemplateRenderCallback;

/**
 * The discovery page's render callback: passes the rendered rects on to the page, and once a
 * loaded page of feeds is laid out, finishes the page monitor's timing and tells the page's
 * render-success callback.
 */
class RenderCallbackAdapter implements TemplateRenderCallback {
    private final CommunityDiscoveryFeedsPage page;

    RenderCallbackAdapter(CommunityDiscoveryFeedsPage page) {
        this.page = page;
    }

    @Override
    public void updateRects(int spanCount, Map<String, Rect> rects) {
        page.updateRects(spanCount, rects);
    }

    @Override
    public void updateSectionRects(String id, List<RectF> rects) {
        page.updateSectionRects(id, rects);
    }

    @Override
    public void onPageDataReady() {
        if (page.monitor != null && page.monitor.isActive()) {
            page.monitor.finishMonitor(page.monitor.getCurrentPageIndex());
        }
        if (page.renderSuccessCallback != null) {
            page.renderSuccessCallback.onResult(page.tabInfo);
        }
    }
}
