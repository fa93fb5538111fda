package linkage;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * Hears a pull-to-refresh of a page's refresh layout: the refresh layout library's
 * {@link OnRefreshListener} ({@code onRefresh(RefreshLayout)}), under the name the pages use.
 */
public interface LinkageCallback extends OnRefreshListener {
}
