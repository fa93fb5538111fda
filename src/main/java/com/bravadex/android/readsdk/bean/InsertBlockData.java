package com.bravadex.android.readsdk.bean;

/**
 * The data of a block inserted at a chapter's end (a chapter tail view).
 */
public class InsertBlockData extends BlockItem {

    public InsertBlockData() {
    }

    public InsertBlockData(Object data, int height) {
        super(data, height);
    }
}
