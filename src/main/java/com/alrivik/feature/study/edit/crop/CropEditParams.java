package com.alrivik.feature.study.edit.crop;

import android.text.TextUtils;

import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import algorithm.AlgorithmResult2;
import paper.PaperImage;

/**
 * Crop context of pictures handed to the paper crop window from outside the camera: each picture
 * becomes a page with its file (put in the image cache), its crop quad (the quad it started with
 * kept as the original one) and its filter. Setters return this, so calls can be chained.
 */
public class CropEditParams extends CropContext2 {

    private String filterType;

    /** One page per picture, in order. */
    public CropEditParams setImages(List<PaperImage> images) {
        List<AlgorithmResult2> pages = new ArrayList<>();
        if (images != null) {
            for (PaperImage image : images) {
                AlgorithmResult2 page = new AlgorithmResult2();
                page.setImagePath(image.getOriginPath());
                // The crop window reads each page's picture from the image cache by its id.
                CacheEntry2.CacheEntry entry = new CacheEntry2.CacheEntry();
                entry.setFilePath(image.getOriginPath());
                page.setCacheId(CacheManager.getInstance().getImageCache().put(entry));
                // The first crop rect set is kept as the original one.
                page.setCropRects(image.getOriginCropPoints());
                page.setCropRects(image.getCropPoints());
                page.setScene(image.getSource());
                if (!TextUtils.isEmpty(image.getFilterType())) {
                    page.getFilters().add(image.getFilterType());
                }
                pages.add(page);
            }
        }
        setPages(pages);
        applyFilterType();
        return this;
    }

    /** The page the window opens on. */
    public CropEditParams setIndex(int index) {
        setPageIndex(index);
        return this;
    }

    public CropEditParams setTabType(String tabType) {
        setTab(tabType);
        return this;
    }

    /** The scene the crop was started from. */
    public CropEditParams setScene(String scene) {
        setSourceFrom(scene);
        return this;
    }

    /** The filter of pages that carry none of their own. */
    public CropEditParams setFilterType(String filterType) {
        this.filterType = filterType;
        applyFilterType();
        return this;
    }

    private void applyFilterType() {
        if (TextUtils.isEmpty(filterType) || getPages() == null) {
            return;
        }
        for (AlgorithmResult2 page : getPages()) {
            if (page != null && page.getFilters().isEmpty()) {
                page.getFilters().add(filterType);
            }
        }
    }
}
