/*
 * A card for one hot discussion post, showing its title (or its content when the title is empty),
 * its reply count and its view count. Exposure is reported in one of two ways, chosen at
 * construction. In list mode it is reported on attach. Otherwise an ExposeHelper, driven by the
 * scroll callbacks, decides when checkExposure reports. Both ways share the exposed flag, which
 * bindPost resets only when the post id changes. A tap anywhere on the card opens the post detail
 * and tracks a click.
 */
package com.norveza.platform.community.quark.circle.detail.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.utils.CommunityUtilKt;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.NumberFormatUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.TextWidget;
import com.norveza.platform.widgets.expose.ExposeHelper;
import com.norveza.platform.widgets.recycler.ScrollListener;

import java.util.HashMap;

import p60.ItemCallbacks;
import app.service.api.EventService;
import locator.ServiceLocator;
import b60.SkinAware;

public class CircleDetailHotDiscussWidget extends ConstraintLayout implements View.OnClickListener, SkinAware, ItemCallbacks, ScrollListener {

    private final TextWidget titleView;
    private final TextWidget commentNumView;
    private final TextWidget pvView;
    private final TextWidget addButton;
    private String circleId;

    private PostInfo postInfo;
    private String postId;
    /**
     * Fixed at construction. The helper exists only when this is false, and every exposure path
     * checks it.
     */
    private boolean inListMode;

    private ExposeHelper exposeHelper;
    /**
     * Shared by the attach path and checkExposure, so each bound post is reported at most once
     * whichever path fires.
     */
    private boolean exposed;

    public CircleDetailHotDiscussWidget(Context context, boolean inListMode) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.qk_novel_circle_detail_hot_discuss_layout, this);
        titleView = findViewById(R.id.circle_detail_hot_discuss_title);
        commentNumView = findViewById(R.id.circle_detail_hot_discuss_comment_num);
        pvView = findViewById(R.id.circle_detail_hot_discuss_post_pv);
        addButton = findViewById(R.id.circle_detail_hot_discuss_add_button);
        // The whole card is the click target; the add button has no listener of its own here.
        setOnClickListener(this);
        applySkin();

        this.inListMode = inListMode;
        if (!inListMode) {
            exposeHelper = new ExposeHelper(this);
        }
    }

    public void bindPost(String circleId, @NonNull PostInfo postInfo) {
        this.circleId = circleId;
        this.postInfo = postInfo;
        // Compared before postId is overwritten. Rebinding to the same id keeps the flag, so a
        // reused card does not report twice. The first bind compares null with the new id, which
        // resets the flag.
        if (!TextUtils.equals(postId, postInfo.getPostId())) {
            exposed = false;
        }
        postId = postInfo.getPostId();

        // An empty title falls back to the post's content text.
        String title = !TextUtils.isEmpty(postInfo.getTitle())
                ? postInfo.getTitle()
                : postInfo.getContent();
        titleView.setText(title);

        // The formatted count gets the fixed label 讨论 ("discussions"); the view count below gets
        // 次围观 ("views").
        String commentNum = NumberFormatUtils.formatCountByLocale(postInfo.getReplyNum()) + "讨论";
        commentNumView.setText(commentNum);

        String postPv = NumberFormatUtils.formatCountByLocale(postInfo.getPostPV()) + "次围观";
        pvView.setText(postPv);
    }

    public void openPost() {
        String currentPostId = postId;
        // Before any bind, both rid and postId are null.
        String rid = postInfo != null ? postInfo.getRid() : null;
        int type = CommunityUtils.TYPE_DEFAULT;
        // The detail page is opened first, and the click is tracked after it.
        CommunityUtilKt.openPostDetail(currentPostId, null, null, rid,2, false, false,false);

        HashMap<String, String> clickMap = new HashMap<>();
        clickMap.put("circle_id", circleId);
        clickMap.put("post_id", postId);
        ServiceLocator.getService(EventService.class).trackClick("page_circle", "page_circle", "hot_post_clk", clickMap);
    }

    public void reportPostExpose() {
        HashMap<String, String> map = new HashMap<>();
        map.put("circle_id", circleId);
        map.put("post_id", postId);
        ServiceLocator.getService(EventService.class).trackExposure("page_circle", "page_circle", "page_circle_hot_post_expose", map);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        final Context context = getContext();
        SkinHelper.registerSkinListener(context, this);
        // exposed is reset only when bindPost switches to a different post, so each bound post
        // reports at most once.
        if (inListMode && !exposed) {
            exposed = true;
            reportPostExpose();
        }
    }

    public void onCardRecycled() {

    }

    @Override
    public void onClick(View view) {
        openPost();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Context context = getContext();
        SkinHelper.unregisterSkinListener(context, this);
    }

    /**
     * Reports only when the helper has exposure enabled and the view is mostly visible, and at
     * most once per bound post.
     */
    @Override
    public void checkExposure() {
        // Only the non-list card uses this path; in list mode exposure was already handled on
        // attach.
        if (!inListMode) {

            ExposeHelper exposeHelper = this.exposeHelper;
            if (exposeHelper != null && exposeHelper.isExposeEnabled()) {
                if (!exposed) {
                    // Even with exposure enabled, the card reports only once it is mostly on
                    // screen.
                    boolean visible = exposeHelper.isMostlyVisible(this);
                    if (visible) {
                        exposed = true;
                        reportPostExpose();
                    }
                }
            }
        }
    }

    @Override
    public void exposeVisibleItems() {
        checkExposure();
    }

    @Override
    public void onScrolled(boolean isIdle, int dy) {
        if (!inListMode) {
            ExposeHelper exposeHelper = this.exposeHelper;
            if (exposeHelper != null) {
                // The idle state and scroll distance are passed to the helper, which decides
                // whether items may report.
                exposeHelper.setItemExposeEnabled(isIdle,  dy);
            }
        }
    }

    public void onExposeStateChanged(boolean block, int dir) {
        if (!inListMode) {
            ExposeHelper exposeHelper = this.exposeHelper;
            if (exposeHelper != null) {
                // Passes the block flag and the current exposed state; dir is not used.
                exposeHelper.setExposeEnabled(block, exposed);
            }
        }
    }

    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollStopped() {

    }

    @Override
    public void applySkin() {
        // The background is two CO25 tints at alpha 0.26 and 0.08, with a 0.5dp stroke and 12dp
        // corners. At density 2 the stroke is 1 px. It is rebuilt on each skin change.
        int radius = DensityUtils.dpToPx(getContext(), 12.0F);
        int strokeWidth = DensityUtils.dpToPx(getContext(), 0.5F);
        setBackgroundDrawable(SkinHelper.createStrokedDrawable(
                SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.26f),
                strokeWidth,
                SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.08f),
                radius
        ));

        // The button gets 8dp corners on all four sides, filled with CO25 at alpha 0.1.
        int radiusBtn = DensityUtils.dpToPx(getContext(), 8.0F);
        addButton.setBackgroundDrawable(DrawableUtils2.createRoundRect(
                radiusBtn, radiusBtn, radiusBtn, radiusBtn,
                SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO25), 0.1f)
        ));
    }
}
