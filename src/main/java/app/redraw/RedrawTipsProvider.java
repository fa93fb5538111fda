/*
 * Supplies up to three tip items for a redraw prompt, drawn from either the selected-area list or
 * the empty-area list of the first entry in a multi-data config. The config is read lazily on the
 * first pickItems or preload call. That same call registers this instance as a listener, so later
 * pushes replace the cached entry. When more than three tips are available, three are picked at
 * random.
 */
package app.redraw;

import com.brarelor.cms.AERedrawData;
import com.brarelor.cms.AERedrawItemData;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import weakref.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Supplies redraw prompt tips from the "cms_brarelor_redraw_tips" config, falling back to three
 * built-in tips when the config gives none.
 */
public class RedrawTipsProvider implements MultiDataConfigListener<AERedrawData> {

    /**
     * Flipped before the config read, so the read and listener registration happen at most once,
     * and a null or empty first read is never retried.
     */
    private final AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Stays null until a non-empty read or push arrives; an empty push keeps the previous entry.
     */
    private AERedrawData redrawData;

    public static RedrawTipsProvider getInstance() {
        return SingletonHolder.instance;
    }

    private synchronized void loadConfig() {
        if (!loaded.compareAndSet(false, true)) {
            return;
        }
        CMSData<AERedrawData> data = CMSService.getInstance().getMultiDataConfig("cms_brarelor_redraw_tips", AERedrawData.class);
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            redrawData = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_brarelor_redraw_tips", AERedrawData.class, false, this);
    }

    public void preload() {
        loadConfig();
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<AERedrawData> cmsMultiData, boolean isLocal) {
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            redrawData = cmsMultiData.getBizDataList().get(0);
        }
    }

    /**
     * Builds a new list on every call, so callers may change it without affecting later results.
     */
    public List<AERedrawItemData> defaultItems() {
        ArrayList<AERedrawItemData> result = new ArrayList<>();
        result.add(newItem("浅蓝色短发造型"));
        result.add(newItem("正面直立姿势"));
        result.add(newItem("双手叉腰动作"));
        return result;
    }

    /**
     * Example: five configured tips give three random ones from a shuffled copy, while two tips
     * are returned as they are, in config order.
     */
    public List<AERedrawItemData> pickItems(boolean selected) {
        List<AERedrawItemData> base;
        if (selected) {
            base = getSelectedTips();
        } else {
            base = getEmptyTips();
        }
        if (CollectionUtils.isEmpty(base)) {
            base = defaultItems();
        }
        ArrayList<AERedrawItemData> result = new ArrayList<>();
        if (base.size() <= 3) {
            result.addAll(base);
        } else {
            // Shuffling a copy leaves the config's own list order unchanged.
            ArrayList<AERedrawItemData> copy = new ArrayList<>(base);
            Collections.shuffle(copy);
            for (int i = 0; i < 3; i++) {
                result.add(copy.get(i));
            }
        }
        return result;
    }

    /**
     * Loads the config on first use; a null entry or an empty list yields the built-in items.
     */
    private List<AERedrawItemData> getSelectedTips() {
        loadConfig();
        if (redrawData != null && !CollectionUtils.isEmpty(redrawData.selectedAreaList)) {
            return redrawData.selectedAreaList;
        }
        return defaultItems();
    }

    private List<AERedrawItemData> getEmptyTips() {
        loadConfig();
        if (redrawData != null && !CollectionUtils.isEmpty(redrawData.emptyAreaList)) {
            return redrawData.emptyAreaList;
        }
        return defaultItems();
    }

    private AERedrawItemData newItem(String content) {
        return new AERedrawItemData(content);
    }

    private RedrawTipsProvider() {
    }

    /**
     * The holder class creates the instance on the first getInstance call, and class
     * initialization makes that construction happen once, even across threads.
     */
    private static class SingletonHolder {
        static RedrawTipsProvider instance = new RedrawTipsProvider();
    }
}
