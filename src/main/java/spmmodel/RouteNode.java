package spmmodel;

import com.bririlin.monitor.spm.SpmStructure;

/**
 * One node of the SPM route of a page: the page's name, its spm position ("a.b.c.d"), the
 * business URI it shows and the node the page was opened from (null for the first page).
 */
public class RouteNode {

    private final String page;
    private final String spm;
    private final String bizUri;
    private final RouteNode parent;

    public RouteNode(String page, String spm, String bizUri, RouteNode parent) {
        this.page = page != null ? page : "";
        this.spm = spm != null ? spm : "";
        this.bizUri = bizUri;
        this.parent = parent;
    }

    /** A first node: the page's name and its spm position, with no business URI. */
    public RouteNode(String page, SpmStructure spm) {
        this(page, spm != null ? spm.toString() : "", null, null);
    }

    public String getPage() {
        return page;
    }

    public String getSpm() {
        return spm;
    }

    public String getBizUri() {
        return bizUri;
    }

    public RouteNode getParent() {
        return parent;
    }
}
