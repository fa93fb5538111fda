/*
 * Drives the AI-writing tool on the search page: two rows of writing categories and a row of text
 * options, each backed by an AiWriteKeywordAdapter, plus the search bar's preset text and action
 * text. The adapters are created lazily in onPanelShown. Until then, the methods that check for
 * null adapters skip their list work. attach restores a selection from the current AI-write web
 * page or from source params, and category clicks rebuild the text row and may replace the input
 * text. Text clicks can open a third-level picker that rewrites an item's title and chosen index.
 * search turns the whole selection into either a chat-writer launch or a generation URL opened in
 * a web window.
 */
package com.alrivik.feature.searchpage.aiwrite;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiToolCmsManager;
import com.alrivik.feature.searchpage.cms.AiWriteOperationBannerConfig;
import com.alrivik.feature.searchpage.cms.CategorySelect;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiWriteCmsData;
import com.alrivik.feature.searchpage.cms.SearchAiWriteCmsData.AiWriteData;
import com.alrivik.feature.searchpage.cms.SearchAiWriteConfig;
import com.alrivik.feature.searchpage.main.SearchPageController;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.searchpage.searchbar.SearchBarListener;
import com.alrivik.feature.searchpage.searchbar.SearchBarPresenter;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import app.upload4.UploadSummaryBuilder;
import log.AiLog;
import chat.bridge.AIWriteSelectParams;
import chat.bridge.ChatOpenParams;
import chat.bridge.ImageSource;
import appcontext.AppContextHolder;
import util.StringUtils2;
import windowparam.AiWriteWindowParser;
import cms.CmsConfig;
import searchimage.SearchImgState;
import util.DimenUtil;
import weakref.CollectionUtils;
import message.MessageBus;

import java.util.Objects;

