/*
 * Click listener that forwards a passing click to the batch buy callback the given
 * BuyOnlyContentView holds at that moment.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

/**
 * Invokes the batch buy callback of a {@link BuyOnlyContentView} when the click check passes.
 */
public final class BuyOnlyBatchBuyListener implements View.OnClickListener {
    public final BuyOnlyContentView contentView;

    public BuyOnlyBatchBuyListener(BuyOnlyContentView view) {
        this.contentView = view;
    }

    @Override
    public final void onClick(View v) {
        BuyOnlyContentView view = contentView;
        int DEFAULT_FLAG = BuyOnlyContentView.DEFAULT_FLAG;
        // The callback is read at click time, so one set after this listener was attached is still
        // used; with no callback set the click does nothing.
        if (ClickUtils.isFastClickView(v)) {
            BaseContentView.OnBatchBuyClickListener batchBuyListener = view.getOnBatchBuyClick();
            if (batchBuyListener != null) {
                batchBuyListener.onBatchBuyClick();
            }
        }
    }
}
