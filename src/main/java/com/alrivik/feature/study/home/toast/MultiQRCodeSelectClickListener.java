/*
 * Forwards every click, with the clicked view, to MultiQRCodeSelectPage.handleClick and holds no
 * state of its own.
 */
package com.alrivik.feature.study.home.toast;

import android.view.View;

public final class MultiQRCodeSelectClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        MultiQRCodeSelectPage.handleClick(view);
    }
}
