/*
 * Restyles the top tag tabs as their selection changes, making the selected tab's title bold and
 * the others normal, and reports each new selection to PlanetStat.
 */
package com.seltarel.view;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.seltarel.stat.PlanetStat;

/**
 * The top (tag) tab row: the selected tag's title turns bold, the others return to normal, and
 * each selection is reported with the channel shown.
 */
class TopTabListener implements TabLayout.OnTabSelectedListener {
    final PlanetDetailLayout layout;

    TopTabListener(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        setStyle(tab, true);
        // The report reads the layout's current channel id and tag name at the moment the tab is
        // selected; reselecting does not report again.
        PlanetStat.reportTabSelect(layout.routeData, layout.planetDetail, layout.getCurrentChannelId(), layout.getCurTagName());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        setStyle(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        setStyle(tab, true);
    }

    private static void setStyle(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        // Tabs without a custom view are skipped, as are custom views lacking a TextView with id
        // text1.
        if (customView == null) {
            return;
        }
        TextView textView = customView.findViewById(android.R.id.text1);
        if (textView != null) {
            textView.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
            // The colour is the same in both states; only the weight shows which tab is selected.
            textView.setTextColor(Color.parseColor("#231A40"));
        }
    }
}
