/*
 * Rounded row that names the circle a post belongs to. setPostInfo stores the post and shows the
 * circle name with the arrow, unless the circle's status is 3 or 5. In that case fixed text
 * replaces the name and the arrow is hidden. The arrow's visibility is the shared state: the click
 * handler opens the circle detail only while it is visible, and updateStyle chooses colors from
 * it. statPage, statCustomParams and headerOwner, stored by their setters, are passed to the
 * tracking calls when those happen.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;

import java.util.Map;

import background.RoundBackground;
import app.community.style.PostTrackUtils;

public class CircleTitleView extends ConstraintLayout implements DetailWidgetListener {

    private ImageView iconView;
    private TextView nameView;
    private ImageView enterView;

    private String statPage;
    private Map<String, String> statCustomParams;

    private String headerOwner;
    private PostInfo postInfo;

    public CircleTitleView(Context context) {
        super(context);
        initView(context);
    }

    public CircleTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CircleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.qk_post_info_circle_title_line, this);
        iconView = findViewById(R.id.icon);
        nameView = findViewById(R.id.name);
        enterView = findViewById(R.id.enter);

        // A tap acts only when isFastClick() returns true, a post is set, it has circle info and
        // the arrow is visible. Then it opens the circle by id and tracks the click.
        setOnClickListener(v -> {
            if (!ClickUtils.isFastClick()) {
                return;
            }

            if (postInfo != null) {
                CircleInfo circleInfo = postInfo.getCircleInfo();
                if (circleInfo != null && enterView.getVisibility() == VISIBLE) {
                    CommunityUtils.openCircleDetailById(circleInfo.getCircleId());

                    PostTrackUtils.trackCircleTitleClick(statPage, postInfo, statCustomParams, headerOwner);
                }
            }
        });
    }

    @Override
    public void onRefresh() {
        if (postInfo != null) {
            // Report the circle exposure only once per post.
            if (postInfo.getTmpParam("isCircleExpose") != Boolean.TRUE) {
                postInfo.putTmpParam("isCircleExpose", true);
                PostTrackUtils.trackCircleTitleExpose(statPage, postInfo);
            }
        }
    }

    public void setHeaderOwner(String headerOwner) {
        this.headerOwner = headerOwner;
    }

    public void setPostInfo(@NonNull PostInfo postInfo) {
        this.postInfo = postInfo;

        // Circle info must be non-null here; unlike the click handler, this method does not check
        // it.
        CircleInfo circleInfo = postInfo.getCircleInfo();
        int status = circleInfo.getStatus();
        // Status 3 or 5 hides the arrow and shows fixed text in place of the circle name.
        if (status != 3 && status != 5) {
            enterView.setVisibility(VISIBLE);
            nameView.setText(circleInfo.getName());
        } else {
            enterView.setVisibility(GONE);
            nameView.setText("该圈子已下架");
        }
        // Must run after the visibility change, because updateStyle reads the arrow's visibility.
        updateStyle();
    }

    public void setStatCustomParams(Map<String, String> statCustomParams) {
        this.statCustomParams = statCustomParams;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }

    public void updateStyle() {
        // CO30 fill with a 12dp corner radius, rebuilt on every call.
        setBackground(RoundBackground.create(getResources().getColor(R.color.CO30), DensityUtils.dip2px(getContext(), 12.0F)));
        if (enterView.getVisibility() == VISIBLE) {
            iconView.setColorFilter(getResources().getColor(R.color.CO2_2));
            enterView.setColorFilter(getResources().getColor(R.color.CO2_2));
            nameView.setTextColor(getResources().getColor(R.color.CO2_2));
        } else {
            // The arrow is GONE in this branch, so only the icon and the name are recolored.
            iconView.setColorFilter(getResources().getColor(R.color.CO3));
            nameView.setTextColor(getResources().getColor(R.color.CO3));
        }
    }
}
