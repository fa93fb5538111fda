/*
 * Refreshes the loading animation's theme and registers the skin owner with SkinHelper while the
 * view is attached to a window, then unregisters it on detach.
 */
package com.alrivik.feature.novel.member;

import android.view.View;

import com.norveza.platform.skin.SkinHelper;

public class WebViewAttachListener implements View.OnAttachStateChangeListener {
    final b60.SkinAware skinOwner;
    final NewNovelMemberWebView webView;

    WebViewAttachListener(NewNovelMemberWebView webview, b60.SkinAware skinaware) {
        this.webView = webview;
        this.skinOwner = skinaware;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        this.webView.loadingLottie.refreshTheme();
        SkinHelper.registerSkinListener(
            this.webView.getContext(),
            this.skinOwner);
        // Runs right after registering, so the owner applies the current skin at attach time
        // rather than waiting for the next change.
        this.skinOwner.onSkinChanged();
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        // Pairs with the registration on attach, so the context stops holding the owner once the
        // view leaves the window.
        SkinHelper.unregisterSkinListener(
            this.webView.getContext(),
            this.skinOwner);
    }
}
