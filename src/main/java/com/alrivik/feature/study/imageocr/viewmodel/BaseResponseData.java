/*
 * Holds the top-level fields shared by the OCR responses: a success flag, an error message,
 * session and action ids, and a page width and height. Each accessor first asks the class's static
 * hook whether it supports that accessor's id. If it does, the call and its arguments go to the
 * hook and the hook's result is returned; otherwise the field is read or written directly. The
 * hook is static, so one installed hook serves every instance, and with none installed each
 * accessor is a plain getter or setter.
 */
package com.alrivik.feature.study.imageocr.viewmodel;

import androidx.annotation.Keep;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import java.io.Serializable;

/**
 * The static hook field is not part of an instance's serialized form.
 */
@Keep
public class BaseResponseData implements Serializable {
    // Hot-patch hook: when it supports a method id, the call is dispatched to it instead
    private static transient ISurgeon $surgeonFlag;
    //顶层参数
    private boolean success;
    private String errMsg;
    private String sessionId;
    private String actionId;
    /**
     * Page size is 0 by 0 until a setter runs; ClickResponseData copies these values into every
     * element it builds.
     */
    private int mPageWidth = 0;
    private int mPageHeight = 0;

    public BaseResponseData() {
    }

    /**
     * The hook's boxed result is unboxed here, so a hook that answers id 1 with null would throw
     * NullPointerException.
     */
    public boolean isSuccess() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return ((Boolean) $surgeonFlag.surgeon$dispatch("1", new Object[]{this})).booleanValue();
        }
        return this.success;
    }

    /**
     * When the id is supported, setters return right after dispatching, so the field is left
     * untouched and any storing is up to the hook.
     */
    public void setSuccess(boolean success) {
        if (InstrumentAPI.support($surgeonFlag, "2")) {
            $surgeonFlag.surgeon$dispatch("2", new Object[]{this, Boolean.valueOf(success)});
            return;
        }
        this.success = success;
    }

    public String getSessionId() {
        if (InstrumentAPI.support($surgeonFlag, "3")) {
            return (String) $surgeonFlag.surgeon$dispatch("3", new Object[]{this});
        }
        return this.sessionId;
    }

    public void setSessionId(String sessionId) {
        if (InstrumentAPI.support($surgeonFlag, "4")) {
            $surgeonFlag.surgeon$dispatch("4", new Object[]{this, sessionId});
            return;
        }
        this.sessionId = sessionId;
    }

    public String getActionId() {
        if (InstrumentAPI.support($surgeonFlag, "5")) {
            return (String) $surgeonFlag.surgeon$dispatch("5", new Object[]{this});
        }
        return this.actionId;
    }

    public void setActionId(String actionId) {
        if (InstrumentAPI.support($surgeonFlag, "6")) {
            $surgeonFlag.surgeon$dispatch("6", new Object[]{this, actionId});
            return;
        }
        this.actionId = actionId;
    }

    public String getErrMsg() {
        if (InstrumentAPI.support($surgeonFlag, "7")) {
            return (String) $surgeonFlag.surgeon$dispatch("7", new Object[]{this});
        }
        return this.errMsg;
    }

    public void setErrMsg(String errMsg) {
        if (InstrumentAPI.support($surgeonFlag, "8")) {
            $surgeonFlag.surgeon$dispatch("8", new Object[]{this, errMsg});
            return;
        }
        this.errMsg = errMsg;
    }

    public int getPageWidth() {
        if (InstrumentAPI.support($surgeonFlag, "9")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("9", new Object[]{this})).intValue();
        }
        return this.mPageWidth;
    }

    public void setPageWidth(int mPageWidth) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            $surgeonFlag.surgeon$dispatch("10", new Object[]{this, Integer.valueOf(mPageWidth)});
            return;
        }
        this.mPageWidth = mPageWidth;
    }

    public int getPageHeight() {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            return ((Integer) $surgeonFlag.surgeon$dispatch("11", new Object[]{this})).intValue();
        }
        return this.mPageHeight;
    }

    public void setPageHeight(int mPageHeight) {
        if (InstrumentAPI.support($surgeonFlag, "12")) {
            $surgeonFlag.surgeon$dispatch("12", new Object[]{this, Integer.valueOf(mPageHeight)});
            return;
        }
        this.mPageHeight = mPageHeight;
    }
}
