/*
 * Keeps the signed-in user's novel account data and VIP data in memory on one lazily built
 * instance, fetching both from NovelUserService. requestAccount and requestVipData queue
 * fetchAccount or fetchVipData on ThreadManager's background pool. Those methods block on the
 * network and then post to the UI thread, which replaces the cached field and calls the callback.
 * VIP data is also stored as JSON with a timestamp in the novel_sdk_account preferences, so
 * getVipData can serve a copy under 12 hours old before a fresh fetch arrives. getAccountData and
 * getVipData return whatever is cached at call time and may return null while a request is
 * pending.
 */
package com.uc.application.novel.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import app.netcore.proxy.ServiceProxyFactory;
import appcontext.AppContextHolder;
import app.json.JsonMapper;
import app.json.JsonUtils;
import account.listener.AccountListener;
import account.listener.ScrollListener;
import locator.ServiceLocator;

import com.uc.application.novel.netservice.model.BaseResponse;
import com.uc.application.novel.netservice.model.NovelUserAccountResponse;
import com.uc.application.novel.netservice.model.NovelUserAccountVipResponse;
import com.uc.application.novel.netservice.services.NovelUserService;
import com.ucweb.common.util.thread.ThreadManager;

public class NovelAccountBussiness {

    public static NovelAccountBussiness getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and class initialisation
     * guarantees it is created only once, even across threads.
     */
    private static class InstanceHolder {
        private static final NovelAccountBussiness instance = new NovelAccountBussiness();

        static NovelAccountBussiness getInstance() {
            return instance;
        }
    }

    private NovelUserAccountResponse.AccountData accountData;
    private NovelUserAccountVipResponse.VipData vipData;

    /**
     * True only when member_type is "qvip" and a qvip block with member_status 2 is present. Null
     * data, any other type or a missing block all give false.
     */
    public static boolean isQVip(NovelUserAccountVipResponse.VipData vipData) {
        if (vipData == null) {
            return false;
        }
        if ("qvip".equals(vipData.member_type)) {
            return vipData.qvip != null && vipData.qvip.member_status == 2;
        }
        return false;
    }

    private void saveVipDataToPrefs(NovelUserAccountVipResponse.VipData vipData) {
        Context context = AppContextHolder.getContext();
        // Null clears the stored copy. The empty string and time 0 give it an age far over 12
        // hours, so getVipData skips it.
        if (vipData == null) {
            if (context == null) {
                return;
            }
            SharedPreferences asset = context.getSharedPreferences("novel_sdk_account", Context.MODE_PRIVATE);
            if (asset != null) {
                SharedPreferences.Editor editor = asset.edit();
                if (editor != null) {
                    editor.putString("vip_data_jsonstr", "");
                    editor.putLong("vip_data_updatetime", 0);
                    editor.apply();
                }
            }
            return;
        }
        String json = JsonUtils.stringify(vipData);
        // Nothing is written when serialising gives an empty string or no context exists, so any
        // previously stored copy stays.
        if (TextUtils.isEmpty(json) || (context == null)) {
            return;
        }
        long time = System.currentTimeMillis();
        SharedPreferences asset = context.getSharedPreferences("novel_sdk_account", Context.MODE_PRIVATE);
        if (asset == null) {
            return;
        }
        SharedPreferences.Editor editor = asset.edit();
        if (editor != null) {
            editor.putString("vip_data_jsonstr", json);
            editor.putLong("vip_data_updatetime", time);
            editor.apply();
        }
    }

    public void clear() {
        accountData = null;
        saveVipDataToPrefs(null);
    }

    public NovelUserAccountResponse.AccountData getAccountData() {
        // When nothing is cached this starts an async fetch but still returns null now. A later
        // call returns the loaded data.
        if (accountData == null) {
            requestAccount(null);
        }
        return accountData;
    }

    public NovelUserAccountVipResponse.VipData getVipData(boolean force) {
        if (vipData == null) {
            {

                // Cold path: restore from preferences first so the caller gets something before
                // the network answers.
                Context context = AppContextHolder.getContext();
                NovelUserAccountVipResponse.VipData vipData = null;
                if (context != null) {
                    SharedPreferences asset = context.getSharedPreferences("novel_sdk_account", Context.MODE_PRIVATE);
                    if (asset != null) {
                        long time = asset.getLong("vip_data_updatetime", 0);
                        long now = System.currentTimeMillis();
                        // The age check is in milliseconds: 12*60*60*1000 = 43,200,000. A copy
                        // saved 13 hours ago is 46,800,000 ms old and is ignored, which leaves the
                        // field null.
                        if ((now - time < 12 * 60 * 60 * 1000)) {
                            String vipdatastr = asset.getString("vip_data_jsonstr", null);
                            if (!TextUtils.isEmpty(vipdatastr)) {
                                try {
                                    // A parse failure is swallowed and leaves the copy null, the
                                    // same as having nothing stored.
                                    vipData = JsonMapper.getInstance().parseJsonString(vipdatastr, NovelUserAccountVipResponse.VipData.class);
                                } catch (Exception exception) {
                                }
                            }
                        }
                    }
                }
                this.vipData = vipData;
            }
            // The refresh runs even when the stored copy was used. Its result reaches the field
            // later, on the UI thread.
            requestVipData(null);
        } else {
            // When data is already in memory, force is the only trigger for a refetch. Otherwise
            // the cached value is returned with no request.
            if (force) {
                requestVipData(null);
            }
        }
        // This reads the field, because the inner local has gone out of scope. It is the restored
        // copy or null, never the result of the fetch just started.
        return vipData;
    }

