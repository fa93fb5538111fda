package com.uc.compass.page.singlepage;

import com.alibaba.fastjson.JSONObject;

/**
 * The top or bottom bar of a page: the preset it uses (by id, or its own style), its height in
 * dp, background color, scene, and the attributes of its items by item id.
 */
public class CompassPageBarInfo {
    public String id;
    public int height;
    public CompassBarStyleInfo barStyleInfo;
    public String backgroundColor;
    public String scene;
    public JSONObject itemPros;

    /** The bar described by the JSON object, or null for none. */
    public static CompassPageBarInfo parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        CompassPageBarInfo info = new CompassPageBarInfo();
        info.id = json.getString("id");
        info.height = json.getIntValue("height");
        info.barStyleInfo = CompassBarStyleInfo.parse(json.getJSONObject("style"));
        info.backgroundColor = json.getString("backgroundColor");
        info.scene = json.getString("scene");
        info.itemPros = json.getJSONObject("itemPros");
        return info;
    }
}
