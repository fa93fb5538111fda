package com.talvovex.home.tab.idea.card;

import android.content.Context;

import androidx.annotation.NonNull;

import app.cards.CardType2;
import app.lookup.ActionHandler;

import com.talvovex.home.ASHomeOpenParams;
import com.talvovex.home.ASHomeUtil;
import com.talvovex.home.HomePageStats;
import com.talvovex.xchannel.ChannelConfig;

/**
 * The template card of the inspiration feed (CardType2.TEMPLATE, as ASHomeUtil.createTemplateCard
 * makes the entries): a tap opens the template's detail page with the feed's templates around it,
 * and the card's likes, taps and exposure are reported as the feed's ("muse").
 */
public class ASHomeIdeaNormalCard extends ASHomeIdeaNormalBaseCard {

    public ASHomeIdeaNormalCard(@NonNull Context context, ActionHandler actionHandler, ChannelConfig config) {
        super(context, actionHandler, config);
    }

    @Override
    public int getCardType() {
        return CardType2.TEMPLATE;
    }

    @Override
    protected void requestLike(boolean like) {
        HomePageStats.reportMuseLike(cardData, like, ASHomeUtil.parseOpenParams(this));
    }

    @Override
    protected void onCardClick() {
        if (templateData == null) {
            return;
        }
        ASHomeOpenParams openParams = ASHomeUtil.parseOpenParams(this);
        ASHomeUtil.openTemplateDetail(cardData, "muse_feed", openParams, ASHomeUtil.getReferenceTemplates(this));
        HomePageStats.reportMuseTemplateClick(cardData, openParams);
    }

    @Override
    public boolean onExposure() {
        HomePageStats.reportMuseTemplateExpose(cardData, ASHomeUtil.parseOpenParams(this));
        return true;
    }
}
