/*
 * Runs once the watched layout is ready and tells the page's presenter that tag loading has ended.
 */
package com.norveza.platform.community.quark.tag.detail;

import app.monitor.ViewLayoutUtil;

class TagDetailActionListener implements ViewLayoutUtil.OnLayoutCallback {
    final TagDetailPage page;

    TagDetailActionListener(TagDetailPage page) {
        this.page = page;
    }

    @Override
    public void onReady() {
        // presenter must be set before layout completes.
        page.presenter.endTagLoad();
    }
}
