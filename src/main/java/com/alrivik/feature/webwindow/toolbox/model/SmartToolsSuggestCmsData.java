package com.alrivik.feature.webwindow.toolbox.model;

import java.util.List;

/**
 * An entry of the smart tools suggestion config, as SmartToolsSuggestCmsModel reads it: the
 * switches, texts, button and deeplink of the guide and of the suggestion, the pages they are
 * offered on, and the name of a JSON file in the config's resource pack with further such pages.
 */
public class SmartToolsSuggestCmsData {
    /** "1" turns the guide on. */
    public String enableGuide;
    /** "1" turns the suggestion on. */
    public String enableSuggest;
    public String guideTitle;
    public String guideMessage;
    public String guideBtn;
    public String guideDeeplink;
    public String suggestTitle;
    public String suggestMessage;
    public String suggestBtn;
    public List<WhiteList> whiteList;
    public String whiteListJson;

    /** A page the tools are offered on: a url prefix or a host pattern. */
    public static class WhiteList {
        public String pageUrl;
    }
}
