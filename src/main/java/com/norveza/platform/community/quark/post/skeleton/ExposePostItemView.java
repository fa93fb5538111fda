/*
 * Wraps one inflated post card in a full-width frame with margins on the left, right and bottom,
 * and gives a host access to the card. The card is inflated and configured once in the
 * three-argument constructor, which the other constructors call. While the view is attached it
 * registers itself for skin changes, and it drops that registration on detach.
 */
package com.norveza.platform.community.quark.post.skeleton;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.detail.widget.DetailWidgetListener;
import com.norveza.platform.community.quark.post.post.PostCardConfig;
import com.norveza.platform.community.quark.post.post.PostItemView;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;
import teldetro.ViewInflater;

/**
 * 帖子卡片容器
 *
 */
public class ExposePostItemView extends FrameLayout implements SkinAware, DetailWidgetListener {

    /**
     * Created once in the constructor and never replaced, so getPostItemView always returns the
     * same card.
     */
    private final PostItemView postItemView;

    public ExposePostItemView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ExposePostItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExposePostItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The outer frame fills the parent's width and wraps its content height; the child params
        // built next add the margins around the card.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12dp converted to pixels, e.g. 36px at density 3.0, is used for the left, right and
        // bottom margins; the top margin stays 0.
        int margin = DensityUtils.dip2px(getContext(), 12);
        layoutParams.bottomMargin = margin;
        layoutParams.rightMargin = margin;
        layoutParams.leftMargin = margin;
        PostCardConfig postCardConfig = new PostCardConfig(context, 6, "page_post_recom");
        postItemView = (PostItemView) ViewInflater.inflate(ViewInflater.INSTANCE, context, null, R.layout.qk_community_post_item_view, 2, null);
        // The config is handed to the card right after inflation, before the card is added to the
        // frame.
        postItemView.setBuildParam(postCardConfig);
        addView(postItemView, layoutParams);
    }

    /**
     * A refresh from the detail widget is passed to the card as an exposure.
     */
    @Override
    public void onRefresh() {
        postItemView.onViewExpose();
    }

    public void releasePost() {

    }

    /**
     * Binding only asks the card to check its book-comment guide.
     */
    public void bindPost() {
        postItemView.checkShowBookCommentGuide();
    }

    public PostItemView getPostItemView() {
        return postItemView;
    }

    /**
     * Skin is applied as soon as the view is attached, so colors that changed while it was
     * detached are picked up.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * The frame gets CO8 and the card gets a CO9 rounded rectangle with 8dp corners on all four
     * sides, so the card shows as a rounded block on its frame.
     */
    @Override
    public void applySkin() {
        setBackgroundColor(getContext().getResources().getColor(R.color.CO8));
        int fillColor = getContext().getResources().getColor(R.color.CO9);
        int radius = DensityUtils.dip2px(getContext(), 8);
        ShapeDrawable drawable = SkinHelper.createRoundRectDrawable(fillColor, radius, radius, radius, radius);
        postItemView.setBackground(drawable);
    }
}
