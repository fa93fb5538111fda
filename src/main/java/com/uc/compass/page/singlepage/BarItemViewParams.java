package com.uc.compass.page.singlepage;

import com.uc.compass.page.model.CompassPageInfo;

/** What a bar item view is built from: its item id, its page, and where its events go. */
public class BarItemViewParams {
    public final String id;
    public final CompassPageInfo pageInfo;
    public UIMsg.Event event;

    public BarItemViewParams(String id, CompassPageInfo pageInfo) {
        this.id = id;
        this.pageInfo = pageInfo;
    }
}
