package com.alrivik.feature.searchweb;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * The guide SearchContentContainer lays once over the part of the search page above its pop
 * layer: a dimmed area that fades in on show(). It ends by itself after GUIDE_DURATION_MS and then
 * tells its listener, which removes it; dismiss() hides it at once without telling the listener.
 */
public class SearchWebGuideView extends FrameLayout {

    /** Told when the guide has ended by itself. */
    public interface OnGuideEndListener {
        void onGuideEnd();
    }

    private static final long GUIDE_DURATION_MS = 3000L;
    private static final long FADE_DURATION_MS = 200L;

    private OnGuideEndListener guideEndListener;

    private final Runnable endRunnable = new Runnable() {
        @Override
        public void run() {
            if (guideEndListener != null) {
                guideEndListener.onGuideEnd();
            }
        }
    };

    public SearchWebGuideView(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.argb(0x80, 0, 0, 0));
        setVisibility(GONE);
    }

    public void setBookInfoListener(OnGuideEndListener listener) {
        guideEndListener = listener;
    }

    public void show() {
        removeCallbacks(endRunnable);
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(FADE_DURATION_MS).start();
        postDelayed(endRunnable, GUIDE_DURATION_MS);
    }

    public void dismiss() {
        removeCallbacks(endRunnable);
        animate().cancel();
        setVisibility(GONE);
    }
}
