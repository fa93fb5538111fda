package refresh;

import com.scwang.smart.refresh.layout.api.RefreshHeader;

/**
 * The header view of the community pages' pull-to-refresh layouts: the refresh library's
 * {@link RefreshHeader} under the name the pages use (no members of its own).
 */
public interface DecorateView extends RefreshHeader {
}
