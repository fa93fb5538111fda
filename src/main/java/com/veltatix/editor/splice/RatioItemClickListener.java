/*
 * Handles taps on the ratio list by marking the tapped position selected and, only when it differs
 * from the previous selection, asking the presenter to change to that ratio.
 */
package com.veltatix.editor.splice;

import android.view.View;

import com.veltatix.base.third.adpater.BaseQuickAdapter;
import com.veltatix.editor.bean.RatioItem;

class RatioItemClickListener implements BaseQuickAdapter.c_2 {

    final SpliceFunctionFragment2 fragment;

    RatioItemClickListener(SpliceFunctionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(BaseQuickAdapter adapter, View view, int position) {
        int oldIndex = fragment.ratioAdapter.getSelectedPosition();
        fragment.ratioAdapter.setSelectedPosition(position);
        // Tapping the ratio that is already selected sends nothing to the presenter, so repeat
        // taps are harmless.
        if (oldIndex != position) {
            RatioItem item = fragment.ratioAdapter.getItem(position);
            if (item != null) {
                fragment.presenter.changeRatio(item.getRatio());
            }
        }
    }
}
