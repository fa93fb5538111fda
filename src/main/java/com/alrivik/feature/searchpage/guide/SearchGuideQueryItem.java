package com.alrivik.feature.searchpage.guide;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * One example query of a search page guide: the text shown, the query searched when it is tapped
 * (or the page opened instead when it has a deeplink), and its label and icon.
 */
@Keep
public class SearchGuideQueryItem {

    @JSONField(name = "title")
    public String title = "";

    @JSONField(name = "query")
    public String query = "";

    /** Page opened on tap instead of searching the query; empty to search. */
    @JSONField(name = "deeplink")
    public String deeplink = "";

    /** Label image from the config: a file name, or its full path once resolved. */
    @JSONField(name = "label")
    public String label = "";

    /** Label image shipped with the app. */
    public String labelRes = "";

    /** Full path of the guide's icon, shown with the query. */
    @JSONField(serialize = false, deserialize = false)
    public String iconPath = "";
}
