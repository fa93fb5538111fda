/*
 * When run, builds a parameter map from a count, a packed int and a URL, and commits it through
 * the IStatHandler module as "u4"/"jsaot". No sampling check is made, and nothing is sent when no
 * handler is registered.
 */
package com.uc.compass.stat;

import com.uc.compass.export.module.IStatHandler;
import com.uc.compass.service.ModuleServices;

import java.util.HashMap;

public final class JsAotStat implements Runnable {
    public final int packedTimes;
    public final int count;
    public final String url;

    public JsAotStat(int packedTimes, int count, String url) {
        this.packedTimes = packedTimes;
        this.count = count;
        this.url = url;
    }

    @Override
    public final void run() {
        HashMap hashMap = new HashMap();
        int packedTimes = this.packedTimes;
        hashMap.put("tc", String.valueOf(this.count));
        // The low 16 bits go to "ts" and the remaining bits to "ns": 0x00030005 gives ts "5" and
        // ns "3". Because >> is a signed shift, a negative packed value gives a negative ns.
        hashMap.put("ts", String.valueOf(65535 & packedTimes));
        hashMap.put("ns", String.valueOf(packedTimes >> 16));
        hashMap.put("url", this.url == null ? "null" : this.url);
        IStatHandler iStatHandler = ModuleServices.get(IStatHandler.class);
        if (iStatHandler != null) {
            iStatHandler.commit("u4", "jsaot", hashMap);
        }
    }
}
