/*
 * Shows a loading skeleton in place of one user result. The constructor draws a static round grey
 * avatar, then two grey bars for the name and description inside a ShimmerFrameLayout. Each
 * bindData installs a newly built Shimmer on that layout, so only the bars animate. The card spans
 * the full width of its list.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.cards.CardItem;
import app.cards.CardType2;
import app.lookup.ActionHandler;
import com.talvovex.base.shimmer.Shimmer;
import com.talvovex.base.shimmer.ShimmerFrameLayout;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class ASSearchUserPlaceholderCard extends XChannelAbsCard {
    private ShimmerFrameLayout shimmerLayout;

    public ASSearchUserPlaceholderCard(@NonNull Context context, ActionHandler actionHandler, ChannelConfig config) {
        super(context, actionHandler, config);

        // Padding is 20 dp on the left and right and 16 dp on the top and bottom.
        int leftPadding = DimenUtil.dpToPx(20);
        int rightPadding = DimenUtil.dpToPx(20);
        setPadding(leftPadding, DimenUtil.dpToPx(16), rightPadding, DimenUtil.dpToPx(16));

        int bgColor = ResourceUtil.getColor("OnPage_Bg_Grey", 1.0f);

        View avatarView = new View(getContext());
        // A 20 dp corner radius on a 40 dp square view makes the avatar a circle.
        int radius = DimenUtil.dpToPx(20);
        avatarView.setBackground(ResourceUtil.createRoundRectDrawable(radius,radius, radius, radius, bgColor));
        addView(avatarView, DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));

        shimmerLayout = new ShimmerFrameLayout(getContext());
        FrameLayout.LayoutParams shimmerLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // 52 dp equals the 40 dp avatar plus a 12 dp gap, which puts the bars to the right of the
        // avatar.
        shimmerLp.leftMargin = DimenUtil.dpToPx(52);
        addView(shimmerLayout, shimmerLp);

        View nameView = new View(getContext());
        int cornerRadius = DimenUtil.dpToPx(4);
        nameView.setBackground(ResourceUtil.createRoundRectDrawable(cornerRadius,cornerRadius, cornerRadius, cornerRadius, bgColor));
        shimmerLayout.addView(nameView, new FrameLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(120), DimenUtil.dpToPx(16)));
        View descView = new View(getContext());
        int cornerRadius2 = DimenUtil.dpToPx(4);
        descView.setBackground(ResourceUtil.createRoundRectDrawable(cornerRadius2,cornerRadius2, cornerRadius2, cornerRadius2, bgColor));
        FrameLayout.LayoutParams descLp = new FrameLayout.LayoutParams((int) ResourceUtil.convertDipToPixels(193), DimenUtil.dpToPx(16));
        // 24 dp equals the 16 dp name bar plus an 8 dp gap above the description bar.
        descLp.topMargin = DimenUtil.dpToPx(24);
        shimmerLayout.addView(descView, descLp);
    }

    @Override
    public int getCardType() {
        return CardType2.USER_PLACEHOLDER;
    }

    @Override
    public void bindData(int position, CardItem element) {
        super.bindData(position, element);
        // Built anew on every bind. Alpha sweeps from 0 at the base to 1 at the highlight with
        // auto start, so the bars begin animating as soon as the shimmer is set.
        Shimmer shimmer = new Shimmer.ShimmerBuilder()
                .setDuration(1500)
                .setBaseAlpha(0.0f)
                .setHighlightAlpha(1.0f)
                .setDropoff(0.5f)
                .setAutoStart(true)
                .setDirection(0)
                .build();
        shimmerLayout.setShimmer(shimmer);
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }
}
