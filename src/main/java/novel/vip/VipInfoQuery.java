/*
 * Answers a VIP status request through a VipStatusHandler receiver. Without network it answers at
 * once with the session's cached VIP flag and "no_network" codes. Otherwise it asks
 * NovelAccountBussiness for VIP info and answers from the callback. In every answer the VIP flag
 * comes from the session service, not from the returned data.
 */
package novel.vip;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.service.NovelAccountBussiness;

import vipquery.NetworkState;
import vipquery.VipInfoCallback;
import vipstatus.VipStatusHandler;

public class VipInfoQuery implements VipInfoCallback {
    public VipInfoQuery() {
    }

    public void queryVipInfo(final VipInfoCallback.VipInfoReceiver receiver) {
        if (!NetworkState.isConnected()) {
            // The receiver must be a VipStatusHandler, since each answer casts it; a null receiver
            // gets no answer.
            if (receiver != null) {
                boolean isVip = NovelSDKEngine.getInstance().getSessionService().isVip();
                ((VipStatusHandler) receiver).onVipStatus(isVip, "no_network", "no_network");
            }

        } else {
            // Runs before the account request on every online query.
            NovelProvider.ensureInit();
            NovelAccountBussiness.VipQueryCallback callback = new NovelAccountBussiness.VipQueryCallback() {
                public void onError(int errCode, String errMsg) {
                    if (receiver != null) {
                        boolean isVip = NovelSDKEngine.getInstance().getSessionService().isVip();
                        // The numeric error code is passed as text alongside the message, and the
                        // flag is still the cached one.
                        String errorCode = String.valueOf(errCode);
                        ((VipStatusHandler) receiver).onVipStatus(isVip, errorCode, errMsg);
                    }

                }

                // Change notifications are ignored; only onSuccess and onError answer.
                public void onChanged(NovelUserAccountVipResponse.VipData vip) {
                }

                public void onSuccess(NovelUserAccountVipResponse.VipData vip) {
                    // Success is signalled by empty code and message strings.
                    if (receiver != null) {
                        boolean isVip = NovelSDKEngine.getInstance().getSessionService().isVip();
                        ((VipStatusHandler) receiver).onVipStatus(isVip, "", "");
                    }

                }
            };
            NovelAccountBussiness.getInstance().requestVipInfo(callback);
        }
    }
}
