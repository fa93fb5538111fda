/*
 * Holds the paper sub-tab map with its single PAPER key, which CameraTabVisibility scans when
 * judging native-camera links. It builds the single paper tab through
 * CameraTabRegistry.createSingleTab unless the ISurgeon hook takes the call.
 */
package camera.tab;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.CameraTabConfig;

import java.util.HashMap;
import java.util.List;

public class PaperTabs {
    private static transient ISurgeon $surgeonFlag;
    public final static HashMap<CameraSubTabID, Boolean> paperTabs = new HashMap<>();

    static {
        paperTabs.put(CameraSubTabID.PAPER, true);
    }

    public static List<CameraTabConfig.TabItem> getPaperTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // Both arguments are "paper", so unless that equals the unknown tab's unique id, tab id,
        // sub-tab id, name and key are all "paper".
        return CameraTabRegistry.createSingleTab("paper", "paper");
    }
}
