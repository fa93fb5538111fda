/*
 * Wraps an optional skin listener for a stateful view. On each skin update it runs the wrapped
 * listener first, then sets the view's button text color and outlined background from CO10, so
 * these button colors replace any the wrapped listener set.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.widgets.quark.stateful.StatefulView;

/**
 * 按钮换肤
 */
public final class StatefulResetListener implements StatefulView.SkinUpdateListener {
    public final StatefulView.SkinUpdateListener delegate;
    public final StatefulView view;
    public final Context context;

    public StatefulResetListener(StatefulView.SkinUpdateListener delegate, StatefulView view, Context context) {
        this.delegate = delegate;
        this.view = view;
        this.context = context;
    }

    @Override
    public final void onSkinUpdated() {
        StatefulView.SkinUpdateListener listener = delegate;
        // The wrapped listener may be null, in which case only the button restyling runs.
        if (listener != null) {
            listener.onSkinUpdated();
        }

        int textColor = R.color.CO10;
        StatefulView view = this.view;
        view.setButtonTextColorRes(textColor);
        int backgroundColor = R.color.CO10;
        Context context = this.context;
        // The color is resolved from its resource id on every skin update, so the current skin's
        // CO10 is used; the two sizes are 1dp and 15dp converted to pixels.
        view.setButtonBackground(DrawableUtils2.createStrokeDrawable(ContextCompat.getColor(context, backgroundColor), DensityUtils.dip2px(context, 1), 0, DensityUtils.dip2px(context, 15)));
    }
}
