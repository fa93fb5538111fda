package app.toolbar;

import java.util.HashMap;

public final class ToolbarIconTable {
    public static final HashMap<String, String>[] iconTables;

    static {
        HashMap<String, String> hashMap = new HashMap<>(6);
        iconTables = new HashMap[]{hashMap, ToolbarIconSet.icons};
        hashMap.put("home_toolbar_discovery_dark", "");
        hashMap.put("home_nav_add", "");
        hashMap.put("home_toolbar_voice_dark", "");
        hashMap.put("home_toolbar_voice_auto_dark", "");
        hashMap.put("home_toolbar_clouddrive_dark", "");
        hashMap.put("home_toolbar_choice_dark", "");
    }
}
