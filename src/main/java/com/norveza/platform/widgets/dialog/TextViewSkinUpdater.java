/*
 * Runnable that styles a single TextView as a filled label, with CO9 text on a CO10 background
 * whose four corners are all rounded by 8dp.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public final class TextViewSkinUpdater implements Runnable {
    public final ItemBuilderImpl owner;
    public final TextView textView;

    public TextViewSkinUpdater(ItemBuilderImpl owner, TextView textView) {
        this.owner = owner;
        this.textView = textView;
    }

    @Override
    public final void run() {
        Context context = owner.context;
        textView.setTextColor(context.getResources().getColor(R.color.CO9));
        int color10 = context.getResources().getColor(R.color.CO10);
        // The radius is converted from dp on every run, so it follows the context's current
        // metrics, just as the colors follow its current resources.
        int cornerRadius = DensityUtils.dpToPx(context, 8.0f);
        textView.setBackground(SkinHelper.createRoundRectDrawable(color10, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
    }
}
