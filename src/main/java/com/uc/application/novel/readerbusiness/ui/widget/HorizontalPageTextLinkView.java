/*
 * Adds a text link for paged (non-scroll) reading that takes touches before the reader does. On a
 * down press over a visible link, it turns page turning off and clicks the inner text view. Page
 * turning comes back on up or cancel. super is never called, so the inner views get the click only
 * through performClick.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.content.Context;
import android.view.MotionEvent;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.api.Reader;
import com.uc.application.novel.readerbusiness.ad.extend.AdHotClickExtendView;

public class HorizontalPageTextLinkView extends TextLinkView {
    /**
     * Null with the one-argument constructor; page turning is then never toggled.
     */
    private Reader reader;
    private AdHotClickExtendView hotClickView;

    public HorizontalPageTextLinkView(@NonNull Context context) {
        super(context);
    }

    public HorizontalPageTextLinkView(@NonNull Context context, Reader mReader, AdHotClickExtendView hotClickView) {
        super(context);
        this.reader = mReader;
        this.hotClickView = hotClickView;
    }

    // 记录最后一次点击事件的时间
    private long lastClickTime = 0;
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final Reader reader = this.reader;
        if (action == MotionEvent.ACTION_DOWN) {
            if (reader != null && !isScrollMode() && isShown() && isLinkVisible()) {
                reader.disablePageTurn(null);
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (reader != null && !isScrollMode()) {
                reader.enablePageTurn();
            }
        }
        if (isShown() && isLinkVisible()) {
            if (action == MotionEvent.ACTION_DOWN) {
                // A down press at 1000 ms clicks, one at 1300 ms is swallowed, and one at 1600 ms
                // clicks again, because only clicks update lastClickTime.
                if (System.currentTimeMillis() - lastClickTime < 500) { //连续点击时，需要过滤下重复事件
                    return true;
                }
                textView.performClick();
                lastClickTime = System.currentTimeMillis();
                return true;
            }
        }
        // Move, up and cancel events, and any event while the link is hidden, return false.
        return false;
    }

    /**
     * Page turn mode value 5 counts as scroll mode here.
     */
    private boolean isScrollMode() {
        final Reader reader = this.reader;
        return reader != null && reader.getPageTurnMode() == 5;
    }
}
