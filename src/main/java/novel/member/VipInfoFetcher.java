/*
 * Reports the user's VIP status to a callback after trying to refresh it from the account service.
 * When offline it answers at once with the session's status and no_network as both code and
 * message; when online it requests VIP data and answers from the session status on success or
 * error.
 */
package novel.member;

import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.base.NovelProvider;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.service.NovelAccountBussiness;

import memberpay.MemberPayHost;
import memberpay.NetworkUtils;
import memberstatus.MemberStatusListener;

public class VipInfoFetcher implements MemberPayHost {

    /**
     * 请求会员信息，结束后回调当前会员状态
     */
    @Override
    public void fetchVipStatus(Callback cb) {
        if (!NetworkUtils.isNetworkConnected()) {
            // The callback is used as a MemberStatusListener; a null callback means no answer is
            // sent.
            if (cb != null) {
                boolean isVip = NovelSDKEngine.getInstance().getSessionService().isVip();
                String errorCode = "no_network";
                String errorMsg = "no_network";
                ((MemberStatusListener) cb).onMemberStatusResult(isVip, errorCode, errorMsg);
            }
            return;
        }

        NovelProvider.getInstance();
        NovelAccountBussiness.VipRequestCallback orgVipCallback = new NovelAccountBussiness.VipRequestCallback() {
            @Override
            public void onSuccess(NovelUserAccountVipResponse.VipData data) {
                // The status comes from the session service rather than from data, with an empty
                // code and message on success.
                if (cb != null) {
                    boolean isVip = NovelSDKEngine.getInstance().getSessionService().isVip();
                    ((MemberStatusListener) cb).onMemberStatusResult(isVip, "", "");
                }
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                // On error the numeric code is turned into a string, and the status still comes
                // from the session.
                if (cb != null) {
                    boolean isVip = NovelSDKEngine.getInstance().getSessionService().isVip();
                    ((MemberStatusListener) cb).onMemberStatusResult(isVip, String.valueOf(errorCode), errorMsg);
                }
            }

            @Override
            public void onVipChanged(NovelUserAccountVipResponse.VipData data) {}
        };
        NovelAccountBussiness.getInstance().requestVipData(orgVipCallback);
    }

}
