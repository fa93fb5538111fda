/*
 * Forwards every click, with its view, to the static AbsToolPanel.onClickStub.
 */
package com.brarelor.panel;

import android.view.View;

public final class PanelClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        AbsToolPanel.onClickStub(view);
    }


}
