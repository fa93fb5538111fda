/*
 * Click listener that flips the held check box each time the view it is attached to is clicked.
 */
package com.alrivik.feature.clouddrive.newshare;

import android.view.View;

import com.alrivik.ui.widget.BooleanSettingItemViewCheckBox;

public final class CloudShareCheckBoxClickListener implements View.OnClickListener {

    public final BooleanSettingItemViewCheckBox checkBox;

    public CloudShareCheckBoxClickListener(BooleanSettingItemViewCheckBox booleanSettingItemViewCheckBox) {
        this.checkBox = booleanSettingItemViewCheckBox;
    }

    @Override
    public final void onClick(View view) {
        int i = CloudShareContentLayout.INIT_FLAG;
        // toggle inverts the current checked state, so two clicks restore it.
        this.checkBox.toggle();
    }
}
