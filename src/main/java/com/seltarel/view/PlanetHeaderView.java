/*
 * Builds a planet page's header entirely in code as three stacked rows: a bar with back and more
 * buttons, an info row with the avatar, the title over the follower count, and the follow button,
 * then the description. bind copies a PlanetDetailData into these views. setFollowState restyles
 * the follow button; the constructor calls it first, so the button has a look before any bind.
 * Click handling belongs to callers, who attach listeners through the three setters; getMoreButton
 * hands out the more button itself.
 */
package com.seltarel.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.seltarel.data.planet.PlanetDetailData;

import app.ui.format.NumberFormatter;
import planetutil.DimensionUtil;

/**
 * The head of a planet's page: a bar with back and more buttons, then the planet's avatar, title,
 * description, follower count and the follow button.
 */
public class PlanetHeaderView extends LinearLayout {

    private final TextView backButton;
    private final TextView moreButton;
    private final ImageView avatarView;
    private final TextView titleView;
    private final TextView descriptionView;
    private final TextView countView;
    private final TextView followButton;

    public PlanetHeaderView(Context context) {
        this(context, null);
    }

    public PlanetHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        int padding = DimensionUtil.dp(16);
        // Sides and bottom are padded but the top is not, so the button bar sits at the view's top
        // edge.
        setPadding(padding, 0, padding, DimensionUtil.dp(12));

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        backButton = barButton(context, "‹");
        View space = new View(context);
        moreButton = barButton(context, "···");
        bar.addView(backButton, new LayoutParams(DimensionUtil.dp(40), DimensionUtil.dp(44)));
        // The spacer has zero width and weight 1, so it takes all width the two buttons leave and
        // pushes the more button to the bar's right end.
        bar.addView(space, new LayoutParams(0, 1, 1f));
        bar.addView(moreButton, new LayoutParams(DimensionUtil.dp(40), DimensionUtil.dp(44)));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        LinearLayout info = new LinearLayout(context);
        info.setGravity(Gravity.CENTER_VERTICAL);
        avatarView = new ImageView(context);
        avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        info.addView(avatarView, new LayoutParams(DimensionUtil.dp(56), DimensionUtil.dp(56)));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(DimensionUtil.dp(12), 0, DimensionUtil.dp(12), 0);
        titleView = new TextView(context);
        titleView.setTextSize(18);
        titleView.setTypeface(null, Typeface.BOLD);
        titleView.setTextColor(Color.parseColor("#231A40"));
        // A single line ending in an ellipsis keeps a long title from growing the row or squeezing
        // the follow button.
        titleView.setSingleLine();
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        countView = new TextView(context);
        countView.setTextSize(12);
        countView.setTextColor(Color.parseColor("#625C73"));
        texts.addView(titleView);
        texts.addView(countView);
        // Zero width with weight 1 lets the title and count column fill whatever the 56 avatar and
        // the 72 follow button leave.
        info.addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        followButton = new TextView(context);
        followButton.setGravity(Gravity.CENTER);
        followButton.setTextSize(13);
        info.addView(followButton, new LayoutParams(DimensionUtil.dp(72), DimensionUtil.dp(30)));
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        descriptionView = new TextView(context);
        descriptionView.setTextSize(13);
        descriptionView.setTextColor(Color.parseColor("#625C73"));
        // The description is cut to two lines with an ellipsis; bind hides it entirely when it has
        // no text.
        descriptionView.setMaxLines(2);
        descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        descriptionView.setPadding(0, DimensionUtil.dp(8), 0, 0);
        addView(descriptionView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // The header starts in the not-followed style until bind or a caller sets the real state.
        setFollowState(false);
    }

    private static TextView barButton(Context context, String text) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setTextSize(20);
        button.setGravity(Gravity.CENTER);
        button.setTextColor(Color.parseColor("#231A40"));
        return button;
    }

    /**
     * When the description is null or empty it is set GONE, so its top padding leaves no gap. The
     * avatar loads through Glide only for a non-empty URL; otherwise the image view keeps whatever
     * it already showed.
     */
    public void bind(PlanetDetailData detail) {
        titleView.setText(detail.getTitle());
        descriptionView.setText(detail.getDescription());
        descriptionView.setVisibility(TextUtils.isEmpty(detail.getDescription()) ? GONE : VISIBLE);
        // The count is formatted by NumberFormatter.formatWanCount, then the follower suffix is
        // appended.
        countView.setText(NumberFormatter.formatWanCount(detail.getFollowCount()) + " 人关注");
        if (!TextUtils.isEmpty(detail.getAvatarUrl())) {
            Glide.with(getContext()).load(detail.getAvatarUrl()).into(avatarView);
        }
        setFollowState(detail.isFollowed());
    }

    /**
     * Followed shows grey text on a light background; not followed shows white text on the dark
     * title colour, so the two states differ at a glance.
     */
    public void setFollowState(boolean followed) {
        followButton.setText(followed ? "已关注" : "关注");
        followButton.setTextColor(followed ? Color.parseColor("#625C73") : Color.WHITE);
        followButton.setBackgroundColor(followed ? Color.parseColor("#EDECF0") : Color.parseColor("#231A40"));
    }

    public View getMoreButton() {
        return moreButton;
    }

    public void setOnBackClickListener(OnClickListener listener) {
        backButton.setOnClickListener(listener);
    }

    public void setOnFollowClickListener(OnClickListener listener) {
        followButton.setOnClickListener(listener);
    }

    public void setOnMoreClickListener(OnClickListener listener) {
        moreButton.setOnClickListener(listener);
    }
}
