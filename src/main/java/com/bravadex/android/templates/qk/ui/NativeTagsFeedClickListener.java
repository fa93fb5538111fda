/*
 * Opens the tags feed view's scheme and reports the click with the view's container data and null
 * extras.
 */
package com.bravadex.android.templates.qk.ui;

import android.text.TextUtils;
import android.view.View;

import com.bravadex.android.templates.utils.ClickReporter;
import com.bravadex.android.templates.utils.SchemeNavigator;
import com.norveza.platform.framework.util.ClickUtils;

class NativeTagsFeedClickListener implements View.OnClickListener {

    final NativeTagsFeedTemplate.NativeTagsFeedView feedView;

    NativeTagsFeedClickListener(NativeTagsFeedTemplate.NativeTagsFeedView view) {
        this.feedView = view;
    }

    @Override
    public void onClick(View v) {
        // Navigation and the report both happen only when ClickUtils.isFastClick() returns true
        // and the scheme is non-empty; otherwise the tap is ignored.
        if (ClickUtils.isFastClick() && !TextUtils.isEmpty(
                feedView.scheme)) {
            SchemeNavigator.open(feedView.scheme);
            ClickReporter.reportClick(feedView.getContainerData(), null);
        }
    }
}
