package com.norveza.platform.audio.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

/**
 * 可上下移动的相对布局。
 */
public class MoveRelativeLayout extends FrameLayout {

    public interface OnBounceDistanceChangeListener {
        void onBounceDistanceExceeded();
    }

    private View targetView;

    private int touchSlop = 3;
    private int lastTouchX;
    private int lastTouchY;
    private Interpolator bounceInterpolator = new AccelerateDecelerateInterpolator();
    private OnBounceDistanceChangeListener bounceListener;

    public MoveRelativeLayout(@NonNull Context context) {
        super(context);
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
        ViewParent superParent = targetView.getParent();
        while (superParent != null) {
            this.targetView = (View) superParent.getParent();
        }
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (targetView != null) {
                    targetView.clearAnimation();
                }
                lastTouchX = (int) ev.getRawX();
                lastTouchY = (int) ev.getRawY();
                ViewParent superParent = getParent();
                while (superParent != null) {
                    superParent.requestDisallowInterceptTouchEvent(true);
                    superParent = superParent.getParent();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (ev.getRawX() - lastTouchX);
                int dy = (int) (ev.getY() - lastTouchY);
                if (Math.abs(dy) > touchSlop) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastTouchX = 0;
                lastTouchY = 0;
                break;
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // nothing to do.
                break;
            case MotionEvent.ACTION_MOVE:
                int dy = (int) (event.getRawY() - lastTouchY);
                if (dy > 0) {
                    targetView.setTranslationY(event.getRawY() - lastTouchY);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int translationY = (int) targetView.getTranslationY();
                if (translationY != 0) {
                    if (Math.abs(translationY) <= 500) {
                        targetView.animate()
                                .translationY(0.0f)
                                .setDuration(100)
                                .setInterpolator(bounceInterpolator);
                    } else {
                        if (bounceListener != null) {
                            bounceListener.onBounceDistanceExceeded();
                        }
                    }
                }
                break;
        }
        return true;
    }

    public void setOnBounceDistanceChangeListener(OnBounceDistanceChangeListener bounceListener) {
        this.bounceListener = bounceListener;
    }

    public MoveRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MoveRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MoveRelativeLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
