/*
 * Handles a debounced tap on the go-edit view by sending a new marker item flagged isGoEditItem to
 * the text layout's adapter, with position -1 because it is no list row.
 */
package com.talvovex.wellevex2.tab.common.template;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

import com.talvovex.wellevex2.tab.common.template.cms.WelleVex2TemplateData;

public class GoEditClickListener extends DebouncedClickListenerBase {
    final WelleVex2TemplateTextLayout layout;

    GoEditClickListener(WelleVex2TemplateTextLayout textLayout) {
        super(true);
        layout = textLayout;
    }

    @Override
    public void onDebouncedClick(View view) {
        WelleVex2TemplateData data = new WelleVex2TemplateData();
        data.isGoEditItem = true;
        WelleVex2TemplateTextLayout.adapterOf(layout).onItemClick(data, -1);
    }
}
