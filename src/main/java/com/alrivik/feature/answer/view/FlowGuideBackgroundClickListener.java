package com.alrivik.feature.answer.view;

import android.view.View;

import com.xfw.windowmanager.WindowManagerHelper;

/**
 * Set on FlowGuideDialog itself, the scrim around the sheet: a tap there removes the dialog's
 * window, like the back key, without calling the value callback or reporting a stat.
 */
class FlowGuideBackgroundClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        WindowManagerHelper.removeWindow(view);
    }
}
