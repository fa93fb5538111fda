package com.norveza.platform.widgets.viewpager;

/**
 * A view that can be recycled.
 */
public interface Recyclable {

    /**
     * Handles the recycling
     */
    public void recycle();
}
