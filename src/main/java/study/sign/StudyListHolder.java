/*
 * Creates two ClickCallback channels for CameraEventHub.StudyMainEvent once, in the constructor,
 * and hands them out through getters. Each getter first offers the call to the ISurgeon hook by
 * its own key. SignWriteNamePresenter observes the primary channel to cancel signing. The final
 * fields mean observers registered on a returned channel stay attached to the same instance.
 */
package study.sign;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.CameraEventHub;
import liveevent.ClickCallback;

public class StudyListHolder {
    private static transient ISurgeon $surgeonFlag;
    private final ClickCallback<CameraEventHub.StudyMainEvent> primaryList;
    private final ClickCallback<CameraEventHub.StudyMainEvent> secondaryList;

    public StudyListHolder() {
        this.primaryList = new ClickCallback<>();
        this.secondaryList = new ClickCallback<>();
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getPrimaryList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (ClickCallback) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return primaryList;
    }

    public ClickCallback<CameraEventHub.StudyMainEvent> getSecondaryList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (ClickCallback) surgeon.surgeon$dispatch("2", new Object[]{this});
        }
        return secondaryList;
    }
}
