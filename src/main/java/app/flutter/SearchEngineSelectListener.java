/*
 * Applies a choice from the engine dialog at once by passing the selected position to the engine
 * manager.
 */
package app.flutter;

import com.alrivik.feature.searchpage.data.searchengine.SearchEngineManager;
import com.alrivik.ui.prodialog.ProDialog2;

public final class SearchEngineSelectListener implements ProDialog2.DialogSelectListener {
    @Override
    public final void onItemSelected(int pos) {
        SearchEngineManager.INSTANCE.selectEngine(pos);
    }
}
