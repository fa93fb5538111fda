/*
 * The page stacks a vertical column of title, web view and bottom bar, and it keeps two pieces of
 * state. The first is the load state: loadComicsUrl clears it and PageClient sets it as the page
 * loads, so isLoadPageSuccess can be read at any time. The second is bar visibility:
 * dispatchTouchEvent passes every touch to a GestureDetector whose ReaderGestureListener is given
 * this page, and onScrolled and onSingleTap are the package-private hooks that toggle the bars.
 */
package com.alrivik.feature.readingcenter.choice.comic.window;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

/**
 * The page of the comics reader window: a title bar, the comic's web page and a bottom bar with
 * the book detail (action 0), the reading hub (action 1) and the next chapter (action 2). Scrolling
 * the comic hides both bars; a tap shows or hides them again.
 */
@SuppressLint("ViewConstructor")
public class ComicsReaderPage extends FrameLayout {

    /** Told which bottom bar action was clicked. */
    public interface Callback {
        void onBottomBarClick(int action);
    }

    private final ComicsWebWindow window;
    private final String bookId;
    private final TextView titleView;
    private final WebView webView;
    private final LinearLayout bottomBar;
    /**
     * Indexed by action: the item at index i reports action i, and the texts array below uses the
     * same order.
     */
    private final TextView[] bottomItems = new TextView[3];
    private final GestureDetector gestureDetector;
    private Callback callback;
    /**
     * True only once onPageFinished runs after a start with no main-frame error.
     */
    private boolean loadPageSuccess;
    private boolean loadFailed;
    /**
     * Starts true to match the views, which are visible when created.
     */
    private boolean barsShown = true;

    public ComicsReaderPage(Context context, ComicsWebWindow window, String bookId) {
        super(context);
        this.window = window;
        this.bookId = bookId;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setText(ResourceUtil.getString(R.string.text_comics_reader_title));
        content.addView(titleView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(48)));
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new PageClient());
        // Height 0 with weight 1, so the web view takes whatever space the two bars leave.
        content.addView(webView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        bottomBar = new LinearLayout(context);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        int[] texts = {R.string.comics_reader_book_detail, R.string.novel_home_bookshelf, R.string.novel_setting_next_chapter};
        for (int i = 0; i < bottomItems.length; i++) {
            // A final copy of the index for the lambda; for example, i = 2 reports action 2, the
            // next chapter.
            final int action = i;
            TextView item = new TextView(context);
            item.setGravity(Gravity.CENTER);
            item.setText(ResourceUtil.getString(texts[i]));
            item.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onBottomBarClick(action);
                }
            });
            bottomItems[i] = item;
            // Zero width and weight 1 split the bar evenly into three equal items.
            bottomBar.addView(item, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        content.addView(bottomBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ResourceUtil.dpToPx(52)));
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        gestureDetector = new GestureDetector(context, new ReaderGestureListener(this));
    }

    public String getBookId() {
        return bookId;
    }

    public void loadComicsUrl(String url) {
        // A null or empty url is ignored and leaves the current page and flags as they were.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Cleared before loading, so isLoadPageSuccess reads false until the new page finishes.
        loadPageSuccess = false;
        loadFailed = false;
        webView.loadUrl(url);
    }

    public void setBottomBarClickListener(Callback callback) {
        this.callback = callback;
    }

    /** Whether the comic's page finished loading without an error. */
    public boolean isLoadPageSuccess() {
        return loadPageSuccess;
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void onThemeChanged() {
        // Colours are looked up by name each call, so this re-applies the current theme.
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleView.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        bottomBar.setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        for (TextView item : bottomItems) {
            item.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The detector's result is ignored and the event still goes to the children, so the web
        // view keeps scrolling and receiving taps.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    void onScrolled() {
        // Scrolling only ever hides the bars; only a tap brings them back.
        setBarsShown(false);
    }

    void onSingleTap() {
        setBarsShown(!barsShown);
    }

    private void setBarsShown(boolean shown) {
        if (barsShown == shown) {
            return;
        }
        barsShown = shown;
        titleView.setVisibility(shown ? View.VISIBLE : View.GONE);
        // GONE rather than INVISIBLE, so the weighted web view grows into the freed space.
        bottomBar.setVisibility(shown ? View.VISIBLE : View.GONE);
    }

    private class PageClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            loadPageSuccess = false;
            loadFailed = false;
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures count; a failed image or script inside the page does not
            // mark the load as failed.
            if (request.isForMainFrame()) {
                loadFailed = true;
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // onPageFinished also runs after an error, so success is simply "no main-frame error
            // seen".
            loadPageSuccess = !loadFailed;
        }
    }
}
