package com.alrivik.feature.solvirex.view.interact;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alrivik.feature.solvirex.bean.QkVideoPlayArticle;

/**
 * The web layer of a flow card: a transparent page above the player that shows the video's
 * interactive parts. It loads the card's page url, keeps the article and position it was bound
 * to, tells its page-finished listener when a page has loaded, and pauses while off screen.
 */
public class QkVFWebViewContainer extends FrameLayout {

    private final int cardId;
    @Nullable
    private WebView webView;
    @Nullable
    private Runnable pageFinishedListener;
    @Nullable
    private String loadedUrl;
    @Nullable
    private String webExtra;
    @Nullable
    private QkVideoPlayArticle article;
    private int position = -1;
    private boolean onScreen;

    @SuppressLint("SetJavaScriptEnabled")
    public QkVFWebViewContainer(Context context, int cardId) {
        super(context);
        this.cardId = cardId;
        WebView view = new WebView(context);
        view.setBackgroundColor(Color.TRANSPARENT);
        view.getSettings().setJavaScriptEnabled(true);
        view.getSettings().setDomStorageEnabled(true);
        view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView v, String url) {
                super.onPageFinished(v, url);
                Runnable listener = pageFinishedListener;
                if (listener != null) {
                    listener.run();
                }
            }
        });
        webView = view;
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The article (and its place in the flow) the page belongs to, with the page's extra data. */
    public void bindArticle(String webExtra, QkVideoPlayArticle article, int position) {
        this.webExtra = webExtra;
        this.article = article;
        this.position = position;
    }

    /** Loads the page; the page already loaded is not loaded again. */
    public void loadUrl(String url) {
        if (webView == null || url == null || TextUtils.equals(url, loadedUrl)) {
            return;
        }
        loadedUrl = url;
        webView.loadUrl(url);
    }

    /** Loads the current page again (its content may depend on state that changed). */
    public void update() {
        if (webView != null && !TextUtils.isEmpty(loadedUrl)) {
            webView.reload();
        }
    }

    /** Called after each page of the layer finished loading. */
    public void setOnPageFinishedListener(@Nullable Runnable listener) {
        pageFinishedListener = listener;
    }

    /** The card's page came into view. */
    public void onPageSelected() {
        setOnScreen(true);
    }

    /** Runs the page while the card is on screen and pauses it otherwise. */
    public void setOnScreen(boolean onScreen) {
        this.onScreen = onScreen;
        applyVisibility();
    }

    /** The flow was shown or hidden: the page runs only while it is on screen and shown. */
    public void onVisibilityChanged() {
        applyVisibility();
    }

    private void applyVisibility() {
        if (webView == null) {
            return;
        }
        if (onScreen && isShown()) {
            webView.onResume();
        } else {
            webView.onPause();
        }
    }

    public void release() {
        WebView view = webView;
        if (view == null) {
            return;
        }
        webView = null;
        pageFinishedListener = null;
        view.stopLoading();
        removeView(view);
        view.destroy();
    }

    /**
     * A long click on the layer's page is consumed (no text selection or context menu), except on
     * an editable field.
     */
    public static boolean handleLongClick(View view) {
        if (!(view instanceof WebView)) {
            return false;
        }
        WebView.HitTestResult result = ((WebView) view).getHitTestResult();
        return result == null || result.getType() != WebView.HitTestResult.EDIT_TEXT_TYPE;
    }
}
