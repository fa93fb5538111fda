/*
 * Holds the state and event channels shared by PdfImagePickWindow, its click listeners and
 * PdfImagePickPresenter. Two MutableLiveData values carry the selected count and the button state,
 * and five liveevent.ClickCallback channels carry the back, export and title events. Each getter
 * returns its field unless the static $surgeonFlag supports that getter's index, in which case the
 * dispatch result is returned instead.
 */
package com.alrivik.feature.study.share.pdfpick;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.util.List;

public class PdfImagePickViewModel {
    private static transient ISurgeon $surgeonFlag;
    /**
     * The presenter observes this and treats each value as a back request; the value itself is not
     * read.
     */
    private final liveevent.ClickCallback<Integer> countEvent = new liveevent.ClickCallback<>();
    /**
     * Starts at 0 here, but the presenter sets it to the page count when it is constructed.
     */
    private final MutableLiveData<Integer> selectedCount = new MutableLiveData<>(0);
    /**
     * Set by ExportClickListener2 when isLongPic is true; the presenter runs an image export for
     * it.
     */
    private final liveevent.ClickCallback<List<String>> extractList = new liveevent.ClickCallback<>();
    /**
     * The presenter observes this channel and runs a PDF export for it.
     */
    private final liveevent.ClickCallback<List<String>> longPicList = new liveevent.ClickCallback<>();
    /**
     * Set by ConfirmClickListener2 and by ExportClickListener2 when isLongPic is false; the
     * presenter merges a long image for it.
     */
    private final liveevent.ClickCallback<List<String>> picList = new liveevent.ClickCallback<>();
    /**
     * The initial pair is (1, TRUE), and the presenter's constructor replaces it.
     */
    private final MutableLiveData<Pair<Integer, Boolean>> buttonState = new MutableLiveData<>(new Pair(1, Boolean.TRUE));
    /**
     * Set with a title string before a long-image merge and posted with null when the merge ends.
     */
    private final liveevent.ClickCallback<String> titleEvent = new liveevent.ClickCallback<>();

    public MutableLiveData<Pair<Integer, Boolean>> getButtonState() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "2") ? (MutableLiveData) surgeon.surgeon$dispatch("2", new Object[]{this}) : this.buttonState;
    }

    public liveevent.ClickCallback<Integer> getCountEvent() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "3") ? (liveevent.ClickCallback) surgeon.surgeon$dispatch("3", new Object[]{this}) : this.countEvent;
    }

    public liveevent.ClickCallback<List<String>> getExtractList() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "4") ? (liveevent.ClickCallback) surgeon.surgeon$dispatch("4", new Object[]{this}) : this.extractList;
    }

    public liveevent.ClickCallback<List<String>> getLongPicList() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "5") ? (liveevent.ClickCallback) surgeon.surgeon$dispatch("5", new Object[]{this}) : this.longPicList;
    }

    public liveevent.ClickCallback<List<String>> getPicList() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "6") ? (liveevent.ClickCallback) surgeon.surgeon$dispatch("6", new Object[]{this}) : this.picList;
    }

    public MutableLiveData<Integer> getSelectedCount() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "1") ? (MutableLiveData) surgeon.surgeon$dispatch("1", new Object[]{this}) : this.selectedCount;
    }

    public liveevent.ClickCallback<String> getTitleEvent() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "7") ? (liveevent.ClickCallback) surgeon.surgeon$dispatch("7", new Object[]{this}) : this.titleEvent;
    }
}
