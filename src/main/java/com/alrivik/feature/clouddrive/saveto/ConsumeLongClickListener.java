/*
 * Consumes every long click by returning true; BindProgressDialog installs it on its web view.
 */
package com.alrivik.feature.clouddrive.saveto;

import android.view.View;

class ConsumeLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View v) {
        return true;
    }

    public ConsumeLongClickListener() {}
}
