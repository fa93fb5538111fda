/*
 * Every caller shares one instance, whose report sends an important "window_show" event in the
 * "window" category for each non-null window.
 */
package windowstat;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

/** Reports that a window came on screen, with the window's kind (its class). */
public final class WindowStatReporter {

    private static final WindowStatReporter INSTANCE = new WindowStatReporter();

    private WindowStatReporter() {
    }

    public static WindowStatReporter getInstance() {
        return INSTANCE;
    }

    public void report(AbsWindow window) {
        // A null window is dropped without any event.
        if (window == null) {
            return;
        }
        HashMap<String, String> params = StatAgent.createParams();
        // An anonymous window class has an empty simple name, so such a window is reported with an
        // empty value.
        params.put("window", window.getClass().getSimpleName());
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "window", "window_show", params);
    }
}
