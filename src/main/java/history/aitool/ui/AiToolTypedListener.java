/*
 * Holds an AiToolView and a type string for a PinnedHeaderListView item callback, and declares no
 * methods of its own.
 */
package history.aitool.ui;

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.ui.widget.PinnedHeaderListView;

public final class AiToolTypedListener implements PinnedHeaderListView.ItemCallback {
    public final AiToolView view;
    public final String type;

    public AiToolTypedListener(AiToolView view, String type) {
        this.view = view;
        this.type = type;
    }
}
