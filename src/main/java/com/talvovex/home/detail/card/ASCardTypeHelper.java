package com.talvovex.home.detail.card;

import android.content.Context;

import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeGalbeTixData;
import com.talvovex.home.detail.ASDetailConfig;

import app.cards.CardType2;
import app.lookup.ActionHandler;

/**
 * Picks the detail page's card for a template: its card type (kept in the CardItem's count, which
 * the adapter uses as the item type) and the card view built for that type. A template with a
 * play info is a video card; one with only pictures shows them on the same card, which falls back
 * to its cover; anything else gets the empty card.
 */
public final class ASCardTypeHelper {

    private static final ASCardTypeHelper INSTANCE = new ASCardTypeHelper();

    private ASCardTypeHelper() {
    }

    public static ASCardTypeHelper getInstance() {
        return INSTANCE;
    }

    /** The card type of {@code data}: VIDEO, IMAGE, or 0 when there is nothing to show. */
    public int getCardType(ASHomeGalbeTixData data) {
        if (data == null) {
            return 0;
        }
        if (data.getPlayInfo() != null) {
            return CardType2.VIDEO;
        }
        if (data.getImage() != null || (data.getImages() != null && !data.getImages().isEmpty())) {
            return CardType2.IMAGE;
        }
        return 0;
    }

    /** The same as {@link #getCardType}: the value a CardItem keeps as its count. */
    public int getCardCount(ASHomeGalbeTixData data) {
        return getCardType(data);
    }

    /** The same as {@link #getCardType}. */
    public int getCount(ASHomeGalbeTixData data) {
        return getCardType(data);
    }

    /** The card view for {@code cardType}, reporting its actions to {@code listener}. */
    public ASDetailAbsCard createCard(Context context, int cardType, ActionHandler listener, ASDetailConfig config) {
        if (cardType == CardType2.VIDEO || cardType == CardType2.IMAGE) {
            return new ASDetailVideoCard(context, listener, config);
        }
        return new ASDetailEmptyCard(context, listener, config);
    }
}
