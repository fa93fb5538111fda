/*
 * Connects a tab bar to a panel view. Selecting a tab sets the panel view's current page and then
 * runs the view's tab-selection handler with the same index. Reselecting a tab does nothing unless
 * the ISurgeon dispatcher handles it.
 */
package com.talvovex.wellevex2;

import com.talvovex.wellevex2.tab.WelleVex2PanelTabBar;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class PanelTabSelectListener implements WelleVex2PanelTabBar.TabSelectedListener {
    private static transient ISurgeon $surgeonFlag;
    final WelleVex2PanelView panelView;

    PanelTabSelectListener(WelleVex2PanelView view) {
        this.panelView = view;
    }

    @Override // com.talvovex.wellevex2.tab.WelleVex2PanelTabBar.TabSelectedListener
    public void onTabSelected(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, index});
            return;
        }
        WelleVex2PanelView view = this.panelView;
        // The page is set before selectTab runs, so the handler sees the new page.
        view.setCurrentPage(index);
        WelleVex2PanelView.selectTab(view, index);
    }

    @Override // com.talvovex.wellevex2.tab.WelleVex2PanelTabBar.TabSelectedListener
    public void onTabReselected(int index) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, index});
        }
    }
}
