/*
 * Process-wide holder for VIP trial data, created lazily by the nested holder class on the first
 * getInstance call.
 */
package novel.member;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

public class TrialDataHolder {

    private VipTrialData trialData;

    public static TrialDataHolder getInstance() {
        return TrialDataInstanceHolder.instance;
    }

    private static class TrialDataInstanceHolder {
        static TrialDataHolder instance = new TrialDataHolder();
    }

    /**
     * Asks the trial service to check before returning the stored value, which is null until
     * setTrialData has run.
     */
    public VipTrialData getTrialData() {
        NovelSDKEngine.getInstance().getTrialService().check();
        return trialData;
    }

    public void setTrialData(VipTrialData trialData) {
        this.trialData = trialData;
    }

}
