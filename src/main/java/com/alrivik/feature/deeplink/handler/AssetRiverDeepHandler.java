/*
 * Opens a shared item from a deep link. It parses a JSON parameter string for a share id,
 * password, document type and origin URL. If the user is logged out, it first shows the login
 * window and hands the open and cancel tasks to a login listener; otherwise it opens at once.
 * Opening shows a loading view on the UI thread and runs a chain on a background executor: fetch
 * share info against a deadline, apply the password, then pass the result to an observer. The
 * loading view is created lazily per handler instance and removed by dismissLoading or by the
 * delayed dismissTask.
 */
package com.alrivik.feature.deeplink.handler;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.bririlin.browser.R;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.CameraAccountManager;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.shareexport.sharelink.ShareLinkTracker;
import com.alrivik.ui.resource.ResourceHelper;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.internal.schedulers.ExecutorScheduler;

import appbase.AppContext;
import appbase.ViewChecker;
import asyncchain.AsyncChain;
import app.deeplink.DeepLinkHandler;
import app.deeplink.DeepLink;
import login.AccountLoginHelper;
import msgcenter.MessageDispatcher;
import shareconfig.ShareLinkConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AssetRiverDeepHandler implements DeepLinkHandler {

    /**
     * Created on the first open and reused afterwards; its parent is non-null only while it is
     * attached to a window.
     */
    private CameraLoadingView loadingView;

    public AssetRiverDeepHandler() {
    }

    /**
     * Returns true as soon as a non-empty shareId is found and the open has started, not when the
     * share has opened. Empty params, a missing shareId or any parse exception return false. For
     * example, {"shareId":"a1"} yields true with an empty password, docType and originUrl.
     */
    @Override
    public boolean handle(DeepLink params) {
        try {
            String paramsStr = params.getParams();
            if (TextUtils.isEmpty(paramsStr)) {
                return false;
            }
            JSONObject json = new JSONObject(paramsStr);
            // optString with an empty default turns missing keys into empty strings rather than
            // null.
            String shareId = json.optString("shareId", "");
            String shareToken = json.optString("password", "");
            String source = json.optString("docType", "");
            String originUrl = json.optString("originUrl", "");

            if (TextUtils.isEmpty(shareId)) {
                return false;
            }
            checkLoginAndOpen(shareId, shareToken, source, originUrl);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Both tasks are built before the login check so the login listener receives them; in the
     * logged-in branch the open runs synchronously on the calling thread.
     */
    private void checkLoginAndOpen(String shareId, String shareToken, String source, String originUrl) {
        AssetRiverRunnable openTask = new AssetRiverRunnable(this, shareId, shareToken, originUrl, source);
        ShareLoginCancelRunnable cancelTask = new ShareLoginCancelRunnable(shareId);
        if (CameraAccountManager.getInstance().getLoginState() == CameraAccountManager.LoginState.UNLOGGED) {
            List<Object> data = new ArrayList<>();
            data.add(false);
            data.add(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.EntryInfo.ASSET_RIVER, AccountDefine.SourceInfo.ASSET_RIVER));
            data.add("2");
            MessageDispatcher.getInstance().sendMessage(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, data);
            AccountLoginHelper.getInstance().addLoginListener(new LoginCallbackListener2(this, openTask, cancelTask));
        } else {
            openTask.run();
        }
    }

    public static void openAssetRiver(AssetRiverDeepHandler handler, String shareId, String shareToken, String source, String originUrl) {
        ShareLinkTracker.onOpen(shareId);
        if (handler.loadingView == null) {
            handler.loadingView = new CameraLoadingView(AppContext.getContext());
            handler.loadingView.setVisibility(View.INVISIBLE);
        }
        String loadingText = ResourceHelper.getString(R.string.sk_asset_river_opening);

        // View changes are posted to the UI thread; the 10,000 ms timeout schedules dismissTask
        // regardless of how long the chain takes.
        ThreadManager.post(ThreadManager.THREAD_UI, () -> showLoading(handler, loadingText, 10000L));

        // The deadline is an absolute wall-clock time. With the current time at 1,000 ms and a
        // configured timeout of 5,000 ms, ShareInfoStep receives 6,000.
        long currentTime = System.currentTimeMillis();
        long shareLinkTimeout = ShareLinkConfig.getInstance().getTimeout();
        long deadline = currentTime + shareLinkTimeout;
        // The executor-backed scheduler moves the chain off the calling thread. It starts from an
        // empty-string seed, and each step receives the previous step's output in order.
        AsyncChain.just("").subscribeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .then(new ShareInfoStep(handler, shareId, deadline))
                .then(new ShareTokenStep(handler, shareId, shareToken))
                .then(new ShareResultStep(handler))
                .subscribe(new AssetRiverObserver(handler, shareId, originUrl, source));
    }

    /**
     * The view is attached only when it has no parent, so repeated calls reuse the attached view.
     * Each call cancels any pending dismissTask before rescheduling, so the timeout counts from
     * the latest call. A timeout of zero or less keeps the view until dismissLoading runs.
     */
    public static void showLoading(AssetRiverDeepHandler handler, String showingText, long timeout) {
        ViewChecker.check(handler.loadingView);
        ViewParent parent = handler.loadingView.getParent();
        if (parent == null) {
            MessageDispatcher.getInstance().sendMessageSync(MessageDef.MSG_GET_WINDOW_BEHIND_DIALOG_WINDOW, 0, 0, new AssetRiverDeepHandler$7(handler));
        }
        handler.loadingView.setLoadingText(showingText);
        handler.loadingView.startLoading();
        ThreadManager.removeRunnable(handler.dismissTask);
        if (timeout > 0) {
            ThreadManager.postDelayed(ThreadManager.THREAD_UI, handler.dismissTask, timeout);
        }
    }

    /**
     * If the view was never created, nothing happens after the check. Removal uses the view's
     * current parent, so a second call only stops the loading animation again.
     */
    public static void dismissLoading(AssetRiverDeepHandler handler) {
        ViewChecker.check(handler.loadingView);
        if (handler.loadingView != null) {
            handler.loadingView.stopLoading();
            if (handler.loadingView.getParent() != null) {
                (((ViewGroup) handler.loadingView.getParent())).removeView(handler.loadingView);
            }
        }
    }

    static CameraLoadingView getLoadingView(AssetRiverDeepHandler handler) {
        return handler.loadingView;
    }

    /**
     * Cancels any other pending posting of itself, then posts the actual dismissal to the UI
     * thread, so the view is removed on the UI thread whichever thread fires this task.
     */
    protected final Runnable dismissTask = new Runnable() {
        @Override // java.lang.Runnable
        public void run() {
            ThreadManager.removeRunnable(this);
            ThreadManager.post(ThreadManager.THREAD_UI, () -> {
                dismissLoading(AssetRiverDeepHandler.this);
            });
        }
    };
}
