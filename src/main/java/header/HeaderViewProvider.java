package header;

import android.view.View;

/**
 * Supplies the view a list shows as its header (e.g. the default-browser setting page's card).
 */
public interface HeaderViewProvider {
    View getHeaderView();
}
