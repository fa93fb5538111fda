/*
 * Supplies two fixed crop-editor spacings, 6 dp and 8 dp, converted to pixels by DimenUtil.dpToPx,
 * unless $surgeonFlag supports the method's key and returns the value instead.
 */
package com.alrivik.feature.study.edit.crop;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class CropSpacing {
    private static transient ISurgeon $surgeonFlag;

    public static int getSpacing6() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (Integer) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        int density = ResourceUtil.density;
        return DimenUtil.dpToPx(6.0F);
    }

    public static int getSpacing8() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Integer) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        int density = ResourceUtil.density;
        return DimenUtil.dpToPx(8.0F);
    }
}
