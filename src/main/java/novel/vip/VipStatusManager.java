/*
 * Lazily created singleton that reads the account's VIP data and keeps the stored
 * "NOVEL_VIP_STATUS" preference in step with it. It tells MemberInfoService when the status flips.
 */
package novel.vip;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.service.NovelAccountBussiness;

import membership.MemberInfoService;
import servicehub.ServiceHub;

public class VipStatusManager{

    /**
     * The holder class loads on the first getInstance call, which creates the instance once.
     */
    private static class InstanceHolder {
        private final static VipStatusManager INSTANCE = new VipStatusManager();

        public static VipStatusManager getInstance() {
            return INSTANCE;
        }
    }

    public static VipStatusManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public boolean refreshVipStatus() {
        NovelProvider.ensureInit();
        NovelUserAccountVipResponse.VipData data = NovelAccountBussiness.getInstance().getVipData(false);
        // Without VIP data the method answers false and leaves the stored status and
        // MemberInfoService untouched.
        if (data == null) {
            return false;
        }
        boolean isVip = NovelAccountBussiness.isVip(data);
        // Only a change triggers the write, which stores the flag as text, and the
        // onVipStatusChanged call; an unchanged status writes nothing.
        if (isVip != NovelSDKEngine.getInstance().getPreferences().getBoolean("NOVEL_VIP_STATUS", false)) {
            String value = Boolean.valueOf(isVip).toString();
            NovelSDKEngine.getInstance().getPreferences().putString("NOVEL_VIP_STATUS", value);
            ServiceHub.get(MemberInfoService.class).onVipStatusChanged();
        }
        return isVip;
    }
}
