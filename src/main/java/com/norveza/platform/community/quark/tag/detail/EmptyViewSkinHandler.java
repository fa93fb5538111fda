/*
 * Re-applies the CO3 text color to a StatefulView's content on every skin update; the tag tab page
 * attaches one of these to each empty view it builds.
 */
package com.norveza.platform.community.quark.tag.detail;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.quark.stateful.StatefulView;

public final class EmptyViewSkinHandler implements StatefulView.SkinUpdateListener {
    public final StatefulView statefulView;

    public EmptyViewSkinHandler(StatefulView statefulView) {
        this.statefulView = statefulView;
    }

    @Override
    public final void onSkinUpdated() {
        this.statefulView.setContentTextColorRes(R.color.CO3);
    }
}
