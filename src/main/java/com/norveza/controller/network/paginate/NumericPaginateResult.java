package com.norveza.controller.network.paginate;

import androidx.annotation.NonNull;

import java.util.Map;

import paginate.FirstPageParamsApplier;

/**
 * A page of a list that the service pages by page number, counted from 1: each page says which
 * page it is ("page") and whether another follows ("hasMore"). When the answer leaves the number
 * out, the number the request asked for is counted on instead.
 *
 * @param <T> the type of the list's items
 */
public abstract class NumericPaginateResult<T> extends AbsPaginateResult<T> {

    /** The request parameter that carries the page number. */
    public static final String PARAM_PAGE = "page";

    /** The request parameter that carries the page size. */
    public static final String PARAM_PAGE_SIZE = "pageSize";

    /** Asks for page 1 with the page size. */
    public static final FirstPageParamsApplier FIRST_APPLIER =
            NumericPaginateResult::applyFirstPageParams;

    private int page;

    private boolean hasMore;

    public static void applyFirstPageParams(Map<String, String> params, int reqItemCount) {
        params.put(PARAM_PAGE, "1");
        params.put(PARAM_PAGE_SIZE, String.valueOf(reqItemCount));
    }

    /** Asks for the page after this one. */
    @Override
    public void applyNextPageParams(@NonNull Map<String, String> params, int reqItemCount) {
        int current = page > 0 ? page : PaginateNumbers.pageOf(params.get(PARAM_PAGE));
        params.put(PARAM_PAGE, String.valueOf(current + 1));
        params.put(PARAM_PAGE_SIZE, String.valueOf(reqItemCount));
    }

    @Override
    public boolean haveMore() {
        return hasMore;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
