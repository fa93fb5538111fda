/*
 * Consumes every long press on the search entry by returning true and doing nothing else.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.searchentry;

import android.view.View;

public final class SearchEntryLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View v) {
        return true;
    }
}
