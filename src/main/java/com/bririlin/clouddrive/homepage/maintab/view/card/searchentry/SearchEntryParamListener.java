/*
 * Refreshes the search entry's hint whenever a CMS parameter changes, posting the update through
 * the hint TextView so it runs on that view's message queue.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.searchentry;

import android.widget.TextView;

import com.uc.sdk.cms.listener.ParamConfigListener;

public final class SearchEntryParamListener implements ParamConfigListener {
    public final TextView textView;

    public SearchEntryParamListener(TextView textView, SearchEntryView searchEntryView) {
        this.textView = textView;
        this.searchEntryView = searchEntryView;
    }

    public final SearchEntryView searchEntryView;

    @Override
    public final void onParamChanged(String key, String value, boolean flag) {
        TextView target = textView;
        // Key, value and flag are ignored, so any change triggers the same refresh.
        target.post(() -> SearchEntryView.updateSearchHint(searchEntryView, target));
    }
}
