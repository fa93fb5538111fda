/*
 * Records an export-start statistic each time the observed value changes to Boolean true; false,
 * null and non-Boolean values are ignored.
 */
package app.translation;

import androidx.lifecycle.Observer;

import stats.StatTracker;

public final class StartOnTrueObserver implements Observer {
    @Override
    public final void onChanged(Object obj) {
        if (obj instanceof Boolean && ((Boolean) obj).booleanValue()) {
            StatTracker.statExportStart();
        }
    }
}
