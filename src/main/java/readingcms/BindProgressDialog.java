package readingcms;

import com.alrivik.feature.toolbar.HomeReadingToolBarCmsData;
import com.alrivik.services.cms.CmsUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The reading (choice) item's configs of the home toolbar. The tree names no remote resource for
 * them, so the list starts empty; registered callbacks are handed the first config of each result.
 */
public final class BindProgressDialog {

    private static final BindProgressDialog INSTANCE = new BindProgressDialog();

    private final CopyOnWriteArrayList<CmsUtils.CmsCallback<HomeReadingToolBarCmsData>> callbacks =
            new CopyOnWriteArrayList<>();
    private final List<HomeReadingToolBarCmsData> dataList = new ArrayList<>();

    private BindProgressDialog() {
    }

    public static BindProgressDialog getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CmsUtils.CmsCallback<HomeReadingToolBarCmsData> callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    /** The configs held now. */
    public synchronized List<HomeReadingToolBarCmsData> getDataList() {
        return Collections.unmodifiableList(new ArrayList<>(dataList));
    }

    /**
     * Hands a result to the callbacks: its first config, or null for an empty one. With store the
     * list also replaces the configs held.
     */
    public void notifyResult(int code, List<HomeReadingToolBarCmsData> list, boolean store) {
        if (store) {
            synchronized (this) {
                dataList.clear();
                if (list != null) {
                    dataList.addAll(list);
                }
            }
        }
        HomeReadingToolBarCmsData first = list == null || list.isEmpty() ? null : list.get(0);
        for (CmsUtils.CmsCallback<HomeReadingToolBarCmsData> callback : callbacks) {
            callback.onResult(code, first);
        }
    }
}
