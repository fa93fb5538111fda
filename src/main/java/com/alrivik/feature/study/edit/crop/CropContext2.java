package com.alrivik.feature.study.edit.crop;

import java.util.List;

import app.study.process.WordEditTask;

import algorithm.AlgorithmResult2;

/**
 * Crop context that carries a page list, a WordEditTask and per-edit flags. Every setter except
 * setFromExternalPdf returns this, so calls can be chained.
 */
public class CropContext2 extends CropContext {

    /**
     * Defaults to the first page. setPageIndex does not check the value against the page list
     * size.
     */
    private int pageIndex = 0;

    private List<AlgorithmResult2> pages;

    private WordEditTask cropInfo;

    private boolean applyAll;

    private boolean forceCrop = false;

    private boolean fromExternalPdf;

    /** The string mode set by setMode(String), kept as the edit type. */
    public String getMode() {
        return getEditType();
    }

    /** The first filter of the current page; null when there is no such page or filter. */
    public String getFilterName() {
        if (pages == null || pageIndex < 0 || pageIndex >= pages.size() || pages.get(pageIndex) == null) {
            return null;
        }
        List<String> filters = pages.get(pageIndex).getFilters();
        return filters.isEmpty() ? null : filters.get(0);
    }

    public List<AlgorithmResult2> getPages() {
        return pages;
    }

    // 未设置页面列表时，回退到 cropInfo 中的结果
    public List<AlgorithmResult2> getEffectivePages() {
        List<AlgorithmResult2> currentPages = getPages();
        // The fallback only applies when pages is null, so an empty list is returned as is.
        // Returns null when neither pages nor cropInfo is set.
        return currentPages == null && getCropInfo() != null ? getCropInfo().getResults() : currentPages;
    }

    /** The page collector of the word tab is the crop info of the pages it took. */
    @Override
    public CropContext setPageCollector(WordEditTask pageCollector) {
        this.cropInfo = pageCollector;
        return super.setPageCollector(pageCollector);
    }

    /** Whether the pages are appended to an open result page (one is referenced). */
    public boolean isAppend() {
        return getResultRef() != null;
    }

    /** Where the appended pages go in the result page; none for a new result page. */
    public docorigin.OriginInfo getOriginInfo() {
        return originInfo;
    }

    private docorigin.OriginInfo originInfo;

    /** The file name the pages are saved under: the title of the current page. */
    public String getTitle() {
        List<AlgorithmResult2> current = getEffectivePages();
        if (current == null || pageIndex < 0 || pageIndex >= current.size() || current.get(pageIndex) == null) {
            return null;
        }
        return current.get(pageIndex).getResultTitle();
    }

    public WordEditTask getCropInfo() {
        return cropInfo;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public boolean isFromExternalPdf() {
        return fromExternalPdf;
    }

    public boolean isForceCrop() {
        return forceCrop;
    }

    public boolean isApplyAll() {
        return applyAll;
    }

    public void setFromExternalPdf(boolean fromExternalPdf) {
        this.fromExternalPdf = fromExternalPdf;
    }

    public CropContext2 setForceCrop(boolean forceCrop) {
        this.forceCrop = forceCrop;
        return this;
    }

    public CropContext2 setPages(List<AlgorithmResult2> pages) {
        this.pages = pages;
        return this;
    }

    public CropContext2 setCropInfo(WordEditTask cropInfo) {
        this.cropInfo = cropInfo;
        return this;
    }

    public CropContext2 setApplyAll(boolean applyAll) {
        this.applyAll = applyAll;
        return this;
    }

    public CropContext2 setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }
}
