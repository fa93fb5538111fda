/*
 * Mutable page of list results: paging numbers, a loaded flag, card items and free-form extras.
 */
package xlist;

import app.cards.CardItem;

import java.util.List;
import java.util.Map;

public class ListPageData {
    public int page;
    public int pageSize;
    public int total;
    public boolean loaded;
    public List<CardItem> items;
    public Map<String, Object> extras;
}
