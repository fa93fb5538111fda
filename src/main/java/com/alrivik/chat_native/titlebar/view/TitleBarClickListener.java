/*
 * Forwards every click to SimpleTitleBar.prepareView, passing the clicked view along.
 */
package com.alrivik.chat_native.titlebar.view;

import android.view.View;

public final class TitleBarClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        SimpleTitleBar.prepareView(v);
    }
}
