package com.veltatix.editor.caption.bean;

import com.veltatix.engine.impl.IBaseInfo;

/**
 * A caption style the editor's host offers. The caption page hands each one's asset info to the
 * asset manager, which resolves them into the installable caption style list.
 */
public class CaptionData {

    private IBaseInfo baseInfo;

    public CaptionData() {
    }

    public CaptionData(IBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }

    /** The caption's asset info. */
    public IBaseInfo h() {
        return baseInfo;
    }

    public void setBaseInfo(IBaseInfo baseInfo) {
        this.baseInfo = baseInfo;
    }
}
