/*
 * Builds the ReportView for the ActionBarConfig sheet on demand, and wires a ReportResultHandler
 * that closes that same sheet when a result arrives.
 */
package com.norveza.platform.report;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.norveza.platform.widgets.actionbar.ActionBarConfig;

class ReportViewFactory implements ActionBarConfig.ViewFactory {
    final ReportLauncher launcher;
    final Context context;
    final ReportConfig config;
    final ActionBarConfig sheet;

    ReportViewFactory(ReportLauncher launcher, Context context,
                      ReportConfig config, ActionBarConfig sheet) {
        this.launcher = launcher;
        this.context = context;
        this.config = config;
        this.sheet = sheet;
    }

    @Override
    public View createView(@NonNull Context context) {
        // The view is built with the skin context captured at construction, not with the context
        // passed to createView.
        ReportView reportView = new ReportView(this.context, config);
        ReportLauncher ref = launcher;
        reportView.setOnReportResultListener(new ReportResultHandler(ref, config, this.context, sheet, null));
        return reportView;
    }
}
