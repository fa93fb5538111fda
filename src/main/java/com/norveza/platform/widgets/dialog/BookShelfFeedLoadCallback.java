package com.norveza.platform.widgets.dialog;

import android.view.View;

/**
 * Click on the icon shown at the end of the dialog title (a close icon, see setIconDrawableRes):
 * dismisses the dialog the builder made.
 */
public final class BookShelfFeedLoadCallback implements View.OnClickListener {
    public final PlatformDialog.Builder builder;
    public final DialogElementHolder holder;

    public BookShelfFeedLoadCallback(PlatformDialog.Builder builder, DialogElementHolder holder) {
        this.builder = builder;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        holder.dismiss();
    }
}
