package com.norveza.controller.network.paginate;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * A page of a list paged by page number, counted from 1, whose answer carries neither the page
 * number nor a "more" flag: the next page is the one after the number the request asked for,
 * and another page follows while a page still comes back with items.
 *
 * @param <T> the type of the list's items
 */
public abstract class NumericPaginate2Result<T> extends AbsPaginateResult<T> {

    /** The request parameter that carries the page number. */
    public static final String PARAM_PAGE = "page";

    /** The request parameter that carries the page size. */
    public static final String PARAM_PAGE_SIZE = "pageSize";

    public static void applyFirstPageParams(Map<String, String> params, int reqItemCount) {
        params.put(PARAM_PAGE, "1");
        params.put(PARAM_PAGE_SIZE, String.valueOf(reqItemCount));
    }

    /** Asks for the page after the one the request asked for last. */
    @Override
    public void applyNextPageParams(@NonNull Map<String, String> params, int reqItemCount) {
        int current = PaginateNumbers.pageOf(params.get(PARAM_PAGE));
        params.put(PARAM_PAGE, String.valueOf(current + 1));
        params.put(PARAM_PAGE_SIZE, String.valueOf(reqItemCount));
    }

    /** True while this page came back with items; the first empty page ends the list. */
    @Override
    public boolean haveMore() {
        List<T> items = getItemList();
        return items != null && !items.isEmpty();
    }
}