import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AiWriteSearchTool extends AiWriteBasePresenter {

    /**
     * Which category row is selected (first or second) and the position in it.
     * getCurrentAiWriteData resolves the current category from this, and attach, onCategoryClicked
     * and resetScrollState write it.
     */
    private CategorySelect selection;

    private final AiWriteContainer view;
    private final SearchBarListener searchBar;
    /**
     * Index into the text adapter's items. It is used by search, the reports and the third-level
     * picker. It is reset to 0 on defaults, on resets and when the meaning of the text row
     * changes.
     */
    private int selectedTextIndex = 0;
    /**
     * The three adapters stay null until onPanelShown runs. onCategoryClicked returns early, and
     * the reports skip, while they are null.
     */
    private AiWriteKeywordAdapter categoryAdapter;
    private AiWriteKeywordAdapter secondCategoryAdapter;
    private AiWriteKeywordAdapter textAdapter;
    /**
     * The last lists handed to each adapter. onPanelShown and refreshTextList compare new config
     * lists against these with Objects.equals, so they only reset items and call
     * notifyDataSetChanged when the content differs.
     */
    private List<SearchAiWriteCmsData.AiWriteData> categoryList;
    private List<SearchAiWriteCmsData.AiWriteData> secondCategoryList;
    private List<SearchAiWriteCmsData.AiWriteData> textList;

    /**
     * Set by onTextEdited for any edit that is not consumed by presetTextApplied. While it is
     * true, category clicks no longer overwrite the input with preset text.
     */
    private boolean inputEdited;
    /**
     * Set just before the search bar is given preset text, so the next onTextEdited call only
     * clears this flag instead of marking the input as edited by the user.
     */
    private boolean presetTextApplied;
    /**
     * The preset text last written into the input. Preset text only replaces the input while the
     * input still equals this value. Starting from "", an empty input accepts the first preset.
     */
    private String lastPresetText = "";
    /**
     * The category item chosen last. Its otherCategoryConfig drives the text row contents, the
     * action text, findTextIndex, the third-level picker and the chat prompt title. onLeave clears
     * it.
     */
    private SearchAiWriteCmsData.AiWriteData selectedData;

    /**
     * The selection starts on the first category row at position 0.
     */
    public AiWriteSearchTool(AiWriteContainer view, SearchBarListener searchBarListener, SearchPage searchPage) {
        super(view);
        this.view = view;
        this.searchBar = searchBarListener;
        selection = new CategorySelect(true, 0);
    }

    /**
     * Handles a tap on either category row, where isFirst tells which row it was. Because only one
     * row can hold the selection, the other row's highlight is cleared with index -1. It then
     * rebuilds the text row, the search bar action text and, when allowed, the preset input text.
     * It does nothing before the text adapter exists.
     */
    private void onCategoryClicked(boolean isFirst, SearchAiWriteCmsData.AiWriteData data, String id, int position) {
        if (textAdapter == null) {
            return;
        }
        selection.setSelectPosition(position);
        selection.setSelectFirstRow(isFirst);
        if (isFirst) {
            if (secondCategoryAdapter != null) {
                secondCategoryAdapter.setSelectedIndex(-1);
                secondCategoryAdapter.refreshSelection();
            }
        } else {
            if (categoryAdapter != null) {
                categoryAdapter.setSelectedIndex(-1);
                categoryAdapter.refreshSelection();
            }
        }

        // The global default preset, which the tapped category's config may override below.
        String presetText = SearchAiWriteConfig.getInstance().getDefaultPresetText();
        String actionText;
        if (data != null) {
            // The text selection goes back to 0 when either the previous or the new category has a
            // sub-attribute list, because the text row's items then change meaning. An example is
            // moving from a category with three sub-attributes to one using the plain text list.
            // Between two plain-list categories, the current text choice is kept.
            if (!hasNoSubCategories(selectedData) || !hasNoSubCategories(data)) {
                selectedTextIndex = 0;
                textAdapter.setSelectedIndex(selectedTextIndex);
                view.getTextRv().scrollToPosition(selectedTextIndex);
            }
            // The file list is hidden only for the category whose id is "ppt".
            boolean showFileList = !StringUtils2.isEqual(data.id, "ppt");
            ((SearchBarPresenter) searchBar).setFileListShown(showFileList);
            // selectedData is updated after the check above, so that check compares the old
            // category with the new one.
            selectedData = data;
        }
        if (data != null && data.otherCategoryConfig != null) {
            SearchAiWriteCmsData.OtherCategoryConfig otherCategoryConfig = data.otherCategoryConfig;
            // Empty config values fall back: preset text to the global default, action text to the
            // string resource.
            if (StringUtils2.isNotEmpty(otherCategoryConfig.presetText)) {
                presetText = otherCategoryConfig.presetText;
            }
            if (StringUtils2.isNotEmpty(otherCategoryConfig.actionText)) {
                actionText = otherCategoryConfig.actionText;
            } else {
                actionText = ResourceUtil.getString(R.string.search_address_bar_text_ai_write);
            }
            ((SearchBarPresenter) searchBar).ignoreLegacyText(actionText);
            // Each sub-attribute becomes one text item carrying the sub-attribute's own id and
            // title. The arrow flag is set only when it has third-level entries. Item i of the
            // text row therefore matches subAttrDataList entry i, which search and
            // showThirdCategoryDialog rely on.
            if (!CollectionUtils.isEmpty(otherCategoryConfig.subAttrDataList)) {
                ArrayList<AiWriteData> thirdCategoryArrowList = new ArrayList<>();
                for (SearchAiWriteCmsData.OtherCategoryData item : otherCategoryConfig.subAttrDataList) {
                    if (item.thirdCategoryDataList != null && item.thirdCategoryDataList.size() > 0) {
                        AiWriteData thirdCategoryArrowData = new AiWriteData();
                        thirdCategoryArrowData.id = item.id;
                        thirdCategoryArrowData.title = item.title;
                        thirdCategoryArrowData.showThirdCategoryArrow = true;
                        thirdCategoryArrowData.openThirdCategory = false;
                        thirdCategoryArrowList.add(thirdCategoryArrowData);
                    } else {
                        AiWriteData thirdCategoryArrowData = new AiWriteData();
                        thirdCategoryArrowData.id = item.id;
                        thirdCategoryArrowData.title = item.title;
                        thirdCategoryArrowData.showThirdCategoryArrow = false;
                        thirdCategoryArrowData.openThirdCategory = false;
                        thirdCategoryArrowList.add(thirdCategoryArrowData);
                    }
                }
                textAdapter.setItems(thirdCategoryArrowList);
            } else {
                // With no sub-attributes, the text row shows the global text list from
                // SearchAiWriteConfig.
                textAdapter.setItems(SearchAiWriteConfig.getInstance().getTextList());
            }

        } else {
            textAdapter.setItems(SearchAiWriteConfig.getInstance().getTextList());
            actionText = ResourceUtil.getString(R.string.search_address_bar_text_ai_write);
            ((SearchBarPresenter) searchBar).ignoreLegacyText(actionText);
        }
        // The input is replaced only when the user has not edited it and it still shows the last
        // preset. For example, with lastPresetText "" and an empty input, the preset is written.
        // If the user typed "abc", the input is left alone. A blank preset clears the input
        // instead of writing it.
        if (!inputEdited && StringUtils2.isEqual(lastPresetText, ((SearchBarPresenter) searchBar).getEditText().getText().toString())) {
            if (StringUtils2.isNotBlank(presetText)) {
                presetTextApplied = true;
                ((SearchBarPresenter) searchBar).setInputText(presetText);
            } else {
                ((SearchBarPresenter) searchBar).getEditText().setText("");
            }
            // This is recorded even when blank, so an input cleared here still counts as untouched
            // for the next category tap.
            lastPresetText = presetText;
        }
        textAdapter.notifyDataSetChanged();
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        // Becoming visible or hidden both reset panelShown, so onLeave only reports after a later
        // onPanelShown.
        panelShown = false;
        if (visible) {
            // When visible and the adapters exist, this reports the current text and category
            // titles, with "" for a missing item. reportSelection then runs in both cases.
            if (categoryAdapter != null && textAdapter != null) {
                AiWriteData recordAiWriteData = getCurrentAiWriteData();
                AiWriteData recordTextData = textAdapter.getItem(selectedTextIndex);
                SearchPageStat.reportSearchCount(recordTextData != null ? recordTextData.title : "", recordAiWriteData != null ? recordAiWriteData.title : "", getScene());
            }
        }
        reportSelection();
    }

    /**
     * With the first row selected, this reads categoryAdapter without a null check, so callers
     * make sure it exists first. With the second row selected, it returns null while the second
     * adapter is missing.
     */
    public AiWriteData getCurrentAiWriteData() {
        if (selection.getSelectFirstRow()) {
            return categoryAdapter.getItem(selection.getSelectPosition());
        } else if (secondCategoryAdapter != null) {
            return secondCategoryAdapter.getItem(selection.getSelectPosition());
        }
        return null;
    }

    /**
     * Maps an id or title to a text-row index. When the selected category has sub-attributes, the
     * id or title is matched against those entries in order, and the first hit wins. Otherwise the
     * text adapter's findPosition is used. A miss ends at 0 in both paths: the loop leaves index
     * 0, and a negative position is clamped below.
     */
    public int findTextIndex(String bizId) {
        int index = 0;
        if (this.selectedData != null && this.selectedData.otherCategoryConfig != null && !CollectionUtils.isEmpty(this.selectedData.otherCategoryConfig.subAttrDataList)) {
            SearchAiWriteCmsData.OtherCategoryConfig otherCategoryConfig = this.selectedData.otherCategoryConfig;
            if (!CollectionUtils.isEmpty(otherCategoryConfig.subAttrDataList)) {
                for (int i = 0; i < otherCategoryConfig.subAttrDataList.size(); i++) {
                    SearchAiWriteCmsData.OtherCategoryData itemData = otherCategoryConfig.subAttrDataList.get(i);
                    if (itemData != null && (TextUtils.equals(itemData.id, bizId) || TextUtils.equals(itemData.title, bizId))) {
                        index = i;
                        break;
                    }
                }
            }
        } else if (textAdapter != null) {
            index = textAdapter.findPosition(bizId);
        }

        //如果匹配不上就是第一个
        if (index < 0) {
            index = 0;
        }
        return index;
    }

    /**
     * Restores the selection when the search page opens over a window. On an AI-write web page,
     * the category id and text id parsed from the window choose the row, position and text index.
     * Any other window resets to first row, position 0. Afterwards, source params with
     * default_show "1" can override the choice, but only on an AI-write page. Lookups need the
     * adapters, so before onPanelShown the indices stay 0.
     */
    @Override
    public void attach(AbsWindow absWindow, SearchPageController.SearchActionParam actionParam) {
        this.actionParam = actionParam;
        if (absWindow instanceof WebWindow) {
            currentUrl = absWindow.getUrl();
            if (AiToolCmsManager.getInstance().isAiWriteUrl(currentUrl)) {
                String categoryId = AiWriteWindowParser.getInstance().getCategoryId(absWindow);
                String textId = AiWriteWindowParser.getInstance().getTextId(absWindow);
                int firstRvIndex = 0;
                // These start at 0, so the second row is searched only when the first row's lookup
                // actually ran and returned -1.
                int secondRvIndex = 0;
                LinearLayoutManager rvLayoutManager = null;
                if (categoryAdapter != null) {
                    firstRvIndex = categoryAdapter.findPosition(categoryId);
                    if (firstRvIndex >= 0) {
                        selectedData = categoryAdapter.getItem(firstRvIndex);
                        selection.setSelectPosition(firstRvIndex);
                        selection.setSelectFirstRow(true);
                        selectedTextIndex = findTextIndex(textId);
                        rvLayoutManager = ((LinearLayoutManager) view.getCategoryRv().getLayoutManager());
                    }
                }
                if (firstRvIndex == -1) {
                    if (secondCategoryAdapter != null) {
                        secondRvIndex = secondCategoryAdapter.findPosition(categoryId);
                        if (secondRvIndex >= 0) {
                            selectedData = secondCategoryAdapter.getItem(secondRvIndex);
                            rvLayoutManager = ((LinearLayoutManager) view.getSecondCategoryRv().getLayoutManager());
                            selection.setSelectPosition(secondRvIndex);
                            selection.setSelectFirstRow(false);
                            selectedTextIndex = findTextIndex(textId);
                        }
                    }
                }
                //自动滚动到指定位置
                if (rvLayoutManager != null) {
                    // The view's index comes from whichever row matched. findViewByPosition
                    // returns null for an item that is not laid out, and then no scroll happens.
                    // Otherwise the outer horizontal scroll view moves to the item's x offset.
                    View currentItemView = rvLayoutManager.findViewByPosition(firstRvIndex != -1 ? firstRvIndex : secondRvIndex);
                    if (currentItemView != null) {
                        int offset = (int) currentItemView.getX();
                        view.getScrollView().scrollTo(offset, 0);
                    }
                }
            } else {
                selection.setSelectPosition(0);
                selection.setSelectFirstRow(true);
                selectedTextIndex = 0;
            }
        } else {
            // A non-web window has no page to restore from, so currentUrl is cleared and the
            // defaults apply.
            currentUrl = "";
            selection.setSelectPosition(0);
            selection.setSelectFirstRow(true);
            selectedTextIndex = 0;
        }

        // The "category" param picks the row entry and "text_count" picks the text index. They use
        // the same lookup order as the URL-based restore above.
        if (actionParam != null && actionParam.getSourceParams() != null && AiToolCmsManager.getInstance().isAiWriteUrl(currentUrl) && TextUtils.equals(actionParam.getSourceParams().get("default_show"), "1")) {
            String category = actionParam.getSourceParams().get("category");
            String textCount = actionParam.getSourceParams().get("text_count");
            int firstRvIndex = 0;
            int secondRvIndex = 0;
            LinearLayoutManager rvLayoutManager = null;
            if (!TextUtils.isEmpty(category)) {
                if (categoryAdapter != null) {
                    firstRvIndex = categoryAdapter.findPosition(category);
                    if (firstRvIndex >= 0) {
                        selectedData = categoryAdapter.getItem(firstRvIndex);
                        selection.setSelectPosition(firstRvIndex);
                        selection.setSelectFirstRow(true);
                        rvLayoutManager = ((LinearLayoutManager) view.getCategoryRv().getLayoutManager());
                        selectedTextIndex = findTextIndex(textCount);
                    }
                }
                if (firstRvIndex == -1) {
                    if (secondCategoryAdapter != null) {
                        secondRvIndex = secondCategoryAdapter.findPosition(category);
                        if (secondRvIndex >= 0) {
                            selectedData = secondCategoryAdapter.getItem(secondRvIndex);
                            rvLayoutManager = ((LinearLayoutManager) view.getSecondCategoryRv().getLayoutManager());
                            selection.setSelectPosition(secondRvIndex);
                            selection.setSelectFirstRow(false);
                            selectedTextIndex = findTextIndex(textCount);
                        }
                    }
                }
                //自动滚动到指定位置
                if (rvLayoutManager != null) {
                    View currentItemView = rvLayoutManager.findViewByPosition(firstRvIndex != -1 ? firstRvIndex : secondRvIndex);
                    if (currentItemView != null) {
                        int offset = (int) currentItemView.getX();
                        view.getScrollView().scrollTo(offset, 0);
                    }
                }
            }
        }
    }

    @Override
    public boolean shouldShowDefault() {
        // The default panel is shown on any AI-write page, or when the source params name this
        // tool with default_show "1".
        if (AiToolCmsManager.getInstance().isAiWriteUrl(currentUrl)) {
            return true;
        }
        return actionParam != null && actionParam.getSourceParams() != null && StringUtils2.isEqual(actionParam.getSourceParams().get("tool_id"), QkEvoSearchAiConfig.AI_WRITE.getKey()) && TextUtils.equals(actionParam.getSourceParams().get("default_show"), "1");
    }

    @Override
    protected void onLeave() {
        // A selection report is sent only if the panel was shown during this visit. Then per-visit
        // state is cleared. The row selection and the text index are kept.
        if (panelShown) {
            reportSelection();
        }
        actionParam = null;
        panelShown = false;
        lastPresetText = "";
        presetTextApplied = false;
        selectedData = null;
        currentUrl = "";
    }

    /**
     * Opens the writing history page from a CMS-configured URL, with a built-in fallback, as a
     * page of type 1. It hides the keyboard from the content view and reports the entry open.
     */
    public void openWriteHistory() {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.pageType = 1;
        webWindowParams.tabId = CmsConfig.getString("cms_aiwriter_history_url", "https://write.example/blm/doc-ssr-293/manage?tab=writeHistory&webCompassApp=true&fp_form=aiwriterbannerpc&uc_biz_str=OPT%3ABACK_BTN_STYLE%400|qk_enable_gesture%3Afalse|OPT%3ATOOLBAR_STYLE%400|OPT%3Aqk_long_clk%400|OPT%3AW_PAGE_REFRESH%400|OPT%3ASAREA%401|OPT%3AW_ENTER_ANI%401|OPT%3ANIGHT_MODE_MASK%400|OPT%3AIMMERSIVE%400");
        openWebWindow(webWindowParams);
        SystemUtil.hideInputMethod(AppContextHolder.getContext(), (View) contentView);
        SearchPageStat.reportEntryOpen();
    }

    @Override
    public void requestSearchBarFocus() {
        if (searchBar != null && ((SearchBarPresenter) searchBar).getEditText() != null) {
            ((SearchBarPresenter) searchBar).getEditText().requestFocus();
        }
    }

    @Override
    public void onPanelShown() {
        // Creates each adapter once and wires its clicks. Category rows go to onCategoryClicked
        // with their row flag, and the text row goes to showThirdCategoryDialog. Every call then
        // resyncs lists, selection, the deep-think source info and the banner with the current
        // config.
        panelShown = true;
        if (categoryAdapter == null) {
            categoryAdapter = new AiWriteKeywordAdapter();
            view.getCategoryRv().setAdapter(categoryAdapter);
            categoryAdapter.setListener((data, id, position) -> onCategoryClicked(true, data, id, position));
        }
        if (secondCategoryAdapter == null) {
            secondCategoryAdapter = new AiWriteKeywordAdapter();
            view.getSecondCategoryRv().setAdapter(secondCategoryAdapter);
            secondCategoryAdapter.setListener((data, id, position) -> onCategoryClicked(false, data, id, position));
        }
        if (textAdapter == null) {
            textAdapter = new AiWriteKeywordAdapter();
            view.getTextRv().setAdapter(textAdapter);
            textAdapter.setListener((data, id, position) -> {
                AiWriteSearchTool.showThirdCategoryDialog(AiWriteSearchTool.this, data, id, position);
            });
        }

        // The last text list is handed back to the fresh or existing text adapter before the
        // selected category may rebuild it below.
        if (textList != null) {
            textAdapter.setItems(textList);
        }
        if (SearchAiWriteConfig.getInstance().isDeepThinkEnabled()) {
            String iconPath = SearchAiWriteConfig.getInstance().getDeepThinkIconPath();
            String title = SearchAiWriteConfig.getInstance().getDeepThinkTitle();
            ((QkEvoSearchAiWriteView) view).showSourceInfo(iconPath, title);
        } else {
            ((QkEvoSearchAiWriteView) view).hideSourceInfo();
        }
        List<AiWriteData> newList = SearchAiWriteConfig.getInstance().getCategoryList();
        // Items are replaced and the adapter is notified only when the config list changed.
        // Otherwise only the highlight is refreshed.
        if (!Objects.equals(newList, categoryList)) {
            categoryAdapter.setItems(newList);
            categoryList = newList;
            categoryAdapter.notifyDataSetChanged();
        } else {
            categoryAdapter.refreshSelection();
        }
        List<AiWriteData> secondList = SearchAiWriteConfig.getInstance().getCategoryListSecond();
        // The second row is hidden when the config has no entries for it.
        if (CollectionUtils.isEmpty(secondList)) {
            view.getSecondCategoryRv().setVisibility(View.GONE);
        } else {
            view.getSecondCategoryRv().setVisibility(View.VISIBLE);
            if (!Objects.equals(secondList, secondCategoryList)) {
                secondCategoryAdapter.setItems(secondList);
                secondCategoryList = secondList;
                secondCategoryAdapter.notifyDataSetChanged();
            } else {
                secondCategoryAdapter.refreshSelection();
            }
        }

        int thirdCategorySize = 0;
        // Rebuilds the text row from the selected category's sub-attributes, so item i again
        // matches entry i. Unlike onCategoryClicked, items with third-level entries show that
        // first entry's id and title here.
        if (selectedData != null && selectedData.otherCategoryConfig != null && !CollectionUtils.isEmpty(selectedData.otherCategoryConfig.subAttrDataList)) {
            SearchAiWriteCmsData.OtherCategoryConfig otherCategoryConfig = selectedData.otherCategoryConfig;
            if (!CollectionUtils.isEmpty(otherCategoryConfig.subAttrDataList)) {
                ArrayList<AiWriteData> thirdCategoryArrowList = new ArrayList<>();
                for (SearchAiWriteCmsData.OtherCategoryData item : otherCategoryConfig.subAttrDataList) {
                    if (item.thirdCategoryDataList != null && item.thirdCategoryDataList.size() > 0) {
                        // 有第三层类目时展示第一个
                        AiWriteData thirdCategoryArrowData = new AiWriteData();
                        thirdCategoryArrowData.id = item.thirdCategoryDataList.get(0).id;
                        thirdCategoryArrowData.title = item.thirdCategoryDataList.get(0).title;
                        thirdCategoryArrowData.showThirdCategoryArrow = true;
                        thirdCategoryArrowData.openThirdCategory = false;
                        thirdCategoryArrowList.add(thirdCategoryArrowData);
                    } else {
                        AiWriteData thirdCategoryArrowData = new AiWriteData();
                        thirdCategoryArrowData.id = item.id;
                        thirdCategoryArrowData.title = item.title;
                        thirdCategoryArrowData.showThirdCategoryArrow = false;
                        thirdCategoryArrowData.openThirdCategory = false;
                        thirdCategoryArrowList.add(thirdCategoryArrowData);
                    }
                }
                textList = thirdCategoryArrowList;
                textAdapter.setItems(textList);
                textAdapter.notifyDataSetChanged();
            }
        } else {
            // Without sub-attributes on the selected category, the text row falls back to the
            // global text list.
            refreshTextList();
        }

        // A stale position is clamped to the row's current size. For example, position 5 in a row
        // of 3 becomes 0. The other row's highlight is cleared and the selected row scrolls to the
        // index.
        if (selection.getSelectFirstRow()) {
            thirdCategorySize = categoryList.size();
            int index = selection.getSelectPosition() < thirdCategorySize ? selection.getSelectPosition() : 0;
            categoryAdapter.setSelectedIndex(index);
            secondCategoryAdapter.setSelectedIndex(-1);
            view.getCategoryRv().scrollToPosition(index);
        } else {
            thirdCategorySize = secondList.size();
            int index = selection.getSelectPosition() < thirdCategorySize ? selection.getSelectPosition() : 0;
            secondCategoryAdapter.setSelectedIndex(index);
            categoryAdapter.setSelectedIndex(-1);
            view.getSecondCategoryRv().scrollToPosition(index);
        }
        // The text selection is applied after the text row's items are final, so the index points
        // into the current list.
        textAdapter.setSelectedIndex(selectedTextIndex);
        view.getTextRv().scrollToPosition(selectedTextIndex);
        // The banner shows only when the operation banner config has items.
        boolean show = !CollectionUtils.isEmpty(AiWriteOperationBannerConfig.getInstance().getBannerItems());
        ((QkEvoSearchAiWriteView) view).setBannerVisible(show);
    }

    /**
     * Returns every row and the outer scroll view to the start, and selects first row, position 0,
     * text index 0. It also empties the function layer and drops the action params.
     */
    @Override
    public void resetScrollState() {
        selection.setSelectPosition(0);
        selection.setSelectFirstRow(true);
        view.getCategoryRv().scrollToPosition(0);
        view.getSecondCategoryRv().scrollToPosition(0);
        view.getScrollView().fullScroll(View.FOCUS_LEFT);
        selectedTextIndex = 0;
        view.getTextRv().scrollToPosition(selectedTextIndex);
        if (view.getBannerRv() != null) {
            view.getBannerRv().scrollToPosition(0);
        }
        if (view.getSearchPageFunctionLayer() != null) {
            view.getSearchPageFunctionLayer().removeAllViews();
        }
        actionParam = null;
    }

    /**
     * The first edit after preset text only consumes presetTextApplied. Any other edit marks the
     * input as user-edited.
     */
    public void onTextEdited() {
        if (presetTextApplied) {
            presetTextApplied = false;
        } else {
            inputEdited = true;
        }
    }

    /**
     * Swaps in the global text list only when it differs from the current one. Otherwise it just
     * refreshes the highlight.
     */
    private void refreshTextList() {
        List<SearchAiWriteCmsData.AiWriteData> newList = SearchAiWriteConfig.getInstance().getTextList();
        if (!Objects.equals(textList, newList)) {
            textAdapter.setItems(newList);
            textList = newList;
            textAdapter.notifyDataSetChanged();
        } else {
            textAdapter.refreshSelection();
        }
    }

    /**
     * Reports the titles of the current text and category, using "" when either item is missing.
     * It does nothing before the adapters exist.
     */
    private void reportSelection() {
        if (categoryAdapter != null && textAdapter != null) {
            AiWriteData categoryData = getCurrentAiWriteData();
            AiWriteData textData = textAdapter.getItem(selectedTextIndex);
            SearchPageStat.reportSearchCountShow(textData != null ? textData.title : "", categoryData != null ? categoryData.title : "", getScene());
        }
    }

    /**
     * Reapplies the selected category's action text to the search bar. When that text is missing
     * or empty, the search bar is left as it is.
     */
    public void refreshActionText() {
        if (selectedData != null && selectedData.otherCategoryConfig != null && StringUtils2.isNotEmpty(selectedData.otherCategoryConfig.actionText)) {
            String actionText = selectedData.otherCategoryConfig.actionText;
            ((SearchBarPresenter) searchBar).ignoreLegacyText(actionText);
        }
    }

    @Override
    public String getToolKey() {
        return QkEvoSearchAiConfig.AI_WRITE.getKey();
    }

    /**
     * Handles a tap on a text item. The tapped position becomes the text selection in every case.
     * The third-level picker opens only when the item shows an arrow, a function layer exists, and
     * the selected category has a sub-attribute at that position. The picker lists that
     * sub-attribute's third-level entries.
     */
    public static void showThirdCategoryDialog(AiWriteSearchTool presenter, SearchAiWriteCmsData.AiWriteData data, String id, int position) {
        presenter.selectedTextIndex = position;
        if (data != null && data.showThirdCategoryArrow && presenter.view.getSearchPageFunctionLayer() != null && presenter.selectedData != null
                && presenter.selectedData.otherCategoryConfig != null && presenter.selectedData.otherCategoryConfig.subAttrDataList != null && presenter.selectedData.otherCategoryConfig.subAttrDataList.size() > presenter.selectedTextIndex) {
            data.openThirdCategory = true;
            int leftMargin = 0;
            if (presenter.view.getTextRv().getLayoutManager() != null) {
                View parent = presenter.view.getTextRv().getLayoutManager().findViewByPosition(presenter.selectedTextIndex);
                // This throws if the tapped item has no laid-out view.
                Objects.requireNonNull(parent);
                // The picker's left edge is the item's left minus the list's scroll, never below
                // 0.
                leftMargin = Math.max(parent.getLeft() - presenter.view.getTextRv().getScrollX(), 0);
            }
            View view = (View) presenter.view;
            int parentHeight = ((ViewGroup) view.getParent()).getHeight();
            float distance = view.getY() + view.getHeight();
            int topNavigationHeight = ResourceUtil.topBarHeight;
            // The space passed below is the parent height minus the bottom of this view less 55dp.
            // For example, y 100 and height 400 give 500, and 55dp at density 3 is 165. That
            // yields 335, so a parent of 2000 gives 1665.
            topNavigationHeight = (int) (distance - DimenUtil.dpToPx(55.0F));
            AiWriteThirdCategoryDialog thirdCategoryDialog = new AiWriteThirdCategoryDialog(AppContextHolder.getContext(), presenter.view.getSearchPageFunctionLayer(), presenter.selectedData.otherCategoryConfig.subAttrDataList.get(presenter.selectedTextIndex).thirdCategoryDataList, id, leftMargin, parentHeight - topNavigationHeight, view.getMeasuredHeight());
            thirdCategoryDialog.setThirdCategoryListener(new AiWriteThirdCategoryDialog.ThirdCategoryListener() {
                @Override
                public void onThirdCategoryHighlight(SearchAiWriteCmsData.ThirdCategoryData currentData, int index) {
                }

                @Override
                public void onThirdCategoryConfirmed(SearchAiWriteCmsData.ThirdCategoryData currentData, int index) {
                    // Confirming closes the item's open flag. It rewrites the title and index only
                    // when a different third-level entry was confirmed, but notifies the item in
                    // every case.
                    data.openThirdCategory = false;
                    List<SearchAiWriteCmsData.AiWriteData> list = presenter.textAdapter.getItems();
                    if (list != null && list.size() > presenter.selectedTextIndex && currentData != null) {
                        if (list.get(presenter.selectedTextIndex).useThirdCategoryIndex != index) {
                            list.get(presenter.selectedTextIndex).title = currentData.title;
                            list.get(presenter.selectedTextIndex).useThirdCategoryIndex = index;
                        }
                    }
                    presenter.textAdapter.notifyItemChanged(presenter.selectedTextIndex);
                }

                @Override
                public void onThirdCategoryChecked(SearchAiWriteCmsData.ThirdCategoryData currentData, String title, int index) {
                    List<SearchAiWriteCmsData.AiWriteData> checkList = presenter.textAdapter.getItems();
                    if (checkList != null && checkList.size() > presenter.selectedTextIndex) {
                        // 再次选中同一项时取消选择，恢复二级类目标题
                        if (checkList.get(presenter.selectedTextIndex).useThirdCategoryIndex == index) {
                            checkList.get(presenter.selectedTextIndex).title = presenter.selectedData.otherCategoryConfig.subAttrDataList.get(position).title;
                            checkList.get(presenter.selectedTextIndex).useThirdCategoryIndex = -1;
                            SearchPageStat.reportItemShow(title);
                        } else {
                            checkList.get(presenter.selectedTextIndex).title = title;
                            checkList.get(presenter.selectedTextIndex).useThirdCategoryIndex = index;
                            SearchPageStat.reportItemTap(title);
                        }
                        data.openThirdCategory = false;
                        presenter.textAdapter.notifyItemChanged(presenter.selectedTextIndex);
                    }
                }
            });
            WeakReference<AiWriteThirdCategoryDialog> cancelDialog = new WeakReference<>(thirdCategoryDialog);
            thirdCategoryDialog.show();
        }
    }

    private boolean hasNoSubCategories(AiWriteData data) {
        // True for null data, a null config or an empty sub-attribute list. Only a non-empty list
        // counts as having sub-categories.
        return data == null || data.otherCategoryConfig == null || CollectionUtils.isEmpty(data.otherCategoryConfig.subAttrDataList);
    }

    @Override
    public boolean search(WebWindowParams params) {
        // Builds the generation target from the current selection. A category with a categoryLink
        // gets its own parameter names, with fallbacks "title", "category" and "textcount", and
        // may launch the chat writer instead. Otherwise the AI_WRITE entry of the AI tool list
        // supplies the base link. Any exception, including an encoding failure, is logged and
        // yields false. A selection that matches neither path also yields false.
        String searchValue = params.scene;
        String materials = UploadSummaryBuilder.INSTANCE.collectWsGids(params.tabInfo);
        try {
            AiWriteData category = getCurrentAiWriteData();
            AiWriteData textCategory = textAdapter.getItem(selectedTextIndex);
            String categoryId = "";
            String textCategoryId = "";
            String writerSubTypeParam = "";
            String url = null;
            if (category != null && category.otherCategoryConfig != null && StringUtils2.isNotEmpty(category.otherCategoryConfig.categoryLink)) {
                String titleKey = StringUtils2.isNotEmpty(category.otherCategoryConfig.userQuery) ? category.otherCategoryConfig.userQuery : "title";
                String titleValue = TextUtils.isEmpty(searchValue) ? "" : URLEncoder.encode(searchValue, "UTF-8");
                String categoryKey = StringUtils2.isNotEmpty(category.otherCategoryConfig.primaryCategory) ? category.otherCategoryConfig.primaryCategory : "category";
                String categoryValue = TextUtils.isEmpty(category.id) ? "" : URLEncoder.encode(category.id, "UTF-8");
                String entryKey = "origin_entrance";
                String entryValue = getScene();
                url = category.otherCategoryConfig.categoryLink;
                // The query is sent URL-encoded under the config's userQuery name or "title". The
                // category id goes under primaryCategory or "category", with the scene as
                // origin_entrance. Materials are added only when uploads produced any.
                url = URLUtil.addParam(url, titleKey, titleValue, true);
                url = URLUtil.addParam(url, categoryKey, categoryValue, true);
                url = URLUtil.addParam(url, entryKey, entryValue, true);
                if (StringUtils2.isNotEmpty(materials)) {
                    url = URLUtil.addParam(url, "materials", materials, true);
                }

                //如果是三级类目
                if (textAdapter != null && textAdapter.getItems() != null && textAdapter.getItems().size() > 0 && textAdapter.getItems().get(0).showThirdCategoryArrow) {
                    //优先判断要不要用新版结构
                    if (category.otherCategoryConfig != null && category.otherCategoryConfig.subAttrDataList != null && category.otherCategoryConfig.subAttrDataList.size() > 0 && category.otherCategoryConfig.subAttrDataList.get(0).thirdCategoryDataList != null && category.otherCategoryConfig.subAttrDataList.get(0).thirdCategoryDataList.size() > 0) {
                        // Each text item i pairs with sub-attribute i, and only items whose
                        // useThirdCategoryIndex is inside that entry's third-level list
                        // contribute. For example, category "essay" with entry 1 of sub-attribute
                        // "grade" chosen adds {"thd_sub_code": entry 1's id, "sec_sub_code":
                        // "grade"} to ai_write_template. The result is encoded as
                        // writer_sub_type_param.
                        List<SearchAiWriteCmsData.AiWriteData> writeData = textAdapter.getItems();
                        JSONObject textCategoryObject = new JSONObject();
                        textCategoryObject.put("ai_write_subject", category.id);
                        JSONArray writeArray = new JSONArray();
                        for (int i = 0; i < writeData.size(); i++) {
                            AiWriteData writeDatum = writeData.get(i);
                            // Sub-attributes flagged useOldParamKey "1" also put their chosen id
                            // in the URL under secondaryCategory or "textcount", and in
                            // ai_write_count. Since put replaces, the last such entry wins in the
                            // JSON. Each one still adds a URL parameter.
                            if (i < category.otherCategoryConfig.subAttrDataList.size() && TextUtils.equals("1", category.otherCategoryConfig.subAttrDataList.get(i).useOldParamKey)) {
                                int position = writeDatum.useThirdCategoryIndex;
                                if (category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList != null && category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.size() > position && position >= 0) {
                                    textCategoryId = category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(position).id;
                                    String secondaryCategoryKey = StringUtils2.isNotEmpty(category.otherCategoryConfig.secondaryCategory) ? category.otherCategoryConfig.secondaryCategory : "textcount";
                                    url = URLUtil.addParam(url, secondaryCategoryKey, URLEncoder.encode(textCategoryId, "UTF-8"), true);
                                    //旧版结构
                                    textCategoryObject.put("ai_write_count", category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(position).id);
                                    {
                                        JSONObject textCategoryObject1 = new JSONObject();
                                        //选中的三级类目id
                                        textCategoryObject1.put("thd_sub_code", category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(position).id);
                                        //二级类目id
                                        textCategoryObject1.put("sec_sub_code", category.otherCategoryConfig.subAttrDataList.get(i).id);
                                        writeArray.add(textCategoryObject1);
                                    }
                                }
                            } else {
                                int position = writeDatum.useThirdCategoryIndex;
                                if (category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList != null && category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.size() > position && position >= 0) {
                                    //新版结构
                                    {
                                        JSONObject textCategoryObject1 = new JSONObject();
                                        //选中的三级类目id
                                        textCategoryObject1.put("thd_sub_code", category.otherCategoryConfig.subAttrDataList.get(i).thirdCategoryDataList.get(position).id);
                                        //二级类目id
                                        textCategoryObject1.put("sec_sub_code", category.otherCategoryConfig.subAttrDataList.get(i).id);
                                        writeArray.add(textCategoryObject1);
                                    }
                                }
                            }
                        }
                        textCategoryObject.put("ai_write_template", writeArray);
                        writerSubTypeParam = textCategoryObject.toJSONString();
                        {
                            //创作聊天需要的参数
                            String textCategoryKey = "writer_sub_type_param";
                            String textCategoryValue = TextUtils.isEmpty(writerSubTypeParam) ? "" : URLEncoder.encode(writerSubTypeParam, "UTF-8");
                            url = URLUtil.addParam(url, textCategoryKey, textCategoryValue, true);
                        }
                    } else {
                        //老版结构
                        if (textCategory != null) {
                            // Third-level text items whose first sub-attribute has no third-level
                            // entries send the selected text item's id under the secondary key,
                            // with no JSON.
                            String textCategoryKey = StringUtils2.isNotEmpty(category.otherCategoryConfig.secondaryCategory) ? category.otherCategoryConfig.secondaryCategory : "textcount";
                            String textCategoryValue = TextUtils.isEmpty(textCategory.id) ? "" : URLEncoder.encode(textCategory.id, "UTF-8");
                            url = URLUtil.addParam(url, textCategoryKey, textCategoryValue, true);
                            textCategoryId = textCategory.id;
                        }
                    }
                    //非三级类目
                } else if (textCategory != null) {
                    String textCategoryKey = StringUtils2.isNotEmpty(category.otherCategoryConfig.secondaryCategory) ? category.otherCategoryConfig.secondaryCategory : "textcount";
                    String textCategoryValue = TextUtils.isEmpty(textCategory.id) ? "" : URLEncoder.encode(textCategory.id, "UTF-8");
                    url = URLUtil.addParam(url, textCategoryKey, textCategoryValue, true);
                    textCategoryId = textCategory.id;
                }
                //尝试拉起写作聊天
                if (tryLaunchChatWriter(params, searchValue, writerSubTypeParam)) {
                    return true;
                }

                //拉起原本的网页搜索
                startGenerate(url, category, textCategory, textCategoryId, searchValue, params.tabInfo);
                return true;
            }
            //常规逻辑没有匹配到，从ai写作工具里获取写作链接
            List<SearchAiToolCmsData.AiToolData> toolList = AiToolCmsManager.getInstance().getAiToolList();
            if (!(toolList == null || toolList.isEmpty())) {
                for (SearchAiToolCmsData.AiToolData tool : toolList) {
                    if (tool != null && TextUtils.equals(tool.key, QkEvoSearchAiConfig.AI_WRITE.getKey())) {
                        String toolUrl = tool.getDeeplink();
                        if (!TextUtils.isEmpty(toolUrl) && URLUtil.isValidUrl(toolUrl)) {
                            url = toolUrl;
                            {
                                String titleKey = "title";
                                String titleValue = TextUtils.isEmpty(searchValue) ? "" : URLEncoder.encode(searchValue, "UTF-8");
                                url = URLUtil.addParam(url, titleKey, titleValue, true);
                            }

                            {
                                String entryKey = "entry";
                                // entry comes from extraParams when they exist, otherwise
                                // "searchbar".
                                String entryValue = params.extraParams != null ? params.extraParams.get(entryKey) : "searchbar";
                                url = URLUtil.addParam(url, entryKey, entryValue, true);
                            }

                            {
                                String entryKey = "origin_entrance";
                                String entryValue = getScene();
                                url = URLUtil.addParam(url, entryKey, entryValue, true);
                            }
                            if (category != null && category.id != null) {
                                categoryId = category.id;
                                String categoryKey = "category";
                                String categoryValue = TextUtils.isEmpty(categoryId) ? "" : URLEncoder.encode(categoryId, "UTF-8");
                                url = URLUtil.addParam(url, categoryKey, categoryValue, true);
                            }
                            if (textCategory != null && textCategory.id != null) {
                                textCategoryId = textCategory.id;
                                String textCategoryKey = "textcount";
                                String textCategoryValue = TextUtils.isEmpty(textCategoryId) ? "" : URLEncoder.encode(textCategoryId, "UTF-8");
                                url = URLUtil.addParam(url, textCategoryKey, textCategoryValue, true);
                            }

                            if (StringUtils2.isNotEmpty(materials)) {
                                url = URLUtil.addParam(url, "materials", materials, true);
                            }
                            startGenerate(url, category, textCategory, textCategoryId, searchValue, params.tabInfo);
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            AiLog.info("QkAiWritePresenter", "search error：" + e);
        }
        return false;
    }

    private boolean tryLaunchChatWriter(WebWindowParams webWindowParams, String searchValue, String writerSubTypeParam) {
        // The chat writer is used only for the "ai_write" tool key, only when the upload state has
        // no result, and only when the CMS switch ai_chat_v2_writer_ab is "1". In every other case
        // the caller opens the URL instead.
        if (!TextUtils.equals("ai_write", getToolKey())) {
            return false;
        }
        if (webWindowParams.tabInfo != null && webWindowParams.tabInfo.getResult() != null) {
            return false;
        }
        if (Objects.equals(CMSService.getInstance().getParamConfig("ai_chat_v2_writer_ab", "0"), "1")) {
            // The prompt joins a fixed lead-in, the category title, each third-level choice
            // prefixed by a comma, and a fixed theme marker followed by the query. It is passed
            // without auto-send, together with the JSON selection params.
            StringBuilder prompt = new StringBuilder("帮我写");
            prompt.append(getCategoryTitle());
            prompt.append(getContentDetail());
            prompt.append("，主题是").append(searchValue);
            ChatOpenParams chatParams = new ChatOpenParams("ai_chat_v2", null);
            chatParams.setWriteSelectParams(new AIWriteSelectParams(writerSubTypeParam, ""));
            ImageSource imageSource = new ImageSource(prompt.toString());
            chatParams.setEntrySource("home_ai_write");
            chatParams.setAutoSend(false);
            chatParams.setImageSource(imageSource);
            MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_CHAT_WINDOW, 0, 0, chatParams);
            return true;
        }
        return false;
    }

    /**
     * Opens the URL in a new web window, then reports the search. In third-level mode, the text
     * name is the titles of items with a chosen entry, joined by "^", such as "Grade 3^800 words".
     * The report also carries the upload summary's counts and keys.
     */
    private void startGenerate(String url, AiWriteData category, AiWriteData textCategory, String textCategoryId, String searchValue, SearchImgState selectState) {
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.tabId = url;
        openWebWindow(webWindowParams);
        String categoryName = "";
        if (category != null) {
            categoryName = category.title;
        }
        String textCategoryName = "";
        if (textAdapter != null && textAdapter.getItems() != null && textAdapter.getItems().size() > 0) {
            if (textAdapter.getItems().get(0).showThirdCategoryArrow) {
                List<AiWriteData> writeData = textAdapter.getItems();
                StringBuilder writeDataSb = new StringBuilder();
                for (int i = 0; i < writeData.size(); i++) {
                    AiWriteData writeDatum = writeData.get(i);
                    if (writeDatum.useThirdCategoryIndex >= 0) {
                        if (TextUtils.isEmpty(writeDataSb.toString())) {
                            writeDataSb.append(writeDatum.title);
                        } else {
                            writeDataSb.append("^").append(writeDatum.title);
                        }
                    }
                }
                textCategoryName = writeDataSb.toString();
            }
        }
        UploadSummaryBuilder.UploadSummary uploadSummary = UploadSummaryBuilder.INSTANCE.summarize(selectState);
        SearchPageStat.reportSearchParams(textCategoryId, categoryName, textCategoryName, getScene(), searchValue, getSearchFrom(), uploadSummary.getDocCount2(), uploadSummary.getPicCount2(), uploadSummary.getFileKeys(), uploadSummary.getType(), uploadSummary.getWsGids());
        AiLog.info("QkAiWritePresenter", "generate：" + (url == null ? "" : url));
    }

    /**
     * Prefers the selected category. It falls back to the highlighted item in the first row, then
     * the second row, and finally to a fixed default title. Those fallbacks read the adapters and
     * lists without null checks.
     */
    private String getCategoryTitle() {
        if (selectedData != null) {
            return selectedData.title;
        } else if (categoryAdapter.getSelectedIndex() >= 0
                && categoryAdapter.getSelectedIndex() < categoryList.size()) {
            return categoryList.get(categoryAdapter.getSelectedIndex()).title;
        } else if (secondCategoryAdapter.getSelectedIndex() >= 0
                && secondCategoryAdapter.getSelectedIndex() < secondCategoryList.size()) {
            return secondCategoryList.get(secondCategoryAdapter.getSelectedIndex()).title;
        }
        return "作文";
    }

    /**
     * Gives ", title" for each text item with a chosen third-level entry, and "" when none is
     * chosen.
     */
    private String getContentDetail() {
        StringBuilder sb = new StringBuilder();
        if (textAdapter.getItems() != null && !textAdapter.getItems().isEmpty()) {
            for (AiWriteData writeData : textAdapter.getItems()) {
                if (writeData.useThirdCategoryIndex >= 0) {
                    sb.append("，").append(writeData.title);
                }
            }
        }
        return sb.toString();
    }
}
