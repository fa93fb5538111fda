/*
 * Tracks the reader's ad-free period from the server and turns ads off or on to match.
 * refreshAdFreeTime throttles callers and runs refreshAdFreeState through ThreadManager.execute.
 * That method fetches the user's remaining ad-free seconds. If time remains, it posts
 * DisableAllAdRunnable and schedules refreshTask on a main-looper handler to check again when the
 * time runs out; otherwise it posts EnableAllAdRunnable. init must run before any refresh, because
 * the ad-free branch uses the handler that init creates. release clears host, context and pending
 * callbacks, so runnables that are already posted skip their work.
 */
package com.uc.application.novel.readerbusiness.reach.adfree;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norveza.controller.network.data.HttpResult;
import com.norveza.platform.reach.ReachEventSender;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTime;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeEnd;
import com.uc.application.novel.readerbusiness.reach.adfree.bean.AdFreeTimeStart;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.ui.prodialog.ProDialog3;

import gv2.PreferenceManager2;

import app.novel.server.ServerUrls;

import network.NetworkUtils;
import com.norveza.controller.network.request.HttpRequest2;

import quark.novel.util.DateUtils2;

import novel.member.MemberWindowBuilder;

import novel.member.VipStatusManager;

import novel.reader.report.DalmeRiaReporter;

import reader.business.ReaderBusinessController;

import util2.BannerAdConfig;

import java.util.HashMap;

public class AdFreeTimeModel {

    /**
     * Null before init and after release; the enable and disable runnables test it so they do
     * nothing once the model is released.
     */
    @Nullable
    private ReaderHost host;
    /**
     * Main-looper handler that holds the pending refreshTask; each ad-free refresh clears it
     * before posting again, so only the latest re-check stays queued.
     */
    private Handler handler;
    /**
     * Runs on the handler when the ad-free time should have ended and passes the re-check to
     * ThreadManager.execute with fromUser false; release sets it to null so a late refresh cannot
     * schedule another run.
     */
    private Runnable refreshTask;
    private Context context;
    private ReaderBusinessController readerData;
    /**
     * 最近一次请求的时间
     */
    private long lastRequestTime = 0;
    /**
     * 是否已经释放
     */
    private boolean released = false;
    /**
     * 标识是否需要同步免广时长
     */
    private boolean needReport;

    public AdFreeTimeModel(@NonNull ReaderBusinessController readerData) {
        this.readerData = readerData;
    }

    /**
     * Package-level accessors that let the runnables and dialogs in this package read the model's
     * private state.
     */
    static ReaderHost getHost(AdFreeTimeModel model) {
        return model.host;
    }

    static Context getContext(AdFreeTimeModel model) {
        return model.context;
    }

    static ReaderBusinessController getReaderData(AdFreeTimeModel model) {
        return model.readerData;
    }

    static String getDialogKey(AdFreeTimeModel model) {
        return model.getEndDialogKey();
    }

    /**
     * Can be called again after release: it clears the released flag and builds a new handler and
     * refreshTask.
     */
    public void init(Context context, @NonNull ReaderHost host) {
        this.context = context;
        this.host = host;
        this.released = false;
        handler = new Handler(Looper.getMainLooper());
        refreshTask = new Runnable() {
            @Override
            public void run() {
                ThreadManager.execute(new Runnable() {
                    @Override
                    public void run() {
                        refreshAdFreeState(AdFreeTimeModel.this, false);
                    }
                });
                
            }
        };
    }

    /**
     * True only when the reader has no presenter flag (a null readerData counts as none), the user
     * is not VIP, the model is not released and init has supplied a context.
     */
    public boolean canShowTips() {
        return (readerData != null ? !readerData.getReader().hasPresenterFlag() : true)
                && !VipStatusManager.getInstance().checkVipStatus()
                && !released
                && context != null;
    }

    /**
     * 释放资源并停止刷新
     */
    public void release() {
        // Sets released first so canShowTips returns false. Resetting lastRequestTime to 0 means
        // the next refreshAdFreeTime after a new init is not throttled.
        this.released = true;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        refreshTask = null;
        context = null;
        host = null;
        lastRequestTime = 0;
        BannerAdConfig.setPlaceholderText("十万册小说免费读");
    }

