/*
 * Builds a horizontal share card: a rounded cover image on the left and, beside it, a content area
 * with a tag row (type icon plus one-line title), a two-line description and an edit button. The
 * constructor creates the child views once. bindData then sets the title and description, starts a
 * Glide load of the cover url and picks the type icon from the content type string. In every
 * branch, when the cover url is empty a local drawable is also put into the cover, so an empty url
 * still leaves the cover with an image.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bririlin.browser.R;
import com.bririlin.publish.framework.view.QKRoundImageView;
import com.alrivik.ui.resource.ResourceUtil;

import model.ShareCardData;

import quark.novel.util.ThemeDrawables;

public class ShareBigContentItemCard extends LinearLayout {
    /**
     * The constructor checks this hook under id "1" and bindData under id "2"; when it supports an
     * id, that method's own body is skipped.
     */
    private static transient ISurgeon $surgeonFlag = null;
    private QKRoundImageView coverImage;
    private RelativeLayout contentLayout;
    private TextView descView;
    private ImageView typeIcon;
    private TextView titleView;
    private LinearLayout tagLayout;
    private TextView editButton;

    public ShareBigContentItemCard(Context context) {
        super(context);
        // Orientation is set before the hook check, so it applies even when the hook takes over
        // and none of the child views below is built.
        setOrientation(LinearLayout.HORIZONTAL);
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        this.coverImage = new QKRoundImageView(getContext());
        // The cover's corners are rounded by 8dp. Its 77 by 103 dp box sits 14dp from the card's
        // left edge, centred vertically.
        this.coverImage.setCornerRadii(ThemeDrawables.dpToPx(8.0f), ThemeDrawables.dpToPx(8.0f));
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(77.0f), ThemeDrawables.dpToPx(103.0f));
        layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = ThemeDrawables.dpToPx(14.0f);
        addView(this.coverImage, layoutParams);
        this.contentLayout = new RelativeLayout(getContext());
        // The content area has the same 103dp height as the cover and fills the remaining width.
        // It is inset 18dp from the cover, 20dp from the right edge and 14dp at the top and
        // bottom.
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeDrawables.dpToPx(103.0f));
        layoutParams2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        layoutParams2.leftMargin = ThemeDrawables.dpToPx(18.0f);
        layoutParams2.rightMargin = ThemeDrawables.dpToPx(20.0f);
        layoutParams2.bottomMargin = ThemeDrawables.dpToPx(14.0f);
        layoutParams2.topMargin = ThemeDrawables.dpToPx(14.0f);
        this.contentLayout.setLayoutParams(layoutParams2);
        addView(this.contentLayout);
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        // The text column is pinned to the top-left of the content area; the edit button is
        // positioned separately inside the same area further down.
        RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        this.contentLayout.addView(linearLayout, layoutParams3);
        this.tagLayout = new LinearLayout(getContext());
        this.tagLayout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams4.gravity = Gravity.LEFT;
        this.tagLayout.setLayoutParams(layoutParams4);
        linearLayout.addView(this.tagLayout);
        this.typeIcon = new ImageView(getContext());
        this.typeIcon.setId(this.typeIcon.hashCode());
        // This vote-tag drawable is only the starting image. bindData replaces it for each
        // recognised type and hides the icon for any other type.
        this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_vote_tag));
        LinearLayout.LayoutParams layoutParams5 = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(36.0f), ThemeDrawables.dpToPx(20.0f));
        layoutParams5.gravity = Gravity.CENTER_VERTICAL;
        this.typeIcon.setLayoutParams(layoutParams5);
        this.tagLayout.addView(this.typeIcon);
        this.titleView = new TextView(getContext());
        // The title stays on one line with an end ellipsis. Fake bold thickens the strokes through
        // the paint rather than switching to a bold typeface.
        this.titleView.setSingleLine(true);
        this.titleView.setEllipsize(TextUtils.TruncateAt.END);
        this.titleView.setTextColor(-14476736);
        this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        this.titleView.getPaint().setFakeBoldText(true);
        LinearLayout.LayoutParams layoutParams6 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams6.gravity = Gravity.CENTER_VERTICAL;
        this.titleView.setLayoutParams(layoutParams6);
        // The same params object is both set on the title and passed to addView, so those are the
        // params the row uses.
        this.tagLayout.addView(this.titleView, layoutParams6);
        this.descView = new TextView(getContext());
        // The description wraps to at most two lines ending in an ellipsis, sits 5dp below the tag
        // row and is indented 2dp.
        this.descView.setMaxLines(2);
        this.descView.setEllipsize(TextUtils.TruncateAt.END);
        this.descView.setTextColor(-14476736);
        this.descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        LinearLayout.LayoutParams layoutParams7 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams7.leftMargin = ThemeDrawables.dpToPx(2.0f);
        layoutParams7.gravity = Gravity.LEFT;
        layoutParams7.topMargin = ThemeDrawables.dpToPx(5.0f);
        this.descView.setLayoutParams(layoutParams7);
        linearLayout.addView(this.descView);
        this.editButton = new TextView(getContext());
        this.editButton.setText("编辑");
        this.editButton.setGravity(Gravity.CENTER);
        // A single 6dp value serves as the radius for all four corners of the button background.
        int dpToPx = ThemeDrawables.dpToPx(6.0f);
        this.editButton.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(dpToPx, dpToPx, dpToPx, dpToPx, -460551));
        this.editButton.setTextColor(-14476736);
        this.editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.0f);
        // The edit button is a fixed 48 by 28 dp box, anchored by its rules to the left and bottom
        // of the content area, with a 14dp right margin.
        RelativeLayout.LayoutParams layoutParams8 = new RelativeLayout.LayoutParams(ThemeDrawables.dpToPx(48.0f), ThemeDrawables.dpToPx(28.0f));
        layoutParams8.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        layoutParams8.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        layoutParams8.rightMargin = ThemeDrawables.dpToPx(14.0f);
        this.editButton.setLayoutParams(layoutParams8);
        this.contentLayout.addView(this.editButton);
    }

    /**
     * contentInfo, its cover and its type are read without null checks, so all three must be
     * present. Only the url may be empty or null, since TextUtils.isEmpty treats null as empty.
     */
    public void bindData(ShareCardData shareCardData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, shareCardData});
            return;
        }
        this.titleView.setText(shareCardData.contentInfo.title);
        this.descView.setText(shareCardData.contentInfo.description);
        // The load is started before any type branch runs, for every type, and caches both the
        // source and the transformed image on disk.
        Glide.with(getContext()).load(shareCardData.contentInfo.cover.url).diskCacheStrategy(DiskCacheStrategy.ALL).into(this.coverImage);
        // Pick the type tag and, when there is no cover url, a fallback cover for the content type
        this.typeIcon.setVisibility(View.VISIBLE);
        // Types are matched with equals against exact lower-case strings. Type "movie" with an
        // empty cover url shows the movie tag and puts icon_qk_pub_movie in the cover; with a
        // non-empty url the method returns after setting the tag, leaving the cover to the Glide
        // request.
        if (shareCardData.contentInfo.type.equals("movie")) {
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_movie));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_movie));
            return;
        } else if (shareCardData.contentInfo.type.equals("novel")) {
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_novel));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_novel));
            return;
        } else if (shareCardData.contentInfo.type.equals("clouddrive") || shareCardData.contentInfo.type.equals("cloud_alvania")) {
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_clouddrive));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_clouddrive));
            return;
        } else if (shareCardData.contentInfo.type.equals("link")) {
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
            return;
        } else if (shareCardData.contentInfo.type.equals("playlet")) {
            // playlet, series, show and anime each get their own tag but share icon_qk_normal as
            // the fallback cover.
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_playlet));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            return;
        } else if (shareCardData.contentInfo.type.equals("series")) {
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_series));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            return;
        } else if (shareCardData.contentInfo.type.equals("show")) {
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_show));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            return;
        } else if (shareCardData.contentInfo.type.equals("anime")) {
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_anime));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            return;
        } else if (shareCardData.contentInfo.type.equals("web_page")) {
            // web_page reuses the link tag and first sets the cover to icon_qk_link. With a
            // non-empty url it returns there. With an empty url that drawable is replaced by
            // icon_qk_normal, whereas link keeps icon_qk_link as its empty-url fallback.
            this.typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            return;
        } else {
            // Unknown types hide the tag icon; it is shown again above on the next bind. The
            // cover gets icon_qk_normal whether or not a url is present.
            this.typeIcon.setVisibility(View.GONE);
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
                return;
            }
            this.coverImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
            return;
        }
    }
}