    /**
     * Reads only the in-memory field and neither loads preferences nor fetches. It is false until
     * getVipData or a fetch has filled vipData.
     */
    public boolean isVip() {
        return isQVip(vipData);
    }

    public void requestAccount(@Nullable AccountRequestCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                fetchAccount(callback);
            }
        });
    }

    public void requestVipData(@Nullable VipRequestCallback callback) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                fetchVipData(callback);
            }
        });
    }

    @WorkerThread
    public void fetchAccount(@Nullable AccountRequestCallback callback) {
        final NovelUserService service = ServiceProxyFactory.createService(NovelUserService.class);
        final NovelUserAccountResponse accountResponse = service.requeUserAccount();
        // On failure the callback is never called, so a caller waiting on onAccountLoaded gets no
        // signal.
        if (accountResponse == null || !accountResponse.isSuccess() || accountResponse.accountData == null) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });
            return;
        }
        ThreadManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The balance is compared before and after the swap. With no previous data
                // oldAmount is 0, so a first load with balance 12.5 fires onScrolled(0, 12.5), and
                // an unchanged balance fires nothing.
                float oldAmount = 0.0f;
                if (accountData != null) {
                    oldAmount = accountData.dou_balance;
                }
                accountData = accountResponse.accountData;
                if (callback != null) {
                    callback.onAccountLoaded(accountResponse.accountData);
                }
                float amount = 0.0f;
                if (accountData != null) {
                    amount = accountData.dou_balance;
                }
                if (oldAmount != amount) {
                    ServiceLocator.getService(ScrollListener.class).onScrolled(oldAmount, amount);
                }
            }
        });
    }

    public void fetchVipData(@Nullable final VipRequestCallback callback) {
        // A null callback is replaced by a default that ignores errors. On success it calls
        // showLoginPage, and on a VIP change it calls resetView, both on the AccountListener
        // service found through ServiceLocator.
        VipRequestCallback newCallback = callback;
        if (newCallback == null) {
            newCallback = new VipRequestCallback() {
                @Override
                public void onSuccess(NovelUserAccountVipResponse.VipData vipData) {
                    ServiceLocator.getService(AccountListener.class).showLoginPage();
                }

                @Override
                public void onError(int code, String reason) {

                }

                @Override
                public void onVipChanged(NovelUserAccountVipResponse.VipData vipData) {
                    ServiceLocator.getService(AccountListener.class).resetView();
                }
            };
        }
        final VipRequestCallback copyCallback = newCallback;
        NovelUserService service = ServiceProxyFactory.createService(NovelUserService.class);
        // This request blocks the calling thread; requestVipData runs it on the background pool.
        final NovelUserAccountVipResponse vipResponse = service.requestUserAccountVip();
        if (vipResponse == null || !vipResponse.isSuccess() || vipResponse.vipData == null) {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (copyCallback != null) {
                        BaseResponse response = vipResponse;
                        // A null response gives code -1 and an empty message. Otherwise the
                        // response's own code and message are passed on.
                        int code = (response == null) ? -1 : response.getCode();
                        String msg = (response == null) ? "" : response.getMsg();
                        copyCallback.onError(code, msg);
                    }
                }
            });
        } else {
            ThreadManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Order matters here. The old status is read from the field before it is
                    // overwritten, and onVipChanged fires only when the qvip status flips. The
                    // field and stored copy are updated next, and onSuccess runs last with the new
                    // data.
                    boolean oldVip = NovelAccountBussiness.isQVip(vipData);
                    boolean newVip = NovelAccountBussiness.isQVip(vipResponse.vipData);
                    if ((oldVip != newVip) && (copyCallback != null)) {
                        copyCallback.onVipChanged(vipResponse.vipData);
                    }
                    vipData = vipResponse.vipData;
                    saveVipDataToPrefs(vipData);
                    if (copyCallback != null) {
                        copyCallback.onSuccess(vipResponse.vipData);
                    }
                }
            });
        }
    }

    public interface AccountRequestCallback {
        void onAccountLoaded(NovelUserAccountResponse.AccountData accountData);
    }

    public interface VipRequestCallback {
        void onSuccess(NovelUserAccountVipResponse.VipData vipData);

        void onError(int code, String reason);

        void onVipChanged(NovelUserAccountVipResponse.VipData vipData);
    }

}
