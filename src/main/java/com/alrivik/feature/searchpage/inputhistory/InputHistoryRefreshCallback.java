/*
 * Holds a presenter and a list in final fields for use as a NovelWordRequester request callback.
 */
package com.alrivik.feature.searchpage.inputhistory;

import java.util.ArrayList;

public final class InputHistoryRefreshCallback implements NovelWordRequester.RequestCallback {
    public final InputHistoryPresenter presenter;
    public final ArrayList list;

    public InputHistoryRefreshCallback(InputHistoryPresenter presenter, ArrayList list) {
        this.presenter = presenter;
        this.list = list;
    }
}
