package app.icons;

import java.util.HashMap;

public final class HomeToolbarIcons {

    public static final HashMap<String, String>[] iconMaps;

    static {
        HashMap<String, String> map = new HashMap<>(6);
        iconMaps = new HashMap[2];
        iconMaps[0] = map;
        iconMaps[1] = SharedIcons.iconMaps;
        map.put("home_toolbar_clouddrive_dark", "");
        map.put("home_toolbar_voice_auto_dark", "");
        map.put("home_toolbar_discovery_dark", "");
        map.put("home_nav_add", "");
        map.put("home_toolbar_choice_dark", "");
        map.put("home_toolbar_voice_dark", "");
    }
}
