/*
 * Compares the account service's VIP data with the stored NOVEL_VIP_STATUS flag, updates the flag
 * and refreshes user info when they differ, and returns the current status.
 */
package novel.member;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.service.NovelAccountBussiness;

import locator.ServiceLocator;
import account.listener.AccountListener;

public class VipStatusManager {

    public static VipStatusManager getInstance() {
        return VipStatusInstanceHolder.getInstance();
    }

    public boolean checkVipStatus() {
        NovelProvider.getInstance();
        NovelUserAccountVipResponse.VipData newData = NovelAccountBussiness.getInstance().getVipData(false);
        // Without VIP data the result is false and the stored flag is left as it is.
        if (newData == null) {
            return false;
        }
        boolean newVipStatus = NovelAccountBussiness.isQVip(newData);

        boolean vipStatus = NovelSDKEngine.getInstance().getEventService().checkFlag("NOVEL_VIP_STATUS", false);
        // The write and the refresh happen only on a change, so repeated calls with the same
        // status only read.
        if (newVipStatus != vipStatus) {
            NovelSDKEngine.getInstance().getEventService().setValue("NOVEL_VIP_STATUS", Boolean.valueOf(newVipStatus).toString());
            AccountListener accountListener = ServiceLocator.get(AccountListener.class);
            accountListener.refreshUserInfo();
        }

        return newVipStatus;
    }

    /**
     * Lazy holder: the single instance is created the first time getInstance runs.
     */
    private static class VipStatusInstanceHolder {
        private static final VipStatusManager instance = new VipStatusManager();
        static VipStatusManager getInstance() {
            return instance;
        }
    }

}
