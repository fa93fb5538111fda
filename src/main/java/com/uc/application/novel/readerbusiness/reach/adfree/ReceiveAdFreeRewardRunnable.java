/*
 * Claims the ad-free reward offered by a GetAdFreeDialog. It reports the start click and, if the
 * network is connected, posts the daily prize request with the game, user and task ids from the
 * start info. On a success status it posts an AdFreeTipsBanner through ShowAdFreeTipsRunnable,
 * re-reads the ad-free state inline and dismisses the dialog. No connection or a failed request
 * only shows a toast and leaves the dialog open; with null start info nothing happens.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import com.bririlin.browser.R;
import com.norveza.controller.network.request.HttpRequest2;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeStart;
import com.uc.util.base.net.NetworkUtil;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import app.novel.server.ServerUrls;

import network.NetworkUtils;

import novel.reader.report.DalmeRiaReporter;

class ReceiveAdFreeRewardRunnable implements Runnable {
    final AdFreeTimeModel model;
    final ProDialog3 dialog;

    ReceiveAdFreeRewardRunnable(AdFreeTimeModel model, ProDialog3 dialog) {
        this.model = model;
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The dialog must be a GetAdFreeDialog or the cast throws.
        AdFreeTimeStart infoStart = ((GetAdFreeDialog) dialog).getStartInfo();
        if (infoStart != null) {
            HashMap<String, String> params = new HashMap<>();
            //书籍id
            params.put("book_id", AdFreeTimeModel.getReaderData(model).getBook().getSourceBookId());
            //增加的免广时长
            params.put("benefit_time", String.valueOf(infoStart.getSeconds()));
            params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
            DalmeRiaReporter.reportAdFreeBenefitGetStartClick(params);

            if (!NetworkUtil.isConnected()) {
                ToastManager.getInstance().showToast(R.string.get_data_net_error, 0);
            } else {
                HttpRequest2 request = NetworkUtils.createRequest(ServerUrls.prefixWithBaseUrl("/kkan/actstage/prize/updateAndSendDailyPrize"))
                        .setRequestType(HttpRequest2.REQUEST_TYPE_POST);
                request.addParam("gameId", String.valueOf(infoStart.getActGameId()));
                request.addParam("userId", NovelSDKEngine.getInstance().getSessionService().getUserId());
                request.addParam("taskId", String.valueOf(infoStart.getTaskId()));
                request.addParam("tenantId", "3");
                if (request.execute(Object.class).isSuccessStatus()) {
                    ThreadManager.post(2, new ShowAdFreeTipsRunnable(model, AdFreeTimeModel.getContext(model), infoStart.getSeconds()));
                    // Called directly rather than through refreshAdFreeTime, so the 5-second
                    // throttle does not apply. fromUser is false, so the enable path runs even
                    // when the time is zero.
                    AdFreeTimeModel.refreshAdFreeState(model, false);
                    dialog.dismiss();
                } else {
                    ToastManager.getInstance().showToast(R.string.ad_free_reward_error_tip, 0);
                }
            }
        }
    }
}
