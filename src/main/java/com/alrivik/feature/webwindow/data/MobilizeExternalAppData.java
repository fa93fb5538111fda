package com.alrivik.feature.webwindow.data;

import java.util.List;

/**
 * The config of opening other apps from web pages: the pages (by address or by host) from which a
 * jump into another app is allowed or refused, for jumps straight from the page (one hop) and for
 * jumps from a page that was itself opened by a jump (two hops).
 */
public class MobilizeExternalAppData {

    /** A page a rule applies to. */
    public static class HopData {
        /** The page address, or a page whose host counts when domainMatching is "1". */
        public String url;
        /** "1": the rule applies to every page of url's host; else to addresses starting with url. */
        public String domainMatching;
    }

    public List<HopData> oneHopWhitelist;
    public List<HopData> oneHopBlacklist;
    public List<HopData> twoHopWhitelist;
    public List<HopData> twoHopBlacklist;
}
