/*
 * Wraps one ASSearchUserItemView as a full-width search result for a single user. The anonymous
 * subclass routes the view's author-page and follow callbacks to the author space screen and to
 * SearchStatTracker. Those callbacks read cardData at the moment the event happens. bindData must
 * run before a callback can open a page, because it stores the user record they read. Exposure is
 * reported only while card data is present.
 */
package com.talvovex.search.result.card;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.talvovex.home.detail.ASDetailCommonUtils;
import com.talvovex.search.SearchStatTracker;
import com.talvovex.xchannel.ChannelConfig;
import com.talvovex.xchannel.card.XChannelAbsCard;
import com.bririlin.kmp_ai_studio.search.bean.SearchUserInfo;

import app.lookup.ActionHandler;
import app.cards.CardItem;
import app.cards.CardType2;

public class ASSearchUserSingleCard extends XChannelAbsCard {

    private ASSearchUserItemView itemView;
    private SearchUserInfo userData;

    public ASSearchUserSingleCard(@NonNull Context context, ActionHandler actionHandler, ChannelConfig channelConfig) {
        super(context, actionHandler, channelConfig);
        this.itemView = new ASSearchUserItemView(getContext()) {
            @Override
            public void openAuthorPage() {
                // Opening the page needs a bound user, but the profile click is tracked whether or
                // not a user is bound.
                if (ASSearchUserSingleCard.this.userData != null) {
                    ASDetailCommonUtils.openAuthorSpace(ASSearchUserSingleCard.this.userData.getAuthorId(),
                            ASSearchUserSingleCard.this.userData.getAuthorName(),
                            ASSearchUserSingleCard.this.userData.getAvatarUrl(), "user_profile");
                }
                SearchStatTracker.INSTANCE.onUserProfileClick(ASSearchUserSingleCard.this.cardData);
            }

            @Override
            public void updateExposure(boolean z) {
                // Reports a follow click to the tracker and passes the flag through unchanged.
                SearchStatTracker.INSTANCE.onFollowClick(ASSearchUserSingleCard.this.cardData, z);
            }
        };
        addView(this.itemView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Applies the base theme once the item view is attached.
        super.onThemeChanged();
    }

    @Override
    public boolean isFullSpan() {
        return true;
    }

    @Override
    public int getCardType() {
        return CardType2.SEARCH_USER_SINGLE;
    }

    @Override
    public boolean onExposure() {
        if (getCardData() != null) {
            SearchStatTracker.INSTANCE.onUserProfileExpose(cardData);
        }
        return true;
    }

    @Override
    public void bindData(int position, CardItem itemData) {
        super.bindData(position, itemData);
        // The cast assumes the typed data is a SearchUserInfo, so any other type throws
        // ClassCastException. A null item clears the stored user, which disables navigation.
        this.userData = itemData != null ? (SearchUserInfo) itemData.getTypedData() : null;
        this.itemView.bindCard(itemData);
    }
}
