/*
 * Builds the editor tab's list once, in the constructor: the channel config is filled first and
 * then handed to the widget, so the auto-load flag and the delegate presenter are already set when
 * the widget is made from it.
 */
package com.talvovex.home.tab.editor;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeTitleBar;
import com.talvovex.home.tab.ASHomeTabWidgetBase;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.XChannelWidget;

import app.lookup.ActionHandler;

/**
 * The home's editor tab: the user's edited images, loaded page by page by
 * {@link ASHomeEditorDataSourceDelegate} into a channel list below the title bar.
 */
public class ASHomeEditorTabContainer extends ASHomeTabWidgetBase {

    private final XChannelWidget channelWidget;

    public ASHomeEditorTabContainer(@NonNull Context context, ActionHandler actionHandler, ASHomeOpenParams openParams) {
        super(context, actionHandler, openParams);
        ChannelConfig config = new ChannelConfig();
        config.autoLoad = true;
        config.presenter = new ASHomeEditorDataSourceDelegate();
        channelWidget = new XChannelWidget(getContext(), this, config);
        // Top padding equal to the title bar's whole height starts the list's content that far
        // down from the container's top.
        channelWidget.setPadding(0, ASHomeTitleBar.getWholeHeight(), 0, 0);
        addView(channelWidget, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
