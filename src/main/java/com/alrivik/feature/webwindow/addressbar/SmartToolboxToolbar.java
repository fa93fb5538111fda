package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;

/** The web toolbar with the smart toolbox button beside the URL. */
public class SmartToolboxToolbar extends AddressToolbar {

    public SmartToolboxToolbar(Context context, int toolbarType) {
        super(context, toolbarType);
    }

    @Override
    protected void buildButtons(Context context) {
        backBtn = createButton(context, "back.svg", this::onBackClick);
        addUrlContainer();
        toolboxBtn = createButton(context, "toolbox.svg", this::onToolbarClick);
    }
}
