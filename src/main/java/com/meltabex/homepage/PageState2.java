package com.meltabex.homepage;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.model.page.SKHomePageConfig;

import java.util.HashMap;

public class PageState2 {
    /**
     * Restricted to SKHomePageConfig.Page values. getCurrentPage compares it with the configured
     * page ids.
     */
    @SKHomePageConfig.Page
    public String pageId;

    public boolean hasPage;

    public boolean visible = true;

    @NonNull
    public final HashMap<String, String> params = new HashMap<>();

    public JSONObject extras;

    /** The entry of the scan home to open ("main" or "file"). */
    public String entry;

    /** Whether the home page is opened from the camera. */
    public boolean fromCamera;
}
