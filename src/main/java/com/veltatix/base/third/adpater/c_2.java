package com.veltatix.base.third.adpater;

import android.view.View;

import androidx.annotation.NonNull;

/** The row holder that {@link BaseQuickAdapter} creates; see {@link BaseViewHolder}. */
public class c_2 extends BaseViewHolder {
    public c_2(@NonNull View itemView) {
        super(itemView);
    }
}
