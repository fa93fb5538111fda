package paginate;

import androidx.annotation.NonNull;

/**
 * Told by the Reader whenever the way chapters are paginated changes (registered with
 * Reader.registerPaginateStrategyObserver), so page loaders, renderers and controllers can lay
 * pages out again.
 */
public interface PaginateStrategyObserver {

    void updatePaginateStrategy(@NonNull PaginateStrategy strategy);
}
