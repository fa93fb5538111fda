/*
 * Decorates another StateView so that loading and error views come straight from the wrapped
 * factory, while the empty view is restyled for the reply tab. Each empty view the wrapped factory
 * builds is stored in the holder's pageView. When that view is a StatefulView, it gets a custom
 * image, a fixed bold centered button with a click action, and a skin handler that wraps the one
 * it already had. getDefaultEmptyView goes through the same path, so both entry points update the
 * holder.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.quark.stateful.StatefulView;

import stateview.StateView;

/**
 * Wraps a StateView. Loading and error views pass through unchanged; only the empty view is
 * restyled as an interactive prompt with a button.
 */
class InteractiveEmptyViewFactory implements StateView {
    /**
     * Written on every getEmptyView call, so its pageView always holds the last empty view
     * returned.
     */
    final CommunicationSkeletonView.ReplyTab holder;
    final StateView factory;

    InteractiveEmptyViewFactory(CommunicationSkeletonView.ReplyTab holder, StateView factory) {
        this.holder = holder;
        this.factory = factory;
    }

    @NonNull
    @Override
    public View getLoadingView(@NonNull Context context) {
        return factory.getLoadingView(context);
    }

    @NonNull
    @Override
    public View getErrorView(@NonNull Context context, @NonNull Runnable action) {
        return factory.getErrorView(context, action);
    }

    @NonNull
    @Override
    public View getEmptyView(@NonNull Context context, @Nullable String errorMsg) {
        View statefulView = factory.getEmptyView(context, errorMsg);
        // Assigned before the type check, so a view that is not a StatefulView is still recorded
        // and returned unchanged.
        holder.pageView = statefulView;
        if (holder.pageView instanceof StatefulView) {
            StatefulView statefulView2 = (StatefulView) holder.pageView;
            statefulView2.setImageResource(R.drawable.ic_community_interactive_empty);
            statefulView2.setImageLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 107f),
                    DensityUtils.dip2px(context, 80f)));
            statefulView2.setButtonText("抢首评");
            // Bold comes from the paint's fake-bold flag on the button's own TextView, not from a
            // typeface.
            statefulView2.getButtonView().getPaint().setFakeBoldText(true);
            statefulView2.setButtonGravity(Gravity.CENTER);
            statefulView2.setButtonLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dip2px(context, 80f),
                    DensityUtils.dip2px(context, 30f)));
            statefulView2.setButtonTopMargin(DensityUtils.dip2px(context, 12f));
            statefulView2.setButtonTextSizeDp(12f);
            statefulView2.setButtonAction(new SkeletonInvokeListener(this));
            // The current handler is read before the new one is set, so StatefulResetListener
            // receives the earlier handler instead of itself.
            StatefulView.SkinUpdateListener skinUpdateHandler = statefulView2.getSkinUpdateHandler();
            statefulView2.setSkinUpdateHandler(new StatefulResetListener(skinUpdateHandler, statefulView2, context));
        }
        return holder.pageView;
    }

    @Override
    public View getDefaultEmptyView(Context context) {
        // Passes a null message, so the default empty view gets the same restyling and holder
        // update.
        return getEmptyView(context, null);
    }
}
