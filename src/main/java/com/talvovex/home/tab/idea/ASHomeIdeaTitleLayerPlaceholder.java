/*
 * Skeleton shown in place of the idea tab strip while tabs load: a horizontal row of ten grey
 * rounded blocks.
 */
package com.talvovex.home.tab.idea;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeOpenParams;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class ASHomeIdeaTitleLayerPlaceholder extends FrameLayout {
    public ASHomeIdeaTitleLayerPlaceholder(@NonNull Context context, ASHomeOpenParams openParams) {
        super(context);
        initView(context, openParams);
    }

    void initView(Context context, ASHomeOpenParams openParams) {
        LinearLayout lnParent = new LinearLayout(getContext());
        lnParent.setPadding(0, DimenUtil.dpToPx(2f), 0, 0);

        lnParent.setOrientation(LinearLayout.HORIZONTAL);
        addView(lnParent);

        int itemRadius = DimenUtil.dpToPx(4f);
        // The block count is fixed and does not depend on how many tabs there will be.
        int len = 10;

        for (int i = 0; i < len; ++i) {
            View item = new View(getContext());
            // Each block gets its own drawable, with all four corners rounded by 4dp.
            Drawable itemDrawable = ResourceUtil.createRoundRectDrawable(itemRadius, itemRadius, itemRadius, itemRadius, ResourceUtil.getColor("OnPage_Bg_Grey"));
            item.setBackground(itemDrawable);
            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(34f), DimenUtil.dpToPx(20f));
            // Spacing is 18dp before the first block, 20dp between blocks and 18dp after the last.
            // Ten 34dp blocks span 18 + 10×34 + 9×20 + 18 = 556dp.
            itemLayoutParams.leftMargin = (i == 0 ? DimenUtil.dpToPx(18f) : DimenUtil.dpToPx(20f));
            if (i == len - 1) {
                itemLayoutParams.rightMargin = DimenUtil.dpToPx(18f);
            }

            lnParent.addView(item, itemLayoutParams);
        }
    }
}
