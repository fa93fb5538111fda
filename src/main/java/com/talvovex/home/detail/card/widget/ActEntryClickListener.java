/*
 * Handles debounced taps on the activity entry view. When the template data has at least one act
 * info entry, it logs a click stat and opens the activity detail URL for the first entry.
 */
package com.talvovex.home.detail.card.widget;

import android.view.View;

import com.talvovex.home.detail.TemplateDetailStats;
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixActInfo;

import app.canvas.ViewUtilsKt;
import app.ui.view.DebouncedClickListener;
import urlutil.StringCrypto;

public class ActEntryClickListener extends DebouncedClickListener {
    final ASDetailActEntryView entryView;

    ActEntryClickListener(ASDetailActEntryView entryView) {
        this.entryView = entryView;
    }

    @Override
    public void onDebouncedClick(View v) {
        // Returns without logging anything when the template data is null or its act info list is
        // null or empty.
        if (ASDetailActEntryView.getTemplateData(entryView) == null
                || ASDetailActEntryView.getTemplateData(entryView).getActInfo() == null
                || ASDetailActEntryView.getTemplateData(entryView).getActInfo().isEmpty()) {
            return;
        }

        // 埋点
        TemplateDetailStats.activityClick(ASDetailActEntryView.getConfig(entryView),
                ASDetailActEntryView.getEntryData(entryView));
        // 活动入口
        ASHomeGalbeTixActInfo actInfo = ASDetailActEntryView.getTemplateData(entryView).getActInfo().get(0);
        // Adds the first act's code as "code" and the fixed value template_detail as "entry" to
        // the detail activity base URL.
        String url = StringCrypto.addParam(StringCrypto.addParam(ASDetailActEntryView.getDetailActivityUrl(), "code", actInfo.getActCode()), "entry", "template_detail");
        ViewUtilsKt.openUrl(url);
    }
}
