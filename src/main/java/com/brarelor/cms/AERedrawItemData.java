package com.brarelor.cms;

/**
 * One prompt tip shown above the input box of the part-redraw tool.
 */
public class AERedrawItemData {

    public String title;

    public AERedrawItemData() {
    }

    public AERedrawItemData(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
