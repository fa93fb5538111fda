/*
 * Turns every observed value into an export request on the owner: a HandleWay value is passed
 * through, anything else, including null, is passed as null, and both flags are true.
 */
package dordabex;

import androidx.lifecycle.Observer;

import com.alrivik.feature.study.shareexport.AbsShareExportHandler;

public final class HandleWayObserver implements Observer {
    public final ExportConstants owner;

    public HandleWayObserver(ExportConstants owner) {
        this.owner = owner;
    }

    @Override
    // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.owner.handleExport(true, obj instanceof AbsShareExportHandler.HandleWay ? (AbsShareExportHandler.HandleWay) obj : null, true);
    }
}
