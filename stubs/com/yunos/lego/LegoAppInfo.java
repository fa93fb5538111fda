package com.yunos.lego;

import android.app.Application;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the TV casting (DLNA) SDK: there is no device to reach here, so no device is ever found. What the host app tells the SDK's module loader about itself. */
public class LegoAppInfo {
    public Application mAppCtx;
    /** App label. */
    public String a;
    /** App name tag. */
    public String b;
    /** Icon resource. */
    public int c;
    /** Version code. */
    public int d;
    /** Version name. */
    public String e;
    /** Extra properties. */
    public final Map<String, String> f = new HashMap<>();
    public LegoPublic.LegoAppEnv g;
    public String h;
    public String i;
    /** Which modules the host provides. */
    public final Map<String, LegoPublic.LegoModStat> j = new HashMap<>();
}
