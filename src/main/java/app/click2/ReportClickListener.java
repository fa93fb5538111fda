/*
 * Forwards a click on the given view to ModelListAdapter.trackDisabledExposure and does nothing
 * else.
 */
package app.click2;

import android.view.View;

public final class ReportClickListener implements View.OnClickListener {
    @Override // android.view.View.OnClickListener
    public final void onClick(View v) {
        ModelListAdapter.trackDisabledExposure(v);
    }
}
