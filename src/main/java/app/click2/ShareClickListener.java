/*
 * Forwards a click on the given view to ModelListAdapter.trackUseClick and does nothing else.
 */
package app.click2;

import android.view.View;

public final class ShareClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ModelListAdapter.trackUseClick(v);
    }
}
