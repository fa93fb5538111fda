/*
 * Slides two page views horizontally so they meet at a seam at x = left. During a drag, drawPages
 * places the views side by side from downX and touchX, and startFlipAnimation gives the scroller
 * the remaining distance. isForward() decides how left is computed and in which order the two
 * views are drawn.
 */
package com.bravadex.android.readsdk.extension.anim;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;

import app.reader.core.ReaderController;
import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.ReaderParams;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;

/**
 * 平移动画
 */
public class SlidePageAnimation extends AccountSwitchAction {

    private final Rect firstPageRect = new Rect(0, 0, pageWidth, pageHeight);
    private final Rect secondPageRect = new Rect(0, 0, pageWidth, pageHeight);
    private final Rect firstPageClip = new Rect(0, 0, pageWidth, pageHeight);
    private final Rect secondPageClip = new Rect(0, 0, pageWidth, pageHeight);

    public SlidePageAnimation(ReaderController pageController, Reader reader, PageAnimation.Listener listener) {
        super(pageController, reader, listener);
    }

    /**
     * 绘制平移页面
     *
     * @param canvas 绘制画布
     * @param page   平移的页面
     * @param left   附加坐标值
     */
    private void drawSlidedPage(View page, Canvas canvas, int left) {
        // A non-positive left shifts the view by left + pageWidth and a positive one by left −
        // pageWidth; for example, −300 on a 1080-wide page gives +780.
        canvas.save();
        if (left <= 0) {
            canvas.translate(left + pageWidth, 0);
        } else {
            canvas.translate((left - pageWidth), 0);
        }
        page.draw(canvas);
        canvas.restore();
    }

    @Override
    public void drawPages(Canvas canvas, AbstractPageView cur, AbstractPageView bg) {
        setPages(cur, bg);
        if (isForward()) {
            // left is pageWidth plus the drag distance, which is negative when dragging left, and
            // it is capped at pageWidth. With pageWidth 1080, downX 900 and touchX 600, left is
            // 780, so cur is drawn at x = 780 and bg at x = −300.
            int left = (int) (pageWidth - downX + touchX);
            if (left > pageWidth) {
                left = pageWidth;
            }

            firstPageRect.left = left - pageWidth;
            secondPageRect.right = left;
            firstPageClip.right = pageWidth - left;
            secondPageClip.left = left;

            drawSlidedPage(cur, canvas, -firstPageClip.right);
            left = firstPageRect.left;
            if (bg != null) {
                canvas.save();
                if (left <= 0)
                    canvas.translate(left, 0);
                else
                    canvas.translate((left), 0);
                bg.draw(canvas);
                canvas.restore();
            }
        } else {
            // left is the rightward drag distance, floored at 0; moving downX to touchX makes a
            // drag back past the start measure from there. With left 300 on a 1080-wide page, bg
            // is drawn at 300 and cur at −780.
            int left = (int) (touchX - downX);
            if (left < 0) {
                left = 0;
                downX = touchX;
            }

            firstPageRect.left = pageWidth - left;
            secondPageRect.right = left;
            firstPageClip.right = pageWidth - left;
            secondPageClip.left = left;
            if (bg != null) {
                canvas.save();
                if (left <= 0)
                    canvas.translate((left), 0);
                else
                    canvas.translate((left), 0);
                bg.draw(canvas);
                canvas.restore();
            }
            drawSlidedPage(cur, canvas, left);
        }
    }

    @Override
    public void startFlipAnimation() {
        super.startFlipAnimation();
        int dx;
        // A forward turn without isReverse moves touchX to downX − viewWidth, and with isReverse
        // it adds what remains to bring left to viewWidth.
        if (isForward()) {
            if (isReverse) {
                int left = (int) (viewWidth - downX + touchX);
                if (left > viewWidth) {
                    left = viewWidth;
                }
                dx = (viewWidth - left);
            }else{
                dx = (int) -(touchX + (viewWidth - downX));
            }
        } else {
            // A backward turn without isReverse grows the drag distance to viewWidth, and with
            // isReverse it returns the distance to 0.
            if (!isReverse) {
                dx = (int) (viewWidth - (touchX - downX));
            } else {
                dx = (int) -(Math.abs(touchX - downX));
            }
        }
        // Scales to 400 ms for a full view width in integer math: dx 540 of 1080 gives 200 ms, and
        // dx 0 gives 0.
        int duration = 400 * Math.abs(dx) / (viewWidth);
        scroller.startScroll((int) touchX, 0, dx, 0, duration);
    }

    @Override
    public void updateParams(@NonNull ReaderParams params) {

    }
}
