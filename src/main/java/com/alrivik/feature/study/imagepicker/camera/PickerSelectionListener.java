/*
 * Reacts to reorder and removal events for the selected images and keeps the shared view model,
 * the bottom bar and the grid in step. A new order replaces the selected list as a whole. A
 * removal drops one item, recomputes whether the next button is enabled and which count is shown,
 * and reassigns select indices using the largest index held before the removal.
 */
package com.alrivik.feature.study.imagepicker.camera;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.filepicker.NewSectionFilePickToolBar;
import com.alrivik.feature.filepicker.camera.sort.ReorderDataListener;
import com.alrivik.filepicker.model.FileData;

import java.util.ArrayList;
import java.util.List;

public class PickerSelectionListener implements ReorderDataListener {
    private static transient ISurgeon $surgeonFlag;
    final BaseCameraImagePickerWindow window;

    PickerSelectionListener(BaseCameraImagePickerWindow window) {
        this.window = window;
    }

    @Override
    public void onOrderChanged(List<FileData> orderList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, orderList});
            return;
        }
        // The grid is redrawn after the view model gets the new order, so the indices shown match
        // it.
        window.viewModel.setSelectedFiles(orderList);
        window.gridAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemMoved(int from, int to) {
    }

    @Override
    public void onItemRemoved(FileData fileData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, fileData});
            return;
        }
        BaseCameraImagePickerWindow win = window;
        List<FileData> oldSelectedList = win.viewModel.getSelectedFileList();
        // The scan runs before the removal, so maxSelectIdx covers the whole old selection. For
        // example, indices 0, 1 and 3 give 3, and an empty list leaves 0.
        int maxSelectIdx = 0;
        if (!oldSelectedList.isEmpty()) {
            for (FileData data : oldSelectedList) {
                maxSelectIdx = Math.max(maxSelectIdx, data.getSelectIdx());
            }
        }
        ArrayList<FileData> fileData1 = new ArrayList<>();
        fileData1.add(fileData);
        window.viewModel.updateSelectedFiles(fileData1, false);
        // count is read from the list fetched before updateSelectedFiles was called.
        int count = oldSelectedList.size();
        // In finish-on-select mode the next button is enabled only at exactly maxCount selections;
        // otherwise any non-empty selection enables it.
        if (win.pickerContext.isFinishOnSelect()) {
            win.setBottomBarEnabled(count == win.pickerContext.getMaxCount());
        } else {
            win.setBottomBarEnabled(count > 0);
        }
        NewSectionFilePickToolBar bar = win.bottomBar;
        if (bar != null) {
            // Math.max keeps the limit passed to the bar at least 1, so a maxCount of 0 is passed
            // as 1.
            bar.updateSelectCount(count, Math.max(win.pickerContext.getMaxCount(), 1));
        }
        // Selectability and select indices are refreshed before the grid is redrawn, so
        // notifyDataSetChanged shows the updated state.
        BaseCameraImagePickerWindow.refreshSelectable(win, false, count);
        BaseCameraImagePickerWindow.applySelectIdx(win, fileData1, false, maxSelectIdx, oldSelectedList);
        win.gridAdapter.notifyDataSetChanged();
    }
}
