/*
 * Adapts a SafeClickListener to the home toolbar: each click it passes to onSafeClick goes
 * straight to the toolbar's onClick with the same view.
 */
package com.alrivik.feature.webwindow;

import android.view.View;

import listener.SafeClickListener;

class HomeToolbarClickAdapter extends SafeClickListener {
    final HomeToolbar toolbar;

    HomeToolbarClickAdapter(HomeToolbar toolbar) {
        super();
        this.toolbar = toolbar;
    }

    @Override // listener.SafeClickListener
    protected void onSafeClick(View view) {
        this.toolbar.onClick(view);
    }
}
