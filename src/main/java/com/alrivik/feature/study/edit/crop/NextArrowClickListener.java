/*
 * Click handler for the next arrow: it moves the tab view's selection one step forward and
 * refreshes it, and does nothing when the last tab is already selected.
 */
package com.alrivik.feature.study.edit.crop;

import android.view.View;

public class NextArrowClickListener implements View.OnClickListener {
        final ArrowPageTabSelectView tabView;

        NextArrowClickListener(ArrowPageTabSelectView tabView) {
            this.tabView = tabView;
        }

        @Override
        public void onClick(View v) {
            if (ArrowPageTabSelectView.getSelectedIndex(tabView) < ArrowPageTabSelectView.getTabCount(tabView) - 1) {
                ArrowPageTabSelectView.setSelectedIndex(tabView, ArrowPageTabSelectView.getSelectedIndex(tabView) + 1);
                ArrowPageTabSelectView.updateSelectedTab(tabView);
            }
        }
    }
