package com.bravadex.android.readsdk.extension.appendelement;

import android.view.View;

import com.bravadex.android.readsdk.bean.AppendElementData;
import com.bravadex.android.readsdk.bean.BlockItem;
import com.bravadex.android.readsdk.bean.InsertBlockData;

/**
 * A view of a content block inserted into the reader's pages. It shows the block's data and is
 * told when the reader resumes or ends and when the title color changes with the theme. A view
 * overrides the setData of the kind of data it shows (a chapter tail block, an appended element,
 * or any block item); data of another kind is not shown.
 */
public interface InsertContentBlockView {

    /** The view to put on the page. */
    View getView();

    /** Shows the block's data; hands it to the setData of its kind. */
    default void setData(BlockItem data) {
        if (data instanceof InsertBlockData) {
            setData((InsertBlockData) data);
        } else if (data instanceof AppendElementData) {
            setData((AppendElementData) data);
        }
    }

    /** Shows a chapter tail block; not shown unless the view takes this kind. */
    default void setData(InsertBlockData data) {
    }

    /** Shows an appended element; not shown unless the view takes this kind. */
    default void setData(AppendElementData data) {
    }

    default void onResume() {
    }

    default void onDestroy() {
    }

    default void refreshTitleColor() {
    }
}
