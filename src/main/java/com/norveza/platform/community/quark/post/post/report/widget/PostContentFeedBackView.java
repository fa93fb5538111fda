/*
 * Builds the post feedback panel: a bold title, one tappable row per dislike reason from
 * ReportReasonData, and a report component. Each row gets its own CategoryClickListener, which
 * tracks the tap through statItemClick and then reports the post. That listener reads the
 * package-private callback and postInfo fields. applySkin gives the report component and every
 * TextView row a rounded CO8_1 background, and the view is registered with SkinHelper while
 * attached.
 */
package com.norveza.platform.community.quark.post.post.report.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.report.ReportReasonData;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;

import java.util.HashMap;
import java.util.List;

import locator.ServiceLocator;
import app.service.api.EventService;
import b60.SkinAware;

/**
 * 帖子内容区反馈弹窗
 */
@SuppressLint("ViewConstructor")
public class PostContentFeedBackView extends LinearLayout implements SkinAware, View.OnClickListener {

    /**
     * Null until setCallback is called; both click paths check for null before using it.
     */
    FeedBackCallback callback;

    final PostInfo postInfo;

    private final RelativeLayout reportComponent;

    private final ImageView reportIcon;

    private final MultiLineViewGroup detailGroup;

    /**
     * 8dp in pixels, used for all four corners of every background built in applySkin.
     */
    private final int cornerRadius;

    /**
     * Used as the page names and as the prefix of the tracked click event name.
     */
    private final String fromPage;

    public PostContentFeedBackView(Context context, @NonNull ReportReasonData reportReasonData, String fromPage, @NonNull PostInfo postInfo) {
        super(context);

        this.fromPage = fromPage;
        this.postInfo = postInfo;
        cornerRadius = DensityUtils.dpToPx(context, 8);
        Context skinContext = SkinHelper.getSkinContext(context);
        LayoutInflater.from(skinContext).inflate(R.layout.qk_view_post_content_feed_back, this);

        ((TextWidget) findViewById(R.id.post_content_feed_back_dislike_title)).getPaint().setFakeBoldText(true);
        detailGroup = findViewById(R.id.post_content_feed_back_dislike_detail);
        reportComponent = findViewById(R.id.post_content_feed_back_report_component);
        reportIcon = findViewById(R.id.post_content_feed_back_report_btn_icon);
        reportComponent.setOnClickListener(this);

        // Each reason row is full width and 40dp tall, with 4dp of padding at left and right.
        final int lineHeight = DensityUtils.dpToPx(getContext(), 40);
        final int hMargin = DensityUtils.dpToPx(getContext(), 4);

        detailGroup.setSpaceHDip(9);
        detailGroup.setSpaceVDip(8);

        List<ReportReasonData.Category> dislikeReasons = reportReasonData.getDislike();
        // A null or empty dislike list adds no rows, leaving the detail group empty.
        if (dislikeReasons != null && !dislikeReasons.isEmpty()) {
            for (ReportReasonData.Category category : dislikeReasons) {
                TextView tv = new TextView(getContext());
                tv.setOnClickListener(new CategoryClickListener(this, category));
                tv.setGravity(Gravity.CENTER);
                // Long reason text stays on one line and ends in an ellipsis.
                tv.setSingleLine(true);
                tv.setEllipsize(TextUtils.TruncateAt.END);
                tv.setPadding(hMargin, 0, hMargin, 0);
                tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                tv.setText(category.getText());
                detailGroup.addChildView(tv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight));
            }
        }

        // Runs last so the rows just added get their backgrounds and text colour; cornerRadius is
        // set earlier because applySkin reads it.
        applySkin();
    }

    /**
     * Reports the click on a dislike reason to the statistics service.
     */
    void statItemClick(ReportReasonData.Category category) {
        // A null category records nothing. The event name is fromPage plus a fixed suffix, so
        // fromPage "home" gives home_post_x_feedback_wnd_item_clk. The params carry the post id
        // and the reason text.
        if (category != null) {
            EventService eventService = ServiceLocator.getService(EventService.class);
            HashMap params = new HashMap<>();
            params.put("post_id", postInfo.getPostId());
            params.put("feedback_item_txt", category.getText());
            eventService.trackEvent(fromPage, fromPage, fromPage + "_post_x_feedback_wnd_item_clk", params);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
        // Only the report component is handled here: a tap on it calls onClose, and only when
        // ClickUtils.isFastClick() returns true.
        if (v == reportComponent && ClickUtils.isFastClick()) {
            if (callback != null) {
                callback.onClose();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setCallback(FeedBackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void applySkin() {
        ShapeDrawable report = DrawableUtils2.createRoundRectShape(cornerRadius, cornerRadius, cornerRadius,
                cornerRadius, getContext().getResources().getColor(R.color.CO8_1));
        reportComponent.setBackgroundDrawable(report);
        reportIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));

        ViewGroup contentRoot = detailGroup;
        int childCount = contentRoot.getChildCount();
        if (childCount > 0) {
            // Only TextView children are restyled; any other view type in the group keeps its
            // look.
            for (int i = 0; i < childCount; i++) {
                View child = contentRoot.getChildAt(i);
                if (child instanceof TextView) {
                    TextView row = (TextView) child;
                    row.setBackgroundDrawable(DrawableUtils2.createRoundRectShape(cornerRadius, cornerRadius, cornerRadius,
                            cornerRadius, getContext().getResources().getColor(R.color.CO8_1)));
                    row.setTextColor(getContext().getResources().getColor(R.color.CO1));
                }
            }
        }
    }
}
