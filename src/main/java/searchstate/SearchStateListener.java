package searchstate;

import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.searchpage.model.SearchAction;

/**
 * Hears the search page's state: its page mode and input history always; the input, keyboard,
 * AI model, tool, search action and searching changes when it cares (they do nothing by default).
 */
public interface SearchStateListener {

    void onPageModeChanged(PageMode mode);

    /** The input history now holds this many entries. */
    void onInputHistoryDataChanged(int size);

    default void onInputStateChanged(boolean isEmpty) {
    }

    default void onKeyboardStateChanged(boolean isShown) {
    }

    default void onAiModelChanged(AiSearchModelConfig.AiModelItem modelItem) {
    }

    /** A tool was registered or (isUnregister) removed. */
    default void onToolChanged(String toolId, boolean isUnregister) {
    }

    default void onSearchActionChanged(SearchAction action) {
    }

    default void onSearchStateChanged(boolean searching) {
    }
}
