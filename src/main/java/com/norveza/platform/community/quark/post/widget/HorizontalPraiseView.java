package com.norveza.platform.community.quark.post.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.bririlin.browser.R;

/**
 * Praise button with the count beside the icon, as declared in the reply, hot reply, gallery and
 * post influence layouts.
 */
public class HorizontalPraiseView extends PraiseBaseView {

    public HorizontalPraiseView(Context context) {
        super(context, R.layout.qk_post_horizontal_praise_view);
    }

    public HorizontalPraiseView(Context context, AttributeSet attrs) {
        super(context, R.layout.qk_post_horizontal_praise_view, attrs);
    }

    public HorizontalPraiseView(Context context, AttributeSet attrs, int defStyle) {
        super(context, R.layout.qk_post_horizontal_praise_view, attrs, defStyle);
    }
}
