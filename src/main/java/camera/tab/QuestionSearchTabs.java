/*
 * Holds the question-search sub-tab map with its single STUDY_TOPIC key, which CameraTabVisibility
 * scans when judging native-camera links. It builds one "question-search" tab through
 * CameraTabRegistry.createSingleTab unless the ISurgeon hook takes the call.
 */
package camera.tab;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.tab.CameraTabConfig;

import java.util.HashMap;
import java.util.List;

public class QuestionSearchTabs {
    private static transient ISurgeon $surgeonFlag;
    public final static HashMap<CameraSubTabID, Boolean> topicTabs = new HashMap<>();

    static {
        topicTabs.put(CameraSubTabID.STUDY_TOPIC, true);
    }

    public static List<CameraTabConfig.TabItem> getQuestionSearchTabs() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (List) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        // Passing the same string twice makes sub-tab id, name and key equal to the tab id, unless
        // it equals the unknown tab's unique id.
        return CameraTabRegistry.createSingleTab("question-search", "question-search");
    }
}
