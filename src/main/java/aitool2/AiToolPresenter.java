/*
 * Presents the search page's AI tool bar: it decides whether the bar is shown, which tool is
 * preselected for a search, which model is active, and where a tapped tool leads. The constructor
 * registers itself with the host view and subscribes to CMS data events. Visibility is recomputed
 * from the AiModelManager hide and block flags and the tool switch on CMS updates, page mode
 * changes, panel expansion and query changes. Tool taps either go through the AI entry jump or
 * select the tool directly, or fall back to a deeplink or the optional item callback. Most state
 * listener callbacks are left empty.
 */
package aitool2;

import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.brarelor.aitool.model.AiToolItem;
import com.alrivik.brarelor.component.aimode.AiModalityItem;
import com.alrivik.feature.searchpage.aitool.BaseAiToolData;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiToolView;
import com.alrivik.feature.searchpage.cms.AiSearchModelConfig;
import com.alrivik.feature.searchpage.cms.SearchCustomizePanelHolder;
import com.alrivik.feature.searchpage.cms.CmsDataEventBus;
import com.alrivik.feature.searchpage.cms.AiModelConfigManager;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.model.PageMode;
import com.alrivik.feature.searchpage.model.SearchAction;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;

import app.search.feature.SearchAiEntryHelper;
import aimode.AiModeSwitch;
import aimodel.AiModelManager;
import searchstate.SearchStateListener;
import aitoolbar.AiToolBarModel;
import appcontext.AppContextHolder;
import logging.AiLog;
import messaging.MessageBus;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public class AiToolPresenter implements AiToolSearchView, SearchStateListener {
    private final AiToolSearchHost view;
    private final SearchAiToolModel toolModel;

    /**
     * The presenter is handed to the view before the CMS observer is added, so a CMS event that
     * arrives later can already use the view's tool bar state.
     */
    public AiToolPresenter(AiToolSearchHost view) {
        this.view = view;
        this.toolModel = new SearchAiToolModel();
        this.view.setPresenter(this);
        CmsDataEventBus.getInstance().addObserver(e -> updateVisibility());
    }

    private void updateVisibility() {
        // The bar hides when any of the three conditions holds. For example, with the tool switch
        // on and neither manager flag set, hide is false, and the bar is shown only if it is
        // currently hidden.
        boolean hide = AiModelManager.INSTANCE.isHidingToolBar() || AiModelManager.INSTANCE.isBlockingToolBar() || !isAiToolPanelShown();
        // Nothing to do when the tool bar is already in the wanted state
        if (hide == !view.isToolBarShown()) {
            return;
        }
        AiLog.debug("QkAiToolPresenter", "handleVisibility() called: shouldHide: " + hide);
        if (hide) {
            view.hideToolBar();
        } else {
            view.showToolBar();
        }
    }

    @Override
    public boolean isAiToolPanelShown() {
        return SearchAiToolSwitch.isAiToolEnabled();
    }

    @Override
    public void refreshAiTools() {
        // Builds caret-joined title and key lists for the module stat. For items A, null and B
        // this reports "A^B" for titles and the matching two keys; null entries are skipped
        // without leaving an empty slot. An empty list reports nothing.
        List<AiToolItem> toolItems = toolModel.getToolItems();
        if (!toolItems.isEmpty()) {
            StringBuilder labels = new StringBuilder();
            StringBuilder keys = new StringBuilder();
            // Tracks whether anything was appended yet, so the separator goes only between items
            // and never before the first one, even when leading entries are null.
            boolean appended = false;
            for (int i = 0; i < toolItems.size(); i++) {
                if (toolItems.get(i) == null) {
                    continue;
                }
                if (appended) {
                    labels.append("^");
                    keys.append("^");
                }
                labels.append(toolItems.get(i).title);
                keys.append(toolItems.get(i).key);
                appended = true;
            }
            SearchPageStat.reportModuleClick(labels.toString(), keys.toString());
        }
    }

    public void handleSearchAction(SearchPageController.SearchActionParam action, String query) {
        AiToolSearchHost host = view;
        if (host != null) {
            // Host preparation runs before the tool choice, and the choice itself uses the view
            // without a null check.
            host.prepareForSearch();
        }
        handleVisibility(action, query);
    }

    /**
     * 跟进搜索意图决定展示的 Tab
     */
    private void handleVisibility(SearchPageController.SearchActionParam action, String query) {
        // A null action yields an empty id. A missing "tool_id" entry yields null, which
        // TextUtils.isEmpty also treats as empty, so both cases reach the fallbacks below.
        String modelId = null != action ? action.sourceParams.get("tool_id") : "";
        // 首先需要判断toolId对应的模型是否能在当前环境下使用
        if (!TextUtils.isEmpty(modelId)) {
            AiModalityItem model = AiModelConfigManager.getInstance().getModelById(modelId);
            // The requested id is kept only if the config returns a model whose toolId matches it
            // exactly; otherwise it is cleared so the saved or intent-based choice applies.
            if (model == null || !TextUtils.equals(model.toolId, modelId)) {
                modelId = "";
            }
        }

        // 1. 如果之前已经有设置的，复用
        if (TextUtils.isEmpty(modelId) && AiModeSwitch.hasSavedToolId()) {
            modelId = AiModeSwitch.getSavedToolId();
        }

        // 3. 根据cms意图进行兜底
        if (TextUtils.isEmpty(modelId)) {
            // Modality inference runs only when no id was saved. If a saved id exists but is
            // empty, this step is skipped and the choice ends at "ai_search".
            if (!AiModeSwitch.hasSavedToolId()) {
                // The query is replaced by its extracted modality before lookup; a null lookup
                // result leaves modelId empty.
                query = AiToolRouter.extractModality(query);
                AiModalityItem defaultModelItem = AiModelConfigManager.getInstance().findModelByModality(query);
                if (defaultModelItem != null) {
                    modelId = defaultModelItem.toolId;
                }
            }
        }

        // 4. 兜底ai_search模式
        if (TextUtils.isEmpty(modelId)) {
            modelId = "ai_search";
        }

        // 5. 同步状态给view
        view.selectTool(modelId);
    }


    public void refreshView() {
        if (view != null) {
            view.refreshTools();
        }
    }

    @Override
    public void onPageModeChanged(@NonNull PageMode mode) {
        // Visibility is updated before the tool list reloads for the new mode.
        updateVisibility();
        toolModel.reload();
    }

    @Override
    public void onModelSelected(@NotNull String modelName, @NotNull String modelId, boolean shouldPerformSearch) {
        // An empty id is ignored entirely. Without a search, the default model is used whatever id
        // was passed.
        if (TextUtils.isEmpty(modelId)) return;

        AiSearchModelConfig.AiModelItem item = null;
        if (shouldPerformSearch) {
            item = AiModelConfigManager.getInstance().getModelById(modelId);
        } else {
            item = AiModelConfigManager.getInstance().getDefaultModel();
        }
        // 如果获取不到，兜底获取默认，tool_id会做override，这里只是先组装
        if (item == null) {
            item = AiModelConfigManager.getInstance().getDefaultModel();
        }
        if (item == null) {
            return;
        }

        // 设置底层模型
        AiModelManager.INSTANCE.selectModel(item);
        // 上报
        SearchPageStat.statModelSelected(item.toolId);
    }

    @Override
    public void onToolItemClick(@NotNull AiToolItem item) {
        if (!(item instanceof BaseAiToolData)) return;
        BaseAiToolData toolData = (BaseAiToolData) item;
        boolean closeSearchPage = false;
        // Built-in tools and custom panels open through the tool entry; other keys are handled in place
        boolean openAsTool = true;
        String key = toolData.key;
        // The listed built-in keys leave openAsTool true and go straight to the jump below.
        switch (key) {
            case "ai_pic":
            case "ai_video":
            case "ai_write":
            case "ai_decision":
            case "deep_think_panel":
            case "ai_translate":
            case "academic_search":
                break;
            default:
                // A custom panel counts as supported only when custom panels are enabled and a
                // panel is registered for the current scene and this key.
                boolean support = (AiModelManager.INSTANCE.isCustomPanelEnabled() && SearchCustomizePanelHolder.INSTANCE.getPanel(AiModelManager.INSTANCE.getPanelScene(), key) != null);
                if (!support) {
                    openAsTool = false;
                    // File summarize is handed to the callback when one is set, and the break
                    // skips the deeplink path. Without a callback it falls through to the deeplink
                    // check.
                    if (TextUtils.equals(key, "ai_file_summarize") && itemCallback != null) {
                        itemCallback.onReceiveValue(toolData);
                        break;
                    }
                    if (!TextUtils.isEmpty(toolData.getDeeplink())) {
                        WebWindowParams params = new WebWindowParams();
                        params.pageType = 1;
                        params.url = toolData.getDeeplink();
                        // Opens the deeplink as a web window through the message bus, then hides
                        // the soft keyboard against the host view, which must therefore be a View.
                        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
                        SystemUtil.hideSoftInput(AppContextHolder.getContext(), (View) view);
                    }
                }
                break;
        }
        // If the AI entry helper does not handle the jump, the tool is selected on the model
        // manager instead.
        if (openAsTool && !SearchAiEntryHelper.handleAiToolJump(key, "quark_search_middle_page", (View) view)) {
            AiModelManager.INSTANCE.selectTool(key);
        }
        // Only the exact string "1" closes the search page; null or any other value keeps it open.
        if (TextUtils.equals("1", (toolData.closeSearchPage))) {
            closeSearchPage = true;
        }

        if (closeSearchPage) {
            MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_SEARCH_PAGE_CLICK_CANCEL);
        }
        // The click is reported for every BaseAiToolData item, whichever path handled it.
        SearchPageStat.reportModuleToolClick(toolData.title, toolData.key);
    }

    @Override
    public void updateToolVisibility(boolean forceHide) {
        // Same rule as the private visibility update, except a true forceHide hides the bar
        // regardless of the other conditions.
        boolean hide = AiModelManager.INSTANCE.isHidingToolBar() || AiModelManager.INSTANCE.isBlockingToolBar() || !isAiToolPanelShown();
        boolean shouldHide = hide || forceHide;
        if (shouldHide == !view.isToolBarShown()) return;
        if (shouldHide) {
            view.hideToolBar();
        } else {
            view.showToolBar();
        }
    }

    /**
     * Optional receiver for file summarize taps; null unless set through setItemCallback.
     */
    private ValueCallback<AiToolItem> itemCallback;

    public void setItemCallback(ValueCallback<AiToolItem> itemCallback) {
        this.itemCallback = itemCallback;
    }

    @Override
    public AiToolBarModel getToolModel() {
        return toolModel;
    }

    @Override
    public void onSearchAction(@NonNull SearchAction action) {
    }

    @Override
    public void onSearchTextUpdated(@NonNull String searchText) {
    }

    @Override
    public void onSearchModeChanged(boolean isHomeExpanded) {
    }

    @Override
    public void onModelItemChanged(@NonNull AiSearchModelConfig.AiModelItem modelItem) {
    }

    @Override
    public void onToolKeyChanged(@NotNull String oldKey, @NotNull String newKey) {
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
    }

    @Override
    public void onVisibilityPolicyChanged(boolean shouldBeVisible) {
    }

    @Override
    public void onLayoutChanged(boolean isLarge) {
    }

    @Override
    public void onSearchPanelExpanded(boolean isExpanded) {
        // Expanding or collapsing the panel reruns the visibility rule.
        updateVisibility();
    }

    @Override
    public void onInputTextChanged(@NonNull String currentText) {
    }

    @Override
    public void onSearchStateChanged(boolean isSearching, @NonNull String query) {
    }

    @Override
    public void onQueryChanged(@NonNull String query, boolean triggerSearch) {
        // Each query change rechecks visibility; triggerSearch is not used here.
        updateVisibility();
    }

    @Override
    public void onFocusChanged(boolean hasFocus) {
    }

    @Override
    public void onInputHistoryDataChanged(int count) {
    }

    @Override
    public void onBottomBarVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onResumeChanged(boolean isResumed) {
    }

    @Override
    public void onStateChanged(boolean type, boolean panelExpand) {
    }
}
