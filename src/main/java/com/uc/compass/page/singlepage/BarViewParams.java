package com.uc.compass.page.singlepage;

import com.uc.compass.page.model.CompassPageInfo;

/** What a bar view is built from: its style, its page, where its events go, and its top offset in px. */
public class BarViewParams {
    public final CompassBarStyleInfo barStyleInfo;
    public final CompassPageInfo pageInfo;
    public UIMsg.Event event;
    public int topOffset;

    public BarViewParams(CompassBarStyleInfo barStyleInfo, CompassPageInfo pageInfo) {
        this.barStyleInfo = barStyleInfo;
        this.pageInfo = pageInfo;
    }
}
