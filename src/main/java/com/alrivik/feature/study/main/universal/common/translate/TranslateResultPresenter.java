/*
 * Drives a paged translation result screen: it reads the first page's arguments, caches each
 * page's arguments by index, and turns previous/next clicks into either moving the selected region
 * or word within the page or switching pages. Selection state lives in selectedRegion,
 * selectedWord and selectedWordIndex. The regions and words lists are built lazily by loadItems,
 * from the page's TranslateResult or from the view model's OCR items, and applyPageData clears
 * them whenever a page changes. Each selection change builds a TranslateItem with a position and
 * count and hands it to the TranslateListController, then updateNavButtons recomputes whether
 * previous and next are enabled. bindObservers wires the view model's event streams to these
 * paths, the tab statics switch between full, paragraph and word views, and exiting can ask for
 * confirmation when the controller reports edits.
 */
package com.alrivik.feature.study.main.universal.common.translate;

import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.tranlate.TranslateTabType;
import com.alrivik.feature.study.main.CameraEventHub.StudyMainEvent;
import com.alrivik.feature.study.main.translation.TranslateResult;
import com.alrivik.feature.study.main.util.CmsFeatureSwitch;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import app.translation.BilingualConfig;
import app.translation.TransGeometryUtils;

import translist.TranslateItem;
import translist.TranslateListController;

import liveevent.ClickCallback;
import stats.StatTracker;
import appcontext.AppContextHolder;
import util.StringUtils2;
import dialog.CheckDialog;
import ocr.OcrTextItem;

import camera.jsapi.BasePagePresenter;
import camera.jsapi.PageArguments;
import camera.jsapi.TranslateViewModel;

import java.util.ArrayList;
import java.util.List;

public class TranslateResultPresenter extends BasePagePresenter {

    /**
     * Pairs a word with the region it came from, so stepping through words can restore both the
     * selected region and the selected word.
     */
    private static class WordItem {
        public final TranslateResult.Word word;
        public final TranslateResult.ResRegion region;

        public WordItem(TranslateResult.Word word, int i, TranslateResult.ResRegion resRegion) {
            this.word = word;
            this.region = resRegion;
        }
    }

    /**
     * Receives every region and word item built here, switches between full, paragraph and word
     * display, and supplies the edited flag checked on exit.
     */
    private final TranslateListController resultController = new TranslateListController();

    private TranslateResult.ResRegion selectedRegion;
    private TranslateResult.Word selectedWord;
    /**
     * Page arguments cached by page index, so returning to a page already delivered reapplies it
     * without asking the page callback again.
     */
    private SparseArray<PageArguments> pageDataMap = new SparseArray<>();
    /**
     * Index of the page last navigated to; the data bus observer files incoming arguments under
     * it, so it has to be set before a page is requested.
     */
    private int pageIndex;
    /**
     * Cleared when the exit dialog is dismissed with its checkbox ticked, which lets later exits
     * skip the dialog.
     */
    private boolean showExitConfirm = true;
    /**
     * Position of selectedWord inside words, or -1 when nothing is selected, in which case
     * selectNext starts at index 0.
     */
    private int selectedWordIndex = -1;
    /**
     * Regions that previous/next step through; built lazily by loadItems and emptied by
     * applyPageData.
     */
    private List<TranslateResult.ResRegion> regions;
    /**
     * Words in region order, then in word order within each region; only filled while bilingual
     * mode is on.
     */
    private List<WordItem> words;

