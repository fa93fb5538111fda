package com.alrivik.feature.searchpage.guide;

import androidx.annotation.Keep;


import java.util.List;

/**
 * The guide that the search page shows for an AI model or a topic page before anything is typed:
 * a title, a line of text, an icon and the example queries to tap, laid out in
 * {@link #guideQueryLineCount} lines.
 */
@Keep
public class SearchGuideInfo {

    public String guideTitle = "";

    public String guideContent = "";

    /** Icon file name from the config, or its full path once resolved. */
    public String guideIcon = "";

    public List<SearchGuideQueryItem> guideQueryList;

    /** Number of lines the example queries take. */
    public int guideQueryLineCount;
}
