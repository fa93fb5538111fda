/*
 * Builds an offline speaker cell: a square container holding a cover image and a badge pinned to
 * its bottom-right corner, with a bold centered label below. The square's side comes from the
 * screen width so that four cells fit in a row, and the cell sets its own grid spacing.
 * applyCoverBitmap puts a loaded bitmap into the cover with rounded corners.
 */
package com.norveza.platform.audio.speaker.voice;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;

import com.norveza.platform.audio.AudioUtils;
import com.norveza.platform.audio.view.ImageDrawable2;

public class OfflineItemView extends LinearLayout {

    private RelativeLayout container;
    private ImageView coverView;
    private ImageView badgeView;
    private TextView labelView;

    public OfflineItemView(Context context) {
        super(context);
        initViews();
    }

    public OfflineItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OfflineItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        setOrientation(LinearLayout.VERTICAL);

        LinearLayout.LayoutParams layoutParams;

        container = new RelativeLayout(getContext());
        // One quarter of the screen width after 87dp is taken off. With a 1080px screen and
        // dp2px(87f) returning 261, the side is (1080 - 261) / 4 = 204.75, which int division
        // truncates to 204px.
        int coverSize = (AudioUtils.getScreenWidth(getContext()) - AudioUtils.dp2px(getContext(), 87f)) / 4;
        layoutParams = new LinearLayout.LayoutParams(coverSize, coverSize);
        addView(container, layoutParams);

        coverView = new ImageView(getContext());
        RelativeLayout.LayoutParams rLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // The 1dp margins on every side keep the cover just inside the container edge.
        rLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        rLayoutParams.leftMargin = AudioUtils.dp2px(getContext(), 1);
        rLayoutParams.topMargin = AudioUtils.dp2px(getContext(), 1);
        rLayoutParams.rightMargin = AudioUtils.dp2px(getContext(), 1);
        rLayoutParams.bottomMargin = AudioUtils.dp2px(getContext(), 1);
        container.addView(coverView, rLayoutParams);

        badgeView = new ImageView(getContext());
        rLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        rLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        container.addView(badgeView, rLayoutParams);

        labelView = new TextView(getContext());
        labelView.setIncludeFontPadding(false);
        labelView.setGravity(Gravity.CENTER);
        // dp2px already converts to pixels, so the size is given in PX units rather than scaled
        // again.
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_PX, AudioUtils.dp2px(getContext(), 12f));
        labelView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // In this vertical layout the label takes the height left under the square, 6dp below it.
        layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = AudioUtils.dp2px(getContext(), 6f);
        addView(labelView, layoutParams);

        // Grid params let the RecyclerView accept the cell as it is; the 8dp right and 10dp top
        // margins space cells apart.
        GridLayoutManager.LayoutParams glParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.WRAP_CONTENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
        glParams.rightMargin = AudioUtils.dp2px(getContext(), 8f);
        glParams.topMargin = AudioUtils.dp2px(getContext(), 10f);
        setLayoutParams(glParams);

    }

    // shows a loaded cover with rounded corners
    private void applyCoverBitmap(Bitmap bitmap) {
        // A null bitmap leaves whatever the cover shows unchanged.
        if (bitmap != null) {
            ImageDrawable2 imageDrawable = new ImageDrawable2(getContext().getResources(), bitmap);
            imageDrawable.setCornerRadius(AudioUtils.dp2px(getContext(), 12f));
            coverView.setImageDrawable(imageDrawable);
        }
    }
}
