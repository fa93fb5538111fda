package com.alrivik.feature.searchpage.guide;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * The guide that the search page shows for an AI model or a topic page before anything is typed:
 * a title, a line of text, an icon and the example queries to tap, laid out in
 * {@link #guideQueryLineCount} lines.
 */
@Keep
public class SearchGuideInfo {

    @JSONField(name = "guide_title")
    public String guideTitle = "";

    @JSONField(name = "guide_content")
    public String guideContent = "";

    /** Icon file name from the config, or its full path once resolved. */
    @JSONField(name = "guide_icon")
    public String guideIcon = "";

    @JSONField(name = "guide_query_list")
    public List<SearchGuideQueryItem> guideQueryList;

    /** Number of lines the example queries take. */
    @JSONField(name = "guide_query_line_count")
    public int guideQueryLineCount;
}
