/*
 * Brings a web view and an optional overlay view in line with the app's day or night mode.
 * applyTheme reads night mode once to choose the background and scripts, then reads it again to
 * show or hide the mask, so both reads are expected to agree. A SystemWebView only gets a
 * background color; any other controller also gets injected scripts that switch the page's theme
 * manager object, if present, to night or day mode.
 */
package com.bririlin.clouddrive.previewweb;

import android.graphics.Color;
import android.view.View;

import com.alrivik.ui.resource.ResourceUtil;

import org.jetbrains.annotations.Nullable;

import app.webview2.SystemWebView;
import app.webview2.WebViewController;

import appconfig.AppConfig;

public final class WebViewThemer {
    @Nullable
    private final View maskView;

    public WebViewThemer(@Nullable View view) {
        this.maskView = view;
    }

    public final boolean applyTheme(@Nullable WebViewController webViewController) {
        if (webViewController == null) {
            return false;
        }
        boolean nightMode = ResourceUtil.isNightMode();
        if (webViewController instanceof SystemWebView) {
            ((SystemWebView) webViewController).setBackgroundColor(nightMode ? -15657958 : -1);
        } else if (nightMode) {
            webViewController.setBackgroundColor(-15657958);
            String nightModeJs = theme.ThemeScriptProvider.getInstance().getCodeContent();
            // A null or empty night script is skipped; the theme switch below still runs, and
            // inside the page it returns early when the manager object is missing.
            if (nightModeJs != null && nightModeJs.length() != 0) {
                webViewController.evaluateJavascript(nightModeJs, null);
            }
            webViewController.evaluateJavascript(
                    ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('NightMode'); })();",
                    null);
        } else {
            webViewController.setBackgroundColor(Color.WHITE);
            webViewController.evaluateJavascript(
                    ";(function(){ if (!window.$UCThemeManager) return; $UCThemeManager['Theme'].changeTheme('DayMode'); })();",
                    null);
        }

        // Dim the page with the mask view in night mode
        View view = this.maskView;
        // With no mask view supplied, only the web view itself is themed.
        if (view != null) {
            if (ResourceUtil.isNightMode()) {
                // The config value is a percentage: the default 30 gives an alpha of 0.3, while
                // 100 would make the mask fully opaque.
                view.setAlpha(AppConfig.getInstance().getInt("web_mask_alpha", 30) / 100.0F);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

        // Every path returns false, the null-controller case included, so the result does not tell
        // a caller whether a theme was applied.
        return false;
    }
}
