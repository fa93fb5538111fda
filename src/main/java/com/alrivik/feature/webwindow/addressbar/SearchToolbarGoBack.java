/*
 * Lays out the search result toolbar that AddressToolbar.create makes for type 9: a back button,
 * the URL area, then the windows and menu buttons. The home and toolbox buttons stay null.
 */
package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;

import com.ucweb.common.util.msg.MessageDef;

import messaging.MessageBus;

/** The search result toolbar with a back button, the search words and the menu. */
public class SearchToolbarGoBack extends AddressToolbar {

    public SearchToolbarGoBack(Context context, int toolbarType) {
        super(context, toolbarType);
    }

    @Override
    protected void buildButtons(Context context) {
        // This runs from the superclass constructor, so urlContainer already exists but fields set
        // in this subclass's own constructor would not be.
        backBtn = createButton(context, "back.svg", this::onBackClick);
        addUrlContainer();
        multiWindowBtn = createButton(context, "multi_window.svg", () -> MessageBus.getInstance().sendMessage(MessageDef.OPEN_MULTI_WINDOW_PAGE));
        menuBtn = createButton(context, "more.svg", () -> MessageBus.getInstance().sendMessage(MessageDef.SHOW_MAIN_MENU));
    }
}
