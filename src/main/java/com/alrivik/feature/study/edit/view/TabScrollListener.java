/*
 * On every scroll of the tool tab list, finds the tabs that are fully visible and reports an
 * exposure statistic for each one that was not fully visible after the previous scroll. The
 * window's last-upload collection holds the actions seen last time and is replaced by the current
 * visible set at the end of each pass, so a tab scrolled out and back in is reported again. Layout
 * managers other than LinearLayoutManager are ignored.
 */
package com.alrivik.feature.study.edit.view;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.view.tab.ToolTabBar;
import com.alrivik.feature.study.edit.view.tab.ToolTabItemEnum;

import java.util.ArrayList;
import java.util.List;

import ui.tooltab.ToolTabInfo;

public class TabScrollListener extends RecyclerView.OnScrollListener {
    private static transient ISurgeon $surgeonFlag;
    final CyleRioWindow editWindow;
    final ToolTabBar tabBar;

    TabScrollListener(CyleRioWindow window, ToolTabBar tab) {
        this.editWindow = window;
        this.tabBar = tab;
    }
    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        ISurgeon $change = TabScrollListener.$surgeonFlag;
        if (InstrumentAPI.support($change, "1")) {
            $change.surgeon$dispatch("1", new Object[]{this, recyclerView, Integer.valueOf(dx), Integer.valueOf(dy)});
            return;
        }
        super.onScrolled(recyclerView, dx, dy);
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
            // When no item is fully visible both positions are -1, so the loop runs once with i =
            // -1, the bounds check skips it, and the stored set ends up empty.
            int i = lm.findFirstCompletelyVisibleItemPosition();
            int j = lm.findLastCompletelyVisibleItemPosition();
            List<ToolTabInfo> tabItems = tabBar.getTabItemDataList();
            List<ToolTabItemEnum> reportKeys = new ArrayList<>();
            // Report tabs that became fully visible and were not visible on the previous scroll
            while (i <= j) {
                // Skips positions outside the tab data list, such as -1 or an adapter longer than
                // the list.
                if (i >= 0 && i < tabItems.size()) {
                    ToolTabInfo toolTabInfo = tabItems.get(i);
                    reportKeys.add(toolTabInfo.getAction());
                    if (!CyleRioWindow.getLastUploadItems(this.editWindow).contains(toolTabInfo.getAction())) {
                        CyleRioStat.reportNewTabShow(CyleRioWindow.getEditContext(this.editWindow), CyleRioStat.toolTabName(toolTabInfo.getAction()));
                    }
                }
                i = i + 1;
            }
            // Example: last pass saw {A, B, C}, this pass sees {B, C, D}; only D is reported and
            // the stored set becomes {B, C, D}.
            CyleRioWindow.getLastUploadItems(this.editWindow).clear();
            CyleRioWindow.getLastUploadItems(this.editWindow).addAll(reportKeys);
        }
    }
}
