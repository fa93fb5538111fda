/*
 * Passes a non-empty string result to the page as snapshot data; a null or empty result leaves the
 * page's current snapshot as it is.
 */
package com.norveza.platform.renlaria;

import app.operation.ResultListener;

public final class CoverResultListener implements ResultListener<String> {
    final CommunityRenlaRiaPage page;

    CoverResultListener(CommunityRenlaRiaPage renlaRiaPage) {
        this.page = renlaRiaPage;
    }


    @Override
    public void onResult(String obj) {
        String str = (String) obj;
        if (str != null && str.length() > 0) {
            this.page.setSnapshotData(str);
        }
    }
}