    /**
     * 刷新免广时长，
     */
    public void refreshAdFreeTime() {
        // Drops calls within 5 seconds of the last accepted one: with a call accepted at t=0, a
        // call at t=3s returns, and one at t=6s runs and becomes the new stamp. A zero stamp means
        // no request has been made yet, so the first call always passes.
        if (lastRequestTime != 0 &&
                System.currentTimeMillis() - lastRequestTime < 5 * 1000) {
            return;
        } else {
            lastRequestTime = System.currentTimeMillis();
        }
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                // fromUser true lets EnableAllAdRunnable skip its work when the server reports
                // exactly zero free time.
                refreshAdFreeState(AdFreeTimeModel.this, true);
            }
        });

    }

    /**
     * The request's execute returns the parsed result directly, so callers run this through
     * ThreadManager.execute, or inline from ReceiveAdFreeRewardRunnable.
     */
    static void refreshAdFreeState(AdFreeTimeModel model, boolean fromUser) {
        //查询用户信息接口
        HttpResult<AdFreeTime> result = NetworkUtils.createRequest(ServerUrls.prefixWithBaseUrl("/kkan/ad/adserver/v1/api/ad/userInfo"))
                .setRequestType(HttpRequest2.REQUEST_TYPE_GET).execute(AdFreeTime.class);
        // The server value is in seconds and is converted to milliseconds; a missing data body
        // counts as zero. For example, 30 becomes 30000.
        long freeTime = result.getData() == null ? 0 : result.getData().getUserSolreTecTime() * 1000L;
        // needReport is a one-shot flag: the first refresh after it is set passes the time to
        // UpdateAdFreeTimeRunnable and clears the flag.
        if (model.needReport) {
            ThreadManager.post(2, new UpdateAdFreeTimeRunnable(model, freeTime));
            model.needReport = false;
        }
        // Only more than 5 seconds counts as ad-free. 30000 ms takes this branch and schedules the
        // re-check 30 s later, while exactly 5000 ms falls to the else branch.
        if (freeTime > 5 * 1000){
            // Stamps the per-user key on every ad-free refresh; the else branch reads it later to
            // tell that a period ended on the same day.
            PreferenceManager2.getStore("novel").putLong(model.getEndDialogKey(), System.currentTimeMillis());
            model.handler.removeCallbacksAndMessages(null);
            if (model.handler != null && model.refreshTask != null) {
                model.handler.postDelayed(model.refreshTask, freeTime);
            }
            ThreadManager.post(2, new DisableAllAdRunnable(model));
        } else {
            ThreadManager.post(2, new EnableAllAdRunnable(model, fromUser, freeTime));
            if (!VipStatusManager.getInstance().checkVipStatus()) {
                long lastShowTime = PreferenceManager2.getStore("novel").getLong(model.getEndDialogKey(), 0L);
                // Sends the end event only if an ad-free period was stamped today.
                // ShowEndAdFreeDialogRunnable writes 0 to this key, so once the end dialog has
                // shown, the event stops until a new period stamps the key again.
                if (lastShowTime > 0 && DateUtils2.isSameDay(lastShowTime, System.currentTimeMillis())) {
                    String bookId = model.readerData.getBook().getSourceBookId();
                    HashMap<String, String> params = new HashMap<>();
                    params.put("bookId", bookId);
                    ReachEventSender.sendEvent("QkAdFreeTimeEnd", null, params, null);
                }
            }
        }
    }

    /**
     * The session user id followed by a fixed suffix, so each user's stamp is stored separately.
     */
    private String getEndDialogKey() {
        String uid = NovelSDKEngine.getInstance().getSessionService().getUserId();
        return uid + "end_dialog_timestamp";
    }

    /**
     * Reports the expired-dialog ignore click with the source book id and the user id.
     */
    public void reportEndDialogShow(ProDialog3 proDialog3) {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", readerData.getBook().getSourceBookId());
        params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        DalmeRiaReporter.reportAdFreeExpiredIgnoreClick(params);
    }

    /**
     * The dialog must be an EndAdFreeDialog or the cast throws. The auto-dismiss is cancelled
     * first so it cannot fire while the member window opens. The window opens only when the end
     * info has a price entry, and the dialog is dismissed in every case.
     */
    public void onEndDialogAction(ProDialog3 proDialog3) {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", readerData.getBook().getSourceBookId());
        params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        DalmeRiaReporter.reportAdFreeExpiredOpenVipClick(params);
        EndAdFreeDialog dialog = (EndAdFreeDialog) proDialog3;
        dialog.cancelAutoDismiss();
        AdFreeTimeEnd adFreeTimeEnd = dialog.getEndInfo();
        if (adFreeTimeEnd != null && adFreeTimeEnd.getVipPriceInfo() != null) {
            MemberWindowBuilder builder = new MemberWindowBuilder();
            builder.setEntry("reader_ad_free_dialog");
            builder.setBookId(readerData.getBook().getBookId());
            builder.setBookSourceId(readerData.getBook().getSourceBookId());
            builder.setPlayId(adFreeTimeEnd.getVipPriceInfo().getId());
            builder.open(null);
        }
        proDialog3.dismiss();
    }


    /**
     * The dialog must be a GetAdFreeDialog. benefit_time is added only when start info exists;
     * with null start info the click is still reported without it.
     */
    public void onGetDialogAction(ProDialog3 proDialog3) {
        HashMap<String, String> params = new HashMap<>();
        params.put("book_id", readerData.getBook().getSourceBookId());
        AdFreeTimeStart startInfo = ((GetAdFreeDialog) proDialog3).getStartInfo();
        if (startInfo != null) {
            params.put("benefit_time", String.valueOf(startInfo.getSeconds()));
        }
        params.put("sq_user_id", NovelSDKEngine.getInstance().getSessionService().getUserId());
        DalmeRiaReporter.reportAdFreeBenefitGetIgnoreClick(params);
    }

    /**
     * Declares no methods; the ad runnables cast the host to AdFreeTimeCallback to reach its
     * controller, so a host of any other type makes them throw.
     */
    public interface ReaderHost {
   }
}
