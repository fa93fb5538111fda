/*
 * On every skin update, sets the content text colour of the wrapped stateful view back to the CO3
 * colour resource, so the text follows the current theme.
 */
package com.norveza.platform.community.quark.circle.detail;

import com.bririlin.browser.R;
import com.norveza.platform.widgets.quark.stateful.StatefulView;

public final class CircleDetailStatefulSkinHandler implements StatefulView.SkinUpdateListener {

    public final StatefulView view;

    public CircleDetailStatefulSkinHandler(StatefulView view) {
        this.view = view;
    }

    @Override
    public final void onSkinUpdated() {
        this.view.setContentTextColorRes(R.color.CO3);
    }
}
