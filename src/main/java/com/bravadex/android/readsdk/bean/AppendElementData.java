package com.bravadex.android.readsdk.bean;

/**
 * The data of an element appended after a chapter's text (a recommendation block).
 */
public class AppendElementData extends BlockItem {

    public AppendElementData() {
    }

    public AppendElementData(Object data, int height) {
        super(data, height);
    }
}
