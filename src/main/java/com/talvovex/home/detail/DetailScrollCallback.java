/*
 * Connects a scrollable layout to the detail container: the minimum scroll distance comes from the
 * container, and a settled scroll triggers a manual load-more check. Scroll progress moves the
 * pager and footer upward together. The header is never fixed, and scrolling is always enabled.
 */
package com.talvovex.home.detail;

import app.scroll.ScrollListenerBase;
import com.talvovex.scrollable.ScrollableLayout;
import com.talvovex.xlist.XTriggerType;

public class DetailScrollCallback extends ScrollListenerBase {
    final ASDetailContainer container;

    DetailScrollCallback(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    protected int getMinDistance(ScrollableLayout scrollableLayout, int deltaY) {
        return ASDetailContainer.peekMinDistance(container);
    }

    @Override
    public void onScrollSettled(ScrollableLayout layout, int finalY, int deltaY) {
        super.onScrollSettled(layout, finalY, deltaY);
        container.checkLoadMore(false, XTriggerType.Manual);
    }

    @Override
    protected void onScrollProgress(ScrollableLayout layout, float progress, int deltaY) {
        // Ease-out curve 1 - (1 - p)^2. At progress 0.5 it gives 0.75, so with a minimum distance
        // of 200 both views shift up by 150; at progress 1 they shift the full 200.
        float eased = (float) (1.0f - Math.pow(1.0f - progress, 2.0));
        float translation = ((float) -ASDetailContainer.peekMinDistance(container)) * eased;
        ASDetailContainer.peekViewPager(container).setTranslationY(translation);
        ASDetailContainer.peekFooter(container).setTranslationY(translation);
    }

    public boolean isHeaderFixed() {
        return false;
    }

    public boolean isScrollEnabled() {
        return true;
    }
}
