package com.alrivik.filepicker.view.rv;

import android.content.Context;
import android.widget.FrameLayout;

import com.alrivik.filepicker.model.FileData;

/**
 * An item view of the selectable picker grid or list, showing one {@link FileData}. Setting
 * data binds it; a subclass draws it in {@link #bind()} or {@link #updateView()}.
 */
public abstract class SelectableItemView extends FrameLayout {

    /** The shown file; the same object under both names the subclasses use. */
    protected FileData fileData;
    protected FileData itemData;

    public SelectableItemView(Context context) {
        super(context);
    }

    public FileData getData() {
        return itemData;
    }

    public void setData(FileData data) {
        this.fileData = data;
        this.itemData = data;
        bind();
    }

    /** Draws the data; by default through {@link #updateView()}. */
    public void bind() {
        updateView();
    }

    /** Draws the data; a subclass fills in what it shows. */
    public void updateView() {
    }

    /** Redraws after the selection state of the data changed. */
    public void updateSelectState() {
        bind();
    }
}
