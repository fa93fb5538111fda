package com.alrivik.feature.searchweb.webview.features;

import android.content.Context;
import android.net.http.SslError;

import com.bririlin.browser.R;
import com.uc.webview.export.HttpAuthHandler;
import com.uc.webview.export.SslErrorHandler;
import com.uc.webview.export.WebView;
import com.alrivik.feature.airship.widget.webview.features.HttpAuthClickListener;
import com.alrivik.feature.airship.widget.webview.features.HttpAuthCommandListener;
import com.alrivik.feature.airship.widget.webview.features.SslErrorClickListener;
import com.alrivik.feature.webwindow.error.record.ErrorRecorder;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.HttpAuthDialog;
import com.alrivik.ui.resource.ResourceUtil;

import webview.WebWindowView;

/**
 * The http auth and certificate feature of a search web view: it asks the user for the
 * credentials that a page's server requests, and whether to go on with a page whose certificate
 * has an error (the same dialogs as the airship web view).
 */
public class CommonStatParams {

    private final Context context;
    private final WebWindowView container;

    public CommonStatParams(Context context, WebWindowView container) {
        this.context = context;
        this.container = container;
    }

    /** Shows the credentials dialog for the host and realm; the handler gets the user's answer. */
    public void handleHttpAuthRequest(HttpAuthHandler handler, String host, String realm) {
        HttpAuthDialog dialog = new HttpAuthDialog(context, handler, host, realm);
        dialog.setOnCmdListener(new HttpAuthCommandListener(handler));
        dialog.setOnClickListener(new HttpAuthClickListener(handler));
        dialog.show();
    }

    /** Records the page that failed on its certificate with the load errors. */
    public void recordSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (error == null) {
            return;
        }
        String originalUrl = view != null && !view.isDestroied() ? view.getOriginalUrl() : null;
        ErrorRecorder.getInstance().record(error.getPrimaryError(), error.getUrl(), "ssl error", originalUrl);
    }

    /** Leaves the certificate error to the user: going on proceeds, anything else cancels. */
    public void handleSslError(WebView view, SslErrorHandler handler, WebWindowView window) {
        CommonTipsDialog dialog = new CommonTipsDialog(context, true, false);
        dialog.setDialogType(1);
        dialog.setTitleText(ResourceUtil.getString(R.string.ssl_dialog_title));
        dialog.setButtonTexts(ResourceUtil.getString(R.string.ssl_dialog_title_cand_txt),
                ResourceUtil.getString(R.string.ssl_dialog_title_default_txt));
        dialog.setOnClickListener(new SslErrorClickListener(handler, view));
        dialog.show();
    }
}