    public TranslateResultPresenter(@NonNull WindowManager2 windowManager,
                                    TranslateViewModel viewModel,
                                    PageArguments pageArguments) {
        super(windowManager, viewModel, pageArguments);
        if (pageArguments != null) {
            // Both values are unboxed to int, so these keys must be present whenever arguments are
            // given.
            int total = (Integer) pageArguments.get("trans_total_size");
            Integer initialPageIndex = (Integer) pageArguments.get("trans_page_index");
            int initialIndex = initialPageIndex;
            this.viewModel.setTotalSize(total);
            this.viewModel.getPageIndexLiveData().setValue(initialPageIndex);
            // Seeds the cache with the first page under its own index.
            pageDataMap.put(initialIndex, pageArguments);
            this.viewModel.setRequestAction((ClickCallback) pageArguments.get("trans_request_action"));
            MutableLiveData<PageArguments> dataBus = (MutableLiveData<PageArguments>) pageArguments.get("trans_data_bus");
            this.viewModel.setDataBus(dataBus);
            this.viewModel.setUpdateIndexAction((ClickCallback) pageArguments.get("update_index_action"));
            // Arguments published on the bus are cached under the current pageIndex and applied,
            // which resets the item lists and the word selection.
            dataBus.observe(getLifecycleOwner(), newPageArguments -> {
                if (newPageArguments == null) {
                    return;
                }
                pageDataMap.put(pageIndex, newPageArguments);
                applyPageData(newPageArguments);
            });
            resultController.setErrorHandler(new ErrorHandler(this));
            ClickCallback tabAction = (ClickCallback) pageArguments.get("key_tab_sync_action");
            // The title LiveData also holds the current tab name; see isWordTabSelected.
            if (this.viewModel.getTitleLiveData() != null) {
                this.viewModel.getTitleLiveData().observe(getLifecycleOwner(), new AccountSwitchAction(tabAction));
            }
            resultController.setPageIndex(initialIndex);
        }

        // Counts the current OCR items for the load statistic; the count is zero when the items
        // LiveData holds no data.
        int itemCount = 0;
        List<OcrTextItem> datas = (List<OcrTextItem>) this.viewModel.getItemsLiveData().getData();
        if (datas != null) {
            itemCount = datas.size();
        }
        if (this.pageArguments != null) {
            StatTracker.trackPageLoaded(this.pageArguments.getOriginUrl(), itemCount, this.viewModel.getPageCount());
        }
    }

