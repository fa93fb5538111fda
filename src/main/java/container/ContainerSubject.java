package container;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.crop.CropParams;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;
import com.alrivik.feature.study.edit.result.domain.PaperSession;
import com.alrivik.feature.study.paper.RelicRecognitionArgs;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;

import pagecache.PageCacheWriter;
import scansession.ScanSession;
import taskargs.ResultEditArgs;

/**
 * The page container behind the edit window's image / word / excel / pdf tabs. It keeps one
 * {@link ContainerItem} per page, in page-list order, the data source ("subject") of each tab and
 * the handler of each tab. The handler of the current tab is told when its tab is selected, and
 * every handler is told when the pages of the container change.
 */
public class ContainerSubject {

    /** Works one or more tabs of the container. */
    public interface TabHandler {
        /** The tab (one this handler is registered for) has become the current tab. */
        void onTabSelected(String tab);

        /** The container's pages were filled, added, removed or their checked state changed. */
        void onPagesChanged(List<ContainerItem> items);
    }

    /** The crop points last applied to each page of the container. */
    public interface CropProvider {
        @Nullable
        float[] getCropPoints(int index);
    }

    /** The crop input of every page the image subject holds, for the multi-crop window. */
    public class CropState {
        /**
         * One future per page of the image subject, in page order: it completes with the page's
         * current crop params once the page is ready. Empty without an image subject.
         */
        public List<ListenableFuture<CropParams>> getInputs() {
            List<ListenableFuture<CropParams>> inputs = new ArrayList<>();
            Object subject = subjects.get("image");
            if (!(subject instanceof PaperSession)) {
                return inputs;
            }
            LinkedHashMap<PaperResultPage, ListenableFuture<Boolean>> states = ((PaperSession) subject).getAllPageStates();
            for (Map.Entry<PaperResultPage, ListenableFuture<Boolean>> entry : states.entrySet()) {
                final PaperResultPage page = entry.getKey();
                inputs.add(Futures.transform(entry.getValue(), ready -> CropParams.fromEditResult(page),
                        MoreExecutors.directExecutor()));
            }
            return inputs;
        }
    }

    private final Map<String, Object> subjects = new HashMap<>();
    private final List<Object> pageSubjects = new ArrayList<>();
    private final Map<String, TabHandler> handlers = new HashMap<>();
    private final List<ContainerItem> items = new ArrayList<>();
    private final CropState cropState = new CropState();
    private final CropProvider cropProvider = index -> {
        ContainerItem item = getItem(index);
        return item != null ? item.getCropPoints() : null;
    };
    private String currentTab;
    private int expectedCount;
    private ScanSession pageController;
    private PageCacheWriter cacheWriter;

    /** The data source of one tab. */
    public void putSubject(String tab, Object subject) {
        subjects.put(tab, subject);
    }

    /** A data source that follows the container's pages (one entry per page). */
    public void addSubject(Object subject) {
        if (subject != null && !pageSubjects.contains(subject)) {
            pageSubjects.add(subject);
        }
    }

    public void setPageController(ScanSession pageController) {
        this.pageController = pageController;
    }

    public void setCacheWriter(PageCacheWriter cacheWriter) {
        this.cacheWriter = cacheWriter;
    }

    /**
     * A handler registered for the current tab is told at once that its tab is selected (the
     * current tab may be set before the handlers are registered).
     */
    public void registerHandler(String tab, TabHandler handler) {
        handlers.put(tab, handler);
        if (handler != null && tab.equals(currentTab)) {
            handler.onTabSelected(tab);
        }
    }

    public void setCurrentTab(String tab) {
        currentTab = tab;
        TabHandler handler = handlers.get(tab);
        if (handler != null) {
            handler.onTabSelected(tab);
        }
    }

    /** The user switched to {@code tab}; nothing happens when it already is the current tab. */
    public void onSwitchFrom(String tab) {
        if (tab != null && !tab.equals(currentTab)) {
            setCurrentTab(tab);
        }
    }

    /** Starts a new fill of the container: the pages are dropped; {@code count} args follow. */
    public void setExpectedCount(int count) {
        items.clear();
        expectedCount = count;
        if (count == 0) {
            notifyPagesChanged();
        }
    }

    /** The next page of a fill; the handlers are told once the expected count is reached. */
    public void addArgs(ResultEditArgs args) {
        items.add(new ContainerItem(args));
        if (items.size() == expectedCount) {
            notifyPagesChanged();
        }
    }

    public void resetPages(int count) {
        setExpectedCount(count);
    }

    public void addPage(ResultEditArgs args) {
        if (items.size() >= expectedCount) {
            expectedCount++;
        }
        addArgs(args);
    }

    /** The page at {@code index} is shown with new args; its container state is kept. */
    public void replaceItem(int index, ResultEditArgs args) {
        ContainerItem item = getItem(index);
        if (item != null) {
            items.set(index, item.withArgs(args));
        }
    }

    public void updateItem(int index, ContainerItem item) {
        if (getItem(index) != null && item != null) {
            items.set(index, item);
        }
    }

    public void removeItem(int index) {
        removePage(index);
    }

    public void removePage(int index) {
        if (getItem(index) != null) {
            items.remove(index);
            expectedCount = items.size();
            notifyPagesChanged();
        }
    }

    /** The handlers are told the pages again (e.g. after the pages' flags changed). */
    public void refreshPage(int index) {
        if (getItem(index) != null) {
            notifyPagesChanged();
        }
    }

    public void setPageEnabled(int index, boolean enabled) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    public void setPageSelectable(int index, boolean selectable) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setSelectable(selectable);
        }
    }

    public void setPageVisible(int index, boolean visible) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    public void setPageLoading(int index, boolean loading) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setLoading(loading);
        }
    }

    public void setPageChecked(int index, boolean checked) {
        ContainerItem item = getItem(index);
        if (item != null && item.isChecked() != checked) {
            item.setChecked(checked);
            notifyPagesChanged();
        }
    }

    public void updatePageRelic(int index, RelicRecognitionArgs args) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setRelicArgs(args);
        }
    }

    public void updatePageImage(int index, TranslateArgs args) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setTranslateArgs(args);
        }
    }

    /** The filter named {@code filterName} was applied to the page at {@code index}. */
    public void onFilterChanged(Integer index, String filterName) {
        if (index != null) {
            notifyPage(index, filterName);
        }
    }

    public void notifyPage(int index, String filterName) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setFilterName(filterName);
        }
    }

    /** The crop window applied {@code points} / {@code rotation} to the page at {@code index}. */
    public void updateCropPoints(int index, float[] points, int rotation) {
        ContainerItem item = getItem(index);
        if (item != null) {
            item.setCrop(points, rotation);
        }
    }

    public CropState getCropState() {
        return cropState;
    }

    public CropProvider getCropProvider() {
        return cropProvider;
    }

    @Nullable
    private ContainerItem getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    private void notifyPagesChanged() {
        List<ContainerItem> snapshot = new ArrayList<>(items);
        for (TabHandler handler : new LinkedHashSet<>(handlers.values())) {
            if (handler != null) {
                handler.onPagesChanged(snapshot);
            }
        }
    }
}
