/*
 * Inflates a seek preview card that shows a thumbnail together with position and duration texts.
 * While no bitmap is available it shows a looping Lottie loading animation instead of the
 * thumbnail. Callers drive it through setPreviewBitmap, setPreviewPosition and setDuration while
 * seeking. Hiding the view clears the image view's bitmap, so a stale frame is not kept while
 * hidden.
 */
package com.alrivik.feature.video.player.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;

import dimen.DimenUtils;

public class SeekPreviewHintView extends FrameLayout {

    private ImageView previewImage;
    private FrameLayout previewContainer;
    private TextView positionText;
    private TextView durationText;
    private LottieAnimationViewEx loadingView;


    public SeekPreviewHintView(Context context) {
        super(context);
        LayoutInflater.from(getContext()).inflate(R.layout.seek_preview_hint_view, this, true);
        previewContainer = findViewById(R.id.seek_preview_container);
        LinearLayout textContainer = findViewById(R.id.seek_preview_text_container);
        loadingView = findViewById(R.id.seek_preview_loading);
        previewImage = findViewById(R.id.seek_preview_image);
        positionText = findViewById(R.id.seek_preview_position);
        durationText = findViewById(R.id.seek_preview_duration);

        positionText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        durationText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));

        int radius = DimenUtils.dpToPx(8);
        // The outline provider gets this view and an 8dp radius, and with clipToOutline enabled
        // the thumbnail is clipped to that outline.
        previewImage.setOutlineProvider(new BannerChangeListener(this, radius));
        previewImage.setClipToOutline(true);

        loadingView.setLoop(true);
        // Looping together with a repeat count of -1 keeps the loading animation running until it
        // is cancelled.
        loadingView.setRepeatCount(-1);
        loadingView.setAnimation("lottie/loading/data.json");
        // The preview area (black) and the whole card (near-opaque dark grey) both get 8dp rounded
        // backgrounds.
        previewContainer.setBackground(new RoundRectDrawable(DimenUtils.dpToPx(8), 0xFF000000));
        this.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8), 0xFA222222));
    }

    // Gives the outline provider access to the preview image.
    static ImageView getPreviewImage(SeekPreviewHintView view) {
        return view.previewImage;
    }

    public void setDuration(String duration) {
        durationText.setText(duration);
    }

    public void setPreviewBitmap(Bitmap bitmap) {
        // A null bitmap means no thumbnail yet: the loading view is shown. requestPlay() is called only when
        // it is not already animating, so a running loop is not restarted.
        if (bitmap == null) {
            loadingView.setVisibility(View.VISIBLE);
            if (!loadingView.isAnimating()) {
                loadingView.requestPlay();
            }
            previewImage.setVisibility(View.GONE);
        } else {
            previewImage.setImageBitmap(bitmap);
            loadingView.setVisibility(View.GONE);
            // cancelAnimation() is called only while animating, mirroring the check above.
            if (loadingView.isAnimating()) {
                loadingView.cancelAnimation();
            }
            previewImage.setVisibility(View.VISIBLE);
        }
    }

    public void setPreviewPosition(String position) {
        positionText.setText(position);
    }

    @Override
    public void setVisibility(int visibility) {
        // Any value other than VISIBLE, whether INVISIBLE or GONE, clears the image so the bitmap
        // is not held while hidden. The loading view is left as it is.
        super.setVisibility(visibility);
        if (visibility != View.VISIBLE) {
            previewImage.setImageBitmap(null);
        }
    }
}
