package windowstat;

import android.os.SystemClock;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.StatDef;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.SwitchType;
import com.alrivik.ui.base.environment.windowmanager.WindowSwitchListener;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Counts window switches: each switch is reported with its type, the windows involved and how
 * long the window that went away had been on screen.
 */
public class WindowStatListener implements WindowSwitchListener {

    /** When each window last came on screen (uptime, ms); weak so closed windows can go. */
    private final Map<AbsWindow, Long> shownAt = new WeakHashMap<>();

    private static String nameOf(AbsWindow window) {
        return window != null ? window.getClass().getSimpleName() : "";
    }

    @Override
    public void onWindowSwitch(SwitchType type, AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
        long now = SystemClock.uptimeMillis();
        long stayMillis = -1;
        if (leaveWindow != null) {
            Long since = shownAt.remove(leaveWindow);
            if (since != null) {
                stayMillis = now - since;
            }
        }
        if (curWindow != null) {
            shownAt.put(curWindow, now);
        }
        HashMap<String, String> params = StatAgent.createParams();
        params.put("switch_type", String.valueOf(type));
        params.put("cur_window", nameOf(curWindow));
        params.put("leave_window", nameOf(leaveWindow));
        params.put("leave_stay_ms", String.valueOf(stayMillis));
        params.put("traceless", traceless ? "1" : "0");
        StatAgent.onEvent(StatDef.Priority.IMPORTANT, "window", "window_switch", params);
    }

    @Override
    public void onPrePushWindow(AbsWindow curWindow, AbsWindow leaveWindow, boolean traceless) {
    }
}
