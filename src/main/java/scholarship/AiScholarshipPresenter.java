/*
 * Drives the scholarship search panel: range, library and duration pickers collect filters, and
 * search turns the keyword plus those filters into a deeplink that opens in a web window. Each
 * picker builds a ScholarshipLibraryPopup over a list from AiScholarshipConfig. Its result
 * callback stores the choice in a field and retitles the tapped ScholarSelectItem. Range and
 * library choices depend on each other, so changing one can clear or fill in the other. reset
 * clears every choice and runs when the panel hides or the presenter is destroyed. When
 * InstrumentAPI supports a method's id, the whole call goes to surgeon$dispatch and the code after
 * that check is skipped.
 */
package scholarship;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.keyboard.KeyboardManager;
import app.keyboard.IntCallback;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.aischolarship.QkEvoScholarshipView;
import com.alrivik.feature.searchpage.aischolarship.ScholarSelectItem;
import com.alrivik.feature.searchpage.aitool.QkEvoSearchAiConfig;
import com.alrivik.feature.searchpage.cms.AiScholarshipConfig;
import com.alrivik.feature.searchpage.cms.AiScholarshipData;
import com.alrivik.feature.searchpage.cms.AiToolCmsManager;
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData;
import com.alrivik.feature.searchpage.main.SearchPageStat;
import com.alrivik.feature.searchpage.main.view.SearchPage;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.network.URLUtil;

import aitoolbase.AiToolPresenter;

import viewcontract.AiToolContext;

import util.StringUtils2;

import appcontext.AppContextHolder;

