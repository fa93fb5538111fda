package com.alrivik.feature.usercenter.setting;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The cards of the home toolbar's menu style picker: the style kept under
 * "setting_toolbar_menu_style" ("setting_type", the values that UserCenterHelper.getToolbarMenuStyle
 * lets a local choice override: "1" the user center, "0" the menu), its name ("setting_name") and
 * what the "我的" item then does ("setting_desc").
 */
final class Const {
    static final List<Map<String, String>> TOOLBAR_MENU_STYLES;

    static {
        List<Map<String, String>> list = new ArrayList<>();
        list.add(style("1", "个人中心", "点击「我的」进入个人中心"));
        list.add(style("0", "菜单", "点击「我的」打开菜单"));
        TOOLBAR_MENU_STYLES = Collections.unmodifiableList(list);
    }

    private static Map<String, String> style(String type, String name, String desc) {
        Map<String, String> item = new HashMap<>();
        item.put("setting_type", type);
        item.put("setting_name", name);
        item.put("setting_desc", desc);
        return item;
    }

    private Const() {
    }
}
