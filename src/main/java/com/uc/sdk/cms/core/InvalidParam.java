package com.uc.sdk.cms.core;

/**
 * What CMSDataManager.invalidate should drop from the kept CMS data. removeOverTime: the items
 * whose time range has passed.
 */
public class InvalidParam {

    boolean removeOverTime;

    public InvalidParam removeOverTime(boolean remove) {
        this.removeOverTime = remove;
        return this;
    }

    public boolean isRemoveOverTime() {
        return removeOverTime;
    }
}
