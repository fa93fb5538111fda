package com.norveza.platform.community.quark.circle.mine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.CircleItemConfig;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleItemView;
import com.norveza.platform.community.quark.circle.widgets.list.vertical.VerticalCircleListWidget;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public class MyCircleCardItemView extends FrameLayout implements SkinAware {
    private Boolean rounded;
    private boolean darkMode;
    private VerticalCircleItemView itemView;

    public MyCircleCardItemView(@NonNull Context context) {
        this(context, null);
    }

    public MyCircleCardItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        itemView = new VerticalCircleItemView(context);
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dip2px(context, 62F)));
        addView(itemView);
    }

    public void release() {
        itemView.unbind();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setItemConfig(@NonNull Context context, @NonNull CircleItemConfig config) {
        itemView.bindConfig(context, config);
    }

    public void setData(CardItemData data) {
        itemView.bindCircle(data.circleInfo, null);

        final boolean darkApp = SkinHelper.isNightMode(getContext());
        if (rounded == null || rounded != data.highlighted) {
            rounded = data.highlighted;
            applyTheme();
        }
        if (darkMode != darkApp) {
            applyTheme();
        }
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void applyTheme() {
        darkMode = SkinHelper.isNightMode(getContext());
        int corner = 0;
        final Context context = getContext();
        if (rounded) {
            corner = DensityUtils.dip2px(context, 0F);
        }
        final Drawable background = SkinHelper.createRoundRectDrawable(context.getResources().getColor(R.color.CO9),
                0, 0, corner, corner);
        setBackground(background);
    }

    public static class CardViewHolder extends VerticalCircleListWidget.CircleViewHolder<CardItemData> {
        private final MyCircleCardItemView cardView;

        public CardViewHolder(@NonNull MyCircleCardItemView cardView) {
            super(cardView);
            this.cardView = cardView;
        }

        @Override
        protected void bind(@NonNull VerticalCircleListWidget.CircleListItem<CardItemData> item, int position) {
            CardItemData data = item.data;
            cardView.setData(data);
        }

        @Override
        protected void recycle() {
            cardView.release();
        }
    }

    public static class CardItemData {
        @NonNull
        public final CircleInfo circleInfo;

        public transient boolean highlighted;

        public CardItemData(@NonNull CircleInfo circleInfo) {
            this.circleInfo = circleInfo;
        }
    }

    public static class CardItemViewFactory implements VerticalCircleListWidget.ViewHolderFactory {
        @Override
        public VerticalCircleListWidget.CircleViewHolder createViewHolder(@NonNull ViewGroup parent, @Nullable CircleItemConfig config) {
            final Context context = parent.getContext();
            final MyCircleCardItemView cardView = new MyCircleCardItemView(context);
            final ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = layoutParams.rightMargin = DensityUtils.dip2px(parent.getContext(), 0F);
            cardView.setLayoutParams(layoutParams);
            if (config != null) {
                cardView.setItemConfig(parent.getContext(), config);
            }
            return new CardViewHolder(cardView);
        }
    }
}
