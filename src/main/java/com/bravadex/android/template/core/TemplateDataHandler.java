package com.bravadex.android.template.core;

/**
 * Changes the items of a {@link TemplateContainer} in place; each change is shown at once.
 */
public class TemplateDataHandler {

    private final TemplateAdapter<?> adapter;

    public TemplateDataHandler(TemplateAdapter<?> adapter) {
        this.adapter = adapter;
    }

    public TemplateContainerData getItem(int index) {
        return adapter.getItem(index);
    }

    public void insertItem(int index, TemplateContainerData item) {
        adapter.insertItem(index, item);
    }

    public void removeItem(int index) {
        adapter.removeItem(index);
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }
}
