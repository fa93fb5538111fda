/*
 * Holds one homework correction result: a thumbnail bitmap, a local image path, a list of paper
 * images, the request used for correction, several string identifiers and a result URL. Every
 * getter and setter first asks InstrumentAPI whether the static $surgeonFlag supports that
 * method's string id. If it does, the call goes to surgeon$dispatch with this and any argument,
 * and the field is neither read nor written here. Otherwise the method reads or writes the field
 * directly. No method checks, converts or copies values, so nulls and shared objects pass through
 * exactly as given.
 */
package com.alrivik.feature.study.main.homework;

import android.graphics.Bitmap;

import com.alibaba.fastjson.annotation.JSONField;
import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import study.correct.CorrectRequest;

import java.util.List;

public class HomeworkResultInfo {
    // Hotfix hook: a method whose id it supports is dispatched to it instead of running here.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Set only through setThumbnail; nothing here creates, recycles or copies the bitmap, so its
     * lifetime belongs to whoever supplies it.
     */
    Bitmap thumbnail;
    String imagePath;
    /**
     * Mapped to the JSON key img_list, the only annotated field whose JSON key differs from its
     * field name.
     */
    @JSONField(name = "img_list")
    List<PaperImageInfo> cacheList;
    @JSONField(name = "entry")
    String entry;
    /**
     * Carries the correction request and, unlike the string fields around it, has no JSON name
     * annotation.
     */
    CorrectRequest paperInfo;
    @JSONField(name = "resultUrl")
    String resultUrl;
    @JSONField(name = "subId")
    String subId;
    @JSONField(name = "tabId")
    String tabId;

    /**
     * Hook ids pair up per field: each getter uses an odd id and its setter the next even one,
     * e.g. thumbnail 1 and 2, cacheList 15 and 16. Any new accessor therefore needs an id not
     * already used in this class.
     */
    public Bitmap getThumbnail() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "1") ? this.thumbnail : (Bitmap) surgeon.surgeon$dispatch("1", new Object[]{this});
    }

    public String getImagePath() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "5") ? this.imagePath : (String) surgeon.surgeon$dispatch("5", new Object[]{this});
    }

    /**
     * Returns the stored list reference itself, so a caller that changes the list also changes
     * what this object holds.
     */
    public List<PaperImageInfo> getCacheList() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "15") ? this.cacheList : (List) surgeon.surgeon$dispatch("15", new Object[]{this});
    }

    public String getEntry() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "7") ? this.entry : (String) surgeon.surgeon$dispatch("7", new Object[]{this});
    }

    public CorrectRequest getPaperInfo() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "3") ? this.paperInfo : (CorrectRequest) surgeon.surgeon$dispatch("3", new Object[]{this});
    }

    public String getResultUrl() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "13") ? this.resultUrl : (String) surgeon.surgeon$dispatch("13", new Object[]{this});
    }

    public String getSubId() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "11") ? this.subId : (String) surgeon.surgeon$dispatch("11", new Object[]{this});
    }

    public String getTabId() {
        ISurgeon surgeon = $surgeonFlag;
        return !InstrumentAPI.support(surgeon, "9") ? this.tabId : (String) surgeon.surgeon$dispatch("9", new Object[]{this});
    }

    /**
     * When id 2 is supported, the dispatched code receives the bitmap and this field is left
     * untouched; every setter below follows the same rule with its own id.
     */
    public void setThumbnail(Bitmap bitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "2")) {
            this.thumbnail = bitmap;
        } else {
            surgeon.surgeon$dispatch("2", new Object[]{this, bitmap});
        }
    }

    public void setImagePath(String imagePath) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "6")) {
            this.imagePath = imagePath;
        } else {
            surgeon.surgeon$dispatch("6", new Object[]{this, imagePath});
        }
    }

    public void setCacheList(List<PaperImageInfo> cacheList) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "16")) {
            this.cacheList = cacheList;
        } else {
            surgeon.surgeon$dispatch("16", new Object[]{this, cacheList});
        }
    }

    public void setEntry(String entry) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "8")) {
            this.entry = entry;
        } else {
            surgeon.surgeon$dispatch("8", new Object[]{this, entry});
        }
    }

    public void setPaperInfo(CorrectRequest correctRequest) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "4")) {
            this.paperInfo = correctRequest;
        } else {
            surgeon.surgeon$dispatch("4", new Object[]{this, correctRequest});
        }
    }

    public void setResultUrl(String resultUrl) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "14")) {
            this.resultUrl = resultUrl;
        } else {
            surgeon.surgeon$dispatch("14", new Object[]{this, resultUrl});
        }
    }

    public void setSubId(String subId) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "12")) {
            this.subId = subId;
        } else {
            surgeon.surgeon$dispatch("12", new Object[]{this, subId});
        }
    }

    public void setTabId(String tabId) {
        ISurgeon surgeon = $surgeonFlag;
        if (!InstrumentAPI.support(surgeon, "10")) {
            this.tabId = tabId;
        } else {
            surgeon.surgeon$dispatch("10", new Object[]{this, tabId});
        }
    }
}
