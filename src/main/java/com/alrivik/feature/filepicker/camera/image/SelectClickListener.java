/*
 * Toggles the selection of the clicked item and keeps the selected list and its one-based indexes
 * in step. Deselecting removes the item and renumbers the rest, while selecting appends it with
 * the next number. In single-select mode every other item is then cleared, so at most one stays
 * selected.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.view.View;

import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.view.rv.SelectableItemView;

class SelectClickListener implements View.OnClickListener {

    final SelectableAdapter owner;

    SelectClickListener(SelectableAdapter outer) {
        this.owner = outer;
    }

    @Override
    public void onClick(View v) {
        // The clicked view must be a SelectableItemView holding its FileData, as SelectableAdapter
        // creates it.
        SelectableItemView itemView = (SelectableItemView) v;
        FileData data = itemView.getData();
        if (data.isSelected()) {
            data.setSelected(false);
            SelectableAdapter.getSelectedItems(owner).remove(data);
            data.setIndex(0);
            // Renumbering closes the gap: with A 1, B 2 and C 3, deselecting B leaves A 1 and C 2.
            SelectableAdapter.resetIndexes(owner);
        } else {
            data.setSelected(true);
            SelectableAdapter.getSelectedItems(owner).add(data);
            // The new list size is the next number, so selecting D after three others gives 4.
            data.setIndex(SelectableAdapter.getSelectedItems(owner).size());
        }
        itemView.updateSelectState();
        // In multi-select mode all views are refreshed so renumbered indexes show before the listener is told.
        if (SelectableAdapter.isMultiSelect(owner)) {
            owner.notifyDataSetChanged();
            if (SelectableAdapter.getListener(owner) != null) {
                SelectableAdapter.getListener(owner).onSelectionChanged();
            }
            return;
        }
        // single selection: clear every other item
        for (FileData entry : SelectableAdapter.getItemList(owner)) {
            if (entry != itemView.getData()) {
                entry.setSelected(false);
                SelectableAdapter.getSelectedItems(owner).remove(entry);
                entry.setIndex(0);
            }
        }
        // Selecting X while Y is selected first gives X index 2; Y is then removed and X is
        // renumbered to 1.
        SelectableAdapter.resetIndexes(owner);
        owner.notifyDataSetChanged();
        if (SelectableAdapter.getListener(owner) != null) {
            SelectableAdapter.getListener(owner).onSelectionChanged();
        }
    }

}
