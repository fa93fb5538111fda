/*
 * Holds the AiToolView that this PinnedHeaderListView header callback belongs to, with no methods
 * of its own.
 */
package history.aitool.ui;

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.ui.widget.PinnedHeaderListView;

public final class AiToolPinnedListener implements PinnedHeaderListView.HeaderCallback {
    public final AiToolView view;

    public AiToolPinnedListener(AiToolView view) {
        this.view = view;
    }
}
