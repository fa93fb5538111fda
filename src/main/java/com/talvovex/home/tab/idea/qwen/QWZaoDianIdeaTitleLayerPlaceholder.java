/*
 * Loading placeholder for the tab bar, drawn as a horizontal row of ten grey rounded blocks, each
 * 34x20dp with 4dp corners, centred vertically in a row with 2dp of top padding.
 */
package com.talvovex.home.tab.idea.qwen;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeOpenParams;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * Tab 标题栏加载中的占位视图
 */
public class QWZaoDianIdeaTitleLayerPlaceholder extends FrameLayout {

    public QWZaoDianIdeaTitleLayerPlaceholder(@NonNull Context context,ASHomeOpenParams params) {
        super(context);
        LinearLayout tabLayout = new LinearLayout(getContext());
        tabLayout.setPadding(0, DimenUtil.dpToPx(2F), 0, 0);

        tabLayout.setOrientation(LinearLayout.HORIZONTAL);
        tabLayout.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabLayout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        for (int i = 0; i < 10; i++) {
            View itemView = new View(getContext());

            itemView.setBackground(ResourceUtil.createRoundRectDrawable(
                    DimenUtil.dpToPx(4F), DimenUtil.dpToPx(4F),
                    DimenUtil.dpToPx(4F), DimenUtil.dpToPx(4F),
                    ResourceUtil.getColor("OnPage_Bg_Grey")));

            LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams(
                    DimenUtil.dpToPx(34F),
                    DimenUtil.dpToPx(20F)
            );
            // Margins are 18dp before the first block, 20dp between blocks and 18dp after the
            // last. That gives a row width of 10*34 + 18 + 9*20 + 18 = 556dp, which can exceed
            // narrow screens.
            if (i == 0) {
                itemLayoutParams.leftMargin = DimenUtil.dpToPx(18);
            } else {
                itemLayoutParams.leftMargin = DimenUtil.dpToPx(20);
            }
            if (i == 9) {
                itemLayoutParams.rightMargin = DimenUtil.dpToPx(18);
            }

            tabLayout.addView(itemView, itemLayoutParams);
        }
    }

}
