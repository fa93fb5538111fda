package com.alrivik.feature.downloadpage.normaldownload.model;

/** One choice of a download list filter menu: the filter value it selects. */
public class DownloadFilterItem {

    private final String value;

    public DownloadFilterItem(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
