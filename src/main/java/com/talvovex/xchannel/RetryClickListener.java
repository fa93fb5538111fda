/*
 * On click, asks the widget to load again through loadData with true, a null argument and the
 * ClickRetry trigger type.
 */
package com.talvovex.xchannel;

import android.view.View;

import com.talvovex.xlist.XTriggerType;

public class RetryClickListener implements View.OnClickListener {

    final XChannelWidget widget;

    public RetryClickListener(XChannelWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.loadData(true, null, XTriggerType.ClickRetry);
    }
}
