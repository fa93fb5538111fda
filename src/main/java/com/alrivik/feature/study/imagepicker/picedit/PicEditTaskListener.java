/*
 * Receives edit-task callbacks for PicEditImagePickerWindow. Only onResultsReady2 does local work:
 * it turns each finished page's image file into a CacheEntry, puts each entry into CacheManager's
 * shared cache and posts the whole list to the view model's cached-images LiveData. The other
 * three callbacks contain only the ISurgeon dispatch for their keys.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.brivanix.cache.CacheEntry2;
import com.alrivik.brivanix.cache.CacheManager;

import java.util.ArrayList;
import java.util.List;

import app.scan.model.PaperPageNode;

public class PicEditTaskListener implements EditTaskCallback {
    private static transient ISurgeon $surgeonFlag;

    final PicEditImagePickerWindow picEditWindow;

    PicEditTaskListener(PicEditImagePickerWindow picEditWindow) {
        this.picEditWindow = picEditWindow;
    }

    @Override
    public void finish() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        }
    }

    @Override
    public void onItemAdded(PaperPageNode page) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, page});
        }
    }

    @Override
    public void onItemsUpdated(List<PaperPageNode> resultPages) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, resultPages});
        }
    }

    @Override
    public void onResultsReady2(List<PaperPageNode> pages, String type) {
        // With key "3" supported, the pages and type go to the ISurgeon and no cache entries are
        // created here.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, pages, type});
            return;
        }
        // An empty page list posts nothing, so the LiveData keeps its previous value rather than
        // receiving an empty list.
        if (pages.isEmpty()) {
            return;
        }
        ArrayList<CacheEntry2.CacheEntry> cacheDrawables = new ArrayList<>();
        for (PaperPageNode page : pages) {
            // Each entry is constructed with 10 * 60 * 1000L = 600000 and gets the page image's
            // path; it is put into the cache before being added to the list that is posted.
            CacheEntry2.CacheEntry cacheEntry = new CacheEntry2.CacheEntry(10 * 60 * 1000L);
            cacheEntry.setFilePath(page.getFileImage().getPath());
            CacheManager.getInstance().getCache().put(cacheEntry);
            cacheDrawables.add(cacheEntry);
        }
        // postValue hands the list to the LiveData's observers on the main thread, so this
        // callback need not run there.
        picEditWindow.viewModel.getCachedImagesLiveData().postValue(cacheDrawables);
    }
}
