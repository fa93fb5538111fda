package com.uc.compass.page.model;

import java.util.Map;

/** The extra params a panel page was opened with. */
public class CompassPanelInfo {
    public final Map params;

    public CompassPanelInfo(Map params) {
        this.params = params;
    }
}
