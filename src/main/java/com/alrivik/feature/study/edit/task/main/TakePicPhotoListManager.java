/*
 * Keeps the ordered list of captured pages for one edit task and hands that list to the view model
 * through setPaperImages at construction. After each add or remove, the page indices match their
 * list positions, and the remaining capacity (maxCount minus size) is pushed to the bottom menu.
 * addPhoto waits for the page's task and then decides in onPhotoTaken whether to report only the
 * new item or the final results as well. addPhotos and addSinglePhoto report the update at once
 * and call notifyCallback for camera input. notifyCallback waits for every page task and hands a
 * snapshot of the list to onResultsReady2.
 */
package com.alrivik.feature.study.edit.task.main;

import android.text.TextUtils;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.google.common.util.concurrent.Futures;
import com.alrivik.feature.study.edit.CyleRioStat;
import com.alrivik.feature.study.edit.task.TaskFutureHelper;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import algorithm.AlgorithmResult2;
import app.camera.viewmodel.ChatContext2;
import debug.StatAssert;
import executor.ExecutorHolder;
import app.scan.model.PaperPageNode;
import util.StringUtils2;

/**
 * @Description : 多图的维护工作
 */
public class TakePicPhotoListManager {
    /**
     * Static dispatcher offered most calls first under a per-method key; when it supports the key,
     * the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private EditTaskCallback callback;
    private EditTaskViewModel dataModel;
    private BottomMenuVModel bottomMenuModel;
    /**
     * Capacity used by isFull and refreshCount; setMaxCount can change it at any time.
     */
    private int maxCount = 24;
    private TakePicContinuesMode continuesMode = TakePicContinuesMode.NORMAL;

    /**
     * Index of each page equals its position here; addPhoto, addPhotos, addSinglePhoto,
     * removePhoto and keepOnly each keep that rule.
     */
    private List<PaperPageNode> photos = new ArrayList<>();

    //多图的文档名称格式
    private String titleFormat;
    /**
     * Goes up with every add and down with every remove, but clearPhotos, reset, clearList and
     * keepOnly leave it as it is; notifyCallback compares it with the list size and reports an
     * error when they differ.
     */
    private int photoCount = 0;

    public TakePicPhotoListManager(EditTaskCallback callback, EditTaskViewModel dataModel, BottomMenuVModel bottomMenuModel, ChatContext2 context) {
        this.callback = callback;
        this.dataModel = dataModel;
        this.bottomMenuModel = bottomMenuModel;
        dataModel.setPaperImages(photos);
        // Shows the full capacity at once, for example 24 remaining with the default maxCount.
        refreshCount();
    }

