/*
 * Decides which cached operation payload, if any, the reader shows next, using one shared instance
 * and a call counter. nextAd reads the cached VIP trial data, and its show interval sets the pace.
 * Returning a payload also queues an async refresh of the slot it came from.
 */
package app.braroza;

import androidx.annotation.Nullable;

import app.operation.Action2;

import com.norveza.platform.operation.core.Request;
import com.uc.application.novel.readerbusiness.opera.trial.QuarkReadPageAdInsertEntry;
import com.uc.application.novel.readerbusiness.opera.trial.VipTrialData;

import operation2.BaseAdManager;
import operation2.OperationRegistry;

import reader.opera.OperaSlots;

import util2.BannerAdConfig;

public class VipTrialAdManager extends BaseAdManager {

    private int showCount;

    public static final Action2<VipTrialData> vipTrialSlot = new Action2<>("QuarkAdVipEntrySlot");

    public static VipTrialAdManager getInstance() {
        return SingletonHolder.get();
    }

    /**
     * Restarts the interval count from zero and switches the banner setting off.
     */
    public void reset() {
        showCount = 0;
        BannerAdConfig.setBannerEnabled(false);
    }

    @Nullable
    @Override
    public Object nextAd() {
        VipTrialData trialData = getActionCache().load(vipTrialSlot).component2();
        if (trialData != null) {
            // A negative interval shows nothing, and zero returns the trial data on every call
            // with no refresh. Counting happens only for positive values.
            int rule = trialData.getShowAdInterval();
            if (rule < 0) {
                return null;
            } else if (rule == 0) {
                return trialData;
            }
            showCount++;
            // Interval 2 alternates: count 1 returns trial data, and count 2 returns the cached
            // read-page ad, read before its refresh is queued, then resets. Any other interval,
            // e.g. 3, returns null on calls 1 and 2 and trial data on call 3. Interval 1 returns
            // trial data every call.
            if (rule == 2) {
                if (showCount % rule == 0) {
                    showCount = 0;
                    QuarkReadPageAdInsertEntry readPageAd = getActionCache().load(OperaSlots.insertAdSlot).component2();
                    OperationRegistry.INSTANCE.createWorkFlow(new Request<>(OperaSlots.insertAdSlot, true)).async(null);
                    return readPageAd;
                } else {
                    OperationRegistry.INSTANCE.createWorkFlow(new Request<>(vipTrialSlot, true)).async(null);
                    return trialData;
                }
            } else {
                if (showCount % rule == 0) {
                    showCount = 0;
                    OperationRegistry.INSTANCE.createWorkFlow(new Request<>(vipTrialSlot, true)).async(null);
                    return trialData;
                }
            }
        }
        return null;
    }

    private static class SingletonHolder {

        private static final VipTrialAdManager INSTANCE = new VipTrialAdManager();

        static VipTrialAdManager get() {
            return SingletonHolder.INSTANCE;
        }
    }

}
