/*
 * Gives every StudyResultWebViewListener method an empty body, so a subclass overrides only the
 * callbacks it needs. It inherits do-nothing behavior for the rest, including lifecycle,
 * overscroll, kernel events, page finish and errors.
 */
package webview.listener;

import com.uc.webview.export.WebView;

import org.jetbrains.annotations.Nullable;

public class StudyResultWebViewListenerAdapter implements StudyResultWebViewListener {
    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onClose() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void didOverscroll(int dx, int dy) {

    }

    @Override
    public void onWebViewEvent(@Nullable WebView view, int what, @Nullable Object param) {

    }

    @Override
    public void onPageFinished(@Nullable WebView view, @Nullable String url) {

    }

    @Override
    public void onReceivedError(@Nullable WebView view, int errorCode, @Nullable String description, @Nullable String failingUrl) {

    }
}
