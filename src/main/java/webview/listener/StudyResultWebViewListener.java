/*
 * Callbacks a study-result web view can receive: lifecycle steps, overscroll deltas, raw kernel
 * events, page completion and load errors, with the WebView and strings allowed to be null.
 */
package webview.listener;

import com.uc.webview.export.WebView;

import org.jetbrains.annotations.Nullable;

public interface StudyResultWebViewListener {
    void onResume();

    void onPause();

    void onClose();

    void onStop();

    void onDestroy();

    void didOverscroll(int dx, int dy);

    void onWebViewEvent(@Nullable WebView view, int what, @Nullable Object param);

    void onPageFinished(@Nullable WebView view, @Nullable String url);

    void onReceivedError(@Nullable WebView view, int errorCode, @Nullable String description, @Nullable String failingUrl);
}
