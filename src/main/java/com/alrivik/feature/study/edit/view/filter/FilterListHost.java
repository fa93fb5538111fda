package com.alrivik.feature.study.edit.view.filter;

/**
 * The view that hosts a filter list adapter. FilterListView is the host: the adapter asks it to
 * show the pay tips of an item.
 */
public interface FilterListHost {
}
