package task;

import com.alrivik.feature.study.home.tab.CameraSubTabID;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;

import tracker.EventTracker;

/**
 * The work of a camera tab is complete (its result goes to the result page): the tab's finish
 * event is sent, as the paper-scan tabs do when they open their editor.
 */
public final class CompleteTask {

    private CompleteTask() {
    }

    public static void onComplete(CameraSubTabID tabId, StudyCameraWindowConfig config) {
        EventTracker.notifyTabFinish(EventTracker.createTabFinishEvent(tabId.getUniqueTabId()));
    }
}
