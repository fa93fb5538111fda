package com.alrivik.feature.webwindow.toolbox.model;

import java.util.List;

/**
 * An entry of the smart summarize tool config, as SmartSummarizeToolModel reads it: the tool's
 * title and deeplink, the main-document size limit, the pages it is not offered on, and the name of
 * a JSON file in the config's resource pack with further blocked urls.
 */
public class SmartSummarizeToolCmsData {
    public String toolTitle;
    public String deepLink;
    public int mainDocMaxSize;
    public List<BlackList> blackList;
    public String blackListJson;

    /** A page the tool is not offered on: a url prefix or a host pattern ("*.a.com"). */
    public static class BlackList {
        public String pageUrl;
    }
}
