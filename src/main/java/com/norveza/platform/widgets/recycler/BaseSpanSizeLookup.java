/*
 * Abstract span-size lookup that holds a second GridLayoutManager.SpanSizeLookup, set through
 * setSpanSizeLookup, in a package-visible field.
 */
package com.norveza.platform.widgets.recycler;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * SpanSizeLookup 基类
 */
abstract class BaseSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    GridLayoutManager.SpanSizeLookup delegate;

    void setSpanSizeLookup(GridLayoutManager.SpanSizeLookup spanSizeLookup) {
        this.delegate = spanSizeLookup;
    }
}
