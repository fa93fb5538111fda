package com.norveza.controller.network.paginate;

import androidx.annotation.NonNull;

import java.util.Map;

import paginate.FirstPageParamsApplier;

/**
 * A page of a list that the service pages by item index: each page names the index its next
 * page starts at ("nextItemIndex") and says whether there is one ("hasMore"). The first page is
 * asked for with an empty index.
 *
 * @param <T> the type of the list's items
 */
public abstract class IndexedPaginateResult<T> extends AbsPaginateResult<T> {

    /** The request parameter that carries the index a page starts at. */
    public static final String PARAM_NEXT_ITEM_INDEX = "nextItemIndex";

    /** The request parameter that carries the page size. */
    public static final String PARAM_SIZE = "size";

    /** Asks for the first page: an empty start index and the page size. */
    public static final FirstPageParamsApplier FIRST_APPLIER =
            IndexedPaginateResult::applyFirstPageParams;

    private String nextItemIndex;

    private boolean hasMore;

    public static void applyFirstPageParams(Map<String, String> params, int reqItemCount) {
        params.put(PARAM_NEXT_ITEM_INDEX, "");
        params.put(PARAM_SIZE, String.valueOf(reqItemCount));
    }

    /** Asks for the items from this page's next index on. */
    @Override
    public void applyNextPageParams(@NonNull Map<String, String> params, int reqItemCount) {
        params.put(PARAM_NEXT_ITEM_INDEX, nextItemIndex == null ? "" : nextItemIndex);
        params.put(PARAM_SIZE, String.valueOf(reqItemCount));
    }

    @Override
    public boolean haveMore() {
        return hasMore;
    }

    public String getNextItemIndex() {
        return nextItemIndex;
    }

    public void setNextItemIndex(String nextItemIndex) {
        this.nextItemIndex = nextItemIndex;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }
}
