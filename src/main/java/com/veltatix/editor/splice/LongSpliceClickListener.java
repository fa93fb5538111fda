/*
 * Moves the splice fragment to the long-splice tab; the empty id is ignored because index 1 only
 * calls selectLongSplice.
 */
package com.veltatix.editor.splice;

import android.view.View;

class LongSpliceClickListener implements View.OnClickListener {

    final SpliceFunctionFragment2 fragment;

    LongSpliceClickListener(SpliceFunctionFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.switchTab("", 1);
    }
}
