/*
 * Sends a click on the attached view to the page's onBackPressed, the same path as a back press.
 */
package com.norveza.platform.renlaria;

import android.view.View;

final class CoverBackClickListener implements View.OnClickListener {
    final CommunityRenlaRiaPage page;

    CoverBackClickListener(CommunityRenlaRiaPage renlaRiaPage) {
        this.page = renlaRiaPage;
    }


    public final void onClick(View view) {
        this.page.onBackPressed();
    }
}
