package app.study.edit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.BaseTabOcrManager;
import com.alrivik.feature.study.edit.CyleRioHelper;
import com.alrivik.feature.study.edit.FilterSession;
import com.alrivik.feature.study.edit.PictureSource;
import com.alrivik.feature.study.edit.imgpreview.PaperImagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperResultPage;
import com.alrivik.feature.study.main.resultpage.ResultPageCallback;

import java.util.ArrayList;
import java.util.List;

import algorithm.AlgorithmResult2;
import app.edit.config.ImageCache;
import crop.jsapi.DetectRequestBuilder;

/**
 * The pages an OCR tab works on, in page order: one result item per page, holding the page's
 * file id, cached image and detect request. The tab's OCR manager, its result page callback and
 * the source of the pictures are kept with it for the OCR runs that read the items.
 */
public class ResultListModel {

    private final List<AlgorithmResult2> items = new ArrayList<>();
    private int pageCount;
    @Nullable
    private ResultPageCallback helper;
    @Nullable
    private BaseTabOcrManager tabOcrManager;
    @Nullable
    private PictureSource pictureSource;

    public void setHelper(@Nullable ResultPageCallback helper) {
        this.helper = helper;
    }

    @Nullable
    public ResultPageCallback getHelper() {
        return helper;
    }

    public void setTabOcrManager(@Nullable BaseTabOcrManager tabOcrManager) {
        this.tabOcrManager = tabOcrManager;
    }

    @Nullable
    public BaseTabOcrManager getTabOcrManager() {
        return tabOcrManager;
    }

    public void setPictureSource(@Nullable PictureSource pictureSource) {
        this.pictureSource = pictureSource;
    }

    /** The window that owns the pages, as the source of their pictures. */
    public void setCallback(@Nullable PictureSource source) {
        setPictureSource(source);
    }

    @Nullable
    public PictureSource getPictureSource() {
        return pictureSource;
    }

    /** How many pages the tab expects; the items may still be fewer while pages load. */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public int getPageCount() {
        return pageCount;
    }

    /** The item at the page index, or null outside the list. */
    @Nullable
    public synchronized AlgorithmResult2 getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    /** A copy of the items, in page order. */
    @NonNull
    public synchronized List<AlgorithmResult2> getItems() {
        return new ArrayList<>(items);
    }

    public synchronized int getItemCount() {
        return items.size();
    }

    /** Makes room for the given number of items before a batch of pages is appended. */
    public synchronized void prepareCapacity(int size) {
        ((ArrayList<AlgorithmResult2>) items).ensureCapacity(size);
    }

    /** Adds one item after the ones already held; the page count grows to cover it. */
    public synchronized void appendItem(@NonNull AlgorithmResult2 item) {
        items.add(item);
        if (pageCount < items.size()) {
            pageCount = items.size();
        }
    }

    /** Adds the items after the ones already held; null entries are skipped. */
    public synchronized void appendItems(@Nullable List<AlgorithmResult2> newItems) {
        if (newItems == null) {
            return;
        }
        for (AlgorithmResult2 item : newItems) {
            if (item != null) {
                items.add(item);
            }
        }
        if (pageCount < items.size()) {
            pageCount = items.size();
        }
    }

    /**
     * Replaces the items with one per result page of the paper window: the page id as file id,
     * the page index, and the cropped image (its cache id from the path, and its address) when
     * the page has one. Each item's detect request names the window's business as its source.
     */
    public synchronized void initPages(String bizId, @Nullable List<PaperImagePreviewViewModel<PaperResultPage>> pages,
                                       @Nullable FilterSession filterStore) {
        items.clear();
        if (pages == null) {
            return;
        }
        for (int i = 0; i < pages.size(); i++) {
            PaperImagePreviewViewModel<PaperResultPage> preview = pages.get(i);
            PaperResultPage page = preview != null ? preview.getPageInfo() : null;
            if (page == null) {
                continue;
            }
            AlgorithmResult2 item = new AlgorithmResult2();
            item.setFid(page.getId());
            item.setPageIndex(i);
            ImageCache.CropInfo crop = page.getCropImage();
            if (crop != null) {
                if (crop.getPath() != null) {
                    item.setCacheId(CyleRioHelper.createCacheId(crop.getPath()));
                }
                item.setImageUrl(crop.getUrl());
            }
            item.setDetectRequest(new DetectRequestBuilder().setSourcePath(bizId));
            items.add(item);
        }
        if (pageCount < items.size()) {
            pageCount = items.size();
        }
    }
}
