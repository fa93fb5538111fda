/*
 * Holds the signing state of one page: its stroke list, a flag telling whether every stroke has a
 * usable bitmap, and one-shot signals for additions and removals. setSignList recomputes the flag
 * and, when some bitmap is missing or recycled, decodes the missing ones on ThreadManager and then
 * posts the flag as true. addSign, removeSign and clearSigns edit the current list and fire the
 * matching signal; only addSign is marked for the UI thread.
 */
package com.alrivik.feature.study.edit.sign.edit.multi;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.lifecycle.MutableLiveData;

import preview.UIContext;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

import liveevent.ClickCallback;
import webcache.BitmapCompressor;
import app.edit.config.SignStroke;
import app.signedit.handlers.SignPage;

/**
 * 每张图拥有独立的存储。
 */
public class MultiSignViewModel extends UIContext<SignPage> {

    /**
     * Only stored and read back here; setPageIndex is the sole writer.
     */
    private int pageIndex;
    /**
     * Fired by addSign after every successful addition.
     */
    private final ClickCallback<Boolean> addSignal = new ClickCallback<>();
    /**
     * Fired by removeSign and clearSigns, but only when a stroke was really removed.
     */
    private final ClickCallback<Boolean> removeSignal = new ClickCallback<>();
    private final MutableLiveData<List<SignStroke>> signList = new MutableLiveData<>();
    /**
     * 所有签名项的 bitmap 是否已可用。
     */
    private final MutableLiveData<Boolean> bitmapsReady = new MutableLiveData<>(true);

    public MutableLiveData<List<SignStroke>> getSignList() {
        return signList;
    }

    @NonNull
    public MutableLiveData<Boolean> getBitmapsReady() {
        return bitmapsReady;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * A null list counts as ready. Otherwise the scan stops at the first stroke whose bitmap is
     * null or recycled. Example: three strokes where the second is recycled give false, and the
     * background pass then decodes the second and any other missing bitmaps.
     */
    public void setSignList(@Nullable List<SignStroke> items) {
        signList.setValue(items);
        if (items == null) {
            bitmapsReady.setValue(true);
        } else {
            boolean allReady = true;
            for (SignStroke item : items) {
                if (item.getBitmap() == null || item.getBitmap().isRecycled()) {
                    allReady = false;
                    break;
                }
            }
            bitmapsReady.setValue(allReady);
            if (!allReady) {
                // 后台为所有 bitmap 缺失的项加载
                List<SignStroke> snapshot = new ArrayList<>(items);
                // The loop runs over a copy of the list, so later changes to the list do not
                // change which strokes are visited, though the stroke objects themselves are
                // shared and receive their bitmaps directly.
                ThreadManager.execute(() -> {
                    for (SignStroke item : snapshot) {
                        if (item.getBitmap() == null || item.getBitmap().isRecycled()) {
                            // 解码图片
                            Bitmap bmp = BitmapCompressor.decode(
                                    item.getImagePath(), 0L, true, null, null);
                            item.setBitmap(bmp);
                        }
                    }
                    // postValue is used because this runs on the ThreadManager executor rather
                    // than the main thread.
                    bitmapsReady.postValue(true);
                });
            }
        }
    }

    public void setPageIndex(int page) {
        pageIndex = page;
    }

    /**
     * A null stroke is ignored. The current list is changed in place and set again, and the add
     * signal is posted every time.
     */
    @UiThread
    public void addSign(SignStroke item) {
        if (item == null) {
            return;
        }
        MutableLiveData<List<SignStroke>> signList = getSignList();
        List<SignStroke> current = signList.getValue();
        if (current == null) {
            current = new ArrayList<>();
        }
        current.add(item);
        signList.setValue(current);
        getAddSignal().postEvent(true);
    }

    /**
     * Removes the first stroke equal to item, through List.remove(Object); the remove signal fires
     * only if a stroke was actually found.
     */
    public void removeSign(SignStroke item) {
        if (item == null) {
            return;
        }
        MutableLiveData<List<SignStroke>> signList = getSignList();
        List<SignStroke> current = signList.getValue();
        boolean remove = false;
        if (current != null && current.contains(item)) {
            current.remove(item);
            signList.setValue(current);
            remove = true;
        }
        if (remove) {
            getRemoveSignal().postEvent(true);
        }
    }

    /**
     * The list becomes null, but bitmapsReady is left unchanged, unlike setSignList(null); the
     * signal fires only if the list had at least one stroke.
     */
    public void clearSigns() {
        MutableLiveData<List<SignStroke>> signList = getSignList();
        List<SignStroke> current = signList.getValue();
        boolean needRemove = current != null && current.size() > 0;
        signList.setValue(null);
        if (needRemove) {
            getRemoveSignal().postEvent(true);
        }
    }

    public ClickCallback<Boolean> getAddSignal() {
        return addSignal;
    }

    public ClickCallback<Boolean> getRemoveSignal() {
        return removeSignal;
    }
}
