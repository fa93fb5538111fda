/*
 * Builds a fixed share card in code: a white rounded 56dp-high content strip and a 36dp cover icon
 * that sits over the strip's left edge. The strip holds a vertical column (a tag row with a type
 * icon and title, then a subtitle) and an "编辑" button on the right. The constructor builds the
 * full view tree once and keeps references to the parts that change. setData then fills the texts,
 * picks the icon pair for the content type and shifts the title margin to match. Each method first
 * checks the surgeon flag, and when it supports the method's id, the call is forwarded to
 * surgeon$dispatch and the local body is skipped.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.DrawableFactory;

import model.ShareCardData;

import quark.novel.util.ThemeDrawables;

public class ShareSingleContentItemCard extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;

    private RelativeLayout contentContainer;
    private LinearLayout tagLayout;
    private ImageView typeIcon;
    private TextView titleView, subtitleView;
    private TextView editButton;
    private ImageView coverIcon;

    /**
     * When dispatch happens, no child views are created and every view field stays null, so a
     * later local setData would fail on titleView.
     */
    public ShareSingleContentItemCard(Context context) {
        super(context);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            //外层容器
            contentContainer = new RelativeLayout(getContext());
            // The 12dp radius is applied to all four corners, giving a uniformly rounded card.
            int radius = ThemeDrawables.dpToPx(12);
            contentContainer.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(radius, radius, radius, radius, Color.WHITE));
            contentContainer.setElevation(0.8f);
            // The cover icon later gets the same elevation and translationZ, so both have equal Z
            // and the cover, added afterwards, draws above the strip instead of being covered by
            // it.
            contentContainer.setTranslationZ(10);

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ThemeDrawables.dpToPx(56));
            params.gravity = Gravity.LEFT;
            // The 18dp left margin leaves the first half of the 36dp cover icon (which starts at x
            // = 0) hanging outside the strip, so the icon overlaps the strip's left edge.
            params.leftMargin = ThemeDrawables.dpToPx(18);
            params.rightMargin = ThemeDrawables.dpToPx(20);
            params.bottomMargin = ThemeDrawables.dpToPx(14);
            params.topMargin = ThemeDrawables.dpToPx(12);
            contentContainer.setLayoutParams(params);
            addView(contentContainer);

            //tag 与 标题 容器
            LinearLayout containerLayout = new LinearLayout(getContext());
            containerLayout.setOrientation(LinearLayout.VERTICAL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            // The column is vertically centred, so hiding the subtitle recentres the title row
            // inside the 56dp strip.
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
            containerLayout.setLayoutParams(layoutParams);
            contentContainer.addView(containerLayout, layoutParams);

            //标签区域
            tagLayout = new LinearLayout(getContext());
            tagLayout.setOrientation(LinearLayout.HORIZONTAL);
            LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.gravity = Gravity.LEFT;
            containerLayout.addView(tagLayout, linearLayoutParams);

            typeIcon = new ImageView(getContext());
            // The view's own hash code is used as its id, giving it an id without a resource
            // entry.
            typeIcon.setId(typeIcon.hashCode());
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_vote_tag));
            LinearLayout.LayoutParams typeIconParam = new LinearLayout.LayoutParams(ThemeDrawables.dpToPx(36), ThemeDrawables.dpToPx(20));
            // 26dp inside a strip that starts 18dp in puts the type icon at 44dp from the card
            // edge, clear of the cover icon that ends at 36dp.
            typeIconParam.leftMargin = ThemeDrawables.dpToPx(26);
            typeIconParam.gravity = Gravity.CENTER_VERTICAL;
            typeIcon.setLayoutParams(typeIconParam);
            tagLayout.addView(typeIcon);

            titleView = new TextView(getContext());
            titleView.setText("");
            titleView.setSingleLine(true);
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            titleView.setTextColor(0xff231a40);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            TextPaint tp = titleView.getPaint();
            tp.setFakeBoldText(true);
            // Caps the title at 184dp so that long titles end in an ellipsis instead of pushing
            // into the button area.
            titleView.setMaxWidth(ThemeDrawables.dpToPx(184));

            linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            linearLayoutParams.leftMargin = ThemeDrawables.dpToPx(8);
            // The 66dp right margin covers the edit button's 48dp width plus its 14dp right margin
            // (62dp), with 4dp to spare.
            linearLayoutParams.rightMargin = ThemeDrawables.dpToPx(66);
            linearLayoutParams.gravity = Gravity.CENTER_VERTICAL;
            titleView.setLayoutParams(linearLayoutParams);
            tagLayout.addView(titleView);

            subtitleView = new TextView(getContext());
            subtitleView.setText("");
            subtitleView.setSingleLine(true);
            subtitleView.setEllipsize(TextUtils.TruncateAt.END);
            subtitleView.setTextColor(0xff9c98a6);
            subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            TextPaint tp2 = subtitleView.getPaint();
            tp2.setFakeBoldText(true);
            subtitleView.setMaxWidth(ThemeDrawables.dpToPx(184));

            LinearLayout.LayoutParams linearLayoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Same 26dp left offset as the type icon, so the subtitle lines up under the tag row's
            // start.
            linearLayoutParams2.leftMargin = ThemeDrawables.dpToPx(26);
            linearLayoutParams2.topMargin = ThemeDrawables.dpToPx(4);
            linearLayoutParams2.rightMargin = ThemeDrawables.dpToPx(66);
            linearLayoutParams2.gravity = Gravity.LEFT;
            subtitleView.setLayoutParams(linearLayoutParams2);
            containerLayout.addView(subtitleView);

            editButton = new TextView(getContext());
            editButton.setText("编辑");
            editButton.setGravity(Gravity.CENTER);
            int radius1 = ThemeDrawables.dpToPx(6);
            editButton.setBackgroundDrawable(DrawableFactory.createRoundedDrawable(radius1, radius1, radius1, radius1, 0xfff8f8f9));
            editButton.setTextColor(0xff231a40);
            editButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(ThemeDrawables.dpToPx(48), ThemeDrawables.dpToPx(28));
            layoutParams1.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
            layoutParams1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
            layoutParams1.rightMargin = ThemeDrawables.dpToPx(14);
            editButton.setLayoutParams(layoutParams1);
            contentContainer.addView(editButton);

            coverIcon = new ImageView(getContext());
            coverIcon.setElevation(0.8f);
            coverIcon.setTranslationZ(10);
            FrameLayout.LayoutParams coverParams = new FrameLayout.LayoutParams(ThemeDrawables.dpToPx(36), ThemeDrawables.dpToPx(36));
            coverParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            // Starts with the movie cover; setData replaces it for every type.
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_movie));
            addView(coverIcon, coverParams);
        }
    }

    /**
     * Requires shareCardData, its contentInfo and contentInfo.type to be non-null: a null type
     * throws a NullPointerException at the first equals call. The type string is matched exactly
     * and case-sensitively, and each known value sets both the small tag icon and the large cover.
     * "clouddrive" and "cloud_alvania" share one pair, and "web_page" reuses the link pair.
     * Playlet, series, show and anime get their own tag icon with the normal cover. Any other
     * value hides the tag icon and uses the normal cover.
     */
    public void setData(ShareCardData shareCardData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, shareCardData});
            return;
        }
        titleView.setText(shareCardData.contentInfo.title);
        // An empty or null subtitle removes the subtitle row (GONE, not INVISIBLE), so the column
        // shrinks to the title row alone.
        if (!TextUtils.isEmpty(shareCardData.contentInfo.subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(shareCardData.contentInfo.subtitle);
        } else {
            subtitleView.setVisibility(View.GONE);
        }
        // Made visible again first because an earlier call with an unknown type may have hidden
        // it, and this view may be reused.
        typeIcon.setVisibility(View.VISIBLE);
        if (shareCardData.contentInfo.type.equals("movie")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_movie));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_pub_movie));
        } else if (shareCardData.contentInfo.type.equals("novel")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_novel));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_novel));
        } else if (shareCardData.contentInfo.type.equals("clouddrive") || shareCardData.contentInfo.type.equals("cloud_alvania")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_clouddrive));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_clouddrive));
        } else if (shareCardData.contentInfo.type.equals("link")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
        } else if (shareCardData.contentInfo.type.equals("playlet")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_playlet));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (shareCardData.contentInfo.type.equals("series")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_series));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (shareCardData.contentInfo.type.equals("show")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_show));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (shareCardData.contentInfo.type.equals("anime")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_anime));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        } else if (shareCardData.contentInfo.type.equals("web_page")) {
            typeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_sub_link));
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_link));
        } else {
            typeIcon.setVisibility(View.GONE);
            coverIcon.setImageDrawable(getResources().getDrawable(R.drawable.icon_qk_normal));
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleView.getLayoutParams();
        // With the tag icon shown, the title follows it at 8dp (26 + 36 + 8 = 70dp into the
        // strip). With it hidden, the title moves to 26dp, the same start as the subtitle.
        layoutParams.leftMargin = ThemeDrawables.dpToPx(typeIcon.getVisibility() == VISIBLE ? 8 : 26);
        titleView.setLayoutParams(layoutParams);
        titleView.requestLayout();
    }

}
