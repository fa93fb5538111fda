package com.talvovex.home.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnMultiListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.talvovex.home.tab.recommend.ASLottieRefreshHeader;
import com.talvovex.xlist.ListRefreshListener;
import com.talvovex.xlist.RefreshListener;

import androidx.annotation.NonNull;

import app.list.StatefulView2;

/**
 * The home tabs' refresh layout (list widget type 1): a SmartRefreshLayout with the lottie
 * header around the list, a tip line over the top of the list, and a footer that only shows the
 * "no more" text (loading more is driven by the list's own footer).
 */
public class ASHomeRefreshLayout extends SmartRefreshLayout implements com.talvovex.xlist.RefreshLayout {

    private final TextView tipView;
    private final NoMoreFooter footer;
    private StatefulView2 emptyView;

    public ASHomeRefreshLayout(Context context, View child) {
        super(context);
        FrameLayout content = new FrameLayout(context);
        content.addView(child, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        tipView = new TextView(context);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        tipView.setTextColor(Color.WHITE);
        tipView.setGravity(Gravity.CENTER);
        tipView.setBackgroundColor(0x99000000);
        int padding = (int) (6 * getResources().getDisplayMetrics().density);
        tipView.setPadding(padding, padding, padding, padding);
        tipView.setVisibility(GONE);
        FrameLayout.LayoutParams tipParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(tipView, tipParams);

        addView(content, new SmartRefreshLayout.LayoutParams(
                SmartRefreshLayout.LayoutParams.MATCH_PARENT, SmartRefreshLayout.LayoutParams.MATCH_PARENT));
        setRefreshHeader(new ASLottieRefreshHeader(context));
        footer = new NoMoreFooter(context);
        setRefreshFooter(footer);
        // The footer row only appears to carry the "no more" text; see setNoMoreData.
        setEnableLoadMore(false);
        setEnableFooterFollowWhenNoMoreData(true);
    }

    /** Shows text in the tip line over the top of the list, or hides it. */
    public void showRefreshTip(boolean show, String text) {
        tipView.setText(text);
        tipView.setVisibility(show ? VISIBLE : GONE);
    }

    public void setMultiListener(OnMultiListener listener) {
        setOnMultiListener(listener);
    }

    /**
     * Marks whether the list has no more data; while it has none the footer row shows text
     * under the last item.
     */
    public void setNoMoreData(boolean noMoreData, String text) {
        footer.setNothingText(text);
        setEnableLoadMore(noMoreData);
        setNoMoreData(noMoreData);
    }

    @Override
    public void setRefreshingWithState(boolean refreshing, boolean pushDown, String key) {
        if (refreshing) {
            autoRefreshAnimationOnly();
        } else {
            finishRefresh();
        }
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void onPullOffset(int offset) {
        // The SmartRefreshLayout follows the pull itself; no caller reports offsets.
    }

    @Override
    public boolean isRefreshEnable() {
        return mEnableRefresh;
    }

    @Override
    public void setEmptyView(StatefulView2 emptyView) {
        this.emptyView = emptyView;
    }

    @Override
    public void setOnRefreshListener(final RefreshListener listener) {
        // As in DefaultRefreshLayoutImpl, every pull reports onRefresh(true) to the list's
        // ListRefreshListener.
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                if (listener != null) {
                    ((ListRefreshListener) listener).onRefresh(true);
                }
            }
        });
    }

    @Override
    public void setProgressViewOffset(int offset) {
        setHeaderInsetStartPx(offset);
    }

    @Override
    public void setRefreshEnable(boolean enable) {
        setEnableRefresh(enable);
    }

    /** The classic footer whose "no more" text can be set per list. */
    static class NoMoreFooter extends ClassicsFooter {
        NoMoreFooter(Context context) {
            super(context);
        }

        void setNothingText(String text) {
            mTextNothing = text;
            if (mNoMoreData) {
                mTitleText.setText(text);
            }
        }
    }
}
