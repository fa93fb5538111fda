package paging;

/**
 * Decides whether a page that came back from the network is usable; a {@link PaginateRequest}
 * drops the data of a page that fails it.
 *
 * @param <T> the page type
 */
public interface NetDataValidChecker<T> {
    boolean isValid(T data);
}
