/*
 * Supplies the panel's colors, sizes, spacing and animation settings as static getters. Every
 * getter first asks InstrumentAPI.support whether the shared $surgeonFlag handles the getter's
 * string key. If it does, the call and its arguments go to surgeon$dispatch and that result is
 * returned; otherwise the local fallback below it runs. Colors are looked up by name through
 * ResourceUtil, and sizes are given in dp and converted through DimenUtil.dpToPx.
 */
package com.talvovex.wellevex2;

import android.os.Build;
import android.view.animation.Interpolator;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.resource.ResourceUtil;

import dimens.BottomBarDimens;

import anim.PanelInterpolator;

import util.DimenUtil;

public class WelleVex2Styles {
    public static int getPanelBackgroundColor() {
        if(InstrumentAPI.support($surgeonFlag,"7")){
           // The dispatched Object is cast to int, so it must be an Integer; a null result would
           // throw NullPointerException on unboxing.
           return (int) $surgeonFlag.surgeon$dispatch("7",new Object[0]);
        }
        return ResourceUtil.getColor("Panel_Bg_Grey1");
    }

    public static int getDialogRadius() {
        if(InstrumentAPI.support($surgeonFlag,"1")){
           return (int) $surgeonFlag.surgeon$dispatch("1",new Object[0]);
        }
        return DimenUtil.dpToPx(18.f);
    }

    public static int getLineColor() {
        if(InstrumentAPI.support($surgeonFlag,"3")){
           return (int) $surgeonFlag.surgeon$dispatch("3",new Object[0]);
        }
        return ResourceUtil.getColor("Line");
    }

    public static int getLineWidth() {
        if(InstrumentAPI.support($surgeonFlag,"2")){
           return (int) $surgeonFlag.surgeon$dispatch("2",new Object[0]);
        }
        return DimenUtil.dpToPx(1.f);
    }

    public static int getItemSpacing(boolean isPortrait) {
        if(InstrumentAPI.support($surgeonFlag,"4")){
           return (int) $surgeonFlag.surgeon$dispatch("4",new Object[]{isPortrait});
        }
        return DimenUtil.dpToPx(12.f);
    }

    public static int getSmallSpacing(boolean isPortrait) {
        if(InstrumentAPI.support($surgeonFlag,"5")){
           return (int) $surgeonFlag.surgeon$dispatch("5",new Object[]{isPortrait});
        }
        return DimenUtil.dpToPx(12.f);
    }

    public static int getIconSize() {
        if(InstrumentAPI.support($surgeonFlag,"12")){
           return (int) $surgeonFlag.surgeon$dispatch("12",new Object[0]);
        }
        return DimenUtil.dpToPx(32.f);
    }

    public static int getButtonHeight() {
        if(InstrumentAPI.support($surgeonFlag,"13")){
           return (int) $surgeonFlag.surgeon$dispatch("13",new Object[0]);
        }
        return DimenUtil.dpToPx(60.f);
    }

    public static int getStatusBarOffset() {
        if(InstrumentAPI.support($surgeonFlag,"8")){
           return (int) $surgeonFlag.surgeon$dispatch("8",new Object[0]);
        }
        // From API 28 onward the offset adds dpToPx(1f) to the bar height: if
        // BottomBarDimens.height is 120 and dpToPx(1f) gives 3, the result is 123, while older
        // versions return 120.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P){
           return BottomBarDimens.height + DimenUtil.dpToPx(1.f);
        }
        return BottomBarDimens.height;
    }

    public static int getPanelMargin(boolean isPortrait) {
        if(InstrumentAPI.support($surgeonFlag,"9")){
           return (int) $surgeonFlag.surgeon$dispatch("9",new Object[]{isPortrait});
        }
        // Portrait uses 42 dp and the other case 20 dp, both converted to pixels.
        return DimenUtil.dpToPx(isPortrait ? 42.f: 20.f);
    }
    /**
     * Shared by every getter here; each one tests it with InstrumentAPI.support before running its
     * own fallback.
     */
    private static transient ISurgeon $surgeonFlag;

    public static long getAnimDuration(boolean isPortrait) {
        if (InstrumentAPI.support($surgeonFlag, "10")) {
            // The boolean is boxed for the argument array, and the result must be a Long; a null
            // result fails when unboxed.
            return ((Long) $surgeonFlag.surgeon$dispatch("10", new Object[]{Boolean.valueOf(isPortrait)})).longValue();
        }
        return 400L;
    }

    public static Interpolator getInterpolator(boolean isPortrait) {
        if (InstrumentAPI.support($surgeonFlag, "11")) {
            return (Interpolator) $surgeonFlag.surgeon$dispatch("11", new Object[]{Boolean.valueOf(isPortrait)});
        }
        // A new interpolator is built on each call, so no two callers share one instance.
        return new PanelInterpolator();
    }
}
