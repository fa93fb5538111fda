package com.talvovex.home.tab.space;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.detail.ASDetailCommonUtils;
import com.talvovex.home.tab.ASHomeTabWidgetBase;

import app.lookup.ActionHandler;

/**
 * The home's "my space" tab (tab type "space", titled 我的): the user's personal center page, shown
 * in a web container filling the tab.
 */
public class ASHomeSpaceTabContainer extends ASHomeTabWidgetBase {

    private final ASWebViewNewContainer webContainer;

    public ASHomeSpaceTabContainer(@NonNull Context context, ActionHandler actionHandler, ASHomeOpenParams openParams) {
        super(context, actionHandler, openParams);
        webContainer = new ASWebViewNewContainer(getContext(), hashCode());
        addView(webContainer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        webContainer.loadUrl(ASDetailCommonUtils.getPersonalCenterUrl());
    }
}
