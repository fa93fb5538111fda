package app.icons;

import java.util.HashMap;

public final class ResourceKeys {

    // Lookup tables: this class's own entries first, then the shared ones.
    public static final HashMap<String, String>[] resourceMaps;

    static {
        HashMap<String, String> resourceMap = new HashMap<>(56);
        resourceMaps = new HashMap[2];
        resourceMaps[0] = resourceMap;
        resourceMaps[1] = SharedIcons.resourceMaps;

        resourceMap.put("menu_adapte_screen","");
        resourceMap.put("novel","");
        resourceMap.put("game","");
        resourceMap.put("home_qrcode_scan","");
        resourceMap.put("setting_item_checkbox_off","");
        resourceMap.put("home_logo","");
        resourceMap.put("video_net_type_mobile","");
        resourceMap.put("novel_checkbox_selected","");
        resourceMap.put("video_net_type_local","");
        resourceMap.put("switch_off_size","");
        resourceMap.put("home_nav_mask","");
        resourceMap.put("menu_smart_reader","");
        resourceMap.put("setting_item_checkbox_on","");
        resourceMap.put("left_indicator","");
        resourceMap.put("menu_goto_origin","");
        resourceMap.put("comics","");
        resourceMap.put("upgrade_dialog_delete","");
        resourceMap.put("homebtn","");
        resourceMap.put("cd_player_activity_close","");
        resourceMap.put("home_nav_edit_add","");
        resourceMap.put("toast_icon","");
        resourceMap.put("download_right_video_cache_entry","");
        resourceMap.put("menu_cloud_acceleration_enable","");
        resourceMap.put("player_to_pause_btn","");
        resourceMap.put("new_video_tip_bg","");
        resourceMap.put("novel_checkbox_unselected","");
        resourceMap.put("player_to_play_btn","");
        resourceMap.put("collect_panel_add_btn","");
        resourceMap.put("cd_player_activity_locked","");
        resourceMap.put("new_video_top_bar_wifi","");
        resourceMap.put("multiwindow_bgmask_left","");
        resourceMap.put("menu_smart_reader_enable","");
        resourceMap.put("down_arrow","");
        resourceMap.put("searchpage_search_bar_delete","");
        resourceMap.put("novel_navigation_arrow","");
        resourceMap.put("multiwindow_default_icon","");
        resourceMap.put("home_nav_edit_blank","");
        resourceMap.put("collect_panel_edit","");
        resourceMap.put("setting_fontsize_bar_bg","");
        resourceMap.put("home_nav_add","");
        resourceMap.put("menu_item_pressed_bg","");
        resourceMap.put("home_nav_click","");
        resourceMap.put("multiwindow_bgmask_right","");
        resourceMap.put("quark_daily","");
        resourceMap.put("right_indicator","");
        resourceMap.put("exit_landscape_icon","");
        resourceMap.put("menu_nopic_enable","");
        resourceMap.put("cd_player_activity_checked","");
        resourceMap.put("menu_nopic","");
        resourceMap.put("cloud_transport","");
        resourceMap.put("bookshelf","");
        resourceMap.put("cd_player_activity_unchecked","");
        resourceMap.put("menu_cloud_acceleration","");
        resourceMap.put("cd_player_activity_type_selected","");
        resourceMap.put("lightapp_corner_flag","");
        resourceMap.put("menu_adapte_screen_enable","");
    }
}
