package paginate;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.paginate.AbsPaginateResult;

import java.util.HashMap;
import java.util.Map;

import api.ApiRequest;

/**
 * Loads a paged list from one service url, page after page: the first page's parameters come
 * from the {@link FirstPageParamsApplier}, each later page's from the page before it
 * ({@link AbsPaginateResult#applyNextPageParams}). The caller's own parameters go with every page;
 * {@link #reset()} starts over from the first page.
 *
 * @param <T> the page type the service answers with
 */
public class PaginateRequest<T extends AbsPaginateResult<?>> {

    private final String url;
    private final Class<T> clazz;
    private final FirstPageParamsApplier firstPageApplier;
    private final Map<String, String> params = new HashMap<>();
    private int pageSize = 20;
    private AbsPaginateResult<?> lastResult;
    /** The parameters of the page being requested: the caller's, plus the paging ones. */
    private Map<String, String> requestParams = new HashMap<>();

    public PaginateRequest(String url, Class<T> clazz, FirstPageParamsApplier firstPageApplier) {
        this.url = url;
        this.clazz = clazz;
        this.firstPageApplier = firstPageApplier;
    }

    /** Replaces the caller's parameters sent with every page. */
    public void setParams(Map<String, String> params) {
        this.params.clear();
        if (params != null) {
            this.params.putAll(params);
        }
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    /** The last page loaded; null before the first one, so the next request asks for page one. */
    public AbsPaginateResult<?> getLastResult() {
        return lastResult;
    }

    public void setLastResult(AbsPaginateResult<?> lastResult) {
        this.lastResult = lastResult;
    }

    /** Starts over: the next request asks for the first page. */
    public void reset() {
        lastResult = null;
    }

    /** True before the first page and while the last page says more follow. */
    public boolean hasMore() {
        return lastResult == null || lastResult.haveMore();
    }

    /**
     * Asks for the next page (the first one after a reset) and keeps it when it arrives, so the
     * call after it asks for the page that follows. Runs the network call on the calling thread.
     */
    public HttpResult<T> request() {
        Map<String, String> pageParams = new HashMap<>(params);
        if (lastResult == null) {
            if (firstPageApplier != null) {
                firstPageApplier.applyFirstPageParams(pageParams, pageSize);
            }
        } else {
            lastResult.applyNextPageParams(pageParams, pageSize);
        }
        requestParams = pageParams;
        HttpResult<T> result = getData();
        if (result != null && result.isSuccessStatus() && result.isSuccessCode() && result.getData() != null) {
            lastResult = result.getData();
        }
        return result;
    }

    /** The parameters of the page being requested. */
    protected Map<String, String> getRequestParams() {
        return requestParams;
    }

    /** Sends the current page's request; subclasses may look at the answer on its way back. */
    public HttpResult<T> getData() {
        return new ApiRequest(url).setParams(requestParams).execute(clazz);
    }
}
