/*
 * Runnable that sets one TextView's text color to CO10, reading the color from the owner's context
 * each time it runs, so it can be repeated whenever styling is reapplied.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.widget.TextView;

import com.bririlin.browser.R;

public final class TextColorUpdater implements Runnable {
    public final ItemBuilderImpl owner;
    public final TextView textView;

    public TextColorUpdater(ItemBuilderImpl owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void run() {
        Context context = owner.context;
        textView.setTextColor(context.getResources().getColor(R.color.CO10));
    }
}
