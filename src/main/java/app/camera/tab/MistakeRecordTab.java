/*
 * Camera tab for recording mistakes: pages that are shot, or picked from a sample, go into the
 * cache store and are handed to a web page that collects them. initEditTask builds one page
 * collector and wires the edit-task controller to a callback. The callback feeds added pages into
 * the collector and, on results, calls finishSubmit, which caches the images, opens the collect
 * page and resets the controller. Each method first offers its call to the instrumentation hook
 * and runs its own body only when the hook does not support that method's key.
 */
package app.camera.tab;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.main.EditTaskCallback;
import com.alrivik.feature.study.edit.task.main.MultiTakePicController;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.BaseWordImportTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.cache.CacheData.CacheEntry;
import com.alrivik.brivanix.cache.CacheManager;

import logging.Logger2;

import app.study.process.WordEditTask;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.scan.model.ImageSource;
import app.scan.model.PaperPageNode;

public class MistakeRecordTab extends BaseWordImportTab {
    /**
     * The hook is consulted at the start of each method except the constructor. While
     * InstrumentAPI.support returns false for a key, the local body runs.
     */
    private static transient ISurgeon $surgeonFlag;

    public MistakeRecordTab(CameraTabContext tabContext) {
        super(tabContext);
        this.setGridTipsVisible(true);
    }

