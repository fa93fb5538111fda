package com.norveza.controller.network.paginate;

import androidx.annotation.NonNull;

import java.util.List;
import java.util.Map;

/**
 * One page of a paged list, as the service answers it. The page says which items it holds,
 * whether more follow, and how to ask for the next page: the first page's parameters come from
 * a paginate.FirstPageParamsApplier, each later page's from the page before it.
 *
 * Subclasses are filled from JSON, so this class keeps no fields of its own.
 *
 * @param <T> the type of the list's items
 */
public abstract class AbsPaginateResult<T> {

    /** The items of this page, in order; may be null when the page brought none. */
    public abstract List<T> getItemList();

    /** True when another page follows this one. */
    public abstract boolean haveMore();

    /**
     * Puts the parameters that ask for the page after this one into the request's parameters.
     *
     * @param params       the request's parameters, changed in place
     * @param reqItemCount how many items a page should hold
     */
    public abstract void applyNextPageParams(@NonNull Map<String, String> params, int reqItemCount);
}
