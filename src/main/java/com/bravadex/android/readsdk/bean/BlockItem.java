package com.bravadex.android.readsdk.bean;

/**
 * The data handed to an inserted content block view: the block's own data object (for example
 * the tips or recommendations it shows) and the height the block takes on the page, in px.
 */
public class BlockItem extends InsertBlock {

    private Object data;
    private int height;

    public BlockItem() {
    }

    public BlockItem(Object data, int height) {
        this.data = data;
        this.height = height;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
