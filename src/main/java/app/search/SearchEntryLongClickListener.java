/*
 * Consumes every long press on a view: onLongClick does no work and returns true, so Android
 * treats the gesture as handled.
 */
package app.search;

import android.view.View;

import com.bririlin.clouddrive.homepage.maintab.view.card.searchentry.SearchEntryView;

public final class SearchEntryLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View v) {
        int i = SearchEntryView.DEFAULT_MODE;
        return true;
    }
}
