package com.alrivik.feature.study.shareexport.sharelink;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * The share-link panel as a bottom dialog, for pages that are not windows; what its buttons do is
 * up to the panel's callback (ShareLinkHelper).
 */
public class ShareLinkDialog extends Dialog {
    private final ShareLinkPanel panel;

    public ShareLinkDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        panel = new ShareLinkPanel(context);
        setContentView(panel);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public ShareLinkPanel getPanel() {
        return panel;
    }
}
