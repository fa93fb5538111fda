package r8;

import com.norveza.platform.framework.util.Logger;

/** The template module's log: one line per event, tagged with the class and the method. */
public final class TemplateLogger {

    private TemplateLogger() {
    }

    public static void info(String tag, String method, String msg) {
        Logger.i(tag, method + ": " + msg);
    }
}
