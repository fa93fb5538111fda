package com.alrivik.feature.answer.view;

import android.view.View;

/**
 * Set on FlowGuideDialog's bottom sheet: having a click listener makes the sheet clickable, so a
 * tap on it is swallowed there (FlowGuideDialog.handleEmptyClick) and does not reach the scrim.
 */
class FlowGuideContainerClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        FlowGuideDialog.handleEmptyClick(view);
    }
}