import weakref.CollectionUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AiScholarshipPresenter extends AiToolPresenter {
    // 热修复分发入口
    private static transient ISurgeon $surgeonFlag;
    /**
     * Passed to every popup this presenter creates, together with scholarshipView.
     */
    private SearchPage searchPage;
    /**
     * Null or empty means no library filter; otherwise a fresh copy of the multi-select popup's
     * result, which may be a single "all" entry.
     */
    private List<AiScholarshipData.ListData> selectedLibraries;
    /**
     * Single choice from the range picker; it also decides which list the library picker offers,
     * and may be filled in from the chosen libraries when no range was picked first.
     */
    private AiScholarshipData.ListData selectedRange;
    private AiScholarshipData.ListData selectedDuration;
    private QkEvoScholarshipView scholarshipView;
    /**
     * The most recently built picker popup; each show method overwrites it, and the keyboard
     * listener and reset dismiss whichever one it holds.
     */
    private ScholarshipLibraryPopup popup;
    /**
     * Keyboard listener registered in onEnter and removed in reset.
     */
    private IntCallback stateListener;

    public AiScholarshipPresenter(AiToolContext aiToolContext, SearchPage searchPage) {
        super(aiToolContext);
        this.searchPage = searchPage;
        // The context must be a QkEvoScholarshipView, or this cast throws ClassCastException.
        this.scholarshipView = (QkEvoScholarshipView) aiToolContext;
    }

    /**
     * Looks for an AI tool entry whose key equals the scholarship key and whose deeplink is
     * non-empty and valid; entries failing the deeplink check are skipped, so a later matching
     * entry can still be used. The keyword comes from params.scene. Returns false when the tool
     * list is null or empty or no entry qualifies, and true once a qualifying entry is found,
     * whether or not the try block completes.
     */
    @Override
    public boolean search(WebWindowParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Boolean) surgeon.surgeon$dispatch("4", new Object[]{this, params});
        }
        String keyword = params.scene;
        List<SearchAiToolCmsData.AiToolData> aiToolList = AiToolCmsManager.getInstance().getAiToolList();
        if (aiToolList != null && !aiToolList.isEmpty()) {
            for (SearchAiToolCmsData.AiToolData aiToolData : aiToolList) {
                if (aiToolData != null && TextUtils.equals(aiToolData.key, QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey())) {
                    String deeplink = aiToolData.getDeeplink();
                    if (TextUtils.isEmpty(deeplink) || !URLUtil.isValidUrl(deeplink)) {
                        continue;
                    }
                    try {
                        // A null or empty keyword yields an empty q value; otherwise it is UTF-8
                        // percent-encoded, e.g. "deep learning" becomes "deep+learning".
                        String encodeKeyword = TextUtils.isEmpty(keyword) ? "" : URLEncoder.encode(keyword, "UTF-8");
                        deeplink = URLUtil.appendQueryParam(deeplink, "q", encodeKeyword, true);
                        // u_supplement is added only when at least one filter is set; its value is
                        // the JSON from buildExtraParams, UTF-8 encoded, e.g. an object holding
                        // rangeId "r1" and libraryId "a,b".
                        if (selectedRange != null || selectedDuration != null || !CollectionUtils.isEmpty(selectedLibraries)) {
                            JSONObject extraParams = buildExtraParams();
                            String supplement = URLEncoder.encode(extraParams.toJSONString(), "UTF-8");
                            deeplink = URLUtil.appendQueryParam(deeplink, "u_supplement", supplement, true);
                        }
                        // The finished deeplink reaches openWebWindow through params.tabId.
                        params.tabId = deeplink;
                        openWebWindow(params);
                        // Reported after opening, with the selections as they stand; search does
                        // not clear them.
                        SearchPageStat.reportScholarshipFilter(keyword, getScene(), getSearchFrom(), selectedDuration, selectedLibraries, selectedRange);
                    } catch (Exception e) {
                    }
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 重置所有选择状态
     */
    private void reset() {
        // Clears every choice, resets the view and closes a showing popup. It also unregisters the
        // account-state listener, so the popup is no longer closed on account feedback until
        // onEnter registers a listener again.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        selectedRange = null;
        selectedLibraries = null;
        selectedDuration = null;
        scholarshipView.resetAllViews();
        // The reference is cleared only for a showing popup; one already dismissed stays
        // referenced until the next picker replaces it.
        if (popup != null && popup.isShowing()) {
            popup.dismiss();
            popup = null;
        }
        if (stateListener != null) {
            KeyboardManager.INSTANCE.removeListener(stateListener);
            stateListener = null;
        }
    }

    /**
     * 标记列表中已选中的项
     *
     * @param list     数据列表
     * @param selected 已选中的数据
     */
    private void markSelected(List<AiScholarshipData.ListData> list, AiScholarshipData.ListData selected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, list, selected});
            return;
        }
        // Only sets selected to true on items whose id matches selected.id; other items' flags are
        // left as they are. Does nothing for an empty list or when there is no current choice.
        if (CollectionUtils.isEmpty(list) || selected == null) {
            return;
        }
        for (AiScholarshipData.ListData data : list) {
            if (data == null) {
                continue;
            }
            if (StringUtils2.isEqual(data.id, selected.id)) {
                data.selected = true;
            }
        }
    }

    /**
     * Collects only the filters that are set: rangeId and durationId from the single choices, and
     * libraryId as the library ids joined by commas. With no filter set it returns an empty
     * object.
     */
    @NonNull
    private JSONObject buildExtraParams() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (JSONObject) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        JSONObject extraData = new JSONObject();
        if (selectedRange != null) {
            extraData.put("rangeId", selectedRange.id);
        }
        if (selectedDuration != null) {
            extraData.put("durationId", selectedDuration.id);
        }
        if (!CollectionUtils.isEmpty(selectedLibraries)) {
            StringBuilder builder = new StringBuilder();
            for (AiScholarshipData.ListData library : selectedLibraries) {
                builder.append(library.id);
                builder.append(",");
            }
            // Each id is followed by a comma, so the last character is dropped: ids a and b give
            // "a,b," and then "a,b". The list is non-empty here, so the builder has at least one
            // character.
            extraData.put("libraryId", builder.substring(0, builder.length() - 1));
        }
        return extraData;
    }

    /**
     * Decides whether the panel opens by default: false when the config switch is off, true when
     * the inherited currentUrl is a scholarship URL, and otherwise true only when the source
     * params name this tool in tool_id and carry default_show equal to "1". Another tool_id or
     * missing params gives false.
     */
    @Override
    public boolean shouldShowDefault() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        if (!AiScholarshipConfig.getInstance().isFuncSwitchOn()) {
            return false;
        }
        if (AiToolCmsManager.getInstance().isAiScholarshipUrl(currentUrl)) {
            return true;
        }
        if (actionParam != null && actionParam.getSourceParams() != null) {
            String toolId = (String) actionParam.getSourceParams().get("tool_id");
            if (StringUtils2.isEqual(toolId, QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey())) {
                String defaultShow = (String) actionParam.getSourceParams().get("default_show");
                return StringUtils2.isEqual(defaultShow, "1");
            }
        }

        return false;
    }

    /**
     * Hiding the panel discards every choice through reset, so reopening starts with empty filters
     * and default titles.
     */
    @Override
    public void onPanelHidden() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this});
            return;
        }
        super.onPanelHidden();
        reset();
    }

    /**
     * Reports an exposure for the current scene each time the panel is shown, after the base class
     * handles the show.
     */
    @Override
    public void onPanelShown() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        super.onPanelShown();
        SearchPageStat.reportSceneExposure(getScene());
    }

    /**
     * Registers a listener that dismisses a showing picker popup whenever KeyboardManager reports
     * the keyboard shown; the status passed to onResult is not read. Each call creates and adds a
     * new listener and stores it in stateListener, which reset removes.
     */
    @Override
    public void onEnter() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this});
            return;
        }
        super.onEnter();
        stateListener = new IntCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResult(int status) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, status});
                    return;
                }
                if (KeyboardManager.INSTANCE.isShown()) {
                    if (popup != null && popup.isShowing()) {
                        popup.dismiss();
                    }
                }
            }
        };
        KeyboardManager.INSTANCE.addListener(stateListener);
    }

    /**
     * Same cleanup as hiding: choices cleared, popup dismissed and keyboard listener removed.
     */
    @Override
    public void onDestroy() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
            return;
        }
        super.onDestroy();
        reset();
    }

    /**
     * 显示时长选择浮层
     *
     * @param selectView 触发选择的视图
     */
    public void showDurationPicker(ScholarSelectItem selectView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this, selectView});
            return;
        }
        // Nothing opens when the config has no durations.
        List<AiScholarshipData.ListData> durationList = AiScholarshipConfig.getInstance().getDurationList();
        if (CollectionUtils.isEmpty(durationList)) {
            return;
        }
        // The item shows as active while the popup is open; the result callback sets it back to
        // inactive.
        selectView.setSelect(true);
        markSelected(durationList, selectedDuration);
        // The third argument is false here and true only for the library picker, whose result is
        // handled as several items.
        popup = new ScholarshipLibraryPopup(
                AppContextHolder.getContext(),
                durationList,
                false,
                scholarshipView, searchPage
        );
        // Only the first returned item is kept; an empty result leaves the previous duration and
        // title unchanged.
        popup.setResultCallback(durations -> {
            if (!CollectionUtils.isEmpty(durations)) {
                selectView.setAlreadySelected(true);
                selectedDuration = durations.get(0);
                selectView.setTitle(selectedDuration.title);
            }
            selectView.setSelect(false);
        });
        popup.show(selectView);
    }

    /**
     * 显示文库选择浮层
     *
     * @param selectView 触发选择的视图
     */
    public void showLibraryPicker(ScholarSelectItem selectView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, selectView});
            return;
        }
        List<AiScholarshipData.ListData> library;
        // With no range chosen or the "all" range, the options come from getRangeList; a specific
        // range narrows them to getLibraryListByRange of its id. An empty list opens nothing.
        if (selectedRange == null || "all".equals(selectedRange.id)) {
            library = AiScholarshipConfig.getInstance().getRangeList();
        } else {
            library = AiScholarshipConfig.getInstance().getLibraryListByRange(
                    selectedRange.id
            );
        }
        if (CollectionUtils.isEmpty(library)) {
            return;
        }
        selectView.setSelect(true);
        List<AiScholarshipData.ListData> libraries = selectedLibraries;
        ISurgeon markSurgeon = $surgeonFlag;
        // Marking the stored libraries also has its own dispatch id, which replaces the loop below
        // when supported.
        if (InstrumentAPI.support(markSurgeon, "15")) {
            markSurgeon.surgeon$dispatch("15", new Object[]{this, library, libraries});
        } else if (!CollectionUtils.isEmpty(library) && !CollectionUtils.isEmpty(libraries)) {
            // 已选"全部"时，其余文库置为不可选
            boolean allSelected = StringUtils2.isEqual(libraries.get(0).id, "all");
            // Marks each option whose id is among the stored libraries. If the first stored
            // library is "all", every other option is disabled, e.g. stored [all] over options
            // [all, A, B] leaves all selected and A and B disabled; otherwise each option is
            // re-enabled.
            for (AiScholarshipData.ListData option : library) {
                for (AiScholarshipData.ListData chosen : libraries) {
                    if (chosen != null && option != null && StringUtils2.isEqual(option.id, chosen.id)) {
                        option.selected = true;
                        break;
                    }
                }
                if (option != null) {
                    if (allSelected) {
                        if (!"all".equals(option.id)) {
                            option.disable = true;
                        }
                        continue;
                    }
                    option.disable = false;
                }
            }
        }
        popup = new ScholarshipLibraryPopup(
                AppContextHolder.getContext(),
                library,
                true,
                scholarshipView, searchPage
        );
        // A non-empty result replaces selectedLibraries with a new copy. The title is the "all"
        // entry's own title when it is the only pick; otherwise it is the library label plus the
        // count, e.g. three libraries give the label followed by " 3".
        popup.setResultCallback(libraryResult -> {
            if (!CollectionUtils.isEmpty(libraryResult)) {
                selectView.setAlreadySelected(true);
                selectedLibraries = null;
                selectedLibraries = new ArrayList<>();
                selectedLibraries.addAll(libraryResult);
                if (libraryResult.size() == 1 && libraryResult.get(0) != null && StringUtils2.isEqual(libraryResult.get(0).id, "all")) {
                    selectView.setTitle(libraryResult.get(0).title);
                } else {
                    String title = ResourceUtil.getString(R.string.search_page_scholarship_library);
                    selectView.setTitle(title + " " + libraryResult.size());
                }
                // When no range was picked first, the range is derived from the chosen libraries
                // and shown on the range view; a null result leaves the range unset.
                if (selectedRange == null) {
                    selectedRange = AiScholarshipConfig.getInstance().resolveParentSelection(selectedLibraries);
                    if (selectedRange != null) {
                        scholarshipView.setRangeViewsAlreadySelectedAndUpdateUI(true);
                        scholarshipView.setRangeViewTitle(selectedRange.title);
                    }
                }
            } else {
                // An empty result clears the library filter and restores the default library
                // title.
                selectedLibraries = null;
                selectView.setAlreadySelected(false);
                selectView.setTitle(ResourceUtil.getString(R.string.search_page_scholarship_library));
            }
            selectView.setSelect(false);
        });
        popup.show(selectView);
    }

    /**
     * 显示范围选择浮层
     *
     * @param selectView 触发选择的视图
     */
    public void showRangePicker(ScholarSelectItem selectView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, selectView});
            return;
        }
        // An empty option list opens nothing; otherwise the current range is marked and a
        // single-choice popup opens.
        List<AiScholarshipData.ListData> rangeOptions = AiScholarshipConfig.getInstance().getRangeOptions();
        if (CollectionUtils.isEmpty(rangeOptions)) {
            return;
        }
        selectView.setSelect(true);
        markSelected(rangeOptions, selectedRange);
        popup = new ScholarshipLibraryPopup(
                AppContextHolder.getContext(),
                rangeOptions,
                false,
                scholarshipView, searchPage
        );
        popup.setResultCallback(rangeList -> {
            if (!CollectionUtils.isEmpty(rangeList)) {
                selectView.setAlreadySelected(true);
                AiScholarshipData.ListData newRange = rangeList.get(0);
                // Switching to a different range drops the libraries and resets the library view,
                // because the library options depend on the range; a first-time pick or re-picking
                // the same range keeps them.
                if (selectedRange != null && !StringUtils2.isEqual(newRange.id, selectedRange.id)) {
                    selectedLibraries = null;
                    scholarshipView.resetLibraryView();
                    scholarshipView.setLibraryViewTitle(ResourceUtil.getString(R.string.search_page_scholarship_library));
                }
                selectedRange = newRange;
                selectView.setTitle(selectedRange.title);
            }
            selectView.setSelect(false);
        });
        popup.show(selectView);
    }

    /**
     * Identifies this presenter by the same scholarship key that search matches in the tool list.
     */
    @Override
    public String getToolKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (String) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return QkEvoSearchAiConfig.AI_SCHOLARSHIP.getKey();
    }

}
