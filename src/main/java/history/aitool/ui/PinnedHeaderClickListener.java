package history.aitool.ui;

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;
import com.alrivik.ui.widget.PinnedHeaderListView;

/**
 * The AI tool history list's scroll-idle listener: forwards the first visible row to AiToolView's
 * static handler and keeps no view instance.
 */
public final class PinnedHeaderClickListener implements PinnedHeaderListView.PinnedScrollIdleListener {
    @Override
    public final void onScrollIdle(int firstVisibleChild) {
        AiToolView.onScrollIdle(firstVisibleChild);
    }
}
