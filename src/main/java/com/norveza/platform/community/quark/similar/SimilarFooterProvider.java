/*
 * Supplies the loading layout and footer text view that SimilarFeedListView installs and restyles.
 */
package com.norveza.platform.community.quark.similar;

import android.widget.TextView;

import com.norveza.platform.widgets.pulltorefresh.LoadingLayout;

public interface SimilarFooterProvider {
    LoadingLayout getLoadingLayout();
    TextView getFooterView();
}