    /**
     * Called from the results callback with the finished pages. It launches the collect page
     * first, then clears the controller's session unless it is in multi mode, and refreshes the
     * loading view in either case.
     */
    static void finishSubmit(MistakeRecordTab tab, List pageNodes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{tab, pageNodes});
        } else {
            cacheMistakeImages(pageNodes);
            MultiTakePicController controller = tab.editTask;
            if (!controller.isMultiMode()) {
                controller.clearSession();
            }

            controller.refreshLoadingView();
        }
    }

    /**
     * Builds one JSON entry for each page that has a file image. Each image becomes a CacheEntry
     * (built with 600000L) holding its path and orientation, put into the cache store, with its id
     * recorded as both cacheId and originalCacheId. Three pages of which one lacks an image yield
     * two entries, and an empty array is still passed on.
     */
    public static void cacheMistakeImages(List<PaperPageNode> pageNodes) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{pageNodes});
        } else {
            JSONArray imageInfoArray = new JSONArray();

            try {
                Iterator<PaperPageNode> iterator = pageNodes.iterator();

                while (iterator.hasNext()) {
                    PaperPageNode pageNode = iterator.next();
                    JSONObject imageInfo = new JSONObject();
                    ImageSource imageSource = pageNode.getFileImage();
                    if (imageSource != null) {
                        CacheEntry cacheEntry = new CacheEntry(600000L);
                        cacheEntry.setPath(imageSource.getPath());
                        cacheEntry.setOrientation(pageNode.getOrientation());
                        CacheManager.getInstance().getStore().put(cacheEntry);
                        imageInfo.put("cacheId", cacheEntry.getId());
                        imageInfo.put("originalCacheId", cacheEntry.getId());
                        imageInfo.put("wiped", false);
                        imageInfo.put("needAutoCrop", true);
                        imageInfoArray.put(imageInfo);
                    }
                }
            } catch (JSONException e) {
                // A JSONException ends the loop early. Entries added before it are kept, and the
                // launcher still runs.
                Logger2.error("", e);
            }

            PaperCollectLauncher.launchPaperCollect(imageInfoArray, "camera");
        }
    }

    @Override
    protected boolean shouldStartOnCreate() {
        ISurgeon surgeon = $surgeonFlag;
        // Without the hook, the tab does not start on creation.
        return InstrumentAPI.support(surgeon, "5") ? (Boolean)surgeon.surgeon$dispatch("5", new Object[]{this}) : false;
    }

    @Override
    protected boolean shouldAutoCrop() {
        ISurgeon surgeon = $surgeonFlag;
        // Without the hook, auto-crop is on, matching the needAutoCrop flag written into each
        // image entry.
        return InstrumentAPI.support(surgeon, "2") ? (Boolean)surgeon.surgeon$dispatch("2", new Object[]{this}) : true;
    }

    @Override
    public void shootFromSample(CameraTipsDialogModel model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, model});
        } else {
            // Returns without caching or launching when the model yields no image file.
            File sampleImage = CameraTipsDialogModel.getImgFromSample(model);
            if (sampleImage == null) {
                return;
            }

            // Same entry shape as in cacheMistakeImages, except that no orientation is set.
            CacheEntry cacheEntry = new CacheEntry(600000L);
            cacheEntry.setPath(sampleImage.getAbsolutePath());
            CacheManager.getInstance().getStore().put(cacheEntry);
            JSONArray imageInfoArray = new JSONArray();
            JSONObject imageInfo = new JSONObject();

            try {
                imageInfo.put("cacheId", cacheEntry.getId());
                imageInfo.put("originalCacheId", cacheEntry.getId());
                imageInfo.put("wiped", false);
                imageInfo.put("needAutoCrop", true);
                imageInfoArray.put(imageInfo);
            } catch (JSONException e) {
            }

            PaperCollectLauncher.launchPaperCollect(imageInfoArray, "camera");
        }
    }

    @Override
    protected WordEditTask createPageCollector() {
        ISurgeon surgeon = $surgeonFlag;
        // Collector tagged "mistake_record". initEditTask calls this only while pageCollector is
        // still null.
        return InstrumentAPI.support(surgeon, "1") ? (WordEditTask)surgeon.surgeon$dispatch("1", new Object[]{this}) : new WordEditTask("mistake_record");
    }

    @Override
    protected String getTabId() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "4") ? (String)surgeon.surgeon$dispatch("4", new Object[]{this}) : ResourceUtil.getString(R.string.RecordMistakeTabManager_ec0a37be);
    }

    @Override
    protected String getUniqueTabId() {
        ISurgeon surgeon = $surgeonFlag;
        // getTabId reads a string resource, whereas this id comes from the CameraSubTabID
        // constant.
        return InstrumentAPI.support(surgeon, "3") ? (String)surgeon.surgeon$dispatch("3", new Object[]{this}) : CameraSubTabID.MISTAKE_RECORD.getUniqueTabId();
    }

    @Override
    protected void initEditTask() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this});
        } else {
            // Returning when a collector exists keeps the first collector and callback on repeated
            // calls.
            if (this.pageCollector != null) {
                return;
            }

            this.pageCollector = this.createPageCollector();
            boolean showLoading = this.shouldShowLoading();
            MultiTakePicController controller = this.editTask;
            // Loading state is set on the controller before init receives the collector and the
            // callback.
            controller.setLoading(showLoading);
            controller.init(this.pageCollector, new EditTaskCallback() {
                private static transient ISurgeon $surgeonFlag;

                @Override
                public void onResultsReady2(List<PaperPageNode> pageNodes, String source) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "3")) {
                        surgeon.surgeon$dispatch("3", new Object[]{this, pageNodes, source});
                    } else {
                        // finishSubmit clears the session only outside multi mode. This second
                        // clear also covers multi mode whenever editTask is set.
                        MistakeRecordTab.finishSubmit(MistakeRecordTab.this, pageNodes);
                        if (MistakeRecordTab.this.editTask != null) {
                            MistakeRecordTab.this.editTask.clearSession();
                        }

                    }
                }

                @Override
                public void onItemAdded(PaperPageNode item) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "1")) {
                        surgeon.surgeon$dispatch("1", new Object[]{this, item});
                    } else {
                        // Each single added page goes straight into the collector created in
                        // initEditTask.
                        MistakeRecordTab.this.pageCollector.addPage(item);
                    }
                }

                @Override
                public void onItemsUpdated(List<PaperPageNode> items) {
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "2")) {
                        surgeon.surgeon$dispatch("2", new Object[]{this, items});
                    } else {
                        // Each item of the updated list is passed to addPage in list order, and
                        // nothing is removed first.
                        Iterator<PaperPageNode> iterator = items.iterator();

                        while(iterator.hasNext()) {
                            PaperPageNode item = iterator.next();
                            MistakeRecordTab.this.pageCollector.addPage(item);
                        }

                    }
                }

                @Override
                public void finish() {
                    // Without the hook, finish does nothing.
                    ISurgeon surgeon = $surgeonFlag;
                    if (InstrumentAPI.support(surgeon, "4")) {
                        surgeon.surgeon$dispatch("4", new Object[]{this});
                    }
                }
            });
            this.applyMaxShootCount();
        }
    }
}
