/*
 * Sends a click on the attached view to the edit page's onBackPressed, the same path as a back
 * press.
 */
package com.norveza.platform.renlaria.custom;

import android.view.View;

final class CoverEditBackClickListener implements View.OnClickListener {
    final CustomCoverEditPage page;

    CoverEditBackClickListener(CustomCoverEditPage customCoverEditPage) {
        this.page = customCoverEditPage;
    }


    public final void onClick(View view) {
        this.page.onBackPressed();
    }
}
