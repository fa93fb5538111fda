/*
 * Click listener that forwards a passing click to the buy-VIP callback the given
 * VipFreeReadContentView holds at that moment.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

/**
 * Invokes the buy-vip callback of a {@link VipFreeReadContentView} when the click check passes.
 */
public final class VipFreeReadBuyVipListener implements View.OnClickListener {
    public final VipFreeReadContentView contentView;

    public VipFreeReadBuyVipListener(VipFreeReadContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void onClick(View view) {
        int checkedValue = VipFreeReadContentView.DEFAULT_VALUE;
        // Returns early unless ClickUtils.isFastClickView gives true.
        if (!ClickUtils.isFastClickView(view)) {
            return;
        }
        BaseContentView.OnBuyVipClickListener buyVipClick = this.contentView.getOnBuyVipClick();
        // A null callback makes the click a no-op, since none was set on the view.
        if (buyVipClick != null) {
            buyVipClick.onBuyVipClick();
        }
    }
}
