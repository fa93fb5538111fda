/*
 * Forwards a click to the page's callback as onBackPressed, and does nothing while the page has no
 * callback set.
 */
package com.norveza.platform.community.quark.tag.detail;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final TagDetailPage page;

    BackClickListener(TagDetailPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        if (page.pageCallback != null) {
            page.pageCallback.onBackPressed();
        }
    }
}
