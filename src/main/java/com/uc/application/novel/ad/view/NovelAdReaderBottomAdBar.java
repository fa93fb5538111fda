/*
 * Reader bottom ad bar: a frame holding a centered placeholder text that also tells the host's
 * hot-click view when to leave touches alone. The hot-click callback treats a touch as consumed
 * while the placeholder is visible, while the bar is not VISIBLE, or while the bar's grandparent
 * has alpha 0. Touch dispatch records where each gesture starts and then always hands the event to
 * FrameLayout.
 */
package com.uc.application.novel.ad.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import com.norveza.novel.platform.reader.ReaderColors;
import com.uc.application.novel.readerbusiness.ad.extend.AdHotClickExtendView;

import util2.BannerAdConfig;
import adwindow.AdWindowHelper;
import bottomad.BottomAdPresenterImpl;
import app.template.BottomAdPresenter;
import reader.business.ReaderBusinessController;
import reader.business.ReaderWindowHost;
import novel.publishguide.TextViewBuilder;
import quark.novel.util.ThemeDrawables;

public class NovelAdReaderBottomAdBar extends AbsReaderBottomAdBar {

    private int touchSlop;
    private float touchDownX;
    private float touchDownY;
    private boolean touchIntercepted;
    private TextView textView;

    public NovelAdReaderBottomAdBar(Context context,
            ReaderWindowHost readerWindowHost) {
        super(context, readerWindowHost);
        new AdWindowHelper(readerWindowHost);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        if (readerWindowHost != null) {
            // With a null host no custom callback is installed, and the hot-click view keeps its
            // own behaviour.
            readerWindowHost.getAdHotClickExtendView().setCustomCallback(new AdHotClickExtendView.CustomCallback() {
                @Override
                public boolean shouldIntercept() {
                    // Never intercepts, so every decision goes through consumeTouch.
                    return false;
                }

                @Override
                public boolean consumeTouch(MotionEvent event) {
                    if (textView != null && textView.getVisibility() == View.VISIBLE) {
                        return true;
                    }
                    if (getVisibility() != VISIBLE) {
                        return true;
                    }
                    // Alpha exactly 0 on the grandparent counts as hidden even while this bar
                    // itself is VISIBLE.
                    if (getParent() != null && getParent().getParent() != null && ((View) getParent().getParent()).getAlpha() == 0) {
                        return true;
                    }
                    return false;
                }
            });
        }
        TextViewBuilder.Builder builder = TextViewBuilder.create(getContext());
        builder.setText(BannerAdConfig.getPlaceholderText());
        builder.setGravity(Gravity.CENTER);
        // The value passed is already a pixel count from dpToPx, e.g. 16dp becomes 48 at density
        // 3, and the builder receives it as is.
        builder.setTextSize(ThemeDrawables.dpToPx(16));
        textView = builder.getTextView();
        LayoutParams lp = new LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        addView(textView, lp);
        textView.setTextColor(ReaderColors.getTextColor());
    }


    /**
     * Accepts a controller but keeps nothing from it.
     */
    public void setReaderApp(ReaderBusinessController app) {

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = ev.getX();
                touchDownY = ev.getY();
                // Each new gesture resets the intercepted flag and the start point.
                touchIntercepted = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!touchIntercepted) {
                    // movement beyond the touch slop is ignored
                    if (Math.abs(ev.getX() - touchDownX) > touchSlop
                            || Math.abs(ev.getY() - touchDownY) > touchSlop) {
                    }
                }
                break;
        }

        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setPresenter(BottomAdPresenter presenter) {
        // The cast throws ClassCastException for any presenter that is not a
        // BottomAdPresenterImpl; a null presenter passes.
        BottomAdPresenterImpl impl = (BottomAdPresenterImpl) presenter;
    }
}
