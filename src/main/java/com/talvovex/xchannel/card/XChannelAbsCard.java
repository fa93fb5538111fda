package com.talvovex.xchannel.card;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talvovex.xchannel.ChannelConfig;

import java.util.Map;

import app.cards.CardItem;
import app.lookup.ActionHandler;

/**
 * The base of the cards of a channel list. The list binds a card with its {@link CardItem}, its
 * place in the list, its neighbours and the width it gets; the card hands its actions up to the
 * list's {@link ActionHandler}.
 */
public abstract class XChannelAbsCard extends FrameLayout implements ActionHandler {

    /** Hears the card's actions (the list widget, or the view that holds the card). */
    protected final ActionHandler actionHandler;

    /** The config of the list the card is in; null for a card outside a channel list. */
    protected final ChannelConfig config;

    /** The entry the card shows; null until bound. */
    protected CardItem cardData;

    /** The card's place in the list. */
    protected int position = -1;

    /** The width the list gives the card, in px; 0 until set. */
    protected int itemWidth;

    /** The entries before and after this card in the list, or null at the ends. */
    protected CardItem prevItem;
    protected CardItem nextItem;

    /** Corner radius the card is clipped to, in px; 0 for none. */
    private float radius;

    public XChannelAbsCard(@NonNull Context context, ActionHandler actionHandler, ChannelConfig config) {
        super(context);
        this.actionHandler = actionHandler;
        this.config = config;
        setOnClickListener(v -> {
            if (!isCardDisabled()) {
                onCardClick();
            }
        });
    }

    /** The card type (one of CardType2) this card shows. */
    public abstract int getCardType();

    /** Binds the entry at this place of the list. */
    public void bind(int position, CardItem item) {
        bindData(position, item);
    }

    /** Takes the entry and its place; cards override it to show the entry's data. */
    public void bindData(int position, CardItem item) {
        this.position = position;
        this.cardData = item;
    }

    public CardItem getCardData() {
        return cardData;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setItemWidth(int itemWidth) {
        this.itemWidth = itemWidth;
    }

    public int getItemWidth() {
        return itemWidth;
    }

    /** The entries before and after this card, as the list has them now. */
    public void setNeighbors(@Nullable CardItem prev, @Nullable CardItem next) {
        this.prevItem = prev;
        this.nextItem = next;
    }

    /** Whether the card ignores taps (a card whose entry cannot be opened). */
    public boolean isCardDisabled() {
        return cardData == null;
    }

    /**
     * A tap on the card. Cards that open their entry override it; a card without its own target
     * (a placeholder, a skeleton) keeps this and the tap stays with the card.
     */
    protected void onCardClick() {
    }

    /** Whether the card takes the whole width of the list rather than one column. */
    public boolean isFullSpan() {
        return false;
    }

    /**
     * Called when the card is seen on screen, once per entry. Cards report their exposure here
     * and return true when they did; the entry is then marked so it is not reported again.
     */
    public boolean onExposure() {
        return false;
    }

    /** Re-applies the theme's colours; cards set their own colours and call this first. */
    public void onThemeChanged() {
        invalidate();
    }

    /** Clips the card to rounded corners of this radius (px); 0 takes the clip off. */
    public void setRadius(float radius) {
        this.radius = radius;
        if (radius > 0) {
            setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), XChannelAbsCard.this.radius);
                }
            });
            setClipToOutline(true);
        } else {
            setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            setClipToOutline(false);
        }
    }

    public float getRadius() {
        return radius;
    }

    /** Hands the card's action to the list's handler; false when there is none. */
    @Override
    public boolean handleAction(int actionId, Map<Object, Object> args, Map<Object, Object> context) {
        return actionHandler != null && actionHandler.handleAction(actionId, args, context);
    }
}
