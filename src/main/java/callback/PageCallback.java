package callback;

import com.alrivik.brarelor.aitool.model.AiToolItem;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.model.SearchAction;

/**
 * What a search page tells the presenter of one of its parts: the user's picks in the AI tool bar
 * (a model, a tool) and the changes of the page's state (search, input, layout, focus, resume).
 */
public interface PageCallback {

    void onModelSelected(String modelName, String modelId, boolean shouldPerformSearch);

    void onToolItemClick(AiToolItem item);

    /** Re-evaluates whether the tool bar shows; forceHide hides it whatever else holds. */
    void updateToolVisibility(boolean forceHide);

    void onSearchAction(SearchAction action);

    void onSearchTextUpdated(String searchText);

    void onSearchModeChanged(boolean isHomeExpanded);

    void onModelItemChanged(AiSearchModelConfig.AiModelItem modelItem);

    void onToolKeyChanged(String oldKey, String newKey);

    void onLoadingChanged(boolean isLoading);

    void onVisibilityPolicyChanged(boolean shouldBeVisible);

    void onLayoutChanged(boolean isLarge);

    void onSearchPanelExpanded(boolean isExpanded);

    void onInputTextChanged(String currentText);

    void onSearchStateChanged(boolean isSearching, String query);

    void onQueryChanged(String query, boolean triggerSearch);

    void onFocusChanged(boolean hasFocus);

    void onBottomBarVisibilityChanged(boolean isVisible);

    void onResumeChanged(boolean isResumed);

    void onStateChanged(boolean type, boolean panelExpand);
}
