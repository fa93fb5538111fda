/*
 * Passes the exposure tracker's ExposureListener callbacks to a BaseDataAdapter, forwarding each
 * onExposed and onUnexposed call with the same view, flag and position to the adapter's protected
 * hooks.
 */
package com.norveza.platform.widgets.recycler;

import android.view.View;

import exposure.ExposureListener;

class ExposureCallbackAdapter implements ExposureListener {

    final BaseDataAdapter adapter;

    ExposureCallbackAdapter(BaseDataAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onExposed(View itemView, boolean reachTopEdge, int position) {
        adapter.onItemExposed(itemView,reachTopEdge,position);
    }

    @Override
    public void onUnexposed(View itemView, boolean reachTopEdge, int position) {
        adapter.onItemUnexposed(itemView,reachTopEdge,position);
    }
}
