/*
 * Click handler for the previous arrow: it moves the tab view's selection one step back and
 * refreshes it, and does nothing at index 0.
 */
package com.alrivik.feature.study.edit.crop;

import android.view.View;

public class PrevArrowClickListener implements View.OnClickListener {
        final ArrowPageTabSelectView tabView;

        PrevArrowClickListener(ArrowPageTabSelectView tabView) {
            this.tabView = tabView;
        }

        @Override
        public void onClick(View v) {
            if (ArrowPageTabSelectView.getSelectedIndex(tabView) > 0) {
                ArrowPageTabSelectView.setSelectedIndex(tabView, ArrowPageTabSelectView.getSelectedIndex(tabView) - 1);
                ArrowPageTabSelectView.updateSelectedTab(tabView);
            }
        }
    }
