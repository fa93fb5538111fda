/*
 * Maps a card type number from CardType2 to a newly built card view, through one shared factory
 * object reached by getInstance(). Every branch passes the same context, action handler and layout
 * config on to the card's constructor, so callers only pick the type.
 */
package app.cards;

import android.content.Context;

import com.talvovex.home.tab.create.card.ASCreateCard;
import com.talvovex.home.tab.create.card.ASHomeCreateBannerEntryCard;
import com.talvovex.home.tab.create_v2.card.ASHomeCreateImageCard;
import com.talvovex.home.tab.create_v2.card.ASHomeCreateRetouchCard;
import com.talvovex.home.tab.editor.card.EditorImageCard;
import com.talvovex.home.tab.idea.card.ASHomeActiveBannerCrad;
import com.talvovex.home.tab.idea.card.ASHomeIdeaNormalCard;
import com.talvovex.search.result.card.ASSearchArticleCard;
import com.talvovex.search.result.card.ASSearchUserArticleItemCard;
import com.talvovex.search.result.card.ASSearchUserArticlePlaceholderCard;
import com.talvovex.search.result.card.ASSearchUserPlaceholderCard;
import com.talvovex.search.result.card.ASSearchUserSeeAllCard;
import com.talvovex.search.result.card.ASSearchUserSingleCard;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;

import app.lookup.ActionHandler;

/**
 * Builds the card view of a card list for a {@link CardType2} type; the card reports its actions
 * to {@code handler} and is laid out by {@code config} (may be null). A type without a card of
 * its own gets the empty placeholder card.
 */
public final class CardFactory {

    /**
     * Built eagerly when the class is loaded, so getInstance() needs no lock or null check.
     */
    private static final CardFactory INSTANCE = new CardFactory();

    /**
     * Private, so INSTANCE stays the only factory object.
     */
    private CardFactory() {
    }

    public static CardFactory getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a fresh card on each call and keeps no cache, so two calls with the same type give
     * two separate views.
     */
    public XChannelAbsCard createCard(Context context, ActionHandler handler, int cardType, ChannelConfig config) {
        // The cases are CardType2's compile-time int constants; two cases with the same value
        // would not compile, which keeps each type tied to at most one card class.
        switch (cardType) {
            case CardType2.TEMPLATE:
                return new ASHomeIdeaNormalCard(context, handler, config);
            case CardType2.IMAGE:
                return new ASHomeCreateImageCard(context, handler, config);
            case CardType2.RETOUCH:
                return new ASHomeCreateRetouchCard(context, handler, config);
            case CardType2.CREATE:
                return new ASCreateCard(context, handler, config);
            case CardType2.BANNER_ENTRY:
                return new ASHomeCreateBannerEntryCard(context, handler, config);
            case CardType2.ACTIVE_BANNER:
                return new ASHomeActiveBannerCrad(context, handler, config);
            case CardType2.EDITOR_IMAGE:
                return new EditorImageCard(context, handler, config);
            case CardType2.SEARCH_ARTICLE:
                return new ASSearchArticleCard(context, handler, config);
            case CardType2.SEARCH_USER_SINGLE:
                return new ASSearchUserSingleCard(context, handler, config);
            case CardType2.SEARCH_USER_SEE_ALL:
                return new ASSearchUserSeeAllCard(context, handler, config);
            case CardType2.USER_ARTICLE_ITEM:
                return new ASSearchUserArticleItemCard(context, handler, config);
            case CardType2.USER_ARTICLE_PLACEHOLDER:
                return new ASSearchUserArticlePlaceholderCard(context, handler, config);
            // Catches VIDEO (2), the placeholder types other than USER_ARTICLE_PLACEHOLDER (100 to
            // 105) and any value outside CardType2. For example, GRID_PLACEHOLDER (100) and an
            // unknown 0 both get ASSearchUserPlaceholderCard.
            default:
                return new ASSearchUserPlaceholderCard(context, handler, config);
        }
    }
}
