/*
 * Holds the close_local_sug value that CloudAssociateFetcher.parseStatInfo reads from a response's
 * statInfo; the getter and setter go through surgeon$dispatch when the flag handles their id.
 */
package com.alrivik.feature.searchpage.data.cloudassociate;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class CloseLocalSugResult {
    private static transient ISurgeon $surgeonFlag;

    /**
     * parseStatInfo sets this to "0" when the key is missing, but leaves it null when the body
     * cannot be parsed.
     */
    private String closeLocalSug;

    public String getCloseLocalSug() {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "1")) {
            return this.closeLocalSug;
        }
        return (String) iSurgeon.surgeon$dispatch("1", new Object[]{this});
    }

    public void setCloseLocalSug(String str) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (!InstrumentAPI.support(iSurgeon, "2")) {
            this.closeLocalSug = str;
            return;
        }
        iSurgeon.surgeon$dispatch("2", new Object[]{this, str});
    }
}
