package com.uc.application.novel.vip.privilege.cashier;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.member.model.bean.memberpage.sub.VipPrivileges;

import util.DimenUtil;

import quark.novel.util.SkinImageUtils;

public class CashierPrivilegeItemView extends LinearLayout implements SkinAware {

    private ImageView iconView;
    private TextView titleView;

    public CashierPrivilegeItemView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(64));
        params.rightMargin = DimenUtil.dpToPx(10);
        params.bottomMargin = DimenUtil.dpToPx(12);
        setLayoutParams(params);

        LayoutInflater.from(getContext()).inflate(R.layout.novel_vip_cashier_privilege_item, this);
        iconView = this.findViewById(R.id.novel_vip_cashier_privilege_img);
        titleView = (TextView)this.findViewById(R.id.novel_vip_cashier_privilege_item_title);
        applySkin();
    }

    public void bindPrivilege(VipPrivileges.Privilege item) {
        if (item == null) {
            return;
        }

        if (getLayoutParams() instanceof LayoutParams) {
            LayoutParams layoutParams = (LayoutParams) getLayoutParams();
            layoutParams.rightMargin = DimenUtil.dpToPx(10);
        }

        SkinImageUtils.loadImage(iconView, item.getIcon());
        titleView.setText(item.getTitle());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinImageUtils.applySkin(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinImageUtils.removeSkin(getContext(), this);
    }

    @Override
    public void applySkin() {
        setBackground(getContext().getResources().getDrawable(R.drawable.novel_vip_cashier_privilege_item_bg));
        if (iconView != null) {
            iconView.setColorFilter(SkinImageUtils.getSkinColorFilter(getContext()));
        }
    }
}
