package com.alrivik.feature.webwindow.smartprotect;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Map;

/** The toolbox side of the smart protection: its switch, and the statistics of the toolbox items. */
public final class SmartProtectHelper {

    private SmartProtectHelper() {
    }

    public static void setProtectEnabled(boolean enabled) {
        SmartProtectSettings.setEnabled(enabled);
    }

    /** A toolbox item was clicked: its name, the panel it is on, and the plate of the panel. */
    public static void reportToolClick(String tool, String panel, String plate) {
        Map<String, String> args = new HashMap<>();
        args.put("tool", tool);
        args.put("panel", panel);
        args.put("plate", plate);
        args.put("protect", SmartProtectSettings.isEnabled() ? "1" : "0");
        StatAgent.onCustomEvent("toolbox", "tool_click", args);
    }

    /** The "send to PC" entry was shown; blackList tells whether the page is on the block list. */
    public static void reportSendToPcShow(boolean blackList) {
        Map<String, String> args = new HashMap<>();
        args.put("black_list", blackList ? "1" : "0");
        StatAgent.onCustomEvent("toolbox", "send_to_pc_show", args);
    }
}
