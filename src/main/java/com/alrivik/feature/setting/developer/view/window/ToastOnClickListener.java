/*
 * Click listener that passes a clicked TextView's non-empty text to showNoDismissToast; other
 * views and empty text are ignored.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.view.View;
import android.widget.TextView;

import com.alrivik.ui.toast.ToastManager;

import util.StringUtils2;

public final class ToastOnClickListener implements View.OnClickListener {

    @Override
    public final void onClick(View view) {
        if (view instanceof TextView) {
            final String content = ((TextView) view).getText().toString();
            if (!StringUtils2.isEmpty(content)) {
                ToastManager.getInstance().showNoDismissToast(content, false);
            }
        }
    }
}
