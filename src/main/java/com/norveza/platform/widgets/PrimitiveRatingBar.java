/*
 * Shows a horizontal row of five tappable star images. Tapping star n sets the rating to n,
 * tinting the first n stars as selected and the rest as unselected. setRating is the only path
 * that changes the rating, repaints the stars and notifies the listener. setCurRating only stores
 * a value, which refreshStars paints later. The bar registers as a skin listener while attached to
 * a window, and refreshStars, its skin-aware override, repaints from the current rating.
 */
package com.norveza.platform.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.IntRange;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import b60.SkinAware;

import java.util.ArrayList;
import java.util.List;

public class PrimitiveRatingBar extends LinearLayout implements View.OnClickListener, SkinAware {
    private final List<ImageView> starViews;
    private Drawable unselectedDrawable;
    private Drawable selectedDrawable;
    private int                  starSize;
    private int                  starSpacing;

    private int maxRating = 5;
    /**
     * -1 means unrated. With it, every star is drawn unselected, since no index is below it.
     */
    private int rating    = -1;
    /**
     * True only during a setRating call made from a tap, so the listener can tell user taps from
     * calls made in code.
     */
    private boolean ratingFromUser = false;
    private boolean clickEnabled   = true;

    @Nullable
    private OnRatingChangeListener ratingChangeListener;

    public PrimitiveRatingBar(Context context) {
        this(context, null);
    }

    public PrimitiveRatingBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PrimitiveRatingBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);

        starSpacing = DensityUtils.dpToPx(context, 6.0f);
        starSize = DensityUtils.dpToPx(context, 24.0f);
        unselectedDrawable = ContextCompat.getDrawable(context, R.drawable.book_comment_unselected);
        selectedDrawable = ContextCompat.getDrawable(context, R.drawable.post_collected);

        starViews = new ArrayList<>(5);
        // The first star gets no left margin, so spacing sits only between stars.
        for (int i = 0; i < maxRating; ++i) {
            ImageView star = new ImageView(context);
            updateStar(star, false);
            LayoutParams lp = new LayoutParams(starSize, starSize);
            if (i > 0) {
                lp.leftMargin = starSpacing;
            }
            addView(star, lp);
            star.setOnClickListener(this);
            starViews.add(star);
        }
    }

    private void updateStar(ImageView star, boolean rated) {
        if (rated) {
            star.setImageDrawable(selectedDrawable);
            // Color resources are read on every call, so a repaint uses whatever values the
            // resources return at that moment.
            star.setColorFilter(getResources().getColor(R.color.CO12));
        } else {
            star.setImageDrawable(unselectedDrawable);
            star.setColorFilter(getResources().getColor(R.color.CO4));
        }
    }

    public void setClickEnabled(boolean clickEnabled) {
        this.clickEnabled = clickEnabled;
    }


    public int getRating() {
        return rating;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // When clicks are disabled, the stars still receive taps but the rating does not change.
        if (!clickEnabled) {
            return;
        }

        if (v instanceof ImageView) {
            int index = starViews.indexOf(v);
            if (index != -1) {
                try {
                    // The finally block resets the flag even if the listener throws, so later
                    // programmatic calls are not reported as user changes.
                    ratingFromUser = true;
                    setRating(index + 1);
                } finally {
                    ratingFromUser = false;
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setCurRating(int rating) {
        // Stores the value without repainting or notifying; call refreshStars to show it.
        this.rating = rating;
    }


    public void setOnRatingChangeListener(@Nullable OnRatingChangeListener ratingChangeListener) {
        this.ratingChangeListener = ratingChangeListener;
    }

    public interface OnRatingChangeListener {
        void onRatingChanged(int rating, boolean fromUser);
    }


    public void setRating(int rating) {
        // Values below 1 are ignored, so setRating cannot clear the rating. Values above the
        // maximum are clamped, for example 7 becomes 5.
        if (rating < 1) {
            return;
        }

        if (rating > maxRating) {
            rating = maxRating;
        }

        // Setting the same rating again neither repaints nor calls the listener.
        if (this.rating != rating) {
            this.rating = rating;
            for (int i = 0; i < starViews.size(); ++i) {
                updateStar(starViews.get(i), i < this.rating);
            }

            if (ratingChangeListener != null) {
                ratingChangeListener.onRatingChanged(this.rating, ratingFromUser);
            }
        }
    }

    public void setRatingNoChangeListener(@Nullable RatingNoChangeListener listener) {

    }

    public interface RatingNoChangeListener {

    }

    public void setStarSize(@IntRange(from = 0) int starSize) {
        if (this.starSize == starSize) {
            return;
        }
        this.starSize = starSize;

        // Resizes every existing star in place, as a square of the new size.
        for (int i = 0; i < starViews.size(); ++i) {
            ImageView star = starViews.get(i);
            LayoutParams layoutParams = (LayoutParams) star.getLayoutParams();
            layoutParams.width = layoutParams.height = this.starSize;
            star.setLayoutParams(layoutParams);
        }
    }

    public void setStarSpacing(@IntRange(from = 0) int starSpacing) {
        if (this.starSpacing == starSpacing) {
            return;
        }
        this.starSpacing = starSpacing;

        // Starts at index 1 so the first star keeps no left margin.
        for (int i = 1; i < starViews.size(); ++i) {
            ImageView star = starViews.get(i);
            LayoutParams layoutParams = (LayoutParams) star.getLayoutParams();
            layoutParams.leftMargin = this.starSpacing;
            star.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void refreshStars() {
        for (int i = 0; i < starViews.size(); ++i) {
            // Star i is selected when i is below the rating; for example, rating 3 selects indices
            // 0, 1 and 2.
            updateStar(starViews.get(i), i < rating);
        }
    }
}
