/*
 * Builds a Compass web view from a context, an integer type, a WebViewConfig and a starting URL.
 * onCreated receives the underlying WebView, and the soft keyboard listener may be null.
 */
package app.bridge;

import android.content.Context;

import com.uc.compass.export.view.ICompassWebView;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.ISoftKeyboardListener;

import app.bridge2.WebViewConfig;
import functional.Callback2;

import kotlin.Unit;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WebViewFactory {
    @NotNull
    ICompassWebView createWebView(@NotNull Context context, int type, @NotNull WebViewConfig selectIdxComparator, @NotNull String url, @NotNull Callback2<? super WebView, Unit> onCreated, @Nullable ISoftKeyboardListener softKeyboardListener);
}
