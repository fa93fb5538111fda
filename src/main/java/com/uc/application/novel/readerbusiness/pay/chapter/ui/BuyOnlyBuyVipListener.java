/*
 * Click listener that forwards a passing click to the buy-VIP callback the given
 * BuyOnlyContentView holds at that moment.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

/**
 * Delegates to the containing {@link BuyOnlyContentView#getOnBuyVipClick()} callback
 * when the click check passes.
 */
public final class BuyOnlyBuyVipListener implements View.OnClickListener {

    public final BuyOnlyContentView contentView;

    public BuyOnlyBuyVipListener(BuyOnlyContentView view) {
        this.contentView = view;
    }

    @Override
    public final void onClick(View v) {
        BuyOnlyContentView view = this.contentView;
        int DEFAULT_VALUE = BuyOnlyContentView.DEFAULT_FLAG;
        // Only a true result from ClickUtils.isFastClickView lets the click through, and a null
        // callback makes it a no-op.
        if (ClickUtils.isFastClickView(v)) {
            BaseContentView.OnBuyVipClickListener listener = view.getOnBuyVipClick();
            if (listener != null) {
                listener.onBuyVipClick();
            }
        }
    }
}
