/*
 * Singleton holding the current VIP trial data, which is set from outside through setTrialData.
 */
package novel.vip;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

public class VipTrialHolder {
    private VipTrialData trialData;

    private static class InstanceHolder {
        static VipTrialHolder instance = new VipTrialHolder();
    }

    public static VipTrialHolder getInstance() {
        return InstanceHolder.instance;
    }

    public VipTrialData getTrialData() {
        // Each read first asks the trial service to check, then returns whatever data was last
        // set, possibly null.
        NovelSDKEngine.getInstance().getTrialService().check();
        return this.trialData;
    }

    public void setTrialData(VipTrialData trialData) {
        this.trialData = trialData;
    }
}
