/*
 * Resolves and caches the novel user id for the current session user, stored in PreferenceStore
 * under "novel_user_id_" plus the session user id, with 8000000 returned when nothing is stored.
 * init records the source type and name, then either applies a cached id or runs syncUserId.
 * syncUserId allows one thirdUserCheck query at a time through the refreshing flag, stores any id
 * it gets and reports it. postUserIdUpdate writes a new id to the shared userId field and signals
 * the change through DownloadResultListener. Registered UserIdListeners are called only when a
 * network sync finishes.
 */
package com.uc.application.novel.user;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.norveza.controller.network.request.HttpRequest2;
import com.norveza.platform.community.quark.utils.SelfInfoProviderKt;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.ucweb.common.util.thread.ThreadManager;

import account.listener.DownloadResultListener;
import nw.NetworkUtils;
import fv2.PreferenceStore;
import app.novel.server.ServerUrls;
import locator.ServiceLocator;

import java.util.ArrayList;
import java.util.List;

/**
 * 免注册信息获取
 */
public class NovelUserIdRepository {
    /**
     * Guarded by this object's monitor: add, remove and the copy in notifyListeners are all
     * synchronized.
     */
    private final List<UserIdListener> listeners = new ArrayList<>();
    /**
     * True while a sync is running; it is set under the monitor and cleared when that sync ends,
     * and volatile so other threads see it cleared.
     */
    private volatile boolean refreshing = false;
    /**
     * Last applied id; stays null until the constructor or postUserIdUpdate loads an id other than
     * 8000000.
     */
    private String userId;
    /**
     * Set by init and passed to DownloadResultListener on each id change, so init should run
     * before any update.
     */
    private int sourceType;
    private String sourceName;

    /**
     * Class initialisation of the holder runs on the first getInstance call, so the instance is
     * built lazily and exactly once, even when threads race.
     */
    private static class InstanceHolder {
        private static final NovelUserIdRepository INSTANCE = new NovelUserIdRepository();

        static NovelUserIdRepository getInstance() {
            return INSTANCE;
        }
    }

    public static NovelUserIdRepository getInstance() {
        return InstanceHolder.getInstance();
    }

    NovelUserIdRepository() {
        // Seeding from the cache means a later postUserIdUpdate with the same id is not treated as
        // a change.
        String id = getCachedUserId();
        if (!"8000000".equals(id)) {
            userId = id;
        }
    }

    public synchronized void addListener(@Nullable UserIdListener listener) {
        if (listener == null) {
            return;
        }
        // Duplicates by equals are skipped, so a listener added twice is still called once per
        // notify.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void init(int type, String sourceFrom) {
        this.sourceType = type;
        this.sourceName = sourceFrom;
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                String id = getCachedUserId();
                if (!"8000000".equals(id)) {
                    // A cached id is applied directly, and listeners are not notified on this
                    // path.
                    postUserIdUpdate(id);
                } else {
                    syncUserId();
                }
            }
        });
    }

    /**
     * Same lookup as getCachedUserId, but keyed by the session's utdid instead of its user id.
     */
    public String getUtdidUserId() {
        String userId = PreferenceStore.getString("novel_user_id_" + NovelSDKEngine.getInstance()
                .getSessionService().getUtdid(), "");
        return !TextUtils.isEmpty(userId) ? userId : "8000000";
    }

    public String getCachedUserId() {
        String userId = PreferenceStore.getString("novel_user_id_" + NovelSDKEngine.getInstance()
                .getSessionService().getUserId(), "");
        return !TextUtils.isEmpty(userId) ? userId : "8000000";
    }

    private void syncUserId() {
        // The check and set happen under the monitor; a second caller that arrives mid-sync
        // returns at once and does not wait for the result.
        synchronized (this) {
            if (refreshing) {
                return;
            }
            refreshing = true;
        }
        // Read again after claiming the flag, since another sync may have stored an id after init
        // checked.
        String userId = getCachedUserId();
        if (!"8000000".equals(userId)) {
            postUserIdUpdate(userId);
            refreshing = false;
            return;
        }
        /* 查询真正uid */
        final String thirdKey = NovelSDKEngine.getInstance().getSessionService().getUserId();
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                HttpRequest2 request =
                        NetworkUtils.buildPathRequest(ServerUrls.prefixWithBaseUrl("/kkan/jaccount/middle/thirdUserCheck"));
                request.addParam("appId", "YOUR_APP_ID");
                request.addParam("thirdKey", thirdKey);
                // When getData yields null, storing and updating are skipped, but listeners are
                // still notified below.
                NovelUserIdData data = (NovelUserIdData) request.execute(NovelUserIdData.class).getData();
                if (data != null) {
                    String sqUserId = data.getSqUserId();
                    if (!TextUtils.isEmpty(sqUserId)) {
                        PreferenceStore.putString("novel_user_id_" + thirdKey, sqUserId);
                        postUserIdUpdate(sqUserId);
                        /* 数据上报 */
                        ThreadManager.post(0, new Runnable() {
                            @Override
                            public void run() {
                                NovelSDKEngine.getInstance()
                                        .getLoginService()
                                        .onUserLoaded(sqUserId, new ReportCallback());
                            }
                        });
                    }
                }
                // Reads the cache again: after a store this yields sqUserId, and with nothing
                // stored listeners receive 8000000.
                notifyListeners(getCachedUserId());
                refreshing = false;
            }
        });

    }

    private void postUserIdUpdate(final String newUserId) {
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                // Example: userId is null and newUserId is "123". The id is new, so the cache for
                // 123 is cleared, onDownloadResult gets ("8000000", "123", sourceType,
                // sourceName), and userId becomes 123. A second call with "123" then does nothing.
                if (!TextUtils.isEmpty(newUserId) && !TextUtils.equals("8000000", newUserId) &&
                        !TextUtils.equals(userId, newUserId)) {
                    SelfInfoProviderKt.clearCache(newUserId);
                    ServiceLocator.get(DownloadResultListener.class).onDownloadResult(
                            TextUtils.isEmpty(userId) ? "8000000" : userId, newUserId, sourceType, sourceName);
                }

                // 8000000 never overwrites userId, so a failed lookup leaves the last real id in
                // place.
                if (!"8000000".equals(newUserId)) {
                    userId = newUserId;
                }
            }
        });
    }

    private synchronized void notifyListeners(String userId) {
        // Iterating a copy lets a listener remove itself inside onUserIdChanged; a listener that
        // throws is skipped and the rest are still called.
        List<UserIdListener> listenersCopy = new ArrayList<>(listeners);
        for (UserIdListener listener : listenersCopy) {
            try {
                listener.onUserIdChanged(userId);
            } catch (Exception ignored) {
            }
        }
    }

    public synchronized void removeListener(UserIdListener listener) {
        listeners.remove(listener);
    }

    public interface UserIdListener {
        void onUserIdChanged(String userId);
    }
}
