/*
 * Copies the text of a long-pressed TextView to the system clipboard as plain text and confirms
 * with a short toast; views that are not TextViews, and empty text, are ignored.
 */
package com.alrivik.feature.setting.developer.view.window;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alrivik.ui.toast.ToastManager;

import util.StringUtils2;

public final class CopyTextLongClickListener implements View.OnLongClickListener {

    public final View anchorView;

    public CopyTextLongClickListener(View anchorView) {
        this.anchorView = anchorView;
    }

    @Override
    public final boolean onLongClick(View view) {
        if (view instanceof TextView) {
            final String content = ((TextView) view).getText().toString();
            if (!StringUtils2.isEmpty(content)) {
                // The clipboard service comes from the anchor view's context, not the pressed
                // view's, so the anchor must have a usable context even though the pressed view
                // supplies the text.
                final ClipboardManager clipboardManager = (ClipboardManager) anchorView.getContext()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                clipboardManager.setPrimaryClip(ClipData.newPlainText("Copied Text", content));
                ToastManager.getInstance().showCommonToast("已复制到剪贴板", Toast.LENGTH_SHORT);
            }
        }
        // Returns true in every case, so the long press is consumed even when nothing was copied.
        return true;
    }

}
