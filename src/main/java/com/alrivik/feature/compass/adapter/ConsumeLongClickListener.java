/*
 * Consumes every long click by returning true, so no further long-press handling runs for the
 * view.
 */
package com.alrivik.feature.compass.adapter;

import android.view.View;

public final class ConsumeLongClickListener implements View.OnLongClickListener {

    @Override
    public final boolean onLongClick(View it) {
        return true;
    }
}
