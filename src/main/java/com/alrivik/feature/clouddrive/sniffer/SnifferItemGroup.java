package com.alrivik.feature.clouddrive.sniffer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The sniffed resources of one type on a page (one tab of the sniffer): the items, the tab's
 * name, the source the items come from (the site, for videos), and the index the "save all" run
 * has reached.
 */
public class SnifferItemGroup {

    public final SnifferItem.Type type;
    public final String tabName;
    public String source;
    public final CopyOnWriteArrayList<SnifferItem> items = new CopyOnWriteArrayList<>();
    public int index;
    /** Set once the float page has started the automatic deep sniff of this group. */
    public boolean autoRunStarted;

    public SnifferItemGroup(SnifferItem.Type type, String tabName) {
        this.type = type;
        this.tabName = tabName;
    }
}
