package paginate;

import java.util.Map;

/**
 * Puts the parameters of a paged list's first page into a request's parameter map; the later
 * pages' parameters come from the previous page's result (AbsPaginateResult.applyNextPageParams).
 */
public interface FirstPageParamsApplier {

    /**
     * @param params       the request's parameters, changed in place
     * @param reqItemCount how many items a page should hold
     */
    void applyFirstPageParams(Map<String, String> params, int reqItemCount);
}
