/*
 * Forwards every click on its view to RecentWindow.onEmptyClick.
 */
package com.alrivik.feature.recent;

import android.view.View;

public final class RecentWindowClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View view) {
        RecentWindow.onEmptyClick(view);
    }
}
