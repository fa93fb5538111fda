/*
 * Routes cached images to one of three import flows by type, after recording path as the picker
 * source. "pdf" wraps each file path in a PickedImageInfo and opens the pdf flow. "txt" turns each
 * file into an uncropped PaperImage and queues a CropTaskRunnable for a word crop edit. Any other
 * type passes the raw list to openPictures.
 */
package com.alrivik.feature.deeplink.handler;

import com.alrivik.feature.filepicker.camera.image.PickedImageInfo;
import com.alrivik.feature.filepicker.camera.image.PickedImageUtils;
import com.alrivik.feature.study.edit.crop.CropEditParams;
import com.alrivik.brivanix.cache.CacheEntry;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import paper.PaperImage;

public final class ImportPicturesRunnable implements Runnable {
    public final OpenImageCacheHandler owner;
    public final String path;
    public final String type;
    public final List images;
    public final String entry;

    public ImportPicturesRunnable(OpenImageCacheHandler owner, String path, String type, List images, int unused, String entry) {
        this.owner = owner;
        this.path = path;
        this.type = type;
        this.images = images;
        this.entry = entry;
    }

    @Override
    public final void run() {
        String path = this.path;
        String entry = this.entry;
        PickedImageUtils.setSource(path);
        String type = this.type;
        // "pdf" and "txt" get their own flows. Any other type, including null, goes to
        // openPictures.
        boolean isPdf = "pdf".equals(type);
        List images = this.images;
        if (isPdf) {
            // Only getFilePath is read from each cache entry; the other three PickedImageInfo
            // arguments are null.
            ArrayList<PickedImageInfo> pdfImages = new ArrayList<>(images.size());
            for (CacheEntry.CacheImageEntry img : (List<CacheEntry.CacheImageEntry>) images) {
                PickedImageInfo image = new PickedImageInfo(img.getFilePath(), null, null, null);
                pdfImages.add(image);
            }
            // singletonMap gives an immutable one-entry map whose key is "entry" and whose value
            // is path.
            PickedImageUtils.openCyleRioFromResults(pdfImages, "pdf", 20, false,
                    Collections.singletonMap("entry", path), null);
        } else if ("txt".equals(type)) {
            ArrayList<PaperImage> pdfImages = new ArrayList<>(images.size());
            for (CacheEntry.CacheImageEntry images1 : (List<CacheEntry.CacheImageEntry>) images) {
                PaperImage image = new PaperImage();
                image.setOriginPath(images1.getFilePath());
                // Eight floats form four x,y pairs, (0,0), (1,0), (1,1) and (0,1): the corners of
                // a unit square taken around in order.
                float[] quad = new float[8];
                quad[0] = 0;
                quad[1] = 0;
                quad[2] = 1;
                quad[3] = 0;
                quad[4] = 1;
                quad[5] = 1;
                quad[6] = 0;
                quad[7] = 1;
                image.setCropPoints(quad);
                // A separate clone is passed so the two setters never receive the same array
                // object.
                image.setOriginCropPoints(quad.clone());
                image.setCropped(false);
                image.setFilterType("fullrange");
                image.setSource("picture_tools");
                pdfImages.add(image);
            }
            // The edit opens at index 0 of pdfImages, the same list CropTaskRunnable checks for
            // invalid images.
            CropEditParams task = new CropEditParams().setImages(pdfImages).setIndex(0);
            task.setTabType("word");
            task.setBizType("word");
            task.setEntry(path);
            task.setSource("picture_tools");
            task.setScene("default");
            task.setFilterType("fullrange");
            // The crop edit is not opened here; CropTaskRunnable checks the images first and then
            // posts either a toast or the edit to the UI thread.
            ThreadManager.execute(new CropTaskRunnable(pdfImages, task));
        } else {
            // Only this branch uses the entry field; the pdf and txt branches take their entry
            // value from path.
            PickedImageUtils.openPictures(images, entry, 20);
        }
    }
}
