package paging;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.controller.network.paginate.AbsPaginateResult;

/**
 * A paged loader whose pages come from {@link #requestPage()} instead of one service url, so a
 * subclass can load them any way it likes (an operation workflow, say). Each page is checked with
 * the {@link NetDataValidChecker} when one is given; a page that fails it keeps its status but
 * loses its data. The cache members let a subclass keep pages under {@code backupDir}.
 *
 * @param <T> the page type
 */
public abstract class PaginateRequest<T extends AbsPaginateResult<?>> extends paginate.PaginateRequest<T> {

    protected final String backupDir;
    protected final Class<T> cacheClazz;
    protected final NetDataValidChecker<T> netDataValidChecker;

    public PaginateRequest(String backupDir, Class<T> cacheClazz, NetDataValidChecker<T> netDataValidChecker) {
        super(null, cacheClazz, null);
        this.backupDir = backupDir;
        this.cacheClazz = cacheClazz;
        this.netDataValidChecker = netDataValidChecker;
    }

    /** Loads the current page; may block, so it runs on a worker thread. */
    public abstract HttpResult<T> requestPage();

    public abstract boolean isCacheEnabled();

    public abstract void clearCache();

    @Override
    public HttpResult<T> getData() {
        HttpResult<T> result = requestPage();
        if (result != null && result.getData() != null && netDataValidChecker != null
                && !netDataValidChecker.isValid(result.getData())) {
            result.setData(null);
        }
        return result;
    }
}
