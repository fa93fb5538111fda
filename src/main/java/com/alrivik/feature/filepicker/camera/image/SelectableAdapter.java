/*
 * Shows FileData items as selectable views from the section provider and tracks the selected items
 * in selection order. Each view's SelectClickListener changes the selection through the static
 * accessors here, which open the adapter's private state to the package. Selected items carry
 * indexes from 1 in list order, which resetIndexes restores.
 */
package com.alrivik.feature.filepicker.camera.image;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.filepicker.SelectionListener;
import com.alrivik.feature.filepicker.section.SectionProvider;
import com.alrivik.filepicker.model.FileData;
import com.alrivik.filepicker.view.rv.SelectableItemView;

import java.util.ArrayList;
import java.util.List;

public class SelectableAdapter extends RecyclerView.Adapter {

    /**
     * Filled by copying, so the caller's list is not shared.
     */
    private final List<FileData> items = new ArrayList<>();
    /**
     * The order is selection order, and it decides each item's displayed index.
     */
    private List<FileData> selectedItems = new ArrayList<>();
    private SectionProvider sectionProvider;
    private SelectionListener listener;
    private boolean multiSelect;

    public SelectableAdapter(List<FileData> items, boolean multiSelect, SectionProvider provider) {
        this.items.addAll(items);
        this.sectionProvider = provider;
        this.multiSelect = multiSelect;
    }

    static List<FileData> getItemList(SelectableAdapter owner){
        return owner.items;
    }

    static List<FileData> getSelectedItems(SelectableAdapter owner){
        return owner.selectedItems;
    }

    static SelectionListener getListener(SelectableAdapter owner){
        return owner.listener;
    }

    static boolean isMultiSelect(SelectableAdapter owner){
        return owner.multiSelect;
    }

    /**
     * Gives the item at list position i the index i + 1; an empty list changes nothing.
     */
    static void resetIndexes(SelectableAdapter owner) {
        for (int i = 0; i < owner.selectedItems.size(); i++) {
            owner.selectedItems.get(i).setIndex(i + 1);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it follows the row rather than the item.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectableViewHolder vh = (SelectableViewHolder) holder;
        vh.itemView.setData(items.get(position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each view gets its own click listener, which reads the item from the view, so rebinding
        // needs only setData.
        SelectableItemView itemView = sectionProvider.createItemView();
        itemView.setOnClickListener(new SelectClickListener(this));
        return new SelectableViewHolder(itemView);
    }

    /**
     * Returns the live list, so changes to it change what the adapter shows.
     */
    public List<FileData> getItems() {
        return items;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    /**
     * Replaces the shown items without touching selectedItems or notifying observers.
     */
    public void setItems(List<FileData> items) {
        this.items.clear();
        this.items.addAll(items);
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    public class SelectableViewHolder extends RecyclerView.ViewHolder {

        /**
         * A typed field that hides the base class itemView, so binding needs no cast.
         */
        public final SelectableItemView itemView;

        public SelectableViewHolder(SelectableItemView itemView) {
            super(itemView);
            this.itemView = itemView;
        }
    }
}
