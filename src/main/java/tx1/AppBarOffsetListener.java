package tx1;

import formlog.FormDataLogger;

/** The save-form controller's log lines, written to the form data log. */
public final class AppBarOffsetListener {

    private AppBarOffsetListener() {
    }

    public static void log(String message) {
        FormDataLogger.log(message);
    }
}
