/*
 * Runnable that styles two TextViews differently. The first gets CO9 text on a CO10 background
 * rounded by 22dp, while the second only has its text set to CO1.
 */
package com.norveza.platform.widgets.dialog;

import android.content.Context;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

public final class TextViewsSkinUpdater implements Runnable {
    public final ItemBuilderImpl owner;
    public final TextView firstView;
    public final TextView secondView;

    public TextViewsSkinUpdater(ItemBuilderImpl owner, TextView firstView, TextView secondView) {
        this.owner = owner;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public final void run() {
        Context context = owner.context;
        firstView.setTextColor(context.getResources().getColor(R.color.CO9));
        int color10 = context.getResources().getColor(R.color.CO10);
        // The 22dp radius is much larger than the 8dp used by TextViewSkinUpdater, giving the
        // first view more strongly rounded corners.
        int cornerRadius = DensityUtils.dpToPx(context, 22.0f);
        firstView.setBackground(SkinHelper.createRoundRectDrawable(color10, cornerRadius, cornerRadius, cornerRadius, cornerRadius));
        // The second view's background is left as it was; only its text color changes.
        secondView.setTextColor(context.getResources().getColor(R.color.CO1));
    }
}
