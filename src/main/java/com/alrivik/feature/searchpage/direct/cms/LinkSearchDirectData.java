package com.alrivik.feature.searchpage.direct.cms;

/** One search direct entry: the link a matched query opens. */
public class LinkSearchDirectData {
    public String link;
}
