/*
 * Mutable holder for one chat session's capture data: title, subtitle, description, footer and tag
 * text, a position and a position array, tag and score maps, camera capture params, a weakly held
 * ProcessCallback, and a params map. Every accessor except getParams and setParams first calls
 * InstrumentAPI.support with its own string key; when that holds, the call and its arguments go to
 * $surgeonFlag's surgeon$dispatch and the field is neither read nor written. Otherwise getters
 * return the stored reference and setters overwrite it, with no checks, copying or locking, so
 * callers share any map or array they pass in.
 */
package com.alrivik.feature.aichat;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import chat.bridge.CameraCaptureParams;

import com.alrivik.feature.study.main.ai.VqaCameraProcess;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public final class ChatSessionState {
    /**
     * Static, so it is shared by all instances; whether an accessor is redirected depends only on
     * this object and the key passed to support.
     */
    private static transient ISurgeon $surgeonFlag;
    @Nullable
    private String description;
    @Nullable
    private String footer;
    /**
     * Keys are typed Object, unlike the String keys of infoTags, while values are Integer.
     */
    @Nullable
    private Map<Object, Integer> infoScores;
    @Nullable
    private Map<String, String> infoTags;
    /**
     * Held through a WeakReference, so the callback can be reclaimed while this state lives;
     * callers must handle get() returning null as well as this field being null.
     */
    @Nullable
    private WeakReference<VqaCameraProcess.ProcessCallback> ownerRef;
    /**
     * A primitive, so it reads 0 until set and cannot be null like the other fields.
     */
    private int position;
    @Nullable
    private int[] positions;
    @Nullable
    private CameraCaptureParams source;
    @Nullable
    private String subtitle;
    @Nullable
    private String tag;
    @Nullable
    private String title;
    @Nullable
    private Map<String, Object> params;

    /**
     * Leaves every reference field null and position at 0; values arrive only through the setters.
     */
    public ChatSessionState() {
    }

    @Nullable
    public final Map<Object, Integer> getInfoScores() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "9")) {
            // This cast checks only that the dispatched result is a Map; wrong key or value types
            // show up later, when the caller reads entries.
            return (Map) iSurgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.infoScores;
    }

    @Nullable
    public final Map<String, String> getInfoTags() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "21")) {
            return (Map) iSurgeon.surgeon$dispatch("21", new Object[]{this});
        }
        return this.infoTags;
    }

    @Nullable
    public final String getDescription() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "13")) {
            return (String) iSurgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.description;
    }

    @Nullable
    public final CameraCaptureParams getSource() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return (CameraCaptureParams) iSurgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.source;
    }

    @Nullable
    public final int[] getPositions() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "7")) {
            // The array is handed back as stored, not copied, so a caller writing into it changes
            // this state too.
            return (int[]) iSurgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.positions;
    }

    @Nullable
    public final String getTitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "11")) {
            return (String) iSurgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.title;
    }

    public final int getPosition() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "5")) {
            // The dispatched value is unboxed here, so a null result from dispatch throws
            // NullPointerException.
            return ((Integer) iSurgeon.surgeon$dispatch("5", new Object[]{this})).intValue();
        }
        return this.position;
    }

    @Nullable
    public final String getTag() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "19")) {
            return (String) iSurgeon.surgeon$dispatch("19", new Object[]{this});
        }
        return this.tag;
    }

    @Nullable
    public final String getSubtitle() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "15")) {
            return (String) iSurgeon.surgeon$dispatch("15", new Object[]{this});
        }
        return this.subtitle;
    }

    @Nullable
    public final String getFooter() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "17")) {
            return (String) iSurgeon.surgeon$dispatch("17", new Object[]{this});
        }
        return this.footer;
    }

    @Nullable
    public final WeakReference<VqaCameraProcess.ProcessCallback> getOwnerRef() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "23")) {
            return (WeakReference) iSurgeon.surgeon$dispatch("23", new Object[]{this});
        }
        return this.ownerRef;
    }

    public final void setInfoScores(@Nullable Map<Object, Integer> map) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "10")) {
            iSurgeon.surgeon$dispatch("10", new Object[]{this, map});
            return;
        }
        // Keeps the caller's map reference, so later edits to that map are visible through
        // getInfoScores.
        this.infoScores = map;
    }

    public final void setInfoTags(@Nullable Map<String, String> map) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "22")) {
            iSurgeon.surgeon$dispatch("22", new Object[]{this, map});
            return;
        }
        this.infoTags = map;
    }

    public final void setDescription(@Nullable String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "14")) {
            iSurgeon.surgeon$dispatch("14", new Object[]{this, str});
            return;
        }
        this.description = str;
    }

    public final void setSource(@Nullable CameraCaptureParams cameraCaptureParams) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            iSurgeon.surgeon$dispatch("2", new Object[]{this, cameraCaptureParams});
            return;
        }
        this.source = cameraCaptureParams;
    }

    /**
     * Stores the array reference only; the separate position field is not changed by this call.
     */
    public final void setPositions(@Nullable int[] iArr) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "8")) {
            iSurgeon.surgeon$dispatch("8", new Object[]{this, iArr});
            return;
        }
        this.positions = iArr;
    }

    public final void setTitle(@Nullable String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "12")) {
            iSurgeon.surgeon$dispatch("12", new Object[]{this, str});
            return;
        }
        this.title = str;
    }

    public final void setPosition(int i) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "6")) {
            // The int is boxed because dispatch arguments travel in an Object array.
            iSurgeon.surgeon$dispatch("6", new Object[]{this, Integer.valueOf(i)});
            return;
        }
        this.position = i;
    }

    public final void setTag(@Nullable String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "20")) {
            iSurgeon.surgeon$dispatch("20", new Object[]{this, str});
            return;
        }
        this.tag = str;
    }

    public final void setSubtitle(@Nullable String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "16")) {
            iSurgeon.surgeon$dispatch("16", new Object[]{this, str});
            return;
        }
        this.subtitle = str;
    }

    public final void setFooter(@Nullable String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "18")) {
            iSurgeon.surgeon$dispatch("18", new Object[]{this, str});
            return;
        }
        this.footer = str;
    }

    /**
     * Passing null removes the reference entirely, which getOwnerRef reports as null rather than
     * as a reference whose callback was collected.
     */
    public final void setOwnerRef(@Nullable WeakReference<VqaCameraProcess.ProcessCallback> weakReference) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "24")) {
            iSurgeon.surgeon$dispatch("24", new Object[]{this, weakReference});
            return;
        }
        this.ownerRef = weakReference;
    }

    /** The camera's extra params (entry, source, tab ...), as the camera holds them. */
    @Nullable
    public final Map<String, Object> getParams() {
        // Returns the live map, so changes made through it alter this state.
        return this.params;
    }

    public final void setParams(@Nullable Map<String, Object> map) {
        // Written without any dispatch check, so it takes effect even while the other setters are
        // being redirected.
        this.params = map;
    }
}
