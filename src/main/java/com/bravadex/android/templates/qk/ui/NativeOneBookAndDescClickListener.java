/*
 * Reports a click on the list view's currentBook to ClickTracker, passing the view's container
 * data, an empty string and 0.
 */
package com.bravadex.android.templates.qk.ui;

import android.view.View;

import com.bravadex.android.templates.utils.ClickTracker;

class NativeOneBookAndDescClickListener implements View.OnClickListener {

    final NativeOneBookAndDescListTemplate.NativeOneBookAndDescListView view;

    NativeOneBookAndDescClickListener(NativeOneBookAndDescListTemplate.NativeOneBookAndDescListView nativeOneBookAndDescListView) {
        this.view = nativeOneBookAndDescListView;
    }

    @Override
    public void onClick(View v) {
        ClickTracker.reportBookClick(view.getContainerData(), "", view.currentBook, 0);
    }
}
