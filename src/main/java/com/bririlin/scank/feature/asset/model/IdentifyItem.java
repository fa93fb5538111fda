package com.bririlin.scank.feature.asset.model;

/** One picture of an identify record: its order and its URL once uploaded (else its local path). */
public class IdentifyItem {
    private final int order;
    private final String url;

    public IdentifyItem(int order, String url) {
        this.order = order;
        this.url = url;
    }

    public int getOrder() {
        return order;
    }

    public String getUrl() {
        return url;
    }
}
