/*
 * Click handler for a big-search entry: it opens the entry's schema through SchemeNavigator, then
 * reports a guide-module click with the view's container data.
 */
package com.norveza.platform.search.template.result;

import android.view.View;

import com.bravadex.android.templates.utils.SchemeNavigator;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.search.result.data.BigSearch;
import com.norveza.platform.search.template.SearchReportUtils;

class BigSearchClickListener2 implements View.OnClickListener {
    final BigSearchTemplate.BigSearchView searchView;
    final BigSearch.BigSearchEntry entry;

    BigSearchClickListener2(BigSearchTemplate.BigSearchView view, BigSearch.BigSearchEntry entry) {
        searchView = view;
        this.entry = entry;
    }

    @Override
    public void onClick(View v) {
        // The click proceeds only when ClickUtils.isFastClick() returns true; otherwise neither
        // navigation nor reporting happens.
        if (!ClickUtils.isFastClick()) {
            return;
        }

        SchemeNavigator.navigate(entry.getSchema());

        SearchReportUtils.reportGuideModuleClick(searchView.getContainerData());
    }


}
