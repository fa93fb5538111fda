/*
 * VIP request callback that does nothing on any of its three events (VIP change, success and
 * error), so both results and error codes passed to it are dropped.
 */
package com.uc.application.novel.readerbusiness.vm;

import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.service.NovelAccountBussiness;

class EmptyVipListener implements NovelAccountBussiness.VipRequestCallback {
    @Override
    public void onVipChanged(NovelUserAccountVipResponse.VipData vipData) {
        // ignore
    }

    @Override
    public void onError(int i, String s) {
        // ignore
    }

    @Override
    public void onSuccess(NovelUserAccountVipResponse.VipData vipData) {
        // ignore
    }
}
