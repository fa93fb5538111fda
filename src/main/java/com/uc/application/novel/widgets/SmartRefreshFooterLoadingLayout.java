/*
 * Load-more footer for SmartRefreshLayout, drawn as one full-width, centred text line. The text
 * switches between loading, no-more-data and failure messages as the layout reports state changes
 * and results. Its colour follows the app skin: it is registered on attach, applied immediately,
 * and unregistered on detach.
 */
package com.uc.application.novel.widgets;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.simple.SimpleComponent;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public class SmartRefreshFooterLoadingLayout extends SimpleComponent implements RefreshFooter, SkinAware {
    private final TextView textView;
    /**
     * Kept so showLoadText can pick the right message again on every pull-up, not only when
     * setNoMoreData is called.
     */
    private boolean noMoreData;

    public SmartRefreshFooterLoadingLayout(Context context) {
        super(context, null, -1);
        textView = new TextView(context);
        // This is 12dp text.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        textView.setGravity(Gravity.CENTER);
        // Full width with a fixed 44dp height, converted to pixels for this context's density.
        textView.setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 44)));
        addView(textView);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // The flag and text are updated before the superclass call, and the superclass's return
        // value is passed through unchanged.
        this.noMoreData = noMoreData;
        showLoadText();
        return super.setNoMoreData(noMoreData);
    }

    /** The end-of-list text once there is no more data, else the loading text. */
    private void showLoadText() {
        textView.setText(noMoreData ? "我是有底线的" : "努力加载中…");
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        // The failure text stays visible until the next PullUpToLoad state, when showLoadText
        // replaces it; on success, 0 means no extra delay.
        if (!success) {
            textView.setText("加载失败，请重试");
            return 1000;//延迟1000毫秒之后再弹回
        } else return 0;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        // Only PullUpToLoad resets the text, so other states keep whatever message was last shown.
        if (newState == RefreshState.PullUpToLoad) {
            showLoadText();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onSkinUpdate runs right after registering, so a skin change made while the view was
        // detached is still applied.
        SkinHelper.registerSkinListener(getContext(), this);
        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Paired with the registration in onAttachedToWindow, so the skin helper holds this view
        // only while it is attached.
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onSkinUpdate() {
        textView.setTextColor(getResources().getColor(R.color.CO1));
    }
}
