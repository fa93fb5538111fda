/*
 * reportNaviEvent only forwards its page name, control id and data to the hook under key "1";
 * without hook support, the call returns having done nothing.
 */
package app.navi;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class NaviReporter {
    private static transient ISurgeon $surgeonFlag;

    public static void reportNaviEvent(String pageName, String gaControlId, String data) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            iSurgeon.surgeon$dispatch("1", new Object[]{pageName, gaControlId, data});
            return;
        }
    }
}
