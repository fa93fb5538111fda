package com.uc.compass.page.singlepage;

import com.alibaba.fastjson.JSONObject;

/**
 * A bar style preset of a manifest: its id, its style name, and the item ids of its left, center
 * and right parts, each a "|"-separated list.
 */
public class CompassBarStyleInfo {
    public String id;
    public String style;
    public String leftItems;
    public String centerItems;
    public String rightItems;

    /** The preset described by the JSON object, or null for none. */
    public static CompassBarStyleInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CompassBarStyleInfo info = new CompassBarStyleInfo();
        info.id = json.getString("id");
        info.style = json.getString("style");
        info.leftItems = json.getString("leftItems");
        info.centerItems = json.getString("centerItems");
        info.rightItems = json.getString("rightItems");
        return info;
    }
}
