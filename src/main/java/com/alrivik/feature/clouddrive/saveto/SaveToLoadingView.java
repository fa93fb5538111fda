package com.alrivik.feature.clouddrive.saveto;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import dimen.DimenUtils;

/**
 * What the membership panel shows while its page loads: a spinner and, in the full form, a close
 * button at the top right, so that the user can leave a page that does not load. The light form
 * (on a large tablet screen) is the spinner alone.
 */
public class SaveToLoadingView extends FrameLayout {

    /** Hears the close button of the loading view. */
    public interface ILoadingClickListener {
        void onCloseClick();
    }

    /** The same listener, under the name the save dialog uses. */
    public interface LoadingClickListener extends ILoadingClickListener {
    }

    private ILoadingClickListener listener;

    public SaveToLoadingView(Context context) {
        this(context, true);
    }

    public SaveToLoadingView(Context context, boolean full) {
        super(context);
        setClickable(true);
        if (full) {
            setBackgroundColor(Color.WHITE);
        }
        ProgressBar progressBar = new ProgressBar(context);
        LayoutParams progressParams = new LayoutParams(DimenUtils.dpToPx(36), DimenUtils.dpToPx(36));
        progressParams.gravity = Gravity.CENTER;
        addView(progressBar, progressParams);
        if (full) {
            ImageView close = new ImageView(context);
            close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            close.setContentDescription("close");
            int pad = DimenUtils.dpToPx(8);
            close.setPadding(pad, pad, pad, pad);
            LayoutParams closeParams = new LayoutParams(DimenUtils.dpToPx(40), DimenUtils.dpToPx(40));
            closeParams.gravity = Gravity.TOP | Gravity.END;
            closeParams.topMargin = DimenUtils.dpToPx(8);
            closeParams.rightMargin = DimenUtils.dpToPx(8);
            addView(close, closeParams);
            close.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onCloseClick();
                }
            });
        }
    }

    public void setILoadingClickListener(ILoadingClickListener listener) {
        this.listener = listener;
    }
}
