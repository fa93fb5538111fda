/*
 * Top bar of the post detail page. It holds a back button, a centre area with either a circle
 * entry or the author's header, and a "more" menu button. bindPostInfo clears all children and
 * adds them again, creating each child view once and reusing it after that. The back and menu
 * clicks read the listener and postInfo fields at tap time. Colours come from applySkin, which
 * runs on attach, on skin change while attached, and once after each bind.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.post.post.PostActionMenu;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import java.util.HashMap;

import locator.ServiceLocator;
import b60.SkinAware;
import app.service.api.EventService;

public class PostDetailTitleBar extends LinearLayout implements SkinAware {

    private PostInfo postInfo;
    private OnEventListener eventListener;
    private android.widget.ImageView backView;
    private QkUserHeaderView userHeaderView;
    private FrameLayout circleEntryContainer;
    private android.widget.ImageView menuView;

    public PostDetailTitleBar(Context context) {
        this(context, null);
    }

    public PostDetailTitleBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PostDetailTitleBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // The back button is shown even before any post is bound.
        initBackView();
        addView(backView);
    }

    private void initBackView() {
        // The back view is built once and reused, because bindPostInfo removes and re-adds it.
        if (backView != null) {
            return;
        }

        backView = new ImageView(getContext());
        backView.setScaleType(ImageView.ScaleType.FIT_XY);
        int paddingTB = DensityUtils.dip2px(getContext(), 16);
        int paddingRight = DensityUtils.dip2px(getContext(), 8);
        backView.setPadding(paddingTB, paddingTB, paddingRight, paddingTB);
        backView.setImageResource(R.drawable.icon_actionbar_back);
        backView.setOnClickListener(v -> {
            if (ClickUtils.isFastClick() && eventListener != null) {
                eventListener.onBack();
            }
        });
        // Each side adds its padding to the 24dp icon: the width is 16 + 24 + 8 = 48dp and the
        // height is 16 + 24 + 16 = 56dp.
        int iconSize = DensityUtils.dip2px(getContext(), 24) + paddingTB;
        int imgWidth = iconSize + paddingRight;
        int imgHeight = iconSize + paddingTB;
        LayoutParams lp = new LayoutParams(imgWidth, imgHeight);
        // The 20dp minus the 16dp left padding gives a 4dp margin, which places the icon's drawn
        // edge 20dp from the bar's left.
        lp.leftMargin = DensityUtils.dip2px(getContext(), 20) - paddingTB;
        backView.setLayoutParams(lp);
    }

    public void bindPostInfo(PostInfo postInfo, boolean inCircle) {
        this.postInfo = postInfo;

        // Children are cleared on each bind, so the centre area can switch between circle entry
        // and user header.
        removeAllViews();

        initBackView();
        addView(backView);

        if (inCircle) {
            View circleEntryView;
            // The container is built only on the first circle bind. Its weight of 1 makes it fill
            // the space between the back and menu buttons.
            if (circleEntryContainer == null) {
                circleEntryView = new CircleEntryView(getContext());
                FrameLayout.LayoutParams circleEntryViewLp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                circleEntryViewLp.gravity = Gravity.CENTER;
                circleEntryView.setLayoutParams(circleEntryViewLp);
                circleEntryContainer = new FrameLayout(getContext());
                circleEntryContainer.addView(circleEntryView);
                LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1f;
                lp.leftMargin = lp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_4);
                circleEntryContainer.setLayoutParams(lp);
            }
            addView(circleEntryContainer);
        } else {
            if (userHeaderView == null) {
                userHeaderView = new QkUserHeaderView(getContext());
                userHeaderView.setStatPage("page_post");
                // The header starts INVISIBLE, so it keeps its space until setTitleVisible shows
                // it.
                userHeaderView.setVisibility(INVISIBLE);
                userHeaderView.setShowTime(false);
                userHeaderView.getAvatarImage().setFrameSize(DensityUtils.dip2px(getContext(), 44));
                userHeaderView.setMiddleLinePosition(0);
                userHeaderView.setFollowViewSize(DensityUtils.dip2px(getContext(), 26));
                userHeaderView.setFollowStyle(1);
                userHeaderView.setDecoImageLayout(DensityUtils.dip2px(getContext(), 71), DensityUtils.dip2px(getContext(), 40), DensityUtils.dip2px(getContext(), 2));
                userHeaderView.setInCircleDetail(false);
                userHeaderView.setShowIllegalFeedBackEntry(false);
                LayoutParams lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                lp.weight = 1f;
                lp.leftMargin = DensityUtils.dip2px(getContext(), 4);
                userHeaderView.setLayoutParams(lp);
                userHeaderView.applySkin();
            }

            addView(userHeaderView);
            // The post is passed only after the header is attached in this bind.
            userHeaderView.setPostInfo(postInfo);
        }

        // The menu button is created once and added last, so it stays at the right end.
        if (menuView == null) {
            menuView = new ImageView(getContext());
            menuView.setScaleType(ImageView.ScaleType.FIT_XY);
            menuView.setImageResource(R.drawable.wrap_icon_more);
            menuView.setOnClickListener(v -> {
                if (ClickUtils.isFastClick()) {
                    // Reads the field at click time, so the menu and the event use the most
                    // recently bound post.
                    PostInfo info = PostDetailTitleBar.this.postInfo;
                    if (info != null) {
                        EventService eventService = ServiceLocator.get(EventService.class);
                        HashMap<String, String> params = new HashMap<>();
                        params.put("post_id", info.getPostId());
                        params.put("post_type", String.valueOf(info.getPostType()));
                        eventService.trackClick("page_post", "page_post", "page_post_operation_entry_clk", params);
                        // The menu is only opened after the click event has been tracked.
                        PostActionMenu menu = new PostActionMenu(getContext(), PostDetailTitleBar.this.postInfo, 4);
                        menu.setStatPage("page_post");
                        menu.show();
                    }
                }
            });
            LayoutParams lp = new LayoutParams(DensityUtils.dip2px(getContext(), 36), DensityUtils.dip2px(getContext(), 60));
            int paddingTB = DensityUtils.dip2px(getContext(), 22);
            int paddingLeft = DensityUtils.dip2px(getContext(), 6);
            int paddingRight = DensityUtils.dip2px(getContext(), 26);
            menuView.setPadding(paddingLeft, paddingTB, paddingRight, paddingTB);
            menuView.setLayoutParams(lp);
        }
        addView(menuView);

        // Posted to run after this bind, so the views added here get their colours.
        post(this::applySkin);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registration is paired with the unregister in onDetachedFromWindow. applySkin then runs
        // at once, so the bar matches the current skin when it appears.
        SkinHelper.registerSkinListener(getContext(), this);

        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setOnEventListener(OnEventListener eventListener) {
        this.eventListener = eventListener;
    }

    /**
     * Has no effect until the non-circle branch has created the user header.
     */
    public void setTitleVisible(boolean visible) {
        if (userHeaderView != null) {
            userHeaderView.setVisibility(visible ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * Each child is guarded for null, because the menu and user header exist only after
     * bindPostInfo.
     */
    @Override
    public void applySkin() {
        setBackgroundColor(getResources().getColor(R.color.CO8));

        if (backView != null) {
            backView.setColorFilter(getResources().getColor(R.color.CO1));
        }
        if (menuView != null) {
            menuView.setColorFilter(getResources().getColor(R.color.CO1));
        }

        if (userHeaderView != null) {
            userHeaderView.applySkin();
        }
    }

    public interface OnEventListener {
        void onBack();
    }
}
