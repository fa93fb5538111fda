/*
 * Task that turns a sample image entry into an ImageSearchItem and hands it to the presenter. It
 * reads the size, extension and name of the file, marks the item as type sample with the given
 * source tag, and lets the presenter fill further image info. It then posts the apply step through
 * ThreadManager.post.
 */
package com.alrivik.feature.searchpage.searchbar;

import com.alrivik.filepicker.model.ImageSearchSampleConfig;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;

import imagesearch.ImageSearchItem;

import app.search.feature.SearchAiEntryHelper;

public final class SampleImageUploadTask implements Runnable {
    public final SearchBarPresenter owner;
    public final ImageSearchSampleConfig.SampleItem sampleItem;
    public final String source;

    public SampleImageUploadTask(SearchBarPresenter owner, ImageSearchSampleConfig.SampleItem sampleItem, String source) {
        this.owner = owner;
        this.sampleItem = sampleItem;
        this.source = source;
    }

    @Override
    public final void run() {
        SearchBarPresenter searchBarPresenter = this.owner;
        String filePath = sampleItem.getImage();
        File file = new File(filePath);
        // A missing file produces nothing: no item is built and nothing is posted.
        if (file.exists()) {
            ImageSearchItem imageSearchItem = new ImageSearchItem(filePath, true, file.length(), SearchAiEntryHelper.INSTANCE.getFileExtension(file.getAbsolutePath()), file.getName());
            imageSearchItem.setType("sample");
            imageSearchItem.setSourceTag(source);
            searchBarPresenter.fillImageInfo(imageSearchItem);
            // fillImageInfo runs on the thread running this task; only applySampleItem goes
            // through ThreadManager.post.
            ThreadManager.post(() -> SearchBarPresenter.applySampleItem(searchBarPresenter, imageSearchItem, sampleItem));
        }
    }
}
