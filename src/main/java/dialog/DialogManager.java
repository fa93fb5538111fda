package dialog;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Keeps the activity that hosts the app's dialogs and tells whether a dialog is showing (as the
 * dialogs report to {@link dialogtrack.DialogEvents}).
 */
public final class DialogManager {

    private static final DialogManager INSTANCE = new DialogManager();

    private WeakReference<Activity> host;

    private DialogManager() {
    }

    public static DialogManager getInstance() {
        return INSTANCE;
    }

    /** The manager; there is one for the app, whatever the context. */
    public static DialogManager getInstance(Context context) {
        return INSTANCE;
    }

    /** Makes the activity the host of the dialogs. */
    public synchronized void attach(Activity activity) {
        host = activity != null ? new WeakReference<>(activity) : null;
    }

    /** Forgets the host activity. */
    public synchronized void detach() {
        host = null;
    }

    /** The activity that hosts the dialogs; null when none is attached or it is gone. */
    public synchronized Activity getHost() {
        return host != null ? host.get() : null;
    }

    /** Whether a dialog is showing now. */
    public boolean isShowing() {
        return dialogtrack.DialogEvents.isAnyShowing();
    }
}
