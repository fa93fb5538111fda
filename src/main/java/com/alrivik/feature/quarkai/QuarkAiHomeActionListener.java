/*
 * On click, fires the home window view model's refresh signal with no payload and runs an
 * AppendImportJob on a worker thread.
 */
package com.alrivik.feature.quarkai;

import android.view.View;

import com.ucweb.common.util.thread.ThreadManager;

import listener.SafeClickListener;

public class QuarkAiHomeActionListener extends SafeClickListener {

    final QuarkAiHomeWindow homeWindow;

    QuarkAiHomeActionListener(QuarkAiHomeWindow homeWindow) {
        super();
        this.homeWindow = homeWindow;
    }

    @Override
    protected void onSafeClick(View v) {
        QuarkAiHomeWindow.getViewModel(homeWindow).getRefreshSignal().postEvent(null);
        ThreadManager.execute(new AppendImportJob());
    }
}
