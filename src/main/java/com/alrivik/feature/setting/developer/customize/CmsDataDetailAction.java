/*
 * When the developer action fires, it opens CMSDataDetailActivity from the context held by
 * AppContextHolder.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.content.Intent;

import com.alrivik.cms.test.CMSDataDetailActivity;

import appcontext.AppContextHolder;
import devcallback.ActionCallback;

public final class CmsDataDetailAction implements ActionCallback {
    @Override
    public final void onAction() {
        Context context = AppContextHolder.getContext();
        Intent intent = new Intent(context, CMSDataDetailActivity.class);
        // The intent carries no extras, so the activity receives nothing from this action beyond
        // being started.
        AppContextHolder.getContext().startActivity(intent);
    }
}
