/*
 * Callbacks for handling a long-press hit test by the kind of target: a link, an image or the web
 * view itself. Each receives the hit-test type string, the nullable standard result, the non-null
 * enhanced result, the menu, and two string ValueCallbacks for link and image values. The image
 * and web-view variants also get a nullable ImageDetector and a callback that accepts one.
 */
package com.alrivik.feature.webwindow.longclickmenu.model;

import android.webkit.ValueCallback;

import com.uc.webview.export.WebView;
import com.uc.webview.internal.interfaces.IEnhancedHitTestResult;
import com.alrivik.feature.airship.widget.webview.AirShipWebViewHost;
import com.alrivik.feature.study.main.detector.image.ImageDetector;
import com.alrivik.feature.webwindow.Contract;
import com.alrivik.feature.webwindow.longclickmenu.LongClickWebMenu;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import webview.WebWindowView;

public interface LongClickTypedActionHandler {
    /**
     * Its context argument is a nullable AirShipWebViewHost, passed along with the wrapped web
     * view.
     */
    void onLinkHitTest(@NotNull String type, @Nullable WebView.HitTestResult result, @NotNull IEnhancedHitTestResult enhancedHitTestResult, @NotNull LongClickWebMenu menu, @Nullable AirShipWebViewHost contract, @NotNull WebViewWrapper webview, @NotNull ValueCallback<String> linkCallback, @NotNull ValueCallback<String> imageCallback);

    /**
     * Takes a nullable WebWindowView together with the wrapped web view.
     */
    void onImageHitTest(@NotNull String type, @Nullable WebView.HitTestResult result, @NotNull IEnhancedHitTestResult enhancedHitTestResult, @NotNull LongClickWebMenu menu, @Nullable WebWindowView windowView, @NotNull WebViewWrapper webview, @NotNull ValueCallback<String> linkCallback, @NotNull ValueCallback<String> imageCallback, @Nullable ImageDetector detector, @NotNull ValueCallback<ImageDetector> imageDetectorCallback);

    /**
     * The only variant without a WebViewWrapper; it takes a nullable Contract.View instead.
     */
    void onWebViewHitTest(@NotNull String type, @Nullable WebView.HitTestResult result, @NotNull IEnhancedHitTestResult enhancedHitTestResult, @NotNull LongClickWebMenu menu, @Nullable Contract.View contract, @NotNull ValueCallback<String> linkCallback, @NotNull ValueCallback<String> imageCallback, @Nullable ImageDetector detector, @NotNull ValueCallback<ImageDetector> imageDetectorCallback);
}
