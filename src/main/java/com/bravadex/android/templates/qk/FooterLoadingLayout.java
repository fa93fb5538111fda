/*
 * Footer of a pull-to-refresh list that shows one line of status text in a 44dp-high frame. The
 * base LoadingLayout calls createLoadingView to build the views, then drives the text through its
 * state callbacks. Loading, end and idle each set their own message, and idle uses the replaceable
 * noMoreDataText. The text color comes from updateTheme, and the view is registered with
 * ViewAttachRegistry only while it is attached to a window.
 */
package com.bravadex.android.templates.qk;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

import attach.ViewAttachRegistry;

public class FooterLoadingLayout extends LoadingLayout implements SkinAware {

    private FrameLayout contentLayout;
    private TextView textView;
    /**
     * Default end-of-list text. setNoMoreDataText replaces it, but the new text only appears on
     * the next onStateIdle call (the end of the list).
     */
    private String noMoreDataText = "我是有底线的";

    public FooterLoadingLayout(Context context) {
        this(context, null, 0);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FooterLoadingLayout(Context context, AttributeSet attrs, int defStyle) {
        // All constructors funnel here, and the base class receives the context returned by
        // ViewAttachRegistry.wrapContext rather than the caller's.
        super(ViewAttachRegistry.wrapContext(context), attrs, defStyle);
    }

    @Override
    protected View createLoadingView(Context context, ViewGroup parent, AttributeSet attrs) {
        contentLayout = new FrameLayout(context);
        ViewGroup.LayoutParams containerParams = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 44));
        contentLayout.setLayoutParams(containerParams);

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.CENTER);
        FrameLayout.MarginLayoutParams textParams = new FrameLayout.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(context, 44));
        textView.setLayoutParams(textParams);
        contentLayout.addView(textView);
        // Applies the text color as soon as textView exists, since an earlier updateTheme call
        // would have skipped it.
        updateTheme();
        return contentLayout;
    }

    @Override
    protected void onStateEnd() {
        // The end state shows a retry prompt rather than noMoreDataText, which is kept for idle.
        textView.setText("加载失败，请点击重试");
    }

    @Override
    protected void onStateIdle() {
        textView.setText(noMoreDataText);
    }

    @Override
    protected void onStateLoading() {
        textView.setText("努力加载中…");
    }

    @Override
    public int getContentSize() {
        // Reports the container's laid-out height, which is 0 until the frame has been through
        // layout even though its params ask for 44dp.
        return contentLayout.getHeight();
    }

    public TextView getTextView() {
        return textView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration follows super on attach and precedes super on detach, so the view is
        // registered only between the two.
        ViewAttachRegistry.attach(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        ViewAttachRegistry.detach(getContext(), this);
        super.onDetachedFromWindow();
    }

    public void setNoMoreDataText(String noMoreDataText) {
        this.noMoreDataText = noMoreDataText;
    }

    @Override
    public void updateTheme() {
        // Guards theme updates that arrive before createLoadingView has built the text view.
        if (textView != null) {
            textView.setTextColor(getResources().getColor(R.color.CO3));
        }
    }
}
