package com.alrivik.feature.searchweb.model;

import androidx.annotation.Keep;

/**
 * How a search result page opens: its enter animation and which loading view it shows. Each value
 * is "1" (on) or "0" (off), as the window's extra params take them.
 */
@Keep
public class SearchSwitchPageStyleCmsData {
    public String enterAni;
    public String quarkLoading;
    public String progressLoading;
}
