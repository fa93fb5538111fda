package com.norveza.platform.community.quark.circle.mine;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.community.quark.home.views.NoInfoTipsView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.ViewStateSwitcher;

import stateview.StateView;

import listener.SafeClickListener;

import java.util.List;

public class MyCircleSpecialStateItemView extends FrameLayout {
    private final ViewStateSwitcher stateManager = new ViewStateSwitcher();
    private Runnable retryRunnable;
    @Nullable
    private Runnable clickEmptyTipsRunnable;
    private VerticalCircleListWidget listWidget;
    private Boolean firstItem;

    public MyCircleSpecialStateItemView(@NonNull Context context) {
        this(context, null);
    }

    public MyCircleSpecialStateItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutParams(new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setClickEmptyTipsRunnable(@Nullable Runnable clickEmptyTipsRunnable) {
        this.clickEmptyTipsRunnable = clickEmptyTipsRunnable;
    }

    public void setListWidget(VerticalCircleListWidget listWidget) {
        this.listWidget = listWidget;
    }

    public void setRetryRunnable(Runnable retryRunnable) {
        this.retryRunnable = retryRunnable;
    }

    public void setState(int state) {
        setVisibility(VISIBLE);
        switch (state) {
            case 1:
                stateManager.showEmpty();
                break;
            case 2:
                stateManager.showError();
                break;
            default:
                stateManager.hideAll();
                setVisibility(GONE);
                break;
        }
    }

    public void setStateView(@Nullable StateView stateView) {
        if (stateView == null) {
            return;
        }
        final View errorView = stateView.createErrorView(getContext(), () -> {
            if (retryRunnable != null) {
                retryRunnable.run();
            }
        });
        stateManager.setErrorView(errorView);

        final NoInfoTipsView emptyView = new NoInfoTipsView(getContext());
        // 设置空布局样式
        emptyView.setTips(getContext().getResources().getString(R.string.circle_empty_tips_title));
        emptyView.setSecondTips(getContext().getResources().getString(R.string.circle_empty_tips_subtitle));
        emptyView.setCustomIconSize(DensityUtils.dip2px(getContext(), 120F));
        // 显示点击按钮
        emptyView.showOperateButton(getContext().getResources().getString(R.string.circle_empty_tips_btn), new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                if (clickEmptyTipsRunnable != null) {
                    clickEmptyTipsRunnable.run();
                }
            }
        });
        stateManager.setEmptyView(emptyView);

        final View wrappedErrorView = stateManager.getErrorView();
        final LayoutParams wrappedErrorViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        wrappedErrorViewLayoutParams.topMargin = DensityUtils.dip2px(getContext(), 35F);
        wrappedErrorViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;

        final LayoutParams emptyViewLayoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        emptyViewLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        addView(stateManager.getEmptyView(), emptyViewLayoutParams);
        addView(wrappedErrorView, wrappedErrorViewLayoutParams);
    }

    private boolean isFirstView() {
        if (listWidget == null) {
            return false;
        }
        final List<VerticalCircleListWidget.CircleListItem> data = listWidget.getData();
        return data != null
                && !data.isEmpty()
                && data.get(0).getViewType() == 2;
    }

    public void updateTopMargin() {
        final boolean firstViewNew = isFirstView();
        if (firstItem == null || firstViewNew != firstItem) {
            firstItem = firstViewNew;
            final ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                return;
            }
            if (firstItem) {
                ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = DensityUtils.dip2px(getContext(), 125F);
            } else {
                ((ViewGroup.MarginLayoutParams)layoutParams).topMargin = DensityUtils.dip2px(getContext(), 43F);
            }
            requestLayout();
        }
    }

    public static class StateViewHolder extends VerticalCircleListWidget.CircleViewHolder<Integer> {
        private MyCircleSpecialStateItemView itemView;

        public StateViewHolder(@NonNull MyCircleSpecialStateItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }

        @Override
        protected void bind(@NonNull VerticalCircleListWidget.CircleListItem<Integer> item, int position) {
            final Integer stateData = item.data;
            int state = stateData != null ? stateData : 0;
            itemView.setState(state);
            itemView.updateTopMargin();
        }

        @Override
        protected void recycle() {
        }
    }
}
