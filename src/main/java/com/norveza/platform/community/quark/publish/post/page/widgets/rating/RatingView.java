/*
 * Wraps a PrimitiveRatingBar with a description label and a one-shot Lottie animation. The
 * constructor inflates the layout, loads the animation from a remote JSON file and installs an
 * internal rating listener. That listener turns each rating change into a label text and color,
 * and then forwards the change to the optional outside listener set through
 * setOnRatingChangeListener. The view listens for skin changes only while attached, and
 * refreshSkin recolors the label depending on whether a rating has been chosen.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.rating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.bririlin.browser.R;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.PrimitiveRatingBar;

import b60.SkinAware;

public class RatingView extends ConstraintLayout implements SkinAware {

    /**
     * Outside listener, called after the label has been updated for every rating change; it may
     * stay null.
     */
    private PrimitiveRatingBar.OnRatingChangeListener ratingListener;
    private PrimitiveRatingBar ratingBar;
    private LottieAnimationView lottieView;

    private TextView descView;

    public RatingView(@NonNull Context context) {
        this(context, null, 0);
    }

    public RatingView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RatingView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        LayoutInflater.from(context).inflate(R.layout.qk_rating_view, this);
        ratingBar = findViewById(R.id.rating_bar);
        lottieView = findViewById(R.id.lottie_view);
        descView = findViewById(R.id.tv_rating_desc);
        // Starting color for the unrated state; refreshSkin applies the same color again whenever
        // the bar reports -1.
        descView.setTextColor(getResources().getColor(R.color.CO3));

        lottieView.setAnimationFromUrl("https://images.cdn.example/s/uae/g/62/novel/rating_lottie.json");
        lottieView.setRepeatMode(LottieDrawable.RESTART);
        // A repeat count of 0 makes each playAnimation call play the animation once.
        lottieView.setRepeatCount(0);

        // Hiding the view on pause, end and cancel means the animation is visible only while it is
        // playing; it also starts hidden just below.
        lottieView.addAnimatorListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationPause(Animator animation) {
                lottieView.setVisibility(GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottieView.setVisibility(GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                lottieView.setVisibility(GONE);
            }
        });
        lottieView.setVisibility(GONE);

        // Ratings 1 to 5 each map to a fixed description text. Any other value leaves the text as
        // it was, but it still switches the label to the rated color and still notifies the
        // outside listener.
        ratingBar.setOnRatingChangeListener(((rating, fromUser) -> {
            if (rating == 1) {
                descView.setText("一星拿好，不推荐");
            } else if (rating == 2) {
                descView.setText("凑合看，夸不下嘴");
            } else if (rating == 3) {
                descView.setText("一般般，差点意思");
            } else if (rating == 4) {
                descView.setText("不错哦，入坑不亏");
            } else if (rating == 5) {
                descView.setText("五星好评，按头推荐");

                // Only a five-star rating made by the user plays the animation, so setting 5 from
                // code shows the text without the animation.
                if (fromUser) {
                    lottieView.setVisibility(VISIBLE);
                    lottieView.playAnimation();
                }
            }
            descView.setTextColor(getResources().getColor(R.color.CO12));
            if (ratingListener != null) {
                ratingListener.onRatingChanged(rating, fromUser);
            }
        }));
    }

    public PrimitiveRatingBar getRatingBar() {
        return ratingBar;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(),this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setOnRatingChangeListener(PrimitiveRatingBar.OnRatingChangeListener listener) {
        this.ratingListener = listener;
    }

    @Override
    public void refreshSkin() {
        // A rating of -1 means no star has been chosen and gets the unrated color. Any other
        // value, for example 3, gets the rated color back after a skin change.
        int rating = ratingBar.getRating();
        if (rating != -1) {
            descView.setTextColor(getResources().getColor(R.color.CO12));
        } else {
            descView.setTextColor(getResources().getColor(R.color.CO3));
        }
    }
}
