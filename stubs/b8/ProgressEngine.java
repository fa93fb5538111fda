package b8;

import android.content.Context;

/**
 * Stand-in for the progress engine of the bundled reader SDK (its shrunk package b8), which the
 * SDK's read controller hands to the reading-progress tracker it makes for a reader. The SDK's
 * code is not part of this tree; this keeps the application context the engine works in.
 */
public class ProgressEngine {

    private final Context context;

    public ProgressEngine(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    /** The application context of the reader the engine was made for; null without one. */
    public Context getContext() {
        return context;
    }
}
