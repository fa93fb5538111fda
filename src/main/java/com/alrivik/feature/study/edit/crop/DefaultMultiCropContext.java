/*
 * Holds the state of a multi-page crop session: pages as futures of CropParams, the current index,
 * listener, action, per-setting flags and per-page select choices. setPages must run before the
 * methods that walk pages, since it records each page's position in pageIndexes. discardPage
 * removes a page from the list and uses that map to report its first position. hasChanges checks
 * the discards and the pages whose futures have finished.
 */
package com.alrivik.feature.study.edit.crop;

import androidx.annotation.Nullable;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

public class DefaultMultiCropContext extends CropContext {
    private List<ListenableFuture<CropParams>> pages;
    private IMultiCropListener listener;
    private IMultiCropListener.Action action;
    private int currentIndex = 0;
    /**
     * Keys are the future instances themselves, each mapped to its position when setPages ran.
     */
    private Map<ListenableFuture<CropParams>, Integer> pageIndexes = new HashMap<>();
    private Map<ListenableFuture<CropParams>, AllPageExpectSelect> selectByPage = new HashMap<>();
    /**
     * Holds first positions, not positions in the shrinking list: with pages A, B, C, discarding
     * index 1 twice records 1 (B) and then 2 (C).
     */
    private List<Integer> discardedIndexes = new ArrayList<>();
    private final HashMap<IMultiCropListener.Settings, Boolean> settingFlags = new HashMap<>();
    private boolean allPagesSelected = false;
    private boolean enabled = true;
    private boolean cropConfirmed = false;

    /**
     * Covers only the pages in the list at call time; pages from a later setPages get no entry
     * unless this is called again.
     */
    public void setSelectForAll(AllPageExpectSelect select) {
        for (ListenableFuture<CropParams> page : pages) {
            selectByPage.put(page, select);
        }
    }

    public void removeSelect(ListenableFuture<CropParams> page) {
        selectByPage.remove(page);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public DefaultMultiCropContext setCurrentIndex(int crtIndex) {
        this.currentIndex = crtIndex;
        return this;
    }

    public DefaultMultiCropContext setSettingFlag(IMultiCropListener.Settings settings, boolean crtValue) {
        settingFlags.put(settings, crtValue);
        return this;
    }

    public DefaultMultiCropContext updateSettingFlag(IMultiCropListener.Settings settings, boolean crtValue) {
        settingFlags.put(settings, crtValue);
        return this;
    }

    public void discardPage(int index) {
        // Indexes at or past the end are ignored.
        if (pages.size() > index) {
            ListenableFuture<CropParams> crtPage = pages.remove(index);
            discardedIndexes.add(pageIndexes.get(crtPage));
        }
    }

    public List<Integer> getDiscardedIndexes() {
        return discardedIndexes;
    }

    public IMultiCropListener.Action getAction() {
        return action;
    }

    public void setAction(IMultiCropListener.Action action) {
        this.action = action;
    }

    public DefaultMultiCropContext setPages(List<ListenableFuture<CropParams>> pages) {
        this.pages = pages;
        // Positions are added without clearing the map, so entries from an earlier page list
        // remain.
        for (int i = 0; i < pages.size(); i++) {
            pageIndexes.put(pages.get(i), i);
        }
        return this;
    }

    public AllPageExpectSelect getSelectFor(ListenableFuture<CropParams> page) {
        return selectByPage.get(page);
    }

    public Map<ListenableFuture<CropParams>, Integer> getPageIndexes() {
        return pageIndexes;
    }

    @Override
    public int getCurrentIndex() {
        return currentIndex;
    }

    public void setAllPagesSelected(boolean allPagesSelected) {
        this.allPagesSelected = allPagesSelected;
    }

    public DefaultMultiCropContext setListener(IMultiCropListener listener) {
        this.listener = listener;
        return this;
    }

    @Nullable
    @Override
    public Boolean getSettingFlag(IMultiCropListener.Settings setting) {
        // Returns null for a setting never stored, hence the nullable Boolean.
        return settingFlags.get(setting);
    }

    public boolean getAllPagesSelected() {
        return allPagesSelected;
    }

    public List<ListenableFuture<CropParams>> getPages() {
        return pages;
    }

    public IMultiCropListener getListener() {
        return listener;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean hasChanges() {
        // 有丢弃的页面则有改动
        if (!discardedIndexes.isEmpty()) return true;
        for (Future<CropParams> pageF : pages) {
            try {
                // Pages still loading are skipped rather than waited on, so get() does not block;
                // the catch also skips a page whose future failed or was cancelled.
                if (pageF.isDone()) {
                    CropParams params = pageF.get();
                    //裁剪有改动的话，有改动
                    if (params.isChanged()) return true;
                }
            } catch (Throwable e) {
                continue;
            }
        }
        return false;
    }

    public void setCropConfirmed(boolean cropConfirmed) {
        this.cropConfirmed = cropConfirmed;
    }

    public boolean getCropConfirmed() {
        return cropConfirmed;
    }

    public enum AllPageExpectSelect {
        DETECT,
        FULL_PAGE
    }
}
