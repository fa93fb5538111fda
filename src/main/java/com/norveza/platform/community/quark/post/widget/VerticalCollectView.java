package com.norveza.platform.community.quark.post.widget;

import android.content.Context;

import com.bririlin.browser.R;

/**
 * Collect button with the count under the icon, as used in the post's bottom tool bar.
 */
public class VerticalCollectView extends CollectView {

    public VerticalCollectView(Context context) {
        super(context, R.layout.qk_post_vertical_collect_view);
        setOrientation(VERTICAL);
    }
}
