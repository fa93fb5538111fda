/*
 * Keeps the AiToolView that this AiToolHistoryLoader callback targets, and declares no methods of
 * its own.
 */
package history.aitool.ui;

import com.alrivik.feature.bookmarkhis.history.aitool.AiToolHistoryLoader;
import com.alrivik.feature.bookmarkhis.history.aitool.AiToolView;

public final class AiToolViewListener implements AiToolHistoryLoader.Callback {
    public final AiToolView view;

    public AiToolViewListener(AiToolView view) {
        this.view = view;
    }
}
