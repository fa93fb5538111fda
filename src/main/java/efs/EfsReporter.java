package efs;

import android.content.Context;

import com.alrivik.webcore.EfsReporterHolder;

import appcontext.AppContextHolder;

/**
 * Sets up the process-wide EFS reporter (the SDK reporter that the upload observers and the
 * flutter api log send through) and hands it to {@link EfsReporterHolder}. Runs once; a call
 * before the app context is known does nothing, so a later call can still set it up.
 */
public final class EfsReporter {

    private EfsReporter() {
    }

    public static synchronized void init() {
        if (EfsReporterHolder.getReporter() != null) {
            return;
        }
        Context context = AppContextHolder.getContext();
        if (context == null) {
            return;
        }
        EfsReporterHolder.setReporter(new com.efs.sdk.base.EfsReporter(context));
    }
}
