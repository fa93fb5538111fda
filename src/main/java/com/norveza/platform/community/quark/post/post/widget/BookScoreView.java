/*
 * Horizontal row that shows a post's star score next to a read-time caption. The constructor
 * inflates the layout, finds both children and makes the rating bar display-only, with 11dp stars
 * spaced 2dp apart. setPostInfo builds the caption from the post's read time in seconds and sets
 * the rating from the post's integer score.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.widgets.PrimitiveRatingBar;

public class BookScoreView extends LinearLayout {

    private PrimitiveRatingBar ratingBar;
    private TextView introduceView;

    public BookScoreView(@NonNull Context context) {
        this(context, null);
    }

    public BookScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BookScoreView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        inflate(context, R.layout.qk_post_book_score_layout, this);

        ratingBar = findViewById(R.id.book_score_view);
        introduceView = findViewById(R.id.book_score_introduce);

        ratingBar.setStarSize(DensityUtils.dip2px(context, 11.0F));
        ratingBar.setStarSpacing(DensityUtils.dip2px(context, 2.0F));
        ratingBar.setClickEnabled(false);
    }

    public void setPostInfo(@NonNull PostInfo postInfo) {
        StringBuilder sb = new StringBuilder().append("阅读");
        // Read time rounded up to whole minutes.
        int minutes = (int) ((postInfo.getReadTime() + 59L) / 60L);
        // Example: 1700 seconds rounds to 29 minutes and gets the fixed under-30 text. 1800
        // seconds gives 30 and takes the minutes branch.
        if (minutes < 30) {
            sb.append("不足30分钟");
        } else if (minutes < 60) {
            sb.append(minutes).append("分钟");
        } else {
            // Hours are also rounded up. Example: 61 minutes gives (61 + 59) / 60 = 2 hours.
            int intTime = (minutes + 59) / 60;
            // The hour count is capped, so 1000 hours or more shows as exactly 1000.
            if (intTime < 1000) {
                sb.append(intTime).append("小时");
            } else {
                sb.append("1000小时");
            }
        }
        sb.append("点评");
        introduceView.setText(sb.toString());

        // The rating is set after the caption, from the integer score only.
        ratingBar.setRating(postInfo.getScoreInt());
    }
}
