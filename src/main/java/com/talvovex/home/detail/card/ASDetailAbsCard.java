/*
 * Base view for one card on the detail page: it holds the config, the bound CardItem and its
 * position, forwards actions to a parent ActionHandler, and reports show or stay statistics when
 * its visibility changes. Subclasses supply getCardType and must call super.bindData, which
 * records the position before anything else runs. onShow, onRecycle and onScrollStateChanged do
 * nothing unless dispatched, so subclasses override them as needed. Each concrete method first
 * offers its call to the $surgeonFlag dispatcher and runs its own body only when that key is not
 * supported.
 */
package com.talvovex.home.detail.card;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.talvovex.home.detail.ASDetailConfig;
import com.talvovex.home.detail.TemplateDetailStats;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import app.lookup.ActionHandler;
import app.cards.CardItem;

import java.util.Map;

public abstract class ASDetailAbsCard extends FrameLayout implements ActionHandler {
    private static transient ISurgeon $surgeonFlag;
    protected ASDetailConfig config;
    protected CardItem cardData;
    protected int position;
    /**
     * Receives every action this card does not handle itself. It may be null, and then
     * handleAction returns false.
     */
    protected ActionHandler parentListener;

    public ASDetailAbsCard(
            @NonNull Context context, ActionHandler listener, ASDetailConfig config) {
        super(context);
        this.parentListener = listener;
        this.config = config;
    }

    @Override
    public boolean handleAction(
            int action, Map<Object, Object> param0, Map<Object, Object> param1) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "8");
        if (supported) {
            return (Boolean)
                    surgeon.surgeon$dispatch("8", new Object[] {this, action, param0, param1});
        } else {
            return parentListener != null
                    && parentListener.handleAction(action, param0, param1);
        }
    }

    /** 绑定数据 */
    @CallSuper
    public void bindData(int position, CardItem cardData) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "1");
        if (supported) {
            surgeon.surgeon$dispatch("1", new Object[] {this, position, cardData});
        } else {
            // The position is stored on the card and, for a non-null item, also written into the
            // CardItem through setIndex, so both sides agree on where the card sits. A null
            // cardData is still stored.
            this.position = position;
            this.cardData = cardData;
            if (cardData != null) {
                cardData.setIndex(position);
            }
            setClickable(true);
        }
    }

    public void onShow() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "7");
        if (supported) {
            surgeon.surgeon$dispatch("7", new Object[] {this});
        }
    }

    /** 根据可见性上报卡片统计 */
    public void onVisibilityChanged(boolean isVisible, int radio) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "6");
        if (supported) {
            surgeon.surgeon$dispatch("6", new Object[] {this, isVisible, radio});
        } else {
            // Becoming visible reports a card show; becoming hidden reports a stay for the same
            // config and card.
            if (isVisible) {
                TemplateDetailStats.reportCardShow(config, cardData);
            } else {
                TemplateDetailStats.reportCardStay(config, cardData);
            }
        }
    }

    public void onRecycle() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "5");
        if (supported) {
            surgeon.surgeon$dispatch("5", new Object[] {this});
        }
    }

    public void onScrollStateChanged(byte newState) {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "9");
        if (supported) {
            surgeon.surgeon$dispatch("9", new Object[] {this, newState});
        }
    }

    public CardItem getCardData() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "2");
        if (supported) {
            return (CardItem) surgeon.surgeon$dispatch("2", new Object[] {this});
        } else {
            return this.cardData;
        }
    }

    public int getPosition() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "3");
        if (supported) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[] {this});
        } else {
            return this.position;
        }
    }

    public int getSubPosition() {
        ISurgeon surgeon = $surgeonFlag;
        boolean supported = InstrumentAPI.support(surgeon, "4");
        if (supported) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[] {this});
        } else {
            // With no nested items at this level, the sub-position is 0 unless dispatched.
            return 0;
        }
    }

    /** 卡片类型 */
    public abstract int getCardType();
}
