/*
 * Consumes every long press by returning true, so no default long-click handling follows.
 */
package com.alrivik.feature.study.result.webbg;

import android.view.View;

public class WebLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        return true;
    }
}
