package com.norveza.platform.community.quark.post.widget;

import android.content.Context;

import com.bririlin.browser.R;

/**
 * Praise button with the count under the icon, as used in the post's bottom tool bar.
 */
public class VerticalPraiseView extends PraiseBaseView {

    public VerticalPraiseView(Context context) {
        super(context, R.layout.qk_post_vertical_praise_view);
    }
}
