/*
 * Stacks two alternative share cards and, after binding, shows one of them: the big card when the
 * content has a cover url, the single card otherwise. Each child is created under its own hook id,
 * and bindData is checked under a third. Until bindData runs, the single card is hidden and the
 * big card is visible.
 */
package com.bririlin.publish.business.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import model.ShareCardData;

import quark.novel.util.ThemeDrawables;

public class ShareContentLayoutCard extends LinearLayout {
    private static transient ISurgeon $surgeonFlag = null;
    private ShareSingleContentItemCard singleContentCard;
    private ShareBigContentItemCard bigContentCard;

    public ShareContentLayoutCard(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            this.singleContentCard = new ShareSingleContentItemCard(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = ThemeDrawables.dpToPx(20.0f);
            layoutParams.bottomMargin = ThemeDrawables.dpToPx(14.0f);
            layoutParams.topMargin = ThemeDrawables.dpToPx(14.0f);
            addView(this.singleContentCard, layoutParams);
            // The single card is hidden at creation, so before the first bindData only the big
            // card shows.
            this.singleContentCard.setVisibility(View.GONE);
        }
        ISurgeon iSurgeon2 = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon2, "2")) {
            iSurgeon2.surgeon$dispatch("2", new Object[]{this});
        } else {
            this.bigContentCard = new ShareBigContentItemCard(getContext());
            int dpToPx = ThemeDrawables.dpToPx(12.0f);
            this.bigContentCard.setBackgroundDrawable(ThemeDrawables.createRoundRect(dpToPx, dpToPx, dpToPx, dpToPx, Color.WHITE));
            // Elevation 0.8 plus translationZ 10 gives a total z of 10.8 pixels, which sets the
            // shadow cast by the white 12dp-rounded background.
            this.bigContentCard.setElevation(0.8f);
            this.bigContentCard.setTranslationZ(10.0f);
            // The 131dp height is the big card's 103dp content area plus that area's 14dp top and
            // bottom margins.
            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ThemeDrawables.dpToPx(131.0f));
            layoutParams2.bottomMargin = ThemeDrawables.dpToPx(14.0f);
            layoutParams2.topMargin = layoutParams2.bottomMargin;
            layoutParams2.rightMargin = ThemeDrawables.dpToPx(20.0f);
            layoutParams2.leftMargin = layoutParams2.rightMargin;
            addView(this.bigContentCard, layoutParams2);
        }
    }

    /**
     * Both children must exist, which holds only when neither constructor hook took over. A cover
     * url of "" or null makes isEmpty true, so the single card is shown and given the data. A
     * non-empty url shows and binds the big card instead.
     */
    public void bindData(ShareCardData shareCardData) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "4")) {
            iSurgeon.surgeon$dispatch("4", new Object[]{this, shareCardData});
        } else if (!TextUtils.isEmpty(shareCardData.contentInfo.cover.url)) {
            this.singleContentCard.setVisibility(View.GONE);
            this.bigContentCard.setVisibility(View.VISIBLE);
            this.bigContentCard.bindData(shareCardData);
        } else {
            this.bigContentCard.setVisibility(View.GONE);
            this.singleContentCard.setVisibility(View.VISIBLE);
            this.singleContentCard.setData(shareCardData);
        }
    }
}
