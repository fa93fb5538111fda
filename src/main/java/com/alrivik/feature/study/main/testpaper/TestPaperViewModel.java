/*
 * Holds the test-paper tab's state as LiveData: the captured pages inside a PaperResultData, the
 * current and recapture indexes, several flags, and a one-shot pending bitmap. create seeds this
 * state from the chat context's params, taking an earlier result and a recapture index when
 * present. create must be used instead of the constructor, because only create initialises the
 * LiveData fields. addImage appends a page, or in recapture mode inserts pages at successive
 * positions; clearResult empties them.
 */
package com.alrivik.feature.study.main.testpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;

import logging.Logger;

import java.util.ArrayList;
import java.util.Map;

import app.camera.viewmodel.ChatContext;
import app.camera.viewmodel.ChatContext2;

public class TestPaperViewModel extends ChatContext {
    private MutableLiveData<PaperImageInfo> imageInfo;
    private MutableLiveData<Integer> currentIndex;
    private MutableLiveData<PaperResultData> resultData;
    private MutableLiveData<Boolean> showTips;
    private MutableLiveData<Integer> recaptureIndex;
    private MutableLiveData<Boolean> hasResult;
    private MutableLiveData<Boolean> busy;

    private Bitmap pendingBitmap;

    public static TestPaperViewModel create(ChatContext2 chatContext) {
        Map<String, Object> params = chatContext.getParams();
        PaperResultData paperResultData = null;
        int recaptureIndex = -1;
        // Params are optional; without them the model starts with no result and recapture index
        // -1, which means normal capture.
        if (params != null) {
            if(params.get("paper_result_data") instanceof PaperResultData) {
                paperResultData = (PaperResultData) params.get("paper_result_data");
                // The page may send "imgs": null; an empty list stands in for it.
                if (paperResultData.getData() != null && paperResultData.getData().getImgs() == null) {
                    paperResultData.getData().imgs = new ArrayList<>();
                }
            }
            // Only an Integer value is accepted; a value of any other type leaves the index at -1.
            if(params.get("recapture_index") instanceof Integer) {
                recaptureIndex = (int) params.get("recapture_index");
            }
        }
        TestPaperViewModel testPaperViewModel = new TestPaperViewModel(chatContext.getContext(), chatContext.getWindowConfig(), null);
        testPaperViewModel.imageInfo = new MutableLiveData<>();
        testPaperViewModel.currentIndex = new MutableLiveData<>(0);
        testPaperViewModel.hasResult = new MutableLiveData<>(false);
        // create sets hasResult to true only when an earlier result came in through params.
        if(paperResultData != null) {
            testPaperViewModel.hasResult.setValue(true);
            testPaperViewModel.resultData = new MutableLiveData<>(paperResultData);
        } else {
            testPaperViewModel.resultData = new MutableLiveData<>();
        }
        testPaperViewModel.showTips = new MutableLiveData<>(false);
        testPaperViewModel.recaptureIndex = new MutableLiveData<>(recaptureIndex);
        testPaperViewModel.busy = new MutableLiveData<>(false);
        return testPaperViewModel;
    }

    public TestPaperViewModel(Context context, StudyCameraWindowConfig config, Map map) {
        super(context, config, map);
    }

    /**
     * Returns the current result, or builds a new one whose session is marked as a full update
     * with tab name "paper". A missing Data is also created. A newly built result is not stored in
     * resultData here, so the caller must store it, as addImage does.
     */
    private synchronized PaperResultData ensureResultData() {
        PaperResultData paperResultData = resultData.getValue();
        if (paperResultData == null) {
            paperResultData = new PaperResultData();
            PaperResultData.Session session = new PaperResultData.Session();
            session.setFullUpdate(1);
            session.setTabName("paper");
            paperResultData.setSession(session);
        }
        if (paperResultData.getData() == null) {
            paperResultData.setData(new PaperResultData.Data());
        }
        return paperResultData;
    }


    public MutableLiveData<Integer> getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Emptying the list in place makes getPageCount return 0 at once. On the main thread the null
     * is set directly, so it cannot land after a later addImage; elsewhere it is posted.
     */
    public void clearResult() {
        PaperResultData paperResultData = resultData.getValue();
        if (paperResultData != null && paperResultData.getData() != null) {
            paperResultData.getData().getImgs().clear();
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            resultData.setValue(null);
        } else {
            resultData.postValue(null);
        }
    }

    public void setPendingBitmap(Bitmap bitmap) {
        this.pendingBitmap = bitmap;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public synchronized void addImage(@NonNull PaperImageInfo imageInfo) {
        Logger.i(imageInfo);
        PaperResultData paperResultData = ensureResultData();
        int recaptureIndex = this.recaptureIndex.getValue();

        // The index starts as the list size, which is the append position; for example, with 3
        // pages the new page gets index 3.
        imageInfo.setIndex(paperResultData.getData().getImgs().size());
        if (recaptureIndex == -1) {
            //不是回拍
            paperResultData.getData().getImgs().add(imageInfo);
        } else if (recaptureIndex >= 0) {
            //回拍 插入到原来index位置
            paperResultData.getData().getImgs().add(recaptureIndex, imageInfo);
            imageInfo.setIndex(recaptureIndex);
            this.recaptureIndex.setValue(recaptureIndex + 1);
        }

        // LiveData.setValue must be called on the main thread, so addImage has to run there; this
        // call also stores a result that ensureResultData has just built.
        resultData.setValue(paperResultData);
    }


    /**
     * Returns the stored bitmap and clears it, so a second call without a setPendingBitmap in
     * between returns null.
     */
    public Bitmap takePendingBitmap() {
        Bitmap bitmap = pendingBitmap;
        pendingBitmap = null;
        return bitmap;
    }

    public MutableLiveData<Integer> getRecaptureIndex() {
        return recaptureIndex;
    }

    public MutableLiveData<Boolean> getHasResult() {
        return hasResult;
    }

    /**
     * Returns zero when there is no result or no Data; otherwise it returns the number of pages in
     * the list.
     */
    public int getPageCount() {
        return resultData.getValue() != null && resultData.getValue().getData() != null ? resultData.getValue().getData().getImgs().size() : 0;
    }

    public MutableLiveData<Boolean> getShowTips() {
        return showTips;
    }

    public MutableLiveData<Boolean> getBusy() {
        return busy;
    }

    public MutableLiveData<PaperImageInfo> getImageInfo() {
        return imageInfo;
    }

    public MutableLiveData<PaperResultData> getResultData() {
        return resultData;
    }

    public static class Holder {}
}