    @Override
    protected void bindObservers() {
        super.bindObservers();

        // On the word tab an OcrTextItem carries a region as its data and a word as its extra; any
        // other event is treated as a region or, if null, as clearing the selection.
        viewModel.getItemSelectEvents().observeData(getLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object event) {
                if (isWordTabSelected() && event instanceof OcrTextItem) {
                    OcrTextItem item = (OcrTextItem) event;
                    selectWord(item.getData(), item.getExtra());
                } else {
                    selectRegion(event);
                }
                updateNavButtons();
            }
        });
        // Previous first tries to move the selection within the page, and only when that fails
        // does it turn the page; only page turns are tracked, with "1" marking backward.
        viewModel.getPrevClickEvents().observeData(getLifecycleOwner(), new Observer<StudyMainEvent>() {
            @Override
            public void onChanged(StudyMainEvent optionMenuBarEvent) {
                if (!selectPrevious()) {
                    goToPreviousPage();
                    StatTracker.trackPageTurn("1", viewModel.getPageCount());
                } else {
                    updateNavButtons();
                }
            }
        });
        // Mirror of the previous handler, with "0" marking a forward page turn.
        viewModel.getNextClickEvents().observeData(getLifecycleOwner(), new Observer<StudyMainEvent>() {
            @Override
            public void onChanged(StudyMainEvent optionMenuBarEvent) {
                if (!selectNext()) {
                    goToNextPage();
                    StatTracker.trackPageTurn("0", viewModel.getPageCount());
                } else {
                    updateNavButtons();
                }
            }
        });
        // Refreshes the buttons whenever the OCR items change, since region lists and counts can
        // be drawn from them.
        viewModel.getItemsLiveData().observeData(getLifecycleOwner(), objects -> {
            updateNavButtons();
        });
        viewModel.getExitEvents().observeData(getLifecycleOwner(), v -> {
            StatTracker.trackExit(pageArguments.getOriginUrl());
        });
        // These actions turn pages directly, without first trying to move the selection.
        viewModel.getPrevActions().observeData(getLifecycleOwner(), v -> {
            StatTracker.trackPageTurn("1", viewModel.getPageCount());
            goToPreviousPage();
        });
        viewModel.getNextActions().observeData(getLifecycleOwner(), v -> {
            StatTracker.trackPageTurn("0", viewModel.getPageCount());
            goToNextPage();
        });
        // Tab events carry the tab name that is handed to dispatchTabAction.
        viewModel.getTabEvents().observeData(getLifecycleOwner(), v -> {
            dispatchTabAction(this, v);
        });
        // On a new result the list gets every region of the result, not only the filtered ones
        // kept in regions. setSelectedRegion and setSelectedWord update the items without
        // switching the visible mode, unlike selectRegion and selectWord.
        viewModel.getResultEvents().observeData(getLifecycleOwner(), new Observer<Object>() {
            @Override
            public void onChanged(Object event) {
                TranslateResult result = (TranslateResult) pageArguments.get("trans_result");
                loadItems();
                setSelectedRegion(event);
                if (hasResRegions(result)) {
                    setRegionItems(result.data.resRegions);
                }
                if (isWordTabSelected()) {
                    setSelectedWord(event);
                }
                updateNavButtons();
            }
        });
    }

    private boolean hasResRegions(TranslateResult result) {
        return result != null && result.data != null && result.data.resRegions != null;
    }

    /**
     * Builds one item per region in result order and replaces the controller's list; a null list
     * leaves the current list untouched.
     */
    private void setRegionItems(List<TranslateResult.ResRegion> resRegions) {
        if (resRegions == null) {
            return;
        }
        ArrayList<TranslateItem> translateItems = new ArrayList<>();
        for (TranslateResult.ResRegion region: resRegions) {
            TranslateItem item = buildRegionItem(region);
            translateItems.add(item);
        }
        resultController.setItems(translateItems);
    }

    /**
     * Same selection update as selectRegion but without showParagraph, so the current display mode
     * is kept; events of other types change nothing.
     */
    private void setSelectedRegion(Object event) {
        TranslateListController controller = resultController;
        if (event == null) {
            selectedRegion = null;

            TranslateItem selectedItem = buildRegionItem(null);
            controller.setRegionItem(selectedItem);
        } else if (event instanceof TranslateResult.ResRegion) {
            selectedRegion = (TranslateResult.ResRegion) event;
            TranslateItem selectedItem = buildRegionItem(selectedRegion);
            controller.setRegionItem(selectedItem);
        }
    }

    /**
     * For a region event this selects the first word of the page, not a word of that region. With
     * no words after loadItems, a region event changes nothing.
     */
    private void setSelectedWord(Object event) {
        loadItems();
        TranslateListController controller = resultController;
        if (event == null) {
            selectedRegion = null;
            TranslateItem selectedItem = buildWordItem(null, null);
            controller.setWordItem(selectedItem);
        } else if (event instanceof TranslateResult.ResRegion && words != null && !words.isEmpty()) {
            selectedRegion = words.get(0).region;
            selectedWord = words.get(0).word;
            // Resolves to 0, since the word was taken from index 0.
            selectedWordIndex = findSelectedWordIndex();
            TranslateItem selectedItem = buildWordItem(selectedRegion, selectedWord);
            controller.setWordItem(selectedItem);
        }
    }

    /**
     * Builds regions and words for the current page. With bilingual mode on, it reparses the
     * TranslateResult only while either list is null or empty, so the lists stay cached until
     * applyPageData clears them, and a missing result leaves both empty so the next call tries
     * again. With bilingual mode off, it collects the ResRegion data of the OCR items and leaves
     * words untouched.
     */
    private void loadItems() {
        if (BilingualConfig.isBilingualEnabled()) {
            // Either list being empty triggers a full rebuild; for example, a page with regions
            // but no accepted words is parsed again on every call.
            if (regions == null || regions.isEmpty() || words == null || words.isEmpty()) {
                regions = new ArrayList<>();
                words = new ArrayList<>();
                TranslateResult result = (TranslateResult) pageArguments.get("trans_result");
                if (result == null || result.data == null || result.data.resRegions == null) {
                    return;
                }
                List<TranslateResult.ResRegion> resRegions = result.data.resRegions;
                // The image size goes with every box to parseScaledQuad, and a null parse drops
                // that region or word.
                List imageSize = result.data.imageSize;
                for (int regionIndex = 0; regionIndex < resRegions.size(); regionIndex++) {
                    final TranslateResult.ResRegion region = resRegions.get(regionIndex);
                    // only non-Chinese regions with a usable bounding box are kept
                    String[] lang = region.lang;
                    if (lang != null && lang.length != 0 && !StringUtils2.isSameText(lang[0], "zh")
                            && TransGeometryUtils.parseScaledQuad(region.boundingBoxStr, imageSize) != null) {
                        // Kept regions are stamped with the page's origin URL.
                        region.originUrl = pageArguments.getOriginUrl();
                        regions.add(region);
                    }
                    // Words are gathered from every region, including regions not kept above; a
                    // word needs a parsable bounding box and text accepted by
                    // TextValidator.isValid.
                    if (region.words != null && !region.words.isEmpty()) {
                        for (TranslateResult.Word word: region.words) {
                            if (TransGeometryUtils.parseScaledQuad(word.boundingBoxStr, imageSize) != null) {
                                if (!TextValidator.isValid(word.text)) {
                                    continue;
                                }
                                words.add(new WordItem(word, regionIndex, region));
                            }
                        }
                    }
                }
                return;
            }
        }
        if (!BilingualConfig.isBilingualEnabled()) {
            if (regions == null || regions.isEmpty()) {
                regions = new ArrayList<>();
                List<OcrTextItem> items = (List<OcrTextItem>) viewModel.getItemsLiveData().getData();
                if (items != null && !items.isEmpty()) {
                    for (OcrTextItem item : items) {
                        if (item.getData() instanceof TranslateResult.ResRegion) {
                            regions.add((TranslateResult.ResRegion) item.getData());
                        }
                    }
                }
            }
        }
    }

    /**
     * With OCR items present, position is the index of the item whose data is this same region
     * object (0 if there is none) and size is the item count; for example, a region at index 2 of
     * 5 items gives position 2 and size 5. Without items, size counts result regions whose first
     * language is "en", with a minimum of 1, and position stays 0. A null region yields a
     * placeholder with position and size 0.
     */
    private TranslateItem buildRegionItem(TranslateResult.ResRegion region) {
        int position = 0;
        int size = 1;
        if (region == null) {
            region = new TranslateResult.ResRegion();
            region.originUrl = pageArguments.getOriginUrl();
            return new TranslateItem(region, 0, 0, "pick_up");
        } else {
            List<OcrTextItem> items = (List<OcrTextItem>) viewModel.getItemsLiveData().getData();
            if (items != null && !items.isEmpty()) {
                size = items.size();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getData() == region) {
                        position = i;
                        break;
                    }
                }
            } else if (pageArguments != null) {
                Object rawData = pageArguments.get("trans_result");
                if (rawData instanceof TranslateResult) {
                    TranslateResult result = (TranslateResult) rawData;

                    if (result.data.resRegions != null && !result.data.resRegions.isEmpty()) {
                        size = 0;
                        for (int i = 0; i < result.data.resRegions.size(); i++) {
                            String[] lang = result.data.resRegions.get(i).lang;
                            if (lang != null && lang.length > 0) {
                                if (StringUtils2.isSameText(lang[0], "en")) {
                                    size++;
                                }
                            }
                        }
                        if (size <= 0) {
                            size = 1;
                        }
                    }
                }
            }
            return new TranslateItem(region, position, size, "pick_up");
        }
    }

    /**
     * Follows the same position and count rules as buildRegionItem and adds the word's text to the
     * item. A null region yields the same placeholder without text; a non-null region needs a
     * non-null word, because its text is read.
     */
    private TranslateItem buildWordItem(TranslateResult.ResRegion region, TranslateResult.Word word) {
        int position = 0;
        int size = 1;
        TranslateItem item;
        if (region == null) {
            region = new TranslateResult.ResRegion();
            region.originUrl = pageArguments.getOriginUrl();
            return new TranslateItem(region, 0, 0, "pick_up");
        } else {
            List<OcrTextItem> items = (List<OcrTextItem>) viewModel.getItemsLiveData().getData();
            if (items != null && !items.isEmpty()) {
                size = items.size();
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getData() == region) {
                        position = i;
                        break;
                    }
                }
            } else if (pageArguments != null) {
                Object rawData = pageArguments.get("trans_result");
                if (rawData instanceof TranslateResult) {
                    TranslateResult result = (TranslateResult) rawData;

                    if (result.data.resRegions != null && !result.data.resRegions.isEmpty()) {
                        size = 0;
                        for (int i = 0; i < result.data.resRegions.size(); i++) {
                            String[] lang = result.data.resRegions.get(i).lang;
                            if (lang != null && lang.length > 0) {
                                if (StringUtils2.isSameText(lang[0], "en")) {
                                    size++;
                                }
                            }
                        }
                        if (size <= 0) {
                            size = 1;
                        }
                    }
                }
            }
            item = new TranslateItem(region, position, size, "pick_up");
        }
        item.setText(word.text);
        return item;
    }

    /**
     * Matches by identity, so the word must be the very object stored in words; returns -1 when
     * there is no match or either value is null.
     */
    private int findSelectedWordIndex() {
        if (words != null && selectedWord != null) {
            for (int i = 0; i < words.size(); i++) {
                final WordItem word = words.get(i);
                if (selectedWord == word.word) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Runs loadItems first, which leaves regions non-null, then matches selectedRegion by
     * identity; returns -1 when nothing is selected or the selected region is not in the list.
     */
    private int findSelectedRegionIndex() {
        loadItems();
        for (int i = 0; i < regions.size(); i++) {
            if (selectedRegion == regions.get(i)) {
                return i;
            }
        }
        return -1;
    }

    private int getSelectedWordIndex() {
        return selectedWordIndex;
    }

    /**
     * Moves one page back, for example from index 2 to 1. Nothing happens at index 0, with no
     * current index, or without a page callback. A cached page is applied at once; otherwise the
     * callback is asked for the page, and arguments later posted on the data bus are filed under
     * the pageIndex set here.
     */
    private void goToPreviousPage() {
        MutableLiveData<Integer> pageIndexLiveData = viewModel.getPageIndexLiveData();
        Integer prevIndex = pageIndexLiveData.getValue();
        if (prevIndex == null) {
            return;
        }
        if (prevIndex - 1 < 0) {
            return;
        }
        ClickCallback<Integer> action = viewModel.getPageCallback();
        if (action != null) {
            pageIndex = prevIndex - 1;
            PageArguments data = pageDataMap.get(pageIndex);
            // The loading indicator is posted only while this feature switch is off.
            if (!CmsFeatureSwitch.isCertificateCropBugfixEnabled()) {
                viewModel.getLoadingLiveData().postData(Boolean.TRUE);
            }
            resultController.setPageIndex(pageIndex);
            if (data != null) {
                // postValue updates the page index asynchronously, so reads of it later in this
                // same call still see the old page.
                pageIndexLiveData.postValue(pageIndex);
                viewModel.getSelectedIndexLiveData().setData(pageIndex);
                applyPageData(data);
            } else {
                action.onPageChange(pageIndex);
                pageIndexLiveData.postValue(pageIndex);
                viewModel.getSelectedIndexLiveData().setData(pageIndex);
            }
        }
    }

    /**
     * Moves one page forward while the new index stays below the page count; with 5 pages, index 3
     * goes to 4 but index 4 stays. The rest follows goToPreviousPage.
     */
    private void goToNextPage() {
        MutableLiveData<Integer> pageIndexLiveData = viewModel.getPageIndexLiveData();
        Integer nextIndex = pageIndexLiveData.getValue();
        if (nextIndex == null) {
            return;
        }
        int nextPageIndex = nextIndex + 1;
        if (nextPageIndex < viewModel.getPageCount()) {
            ClickCallback<Integer> action = viewModel.getPageCallback();
            if (action != null) {
                pageIndex = nextIndex + 1;
                PageArguments data = pageDataMap.get(pageIndex);
                if (!CmsFeatureSwitch.isCertificateCropBugfixEnabled()) {
                    viewModel.getLoadingLiveData().postData(Boolean.TRUE);
                }
                resultController.setPageIndex(pageIndex);
                if (data != null) {
                    pageIndexLiveData.postValue(pageIndex);
                    viewModel.getSelectedIndexLiveData().setData(pageIndex);
                    applyPageData(data);
                } else {
                    action.onPageChange(pageIndex);
                    pageIndexLiveData.postValue(pageIndex);
                    viewModel.getSelectedIndexLiveData().setData(pageIndex);
                }
            }
        }
    }

    /**
     * The word tab is active when the title LiveData holds the WORD tab value; without that
     * LiveData every caller takes the region path.
     */
    private boolean isWordTabSelected() {
        if (viewModel.getTitleLiveData() == null) {
            return false;
        }
        String current = viewModel.getTitleLiveData().getValue();
        return TextUtils.equals(current, TranslateTabType.WORD.getValue());
    }

    /**
     * Replaces the current arguments and clears the lists rather than nulling them, so the next
     * loadItems rebuilds them from the new page. The word index resets to -1, while selectedRegion
     * and selectedWord keep their values.
     */
    private void applyPageData(PageArguments newPageArguments) {
        this.pageArguments = newPageArguments;
        if (regions != null) {
            regions.clear();
        }
        if (words != null) {
            words.clear();
        }
        selectedWordIndex = -1;
        updatePageArguments(newPageArguments);
    }

    /**
     * Steps the selection back within the page. Returns false, so the caller turns the page
     * instead, when there are fewer than two items or when the first item or no item is selected.
     * In the word path index 2 moves to 1; in the region path the index is looked up by identity
     * each time. The selection LiveData receives the new item's hash code with false for backward.
     */
    private boolean selectPrevious() {
        if (isWordTabSelected()) {
            loadItems();
            if (words == null || words.isEmpty() || words.size() == 1) {
                return false;
            }
            int selectedWordIndex = getSelectedWordIndex();
            if (selectedWordIndex > 0) {
                int nextIndex = selectedWordIndex - 1;
                WordItem nextWord = words.get(nextIndex);
                selectedWord = nextWord.word;
                this.selectedWordIndex = nextIndex;
                selectWord(nextWord.region, nextWord.word);
                viewModel.getSelectionLiveData().setData(new Pair<>(String.valueOf(nextWord.word.hashCode()), false));

                StatTracker.trackSelectPrevious(pageArguments.getOriginUrl(), selectedWordIndex + 1, words.size());
                return true;
            } else {
                return false;
            }
        } else {
            loadItems();
            if (regions == null || regions.isEmpty() || regions.size() == 1) {
                return false;
            }
            int index = findSelectedRegionIndex();
            if (index > 0) {
                TranslateResult.ResRegion region = regions.get(index - 1);
                selectRegion(region);
                StatTracker.trackSelectPrevious(pageArguments.getOriginUrl(), index + 1, regions.size());
                viewModel.getSelectionLiveData().setData(new Pair<>(String.valueOf(region.hashCode()), false));
                return true;
            }

        }
        return false;
    }

    /**
     * Forward counterpart: returns true after moving to the next word or region, and false at the
     * last one. With nothing selected the index is -1, so the first item is chosen; for example,
     * three regions and no selection pick regions[0]. The selection LiveData receives true for
     * forward.
     */
    private boolean selectNext() {
        if (isWordTabSelected()) {
            loadItems();
            if (words == null || words.isEmpty() || words.size() == 1) {
                return false;
            }
            int selectedWordIndex = getSelectedWordIndex();
            if (selectedWordIndex < words.size() - 1) {
                int nextIndex = selectedWordIndex + 1;
                WordItem nextWord = words.get(nextIndex);
                selectedWord = nextWord.word;
                this.selectedWordIndex = nextIndex;
                selectWord(nextWord.region, nextWord.word);
                viewModel.getSelectionLiveData().setData(new Pair<>(String.valueOf(nextWord.word.hashCode()), true));
                StatTracker.trackSelectNext(pageArguments.getOriginUrl(), nextIndex, words.size());
                return true;
            } else {
                return false;
            }
        } else {
            loadItems();
            if (regions == null || regions.isEmpty() || regions.size() == 1) {
                return false;
            }
            int index = findSelectedRegionIndex();
            if (index < regions.size() - 1) {
                TranslateResult.ResRegion region = regions.get(index + 1);
                selectRegion(region);
                StatTracker.trackSelectNext(pageArguments.getOriginUrl(), index + 1, regions.size());
                viewModel.getSelectionLiveData().setData(new Pair<>(String.valueOf(region.hashCode()), true));
                return true;
            }
        }
        return false;
    }

    /**
     * Previous stays enabled unless the first page is shown with the first item or no item
     * selected; next stays enabled unless the last page is shown with the last item or no item
     * selected. For example, page 2 of 3 with four regions and the fourth selected gives index 3,
     * which is not below 3, so next is off; index -1 also turns it off.
     */
    private void updateNavButtons() {
        MutableLiveData<Integer> pageIndexLiveData = viewModel.getPageIndexLiveData();
        Integer page = pageIndexLiveData.getValue();
        int pageCount = viewModel.getPageCount();
        if (page == null || page < 0) {
            return;
        }
        int selectedIndex;
        if (isWordTabSelected()) {
            selectedIndex = getSelectedWordIndex();
        } else {
            // findSelectedRegionIndex calls loadItems, so this may build the region list.
            selectedIndex = findSelectedRegionIndex();
        }
        boolean prevEnabled = page != 0 || selectedIndex > 0;
        viewModel.getPrevEnabledLiveData().setValue(prevEnabled);

        boolean nextEnabled = page != pageCount - 1 || (selectedIndex >= 0 && selectedIndex < (isWordTabSelected() ? (words != null ? words.size() - 1 : -1) : (regions != null ? regions.size() - 1 : -1)));
        viewModel.getNextEnabledLiveData().setValue(nextEnabled);
    }

    /**
     * Selects a region and switches the controller to paragraph view; null clears to a placeholder
     * item, and other types change nothing.
     */
    private void selectRegion(Object event) {
        TranslateListController controller = resultController;
        if (event == null) {
            selectedRegion = null;

            TranslateItem selectedItem = buildRegionItem(null);
            controller.setRegionItem(selectedItem);
            controller.showParagraph();
        } else if (event instanceof TranslateResult.ResRegion) {
            selectedRegion = (TranslateResult.ResRegion) event;
            TranslateItem selectedItem = buildRegionItem(selectedRegion);
            controller.setRegionItem(selectedItem);
            controller.showParagraph();
        }
    }

    /**
     * Selects a word with its region and switches to word view; a null word clears the region to a
     * placeholder, and a word not found in words leaves selectedWordIndex at -1.
     */
    private void selectWord(Object region, Object word) {
        TranslateListController controller = resultController;
        if (word == null) {
            selectedRegion = null;

            TranslateItem selectedItem = buildWordItem(null, null);
            controller.setWordItem(selectedItem);
            controller.showWord();
        } else if (word instanceof TranslateResult.Word) {
            selectedRegion = (TranslateResult.ResRegion) region;
            selectedWord = (TranslateResult.Word) word;
            selectedWordIndex = findSelectedWordIndex();
            TranslateItem selectedItem = buildWordItem(selectedRegion, selectedWord);
            controller.setWordItem(selectedItem);
            controller.showWord();
        }
    }

    /**
     * Runs only in tab mode. The title is posted, so isWordTabSelected may still report the old
     * tab during this call; the paragraph and word branches reload the page arguments and select
     * the first region or word directly, then announce it on the selection LiveData. The full tab
     * is forwarded as a tab event, which bindObservers routes to dispatchTabAction.
     */
    public static void onTabSelected(final TranslateResultPresenter presenter, String tab) {
        if (!BilingualConfig.isTabModeEnabled()) {
            return;
        }
        TranslateViewModel viewModel = presenter.viewModel;
        if (viewModel.getTitleLiveData() != null) {
            viewModel.getTitleLiveData().postValue(tab);
            if (TextUtils.equals(tab, TranslateTabType.FULL.getValue())) {
                viewModel.getTabEvents().setData(TranslateTabType.FULL.getValue());
            } else if (TextUtils.equals(tab, TranslateTabType.PARAGRAPH.getValue())) {
                presenter.updatePageArguments(presenter.pageArguments);
                presenter.loadItems();
                if (presenter.regions != null && !presenter.regions.isEmpty()) {
                    presenter.selectedRegion = presenter.regions.get(0);
                    presenter.selectRegion(presenter.selectedRegion);
                    viewModel.getSelectionLiveData().setData(new Pair<>(String.valueOf(presenter.selectedRegion.hashCode()), true));
                }
            } else if (TextUtils.equals(tab, TranslateTabType.WORD.getValue())) {
                presenter.updatePageArguments(presenter.pageArguments);
                presenter.loadItems();
                if (presenter.words != null && !presenter.words.isEmpty()) {
                    presenter.selectedWord = presenter.words.get(0).word;
                    // Set before selectWord, which recomputes the same index 0 from words.
                    presenter.selectedWordIndex = 0;
                    presenter.selectedRegion = presenter.words.get(0).region;
                    presenter.selectWord(presenter.selectedRegion, presenter.selectedWord);
                    viewModel.getSelectionLiveData().setData(new Pair<>(String.valueOf(presenter.selectedWord.hashCode()), true));
                }
            }
        }
    }

    /**
     * Maps a tab name to the controller's view; unknown names fall back to paragraph.
     */
    public static void dispatchTabAction(final TranslateResultPresenter presenter, String tab) {
        TranslateListController controller = presenter.resultController;
        switch (tab) {
            case "full":
                controller.showFull();
                break;
            case "word":
                controller.showWord();
                break;
            case "paragraph":
                controller.showParagraph();
                break;
            default:
                controller.showParagraph();
                break;
        }
    }

    /**
     * Lets outside code refresh the previous/next buttons after changing state this presenter
     * reads.
     */
    public void onNavStateChanged() {
        updateNavButtons();
    }

    @Override
    public void onWindowExitEvent(boolean confirm) {
        if (!BilingualConfig.isTabModeEnabled()) {
            super.onWindowExitEvent(confirm);
            resultController.clear();
            return;
        }
        if (resultController != null && resultController.isEdited() && showExitConfirm) {
            CheckDialog dialog = new CheckDialog(AppContextHolder.getContext());
            dialog.setTitle(ResourceUtil.getString(R.string.TransResultPresenter_cancel_edit_result_title));
            dialog.getMessageView().setSingleLine(false);
            dialog.setMessage(ResourceUtil.getString(R.string.TransResultPresenter_cancel_edit_result_message));
            dialog.setCheckBoxText(ResourceUtil.getString(R.string.TransResultPresenter_cancel_edit_result_checkbox));
            dialog.setDialogType(6);
            String yesText = ResourceUtil.getString(R.string.TransResultPresenter_cancel_edit_result_yes_button);
            String noText = ResourceUtil.getString(R.string.TransResultPresenter_792f29d4);
            TextView yesButton = dialog.getYesButton();
            if (yesButton != null) {
                yesButton.setText(yesText);
            }
            TextView noButton = dialog.getNoButton();
            if (noButton != null) {
                noButton.setText(noText);
            }
            dialog.setYesButtonBackground(0xFF0D53FF, 0xFF0D53FF);
            dialog.setYesButtonTextColor(0xFFFFFFFF);
            dialog.setOnClickListener(new ExitDialogClickListener(this, dialog, true));
            dialog.show();
        } else {
            super.onWindowExitEvent(confirm);
            if (resultController != null) {
                resultController.clear();
            }
        }
    }

    /**
     * The checkbox turns confirmation off, but confirming sets it back to true before exiting
     * through the base class. So only a dismissal with the box ticked, for example checked then
     * cancelled, suppresses the dialog next time. Any action other than confirm keeps the window
     * open, and the method always returns false.
     */
    public static boolean onExitDialogClick(TranslateResultPresenter presenter, CheckDialog dialog, boolean exitEdit, ProDialog3 popup, int actionId, Object data) {
        if (dialog.isChecked()) {
            presenter.showExitConfirm = false;
        }
        if (actionId == ProDialog3.BUTTON_CONFIRM) {
            presenter.showExitConfirm = true;
            presenter.exitWindowWithoutConfirm(exitEdit);
            presenter.resultController.clear();
        }
        return false;
    }

    // exits through the base implementation, skipping the confirm dialog of this class
    private void exitWindowWithoutConfirm(boolean confirm) {
        super.onWindowExitEvent(confirm);
    }
}
