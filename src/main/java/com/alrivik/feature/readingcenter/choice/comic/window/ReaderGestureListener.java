package com.alrivik.feature.readingcenter.choice.comic.window;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
    final ComicsReaderPage page;

    ReaderGestureListener(ComicsReaderPage page) {
        this.page = page;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        page.onScrolled();
        return super.onScroll(e1, e2, distanceX, distanceY);
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        page.onSingleTap();
        return super.onSingleTapUp(e);
    }
}
