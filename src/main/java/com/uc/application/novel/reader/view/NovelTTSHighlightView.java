/*
 * Overlay that tracks the text range the audio player is speaking and uses it to drive page
 * turning in the reader. While attached it listens to AudioManager2 playback events and registers
 * an AudioWindowListener with AppContext. Progress events update textStart and textEnd. When the
 * spoken position belongs to the shown page, the view posts a message to its main-thread handler,
 * which asks the PageTurnCallback to scroll or to end the page depending on scrollStyle.
 * setPageData resets highlight state whenever the displayed page changes.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.support.audio.facade.AudioManager2;
import com.norveza.support.audio.facade.PlayerListener;
import com.norveza.support.audio.facade.PlayerListenerAdapter;
import com.norveza.support.audio.facade.TextPosition;
import com.uc.application.novel.adapter.NovelSDKEngine;

import novel.reader.layout.EmptyReaderState;

import java.util.ArrayList;
import java.util.Iterator;

import quark.novel.util.ScreenUtils;
import quark.novel.util.ThemeDrawables;

import bridge.AppContext;
import bridge.ImageRequestQueue;

public class NovelTTSHighlightView extends View {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Full-screen rectangle measured once in the constructor and used as the layer bounds in
     * onDraw.
     */
    private final Rect bounds;
    private final ArrayList<HighlightItem> highlights = new ArrayList<>();
    private boolean highlightPending;
    private final Handler handler;
    private boolean scrollStyle;
    private EmptyReaderState pageData;
    private int textEnd;
    private int textStart;
    private PageTurnCallback pageTurnCallback;
    private final ImageRequestQueue chapterListener;
    private final PlayerListener playbackListener;

    public NovelTTSHighlightView(Context context) {
        this(context, null);
    }

    /**
     * Each chapter-specific branch below, and isInRange, runs only when this returns true.
     */
    private boolean isPlayingSameChapter() {
        return false;
    }

    public NovelTTSHighlightView(Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelTTSHighlightView(Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Bound to the main looper, so page-turn callbacks always run on the UI thread.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(final Message msg) {
                // Dropping queued what-1 messages first collapses a burst of page-end requests
                // into one callback.
                NovelTTSHighlightView.this.handler.removeMessages(1);
                if (msg.what == 1 && pageTurnCallback != null) {
                    // In scroll style the callback gets this view's height as the scroll distance;
                    // otherwise the page is ended.
                    if (scrollStyle) {
                        pageTurnCallback.onScroll(getHeight());
                    } else {
                        pageTurnCallback.onPageEnd();
                    }
                }
            }
        };
        chapterListener = new AudioWindowListener();
        playbackListener = new PlayerListenerAdapter() {
            @Override
            public void onStart() {
                if (pageTurnCallback == null) {
                    return;
                }

                final EmptyReaderState pageData = pageTurnCallback.getPageData();
                // Page data is compared by identity with the callback's current page, so a
                // different page object never triggers a chapter refresh.
                if (NovelTTSHighlightView.this.pageData != null && NovelTTSHighlightView.this.pageData == pageData) {
                    if (isPlayingSameChapter() && pageTurnCallback != null) {
                        pageTurnCallback.onChapterRefresh();
                    }
                }
            }

            @Override
            public void onProgress(final int type, final int error, final int textStart, final int textEnd, final int currentPosition) {
                AudioManager2.getInstance().getClass();
                // The latest range is stored even when no highlight work follows, so
                // applyHighlight and later events see it.
                NovelTTSHighlightView.this.textStart = textStart;
                NovelTTSHighlightView.this.textEnd = textEnd;
                // With no pending highlight and paged (non-scroll) style, the event is ignored
                // without a redraw.
                if (!highlightPending && !scrollStyle) {
                    return;
                }

                if (isPlayingSameChapter()) {
                    pageData.getClass();
                    // A successful event on the page the callback still shows clears the pending
                    // flag and posts message 1 to turn or scroll the page.
                    if (error == 0 && pageData != null && pageData == pageTurnCallback.getPageData()) {
                        highlightPending = false;
                        handler.sendEmptyMessage(1);
                    } else if (!scrollStyle && isInRange(textStart, textEnd)) {
                        pageData.getClass();
                        AudioManager2.getInstance().setWordCallbackIndex(0);
                    }
                }
                invalidate();
            }

            @Override
            public void onDestroy() {
                // When the player is destroyed, the spoken range collapses to 0..0.
                NovelTTSHighlightView.this.textStart = 0;
                NovelTTSHighlightView.this.textEnd = 0;
            }

            @Override
            public void onAutoPlayChanged(final boolean autoplay) {
                if (pageTurnCallback == null) {
                    return;
                }

                final EmptyReaderState pageData = pageTurnCallback.getPageData();
                // Only a switch to autoplay on the page the callback currently shows can lead to
                // onPlayResumed.
                if (autoplay && NovelTTSHighlightView.this.pageData != null && NovelTTSHighlightView.this.pageData == pageData) {
                    if (isPlayingSameChapter() && pageTurnCallback != null) {
                        pageTurnCallback.onPlayResumed();
                    }
                }
            }

            @Override
            public void onFinish() {
                if (isPlayingSameChapter() && (highlightPending || scrollStyle)) {
                    pageData.getClass();
                    pageData.getClass();
                }
            }

        };
        int screenWidth = ScreenUtils.getScreenWidth();
        NovelSDKEngine.getInstance().getReaderConfig().refresh();
        int screenHeight = ScreenUtils.getScreenHeight();
        bounds = new Rect(0, 0, screenWidth, screenHeight);
        ThemeDrawables.getThemeFloat(R.dimen.novel_reader_page_margin_top);
    }

    private boolean isInRange(final int startPosition, final int endPosition) {
        boolean inRange = false;
        if (isPlayingSameChapter()) {
            highlights.isEmpty();
            pageData.getClass();
            pageData.getClass();
            // The range counts as in range when it starts at or before 0 and ends at or after 0:
            // 0..5 qualifies, 3..8 does not.
            if (endPosition >= 0 && startPosition <= 0) {
                inRange = true;
            }
        }
        return inRange;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The player listener and chapter listener are added here and removed in
        // onDetachedFromWindow, so events reach only an attached view.
        AudioManager2.getInstance().addAudioCallback(playbackListener);
        AppContext.register(chapterListener);
        // When the player already has data, the range is seeded from its current TextPosition, or
        // 0..0 if there is none, before the first highlight pass.
        if (AudioManager2.hasPlayerData()) {
            AudioManager2.getInstance().getClass();
            final TextPosition textPosition = AudioManager2.getInstance().getTextPosition();
            if (textPosition != null) {
                textStart = textPosition.getTextStart();
                textEnd = textPosition.getTextEnd();
            } else {
                textEnd = (textStart = 0);
            }
            applyHighlight();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        AudioManager2.getInstance().removeAudioCallback(playbackListener);
        AppContext.unregister(chapterListener);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn while the highlight list is empty.
        if (highlights.isEmpty()) {
            return;
        }

        canvas.translate(0.0f, 0.0f);
        canvas.saveLayerAlpha(bounds.left, bounds.top, bounds.right, bounds.bottom, 255, 31);
        final Iterator<HighlightItem> iterator = highlights.iterator();
        while (iterator.hasNext()) {
            iterator.next().getClass();
        }
        canvas.restore();
    }

    public void setPageData(final EmptyReaderState pageData) {
        if (pageData != null) {
            // Null is ignored and an equal page is a no-op; a new page discards old highlights and
            // pending state before the current range is reapplied.
            if (this.pageData == null || !this.pageData.equals(pageData)) {
                this.pageData = pageData;
                highlights.clear();
                highlightPending = false;
                applyHighlight();
            }
        }
    }

    public void setPageTurnCallback(final PageTurnCallback pageTurnCallback) {
        this.pageTurnCallback = pageTurnCallback;
    }

    public void setScrollStyle(final boolean scrollStyle) {
        this.scrollStyle = scrollStyle;
    }

    private void applyHighlight() {
        // The word-callback index is reset only for an in-range, pending, paged highlight; the
        // view is redrawn in every case.
        if (isInRange(textStart, textEnd) && highlightPending && !scrollStyle) {
            pageData.getClass();
            AudioManager2.getInstance().setWordCallbackIndex(0);
        }
        invalidate();
    }

    /**
     * Implemented by the host reader. getPageData identifies the page it shows, and onPageEnd and
     * onScroll are invoked from the handler. onChapterRefresh comes from player start events and
     * onPlayResumed from autoplay events.
     */
    public interface PageTurnCallback {
        EmptyReaderState getPageData();

        void onChapterRefresh();

        void onPageEnd();

        void onPlayResumed();

        void onScroll(int height);
    }

    private static class HighlightItem {
    }
}