    /**
     * Continuous mode reports only the new item. Otherwise, a list of at most one page or
     * FORCE_SINGLE mode also sends the results with the photo's image path. For example, in NORMAL
     * mode one page triggers results, while a second page only reports the item.
     */
    public static void onPhotoTaken(TakePicPhotoListManager manager, PaperPageNode photo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{manager, photo});
            return;
        }
        EditTaskCallback callback = manager.callback;
        if (manager.isContinuesMode()) {
            callback.onItemAdded(photo);
        } else if (manager.photos.size() <= 1 || manager.continuesMode == TakePicContinuesMode.FORCE_SINGLE) {
            //单张的照片的处理。
            callback.onItemAdded(photo);
            callback.onResultsReady2(manager.photos, photo.getImagePath());
        } else {
            callback.onItemAdded(photo);
        }
    }


    public void addPhoto(PaperPageNode photo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, photo});
            return;
        }
        // The count rises before the page is added, so it still matches the list size at this
        // point.
        photoCount++;
        //增加索引
        photo.setIndex(photos.size());
        photos.add(photo);
        refreshCount();

        // A supported key "5" replaces only the wait on the task; the page has already been added
        // and counted.
        ISurgeon surgeon1 = $surgeonFlag;
        if (InstrumentAPI.support(surgeon1, "5")) {
            surgeon1.surgeon$dispatch("5", new Object[]{this, photo});
        } else if (photo.getTask() != null) {
            TaskFutureHelper.toFuture(photo.getTask()).addListener(() -> {
                // Runs on the shared executor after the task finishes, so onPhotoTaken sees the
                // list size at that later moment, not the size at add time.
                onPhotoTaken(this, photo);
            }, ExecutorHolder.getExecutor());
        }
    }

    public void addPhotos(List<PaperPageNode> photos,boolean isFromCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, photos, isFromCamera});
            return;
        }
        // Here the photos parameter is the incoming batch and this.photos is the stored list; new
        // indices continue from the old size, so adding 2 pages to 3 gives indices 3 and 4.
        int startPos = this.photos.size();
        for (int i = 0; i < photos.size(); i++) {
            PaperPageNode photo = photos.get(i);
            photo.setIndex(startPos + i);
            this.photos.add(photo);
            dataModel.getPaperLive().postValue(photo);
        }
        this.photoCount += photos.size();
        // Only the new batch is reported, not the whole list.
        callback.onItemsUpdated(photos);
        if (isFromCamera) {
            notifyCallback(callback,"photo");
        }
        refreshCount();
    }


    /**
     * Unlike addPhotos, it posts nothing to the paper live value, and unlike addPhoto, it does not
     * wait on the page's task.
     */
    public void addSinglePhoto(PaperPageNode photo, boolean isFromCamera) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, photo, isFromCamera});
            return;
        }
        photo.setIndex(photos.size());
        this.photos.add(photo);
        this.photoCount++;
        List<PaperPageNode> newPhotos = new ArrayList<>();
        newPhotos.add(photo);
        callback.onItemsUpdated(newPhotos);
        if (isFromCamera) {
            notifyCallback(callback,"photo");
        }
        refreshCount();
    }

    public boolean isFull() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        // With the default 24, the list is full at 24 pages, the same point where refreshCount
        // shows 0 remaining.
        if (photos.size() >= maxCount) {
            return true;
        }
        return false;
    }


    public void clearPhotos() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this});
            return;
        }
        // Posting null tells observers of the paper live value that no page is current; photoCount
        // stays as it is.
        photos.clear();
        dataModel.getPaperLive().postValue(null);
        refreshCount();
    }

    public List<PaperPageNode> getPhotos() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (List) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        // Returns the stored list itself, so changes made by the caller also change this manager's
        // state.
        return photos;
    }

    public int getMaxCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (Integer) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return maxCount;
    }

    public String getTitleFormat() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (String) surgeon.surgeon$dispatch("10", new Object[]{this});
        }
        return titleFormat;
    }

    public boolean isContinuesMode() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        // Identity comparison with Boolean.TRUE means a null or false value counts as not
        // continuous unless the mode is FORCE_CONTINUES.
        if (dataModel.getHasPaperLive().getValue() == Boolean.TRUE || continuesMode == TakePicContinuesMode.FORCE_CONTINUES) {
            return true;
        }
        // 其它状态返回false
        return false;
    }

    public void refreshCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this});
            return;
        }
        // For example, 24 minus 3 pages gives 21; if setMaxCount goes below the current size, the
        // value passed is negative.
        int remain = maxCount - photos.size();
        bottomMenuModel.setCurrentIndex(remain);
    }

    public void removePhoto(PaperPageNode photo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, photo});
            return;
        }
        // Pages not in the list are ignored, so the count and indices change only for a real
        // removal.
        if (photos.contains(photo)) {
            photos.remove(photo);
            //移除后清除保留在photo上面的index，图片顺序刷新
            reindexPhotos();
            refreshCount();
            photoCount--;
        }
    }

    private void reindexPhotos() {
        for (int i = 0; i < photos.size(); i++) {
            PaperPageNode paperPageNode = photos.get(i);
            paperPageNode.setIndex(i);
        }
    }

    public void reset() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
            return;
        }
        // Unlike clearPhotos, the menu index is set to 1 rather than to the remaining capacity.
        photos.clear();
        dataModel.getPaperLive().postValue(null);
        bottomMenuModel.setCurrentIndex(1);
    }


    public void clearList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            surgeon.surgeon$dispatch("12", new Object[]{this});
            return;
        }
        // Unlike clearPhotos, nothing is posted to the paper live value.
        photos.clear();
        refreshCount();
    }

    public void setContinuesMode(TakePicContinuesMode model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this, model});
            return;
        }
        continuesMode = model;
    }

    public void setMaxCount(int maxCount) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, maxCount});
            return;
        }
        this.maxCount = maxCount;
        refreshCount();
    }

    public void setTitleFormat(String titleFormat) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, titleFormat});
            return;
        }
        // An empty or null format, or one holding %s, passes the assertion; the value is stored
        // either way.
        StatAssert.assertTrue(TextUtils.isEmpty(titleFormat) || titleFormat.contains("%s"));
        this.titleFormat = titleFormat;
    }

    public void keepOnly(List<AlgorithmResult2> algorithmResults) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, algorithmResults});
            return;
        }
        // Null or empty results leave the list untouched rather than removing every page.
        if (algorithmResults == null || algorithmResults.size() == 0) {
            return;
        }
        // This name points to the stored list itself, so the iterator removes pages from photos
        // directly.
        List<PaperPageNode> photosToRemove = photos;
        for (Iterator<PaperPageNode> it = photosToRemove.iterator(); it.hasNext(); ) {
            PaperPageNode photo = it.next();
            List<String> keepPath = ClickThrottle.getImagePaths(algorithmResults);
            boolean keep = false;
            for (String s : keepPath) {
                // A page without a file image never matches and is always removed; for pages a, b
                // and c with result paths for a and c, only b is dropped.
                if (photo.getFileImage() != null && StringUtils2.isEqual(s, photo.getFileImage().getPath())) {
                    keep = true;
                    break;
                }
            }
            if (!keep) {
                it.remove();
            }
        }
        // After renumbering, the remaining pages get contiguous indices again, for example a = 0
        // and c = 1.
        reindexPhotos();

        // The last remaining page is hidden and posted; if every page was removed, nothing is
        // posted.
        if (photosToRemove.size() > 0) {
            PaperPageNode lastPhoto = photosToRemove.get(photosToRemove.size() - 1);
            lastPhoto.setVisible(false);
            dataModel.getPaperLive().postValue(lastPhoto);
        }
    }

    /**
     * Does nothing for a null callback or an empty list; otherwise onResultsReady2 receives a copy
     * of the list, with from as the string argument.
     */
    public void notifyCallback(EditTaskCallback callback, String from) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, callback, from});
            return;
        }
        if (callback != null) {
            List<PaperPageNode> pages = photos;
            if (pages.size() > 0) {
                List futures = new ArrayList<>();
                for (PaperPageNode node : pages) {
                    if (node.getTask() != null) {
                        futures.add(TaskFutureHelper.toFuture(node.getTask()));
                    }
                }
                // 回调使用当前列表的快照
                List<PaperPageNode> list = new ArrayList<>(pages);
                // Pages without a task are not waited on; if no page has a task, the results go
                // out synchronously below.
                if (futures.size() > 0){
                    // addListener fires when every future completes, including when one fails, so
                    // the callback still runs after a failed task.
                    Futures.allAsList(futures).addListener(() -> {
                        // photoCount is read when the listener runs, while list is the snapshot
                        // taken before waiting, so later adds or removes show up as a mismatch
                        // under code 101.
                        if (list.size() != photoCount) {
                            HashMap<String, String> param = new HashMap<>();
                            param.put("max", maxCount + "");
                            param.put("ev_ct", "visual");
                            param.put("tab_entry", dataModel.getFilePath());
                            CyleRioStat.reportTakeMoreError("101", photoCount + "", list.size() + "", param);
                        }
                        callback.onResultsReady2(list, from);
                    },ExecutorHolder.getExecutor());
                }else {
                    // The synchronous path reports the same mismatch under code 100 instead of
                    // 101.
                    if (list.size() != photoCount) {
                        HashMap<String, String> param = new HashMap<>();
                        param.put("max", maxCount + "");
                        param.put("ev_ct", "visual");
                        param.put("tab_entry", dataModel.getFilePath());
                        CyleRioStat.reportTakeMoreError("100", photoCount + "", list.size() + "", param);
                    }
                    callback.onResultsReady2(list, from);
                }


                for (PaperPageNode page : pages) {
                    if ("shoot".equals(page.getImagePath()) || "photo".equals(page.getImagePath())) {
                    }
                }
            }
        }
    }
}
