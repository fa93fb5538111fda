package com.talvovex.xchannel;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

import app.cards.CardItem;

/**
 * The data of a channel list: the banner cards on top, the loaded item cards below them, and the
 * whole list (banners then items) that the list widget shows. Changes to banners or items reach
 * the whole list only on refreshData(); the whole list stays one instance, so an adapter that was
 * given it sees each refresh. As a List it reads the whole list.
 */
public class XChannelListResponse extends AbstractList<CardItem> {
    private final List<CardItem> banners = new ArrayList<>();
    private final List<CardItem> items = new ArrayList<>();
    private final List<CardItem> wholeList = new ArrayList<>();
    /** True when the last refresh changed the list other than by adding cards at its top or end. */
    private boolean needNotifyAll = true;

    public List<CardItem> getBanners() {
        return banners;
    }

    public List<CardItem> getItems() {
        return items;
    }

    /** Replaces the item cards (the banners stay); a null list leaves no items. */
    public void setItems(List<CardItem> newItems) {
        if (newItems == items) {
            return;
        }
        List<CardItem> copy = newItems == null ? new ArrayList<>() : new ArrayList<>(newItems);
        items.clear();
        items.addAll(copy);
    }

    public List<CardItem> getWholeList() {
        return wholeList;
    }

    /**
     * Rebuilds the whole list from the banners and the items. When the old list stands unchanged at
     * the start or the end of the new one, only cards were added and a partial notify is enough.
     */
    public void refreshData() {
        List<CardItem> old = new ArrayList<>(wholeList);
        wholeList.clear();
        wholeList.addAll(banners);
        wholeList.addAll(items);
        boolean added = !old.isEmpty() && old.size() <= wholeList.size()
                && (old.equals(wholeList.subList(0, old.size()))
                || old.equals(wholeList.subList(wholeList.size() - old.size(), wholeList.size())));
        needNotifyAll = !added;
    }

    /** Whether the list adapter must be notified as a whole rather than by inserted ranges. */
    public boolean needNotifyAll() {
        return needNotifyAll;
    }

    @Override
    public CardItem get(int index) {
        return wholeList.get(index);
    }

    /** The card with the given id in the whole list, or null. */
    public CardItem get(String id) {
        if (id == null) {
            return null;
        }
        for (CardItem item : wholeList) {
            if (item != null && id.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    @Override
    public int size() {
        return wholeList.size();
    }

    /** Removes the card at this place of the whole list, from the banners or the items as well. */
    @Override
    public CardItem remove(int index) {
        CardItem item = wholeList.remove(index);
        if (index < banners.size()) {
            banners.remove(index);
        } else if (index - banners.size() < items.size()) {
            items.remove(index - banners.size());
        }
        needNotifyAll = true;
        return item;
    }

    /** Removes the card from the banners, the items and the whole list. */
    @Override
    public boolean remove(Object card) {
        boolean removed = banners.remove(card) | items.remove(card) | wholeList.remove(card);
        if (removed) {
            needNotifyAll = true;
        }
        return removed;
    }

    /** Drops the banners, the items and the whole list. */
    @Override
    public void clear() {
        banners.clear();
        items.clear();
        wholeList.clear();
        needNotifyAll = true;
    }
}
