package com.norveza.platform.community.quark.message;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

import locator.ServiceLocator;

import msgcenter.MessageCenter;

import unread.UnreadCountListener;

public class MenuMessageView extends ConstraintLayout implements UnreadCountListener, SkinAware{

    private ImageView messageIcon;
    private TextView badgeText;
    private View badgeView;
    private int badgeCount = -1; // 存储当前红点数量

    private int iconColorRes = R.color.CO1;

    public MenuMessageView(Context context) {
        this(context, null);
    }

    public MenuMessageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MenuMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.qk_novel_menu_message_item, this);
        messageIcon = findViewById(R.id.iv_message);
        badgeText = findViewById(R.id.tv_badge);
        badgeView = findViewById(R.id.view_badge);
        int unReadCount = MessageCenter.getInstance().getUnreadCount();
        setBadge(unReadCount);
        setImageIconRes(R.color.CO1);
    }

    @Override
    public void onUnreadCountChanged(int count) {
        if (count > 0) {
            setBadge(count);
        } else {
            setBadge(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        ServiceLocator.register(this);
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.unregister(this);
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    // 设置通知数量
    public void setBadge(int count) {
        this.badgeCount = count;
        View badge = badgeView;
        TextView textBadge = badgeText;

        if (count <= 0) {
            textBadge.setVisibility(GONE);
            badge.setVisibility(GONE);
            return;
        } else if (count == 1) {
            badge.setVisibility(VISIBLE);
            textBadge.setVisibility(GONE);
        } else {
            textBadge.setVisibility(VISIBLE);
            badge.setVisibility(GONE);
            String badge_num = count > 99 ? "99+" : String.valueOf(count);
            textBadge.setText(badge_num);
            ViewGroup.LayoutParams layoutParams = textBadge.getLayoutParams();
            if (count >= 10) {
                layoutParams.height = LayoutParams.WRAP_CONTENT;
                layoutParams.width = LayoutParams.WRAP_CONTENT;
                textBadge.setPadding(DensityUtils.dpToPx(getContext(), 3.0f),
                        DensityUtils.dpToPx(getContext(), 1.5f),
                        DensityUtils.dpToPx(getContext(), 3.0f),
                        DensityUtils.dpToPx(getContext(), 1.5f));
            } else {
                layoutParams.width = layoutParams.height = DensityUtils.dpToPx(getContext(), 13.0f);
                textBadge.setPadding(0, 0, 0, 0);
            }
            textBadge.setLayoutParams(layoutParams);
        }
        applySkin();
    }

    public void setImageIconRes(@ColorRes int iconRes) {
        this.iconColorRes = iconRes;
        int color = ContextCompat.getColor(getContext(), iconRes);
        messageIcon.setColorFilter(color);
    }

    public void setMessageIcon(int resId) {
        messageIcon.setImageResource(resId);
    }

    public void setTextBadgeTopMargin(int margin) {
        TextView perSecondTv = badgeText;
        ViewGroup.MarginLayoutParams params = (LayoutParams) perSecondTv.getLayoutParams();
        params.topMargin = margin;
        perSecondTv.setLayoutParams(params);
    }

    @Override
    public void applySkin() {
        int color = ContextCompat.getColor(getContext(), iconColorRes);
        messageIcon.setColorFilter(color);

        // 圆角矩形背景
        GradientDrawable drawable = SkinHelper.createStrokedDrawable(getContext().getResources().getColor(R.color.CO25), DensityUtils.dpToPx(getContext(), 1.0f), getContext().getResources().getColor(R.color.CO10), DensityUtils.dpToPx(getContext(), 7.0f));
        GradientDrawable drawable2 = SkinHelper.createStrokedDrawable(getContext().getResources().getColor(R.color.CO25), DensityUtils.dpToPx(getContext(), 1.0f), getContext().getResources().getColor(R.color.CO10), DensityUtils.dpToPx(getContext(), 7.0f));
        // 圆形
        drawable2.setShape(GradientDrawable.OVAL);
        TextView perSecondTv = badgeText;
        if (badgeCount >= 10) {
            perSecondTv.setBackground(drawable);
        } else {
            perSecondTv.setBackground(drawable2);
        }
        badgeView.setBackground(drawable2);
    }
}
