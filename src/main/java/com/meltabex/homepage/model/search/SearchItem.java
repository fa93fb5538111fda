package com.meltabex.homepage.model.search;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One search word of the home page's search box, as the CMS config "cms_search_welfare_config"
 * lists it: its text, its id, and whether it takes part in the box's scrolling ("1" or "true").
 */
@Keep
public class SearchItem {
    @JSONField(name = "id")
    public String id;
    @JSONField(name = "text")
    public String text;
    public String scroll_visible;
}
