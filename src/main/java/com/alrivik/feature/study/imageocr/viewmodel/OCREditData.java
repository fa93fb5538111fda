/*
 * Holds values that callers set and read back. These are a bounds array, a list of ElementData
 * elements, global tokens and instance info responses, text, a list of AddMorePageData lines, an
 * image id, a source string, a DataState value and a page size. Each getter and setter first asks
 * InstrumentAPI.support whether the static $surgeonFlag takes that method's key. If so,
 * surgeon$dispatch's result is returned or applied; otherwise the field is read or written
 * directly. Values are stored as passed, so callers share the lists and array with this object.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import addmore.AddMorePageData;

import java.util.List;

public class OCREditData {
    /**
     * Keys here run from "2" to "23", with a getter and its setter taking consecutive numbers, for
     * example getBounds "2" and setBounds "3"; no two accessors share a key.
     */
    private static transient ISurgeon $surgeonFlag;
    /**
     * Stored and returned as the same array object, with no length check in this class.
     */
    private int[] bounds;
    private List<ElementData> elements;
    private GetGlobalTokensResponseData globalTokens;
    private GetInstanceResponseData.GetInstanceInfo instanceInfo;
    private String text;
    private List<AddMorePageData> lines;
    private String imageId;
    private String source;
    private DataState state;

    /**
     * This class only stores the value; nothing here branches on it.
     */
    public enum DataState {
        FRAME,
        PART,
        FULL,
        INSTANCE
    }

    /**
     * Both sizes start at 0 and stay 0 until their setters run, unlike the reference fields, which
     * start null.
     */
    private int pageHeight = 0;
    private int pageWidth = 0;

    public OCREditData(String str) {
    }

    public String getText() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            return (String) surgeon.surgeon$dispatch("16", new Object[]{this});
        }
        return this.text;
    }

    public String getSource() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            return (String) surgeon.surgeon$dispatch("18", new Object[]{this});
        }
        return this.source;
    }

    /**
     * Without dispatch, this returns the stored array itself, so writes through it change this
     * object's bounds.
     */
    public int[] getBounds() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (int[]) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return this.bounds;
    }

    public List<ElementData> getElements() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (List) surgeon.surgeon$dispatch("4", new Object[]{this});
        }
        return this.elements;
    }

    public GetInstanceResponseData.GetInstanceInfo getInstanceInfo() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            return (GetInstanceResponseData.GetInstanceInfo) surgeon.surgeon$dispatch("22", new Object[]{this});
        }
        return this.instanceInfo;
    }

    public GetGlobalTokensResponseData getGlobalTokens() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            return (GetGlobalTokensResponseData) surgeon.surgeon$dispatch("8", new Object[]{this});
        }
        return this.globalTokens;
    }

    public List<AddMorePageData> getLines() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (List) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return this.lines;
    }

    /**
     * A dispatched result is cast to Integer and unboxed, so a null result throws
     * NullPointerException; getPageWidth behaves the same way.
     */
    public int getPageHeight() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return ((Integer) surgeon.surgeon$dispatch("12", new Object[]{this})).intValue();
        }
        return this.pageHeight;
    }

    public int getPageWidth() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return ((Integer) surgeon.surgeon$dispatch("10", new Object[]{this})).intValue();
        }
        return this.pageWidth;
    }

    public String getImageId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            return (String) surgeon.surgeon$dispatch("14", new Object[]{this});
        }
        return this.imageId;
    }

    /**
     * Returns null until setState is called, since state has no initial value.
     */
    public DataState getState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            return (DataState) surgeon.surgeon$dispatch("20", new Object[]{this});
        }
        return this.state;
    }

    public void setText(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, str});
        } else {
            this.text = str;
        }
    }

    public void setSource(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, str});
        } else {
            this.source = str;
        }
    }

    public void setBounds(int[] bounds) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, bounds});
        } else {
            this.bounds = bounds;
        }
    }

    /**
     * The list is stored as given, so later changes by the caller show through getElements;
     * setLines behaves the same way.
     */
    public void setElements(List<ElementData> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, list});
        } else {
            this.elements = list;
        }
    }

    public void setInstanceInfo(GetInstanceResponseData.GetInstanceInfo getInstanceInfo) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, getInstanceInfo});
        } else {
            this.instanceInfo = getInstanceInfo;
        }
    }

    public void setGlobalTokens(GetGlobalTokensResponseData getGlobalTokensResponseData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, getGlobalTokensResponseData});
        } else {
            this.globalTokens = getGlobalTokensResponseData;
        }
    }

    public void setLines(List<AddMorePageData> list) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, list});
        } else {
            this.lines = list;
        }
    }

    /**
     * When dispatched, the int is boxed to an Integer in the argument array; setPageWidth does
     * likewise.
     */
    public void setPageHeight(int pageHeight) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, pageHeight});
        } else {
            this.pageHeight = pageHeight;
        }
    }

    public void setPageWidth(int pageWidth) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, pageWidth});
        } else {
            this.pageWidth = pageWidth;
        }
    }

    public void setImageId(String str) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, str});
        } else {
            this.imageId = str;
        }
    }

    public void setState(DataState dataState) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, dataState});
        } else {
            this.state = dataState;
        }
    }
}
