/*
 * Shows the circle a topic belongs to as a clickable card with a cover, a label and a name, and
 * hides itself entirely when the topic has no circle. bindData fills the views and reports an
 * exposure. It also installs a click handler that either returns to the circle page below or opens
 * the circle's detail, then reports the click. updateSkin sets the cover mask, the text colours
 * and the name's trailing arrow for the current skin. bindData calls it at the end, and it does
 * nothing before data is bound.
 */
package com.norveza.platform.community.quark.topic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.circle.detail.widgets.CoverOutlineProvider;
import com.norveza.platform.community.quark.circle.repository.bean.CircleInfo;
import com.norveza.platform.community.quark.topic.TopicPageListener2;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.uc.application.novel.community.CircleDetailWindow;
import com.uc.application.novel.community.NovelTopicDetailWindow;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.HashMap;

import app.service.api.EventService;
import locator.ServiceLocator;

public class TopicHomeLinkCircleView extends ConstraintLayout {
    /**
     * Kept for the dp conversion of the arrow size in updateSkin.
     */
    private final Context context;
    private ImageWidget coverView;
    private TextView tagsDescView;
    private TextView nameView;

    private TopicInfo topicInfo;
    private String topicId;
    /**
     * Clicks navigate only when this listener has been set, even though it is never called, so set
     * it before the user can tap.
     */
    private TopicPageListener2 topicHomeListener;

    public TopicHomeLinkCircleView(@NonNull Context context) {
        this(context, null);
    }

    public TopicHomeLinkCircleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopicHomeLinkCircleView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.qk_topic_home_link_circle_view, this);
        coverView = view.findViewById(R.id.iv_circle_cover);
        tagsDescView = view.findViewById(R.id.tv_circle_tags_desc);
        nameView = view.findViewById(R.id.tv_circle_name);
    }

    /**
     * topicInfo must be non-null because getCircleInfo is called on it unchecked. Each call
     * reports one exposure, so binding the same data again reports again.
     */
    public void bindData(TopicInfo topicInfo, String topicId) {
        this.topicInfo = topicInfo;
        this.topicId = topicId;
        CircleInfo circleInfo = topicInfo.getCircleInfo();
        if (circleInfo != null) {
            setVisibility(VISIBLE);

            // 上报曝光事件
            HashMap<String, String> trackMap = new HashMap<>();
            trackMap.put("topic_id", topicId);
            trackMap.put("circle_id", circleInfo.getCircleId());
            ServiceLocator.get(EventService.class).trackExposure(
                    "page_topic",
                    "page_topic",
                    "page_topic_circle_title_expose",
                    trackMap
            );

            // Copied into locals so the click lambda uses the circle from this bind.
            String coverUrl = circleInfo.getCoverUrl();
            String circleId = circleInfo.getCircleId();
            String circleName = circleInfo.getName();
            coverView.setScaleType(ImageView.ScaleType.FIT_XY);
            // Without a cover URL the image is left as it was, so it may still show the cover from
            // an earlier bind.
            if (!TextUtils.isEmpty(coverUrl)) {
                coverView.setClipToOutline(true);
                coverView.setOutlineProvider(new CoverOutlineProvider(this));
                coverView.setImageUrl(coverUrl);
            }

            tagsDescView.setText("该话题来自：");
            if (!TextUtils.isEmpty(circleName)) {
                nameView.setVisibility(VISIBLE);
                nameView.setText(circleName + "圈子");
            } else {
                nameView.setVisibility(GONE);
            }
            // Each bind replaces the previous click listener.
            setOnClickListener(v -> {
                if (!ClickUtils.isFastClick()) {
                    return;
                }
                if (TextUtils.isEmpty(circleId)) {
                    return;
                }
                if (topicHomeListener != null) {
                    // 从该圈子进入时直接返回下层圈子页，否则打开圈子详情
                    AbsWindow currentWindow;
                    AbsWindow windowBelow;
                    // Going back happens only when three things hold: the current window is a
                    // topic detail window, the window below it is a circle detail window, and that
                    // window's containsPost accepts this circle id. Popping then returns to that
                    // page instead of stacking another copy of it.
                    if (!TextUtils.isEmpty(circleId)
                            && (currentWindow = NovelDispatchManager.getInstance().getCurrentWindow()) instanceof NovelTopicDetailWindow
                            && (windowBelow = NovelDispatchManager.getInstance().getWindowBelow(currentWindow)) instanceof CircleDetailWindow
                            && ((CircleDetailWindow) windowBelow).containsPost(circleId)) {
                        NovelDispatchManager.getInstance().getWindowManager().popWindow(true);
                    } else {
                        CommunityUtils.openCircleDetailById(circleId);
                    }

                    // The click report is sent after navigation on both paths.
                    if (circleInfo != null) {
                        // 点击上报
                        HashMap<String, String> clickTrackMap = new HashMap<>();
                        // this.topicId is read at click time, so a later bindData changes the
                        // reported topic id while the circle id still comes from this bind.
                        clickTrackMap.put("topic_id", this.topicId);
                        clickTrackMap.put("circle_id", circleInfo.getCircleId());
                        ServiceLocator.get(EventService.class).trackClick(
                                "page_topic",
                                "page_topic",
                                "page_topic_circle_title_clk",
                                clickTrackMap
                        );
                    }
                }
            });
            updateSkin();
        } else {
            setVisibility(GONE);
        }
    }

    public void setTopicHomeListener(TopicPageListener2 topicHomeListener) {
        this.topicHomeListener = topicHomeListener;
    }

    /**
     * Returns early until bindData has stored a topic. Light skin darkens the cover with black at
     * 0.2 alpha; dark skin uses the context's skin filter.
     */
    public void updateSkin() {
        if (topicInfo == null) {
            return;
        }
        if (!SkinHelper.isDarkSkin(getContext())) {
            int maskColor = SkinHelper.applyAlpha(Color.BLACK, 0.2f);
            coverView.setColorFilter(maskColor);
        } else {
            coverView.setColorFilter(SkinHelper.getContextColorFilter(getContext()));
        }
        if (SkinHelper.isDarkSkin(getContext())) {
            tagsDescView.setTextColor(getContext().getResources().getColor(R.color.CO2));
            nameView.setTextColor(getContext().getResources().getColor(R.color.CO2));
        } else {
            tagsDescView.setTextColor(Color.parseColor("#041640"));
            nameView.setTextColor(Color.parseColor("#041640"));
        }

        Drawable drawable = getResources().getDrawable(R.drawable.circle_topic_link_circle_arrow);
        // The arrow is 12dp square; setCompoundDrawables draws with the bounds set here, unlike
        // the intrinsic-bounds variant.
        drawable.setBounds(0, 0, DensityUtils.dp(context, 12), DensityUtils.dp(context, 12));
        if (SkinHelper.isDarkSkin(getContext())) {
            // A LightingColorFilter that multiplies by black and adds a colour turns every pixel
            // into that colour while keeping its alpha.
            drawable.setColorFilter(new LightingColorFilter(Color.BLACK, getResources().getColor(R.color.CO2)));
        } else {
            drawable.setColorFilter(new LightingColorFilter(Color.BLACK, Color.parseColor("#041640")));
        }
        nameView.setCompoundDrawables(null, null, drawable, null);
    }
}
