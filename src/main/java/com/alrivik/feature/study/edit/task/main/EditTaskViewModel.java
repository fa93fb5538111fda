/*
 * Holds the observable state of one edit task: the current page, title, filter, crop rect, a paper
 * flag and a bitmap that is handed over once. The constructor subscribes to its own LiveData and
 * to the bottom menu's events, so every change recomputes readyState, which other code observes
 * through getReadyState. Each getter and setter first offers its call to the ISurgeon instrument
 * and returns the instrument's answer when it supports the key. The lifecycle callbacks do
 * nothing.
 */
package com.alrivik.feature.study.edit.task.main;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.CameraMainLifecycle;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import liveevent.ClickCallback;
import app.camera.viewmodel.PaperScanViewModel;
import app.scan.model.PaperPageNode;

import java.util.ArrayList;
import java.util.List;

public class EditTaskViewModel implements CameraMainLifecycle {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Read for its thumbnail style, and subscribed to in the constructor.
     */
    private final BottomMenuVModel bottomMenu;
    private final PaperScanViewModel taskHost;
    private Bitmap bitmap;
    private final MutableLiveData<Boolean> hasPaperLive;
    private final MutableLiveData<PaperPageNode> paperLive;
    /**
     * Starts false and is not part of the ready check.
     */
    private final MutableLiveData<Boolean> enableLive;
    private final ClickCallback<PaperPageNode> pageEvents;
    private final MutableLiveData<CameraEventHub.StudyMainEvent> filterLive;
    private final ClickCallback<CameraEventHub.StudyMainEvent> filterEvents;
    private List<PaperPageNode> paperImages;
    private String filePath;
    private final MutableLiveData<Pair<String, Integer>> titleLive;
    /**
     * Starts null and is not part of the ready check.
     */
    private final MutableLiveData<RectF> cropRectLive;
    /**
     * Initialized at its declaration, before the constructor body runs, because observers
     * registered there can call refreshReadyState immediately.
     */
    private final MutableLiveData<Boolean> readyState = new MutableLiveData<>(false);

    public EditTaskViewModel(PaperScanViewModel taskHost, BottomMenuVModel bottomMenu) {
        pageEvents = new ClickCallback<>();
        filterEvents = new ClickCallback<>();
        new ArrayList<>();
        this.bottomMenu = bottomMenu;
        this.taskHost = taskHost;
        hasPaperLive = new MutableLiveData<>(false);
        paperLive = new MutableLiveData<>();
        enableLive = new MutableLiveData<>(false);
        filterLive = new MutableLiveData<>();
        titleLive = new MutableLiveData<>(null);
        cropRectLive = new MutableLiveData<>(null);

        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            // LiveData created with an initial value, here titleLive and hasPaperLive, deliver
            // that value as soon as observeForever is called, so refreshReadyState already runs
            // during construction.
            getPaperLive().observeForever(paperPageNode -> refreshReadyState());
            getTitleLive().observeForever(titlePair -> refreshReadyState());
            getFilterLive().observeForever(filterInfo -> refreshReadyState());
            getHasPaperLive().observeForever(hasPaper -> refreshReadyState());
            bottomMenu.getDismissEvent().addObserver(aBoolean -> refreshReadyState());
            bottomMenu.getShareEvent().addObserver(stringIntegerPair -> refreshReadyState());
            bottomMenu.getTabData().observeForever(item -> refreshReadyState());
        }
    }

    /**
     * The task is ready when a page or a title is set. Without either, it is still ready unless
     * the thumbnail style is NONE; with NONE it also needs a filter event or hasPaper equal to
     * TRUE. Example: no page, no title, style NONE, no filter and hasPaper false gives false;
     * setting hasPaper to true makes it true.
     */
    private void refreshReadyState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        boolean hasContent;
        ISurgeon contentSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(contentSurgeon, "4")) {
            hasContent = (Boolean) contentSurgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            try {
                // An exception while reading counts as having content, so the state becomes ready
                // rather than blocked.
                hasContent = getPaperLive().getValue() != null || getTitleLive().getValue() != null;
            } catch (Exception ignored) {
                hasContent = true;
            }
        }
        if (!hasContent) {
            ISurgeon styleSurgeon = $surgeonFlag;
            // The instrument's answer is negated, so true from it means the thumbnail is not
            // hidden.
            boolean thumbnailHidden = InstrumentAPI.support(styleSurgeon, "21")
                    ? !((Boolean) styleSurgeon.surgeon$dispatch("21", new Object[]{this}))
                    : bottomMenu.getThumbnailStyle().getValue() == BottomMenuVModel.ThumbnailViewStyle.NONE;
            if (thumbnailHidden) {
                boolean tabReady = true;
                ISurgeon tabSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(tabSurgeon, "20")) {
                    tabReady = (Boolean) tabSurgeon.surgeon$dispatch("20", new Object[]{this});
                } else {
                    // 滤镜值变化或已经扫描出结果
                    try {
                        // A null hasPaper counts as no paper; an exception leaves tabReady at
                        // true.
                        tabReady = getFilterLive().getValue() != null || getHasPaperLive().getValue() == Boolean.TRUE;
                    } catch (Exception ignored) {
                    }
                }
                if (!tabReady) {
                    // LiveData.setValue must run on the main thread, so every trigger of this
                    // method has to arrive there.
                    readyState.setValue(false);
                    return;
                }
            }
        }
        readyState.setValue(true);
    }

    public MutableLiveData<Boolean> getReadyState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        return readyState;
    }

    public MutableLiveData<Boolean> getEnableLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return enableLive;
    }

    public MutableLiveData<PaperPageNode> getPaperLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return paperLive;
    }

    public ClickCallback<PaperPageNode> getPageEvents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (ClickCallback) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return pageEvents;
    }

    public void setBitmap(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, bitmap});
            return;
        }
        this.bitmap = bitmap;
    }

    /**
     * Starts false; refreshReadyState treats only TRUE as having paper.
     */
    public MutableLiveData<Boolean> getHasPaperLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return hasPaperLive;
    }

    /**
     * Hands the bitmap over and clears the field, so a second call returns null until setBitmap
     * runs again.
     */
    public Bitmap takeBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            return (Bitmap) surgeon.surgeon$dispatch("15", new Object[]{this});
        }
        var ref = bitmap;
        bitmap = null;
        return ref;
    }

    @Override
    public void clearBitmap() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this});
            return;
        }
        bitmap = null;
    }

    public void setPaperImages(List<PaperPageNode> paperImages) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, paperImages});
            return;
        }
        this.paperImages = paperImages;
    }

    public void setFilePath(String filePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, filePath});
            return;
        }
        this.filePath = filePath;
    }

    public String getFilePath() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return filePath;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getFilterEvents() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (ClickCallback) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return filterEvents;
    }

    public MutableLiveData<RectF> getCropRectLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("12", new Object[]{this});
        }
        return cropRectLive;
    }

    public MutableLiveData<CameraEventHub.StudyMainEvent> getFilterLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return filterLive;
    }

    public MutableLiveData<Pair<String, Integer>> getTitleLive() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            return (MutableLiveData) surgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return titleLive;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {

    }
}
