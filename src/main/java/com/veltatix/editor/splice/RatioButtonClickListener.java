/*
 * Reopens the ratio tab when it is clicked, applying whichever ratio the ratio list currently has
 * selected.
 */
package com.veltatix.editor.splice;

import android.view.View;

import com.veltatix.editor.bean.RatioItem;

class RatioButtonClickListener implements View.OnClickListener {

    final SpliceFunctionFragment2 fragment;

    RatioButtonClickListener(SpliceFunctionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        RatioItem ratioItem = fragment.ratioAdapter.getItem(fragment.ratioAdapter.getSelectedPosition());
        // When no item is found at the selected position, fall back to the first ratio; if the
        // list is empty the second lookup also fails and nothing is applied.
        if (ratioItem == null) {
            fragment.ratioAdapter.setSelectedPosition(0);
            ratioItem = fragment.ratioAdapter.getItem(0);
        }
        if (ratioItem != null) {
            fragment.switchTab(ratioItem.getRatio(), 0);
        }
    }
}
