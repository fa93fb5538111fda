package com.alrivik.feature.share.sharepreview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

/**
 * The share preview: the page snapshot (or the given image) above save and share buttons. Back
 * closes it; sharing closes it too, as the share panel takes over.
 */
public class SharePreviewDialog extends Dialog implements PreviewController, ShareActionListener {

    private final SharePreviewView mPreviewView;

    public SharePreviewDialog(@NonNull Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mPreviewView = new SharePreviewView(context, this);
        mPreviewView.setOnActionListener(this);
        setContentView(mPreviewView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Starts loading the preview: the snapshot of the web view, or the image of the param. */
    public void setShareData(JsSnapshotShareParam param, WebViewWrapper webViewWrapper) {
        mPreviewView.loadPreview(param, webViewWrapper);
    }

    @Override
    public void onSaveClicked() {
        // The dialog stays open after saving, so the picture can still be shared.
    }

    @Override
    public void onShareClicked() {
        dismiss();
    }
}
