/*
 * Handles a tap in the all-tools dialog's grid: looks the item up, rejects unavailable or pinned
 * items with a toast, otherwise dismisses the dialog and applies the choice 300 ms later.
 * applyToolSelection sends the tab action to the dialog's view model, flips the item's checked
 * flag when it has a filter, and passes the item to the dialog's item-click callback if one is
 * set.
 */
package com.alrivik.feature.study.edit.view;

import android.view.View;
import android.widget.AdapterView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.ui.toast.ToastManager;

import java.util.List;

import kotlin.collections.CollectionsKt;
import ui.tooltab.ToolTabInfo;

public final class ToolItemClickListener implements AdapterView.OnItemClickListener {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Indexed by the clicked position; the constructor's cast only changes the generic type.
     */
    final List<Level2BottomPanel.ItemData> items;
    final SKPaperAllToolsDialog dialog;
    final ToolTabInfo tabData;

    ToolItemClickListener(List<? extends Level2BottomPanel.ItemData> items, SKPaperAllToolsDialog dialog, ToolTabInfo tabData) {
        this.items = (List<Level2BottomPanel.ItemData>) items;
        this.dialog = dialog;
        this.tabData = tabData;
    }

    public static void applyToolSelection(SKPaperAllToolsDialog skPaperAllToolsDialog, ToolTabInfo toolTabInformation, Level2BottomPanel.ItemData tool) {
        ISurgeon $change = ToolItemClickListener.$surgeonFlag;
        if (InstrumentAPI.support($change, "2")) {
            $change.surgeon$dispatch("2", new Object[]{skPaperAllToolsDialog, toolTabInformation, tool});
        } else {
            // The tab action is sent before the item callback runs, so view model observers learn
            // the tab first.
            skPaperAllToolsDialog.viewModel.getToolTabSelect().send(toolTabInformation.getAction());
            if (tool.hasFilter) {
                // Only filter items toggle: unchecked becomes checked on one apply and unchecked
                // again on the next.
                tool.checked = !tool.checked;
            }
            ValueCallback2<Level2BottomPanel.ItemData> callback = skPaperAllToolsDialog.getOnItemClickListener();
            if (callback != null) {
                callback.onReceiveValue(tool);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ISurgeon $change = ToolItemClickListener.$surgeonFlag;
        if (InstrumentAPI.support($change, "1")) {
            $change.surgeon$dispatch("1", new Object[]{this, parent, view, Integer.valueOf(position), Long.valueOf(id)});
            return;
        }
        // getOrNull gives null for an out-of-range position, so such a click does nothing.
        Level2BottomPanel.ItemData tool = CollectionsKt.getOrNull(this.items, position);
        if (tool == null) {
            return;
        }
        // Availability is checked before isPinned, so an item failing both shows only the first
        // toast.
        if (!tool.available) {
            ToastManager.getInstance().showToast("离线模式暂不支持该功能", 0);
            return;
        }
        if (tool.isPinned()) {
            ToastManager.getInstance().showToast("网络异常，请稍后重试", 0);
            return;
        }
        SKPaperAllToolsDialog allToolsDialog = dialog;
        allToolsDialog.dismiss(false);
        ToolTabInfo toolTabInformation = this.tabData;
        // Apply the selection after the dialog has started closing
        allToolsDialog.postDelayed(() -> {
            applyToolSelection(allToolsDialog, toolTabInformation, tool);
        }, 300L);

    }
}
