/*
 * Copy-button click handler that fetches the debug page's presenter at click time, since the
 * listener is created before setPresenter runs.
 */
package com.alrivik.feature.dev.view;

import android.view.View;

import ck1.IDebugInfoPresenter;

class CopyClickListener implements View.OnClickListener {

    final DebugInfoView view;

    CopyClickListener(DebugInfoView view) {
        this.view = view;
    }

    @Override
    public void onClick(View view) {
        IDebugInfoPresenter presenter = DebugInfoView.presenterOf(this.view);
        presenter.copyContent();
    }
}
