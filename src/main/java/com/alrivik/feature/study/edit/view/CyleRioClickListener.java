/*
 * Click handler that opens the window's all-tools dialog and then reports the click under the name
 * all_function, so the dialog is shown before the report is sent.
 */
package com.alrivik.feature.study.edit.view;

import android.view.View;

import com.alrivik.feature.study.edit.CyleRioStat;

import listener.SafeClickListener;

public class CyleRioClickListener extends SafeClickListener {

    CyleRioClickListener(CyleRioWindow window) {
        this.window = window;
    }

    final CyleRioWindow window;

    @Override
    protected void onViewClick(View view) {
        window.showAllToolsDialog();
        CyleRioStat.reportNewTabClick(CyleRioWindow.getEditContext(window), "all_function");
    }
}
