/*
 * Handles a tap on one big-search entry: it opens the entry's schema through SchemeNavigator, then
 * reports a guide-module click with the container data of the view that owns the entry.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.bravadex.android.templates.utils.SchemeNavigator;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.search.result.data.BigSearch;
import com.norveza.platform.search.template.SearchReportUtils;

class BigSearchClickListener implements View.OnClickListener {
    final BigSearch.BigSearchEntry entry;
    final BigSearchTemplate.BigSearchView bigSearchView;

    BigSearchClickListener(BigSearchTemplate.BigSearchView view, BigSearch.BigSearchEntry entry) {
        this.bigSearchView = view;
        this.entry = entry;
    }

    @Override
    public void onClick(View view) {
        // The click is acted on only when ClickUtils.isFastClick() returns true; any other call
        // returns before navigating or reporting.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        SchemeNavigator.open(this.entry.getSchema());
        SearchReportUtils.reportGuideModuleClick(this.bigSearchView.getContainerData());
    }
}
