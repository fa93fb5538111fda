/*
 * Builds, in code, a vertical panel: a title bar with a close button on top and a content frame
 * below, which a host fills through setTitle, setContent and the two close hooks. The
 * constructor's inDialog flag fixes two things for the view's lifetime: the background shape, and
 * whether the content frame wraps its content or takes all height left below the bar. Each
 * setContent call empties the frame before adding, so the panel holds at most one content view.
 */
package com.norveza.platform.widgets.actionbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The panel shown by an ActionBarHost: a title bar with a close button, above the caller's
 * content. In a dialog it has rounded top corners; on its own page it fills the page. The close
 * button first tells the close click listener, then runs the close action.
 */
public class ActionBarView extends LinearLayout {
    private final TextView titleView;
    private final TextView closeView;
    private final FrameLayout contentContainer;
    private View.OnClickListener onCloseClickListener;
    private Runnable closeRunnable;

    public ActionBarView(Context context, boolean inDialog) {
        super(context);
        setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        if (inDialog) {
            float radius = dp(16);
            // Corner radii come as x/y pairs in the order top-left, top-right, bottom-right,
            // bottom-left, so the first four values round the two top corners and the last four
            // leave the bottom corners square.
            background.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
        }
        setBackground(background);

        FrameLayout bar = new FrameLayout(context);
        titleView = new TextView(context);
        titleView.setTextColor(Color.parseColor("#FF222222"));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // The title spans the whole bar and is centred in it, so it stays centred on the bar while
        // the 48dp close button sits over its end side.
        bar.addView(titleView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48), Gravity.CENTER));
        closeView = new TextView(context);
        closeView.setText("\u2715");
        closeView.setTextColor(Color.parseColor("#FF666666"));
        closeView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        closeView.setGravity(Gravity.CENTER);
        // Both fields are read at click time, so listeners and close actions set after
        // construction still take effect.
        closeView.setOnClickListener(v -> {
            if (onCloseClickListener != null) {
                onCloseClickListener.onClick(v);
            }
            if (closeRunnable != null) {
                closeRunnable.run();
            }
        });
        bar.addView(closeView, new FrameLayout.LayoutParams(dp(48), dp(48), Gravity.END | Gravity.CENTER_VERTICAL));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        contentContainer = new FrameLayout(context);
        // In a dialog the frame wraps its content with weight 0; on a page it gets height 0 and
        // weight 1, so the LinearLayout gives it all the height left under the bar.
        addView(contentContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                inDialog ? ViewGroup.LayoutParams.WRAP_CONTENT : 0, inDialog ? 0f : 1f));
    }

    public void setTitle(String title) {
        titleView.setText(title);
        // An empty or null title hides the text with INVISIBLE rather than GONE, so the title
        // keeps its place in the bar.
        titleView.setVisibility(TextUtils.isEmpty(title) ? INVISIBLE : VISIBLE);
    }

    /** Replaces the content; a view still inside another parent is moved here. */
    public void setContent(View view, ViewGroup.LayoutParams lp) {
        // Old content is removed before the null check, so passing null simply clears the panel.
        contentContainer.removeAllViews();
        if (view == null) {
            return;
        }
        // A view can have only one parent and addView throws IllegalStateException otherwise, so
        // it is detached from its old parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        if (lp != null) {
            // The caller's params are copied into new FrameLayout params because the container is
            // a FrameLayout.
            contentContainer.addView(view, new FrameLayout.LayoutParams(lp));
        } else {
            contentContainer.addView(view);
        }
    }

    public void setOnCloseClickListener(View.OnClickListener listener) {
        this.onCloseClickListener = listener;
    }

    public void setCloseRunnable(Runnable closeRunnable) {
        this.closeRunnable = closeRunnable;
    }

    /**
     * Converts dp to pixels with the display density and truncates; for example 16dp at density
     * 2.625 gives 42 and 48dp gives 126.
     */
    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
