package history.aitool.ui;

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.ui.widget.PinnedHeaderListView;

/**
 * Forwards section changes to AiToolView's static handler and keeps no view instance.
 */
public final class PinnedHeaderClickListener implements PinnedHeaderListView.PinnedScrollIdleListener {
    @Override
    public final void onPinnedSectionChanged(int position) {
        AiToolView.onPinnedSectionChanged(position);
    }
}
