package refreshlistener;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Hears the pull-to-refresh of a linkage (ceiling) page: {@link #onRefresh} when the user pulled
 * far enough to refresh, {@link #onDecorate} as the header decoration changes state.
 */
public interface LinkageCallback extends OnRefreshListener {

    @Override
    void onRefresh(@NonNull RefreshLayout state);

    default void onDecorate(@NonNull RefreshLayout state) {
    }
}
