/*
 * On click, starts a load by calling the widget's loadData with false, a null argument and the
 * Manual trigger type.
 */
package com.talvovex.xchannel;

import android.view.View;

import com.talvovex.xlist.XTriggerType;

public class ManualLoadClickListener implements View.OnClickListener {

    final XChannelWidget widget;

    ManualLoadClickListener(XChannelWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View view) {
        widget.loadData(false, null, XTriggerType.Manual);
    }
}
