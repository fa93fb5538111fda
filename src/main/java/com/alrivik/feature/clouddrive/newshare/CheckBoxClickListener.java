/*
 * Click listener that flips the held setting checkbox on every click of its view.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.View;

import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;

public final class CheckBoxClickListener implements View.OnClickListener {
    public final BooleanSettingItemViewCheckBox checkBox;

    public CheckBoxClickListener(BooleanSettingItemViewCheckBox booleanSettingItemViewCheckBox) {
        this.checkBox = booleanSettingItemViewCheckBox;
    }

    @Override
    public final void onClick(View view) {
        int i = CloudShareContentLayout.DEFAULT_INT;
        // Each call inverts the current checked state, so two clicks bring it back to where it
        // started.
        this.checkBox.toggle();
    }
}
