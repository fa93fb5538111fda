/*
 * Click listener that forwards a passing click to the batch buy callback the given
 * VipFreeReadContentView holds at that moment.
 */
package com.uc.application.novel.readerbusiness.pay.chapter.ui;

import android.view.View;

import com.norveza.platform.framework.util.ClickUtils;

/**
 * Invokes the batch buy callback of a {@link VipFreeReadContentView} when the click check passes.
 */
public final class VipFreeReadBatchBuyListener implements View.OnClickListener {
    public final VipFreeReadContentView contentView;

    public VipFreeReadBatchBuyListener(VipFreeReadContentView contentView) {
        this.contentView = contentView;
    }

    @Override
    public final void onClick(View view) {
        int DEFAULT_VALUE = VipFreeReadContentView.DEFAULT_VALUE;
        // The callback is fetched on every click, and a false check or a null callback leaves the
        // click without effect.
        if (ClickUtils.isFastClickView(view)) {
            BaseContentView.OnBatchBuyClickListener listener = this.contentView.getOnBatchBuyClick();
            if (listener != null) {
                listener.onBatchBuyClick();
            }
        }
    }
}
