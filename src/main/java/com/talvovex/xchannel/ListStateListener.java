/*
 * Forwards footer state changes from the list widget to XChannelWidget.refreshManually, passing
 * the toCompact flag unchanged.
 */
package com.talvovex.xchannel;

import com.talvovex.xlist.XAbsListWidgetBase;

public class ListStateListener implements XAbsListWidgetBase.FooterStateListener {

    final XChannelWidget widget;

    ListStateListener(XChannelWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onStateChanged(boolean toCompact) {
        widget.refreshManually(toCompact);

    }
}
