/*
 * Keeps the per-account manual form-data blacklist in step with the cloud. fetchBlacklist reads
 * the blacklist and a not-first-fetch flag through SyncManager and BlacklistFetchCallback.
 * syncBlacklistFromCloud then either overwrites the local copy with the remote string, or appends
 * the remote entries to the local ones, stores the result and pushes it back with pushBlacklist.
 * Lists are stored as &-separated strings in the FORM_DATA_MANUAL_BLACK_LIST_FILE store, under
 * keys suffixed with the account uid.
 */
package app.telvonex;

import android.text.TextUtils;

import appcontext.AppContextHolder;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import fv2.KeyValueStore;
import synclog.SyncLogger;

public class FormDataBlacklistSync {

  /**
   * Requests both sync keys; the listener is called later by BlacklistFetchCallback, and only
   * after a successful fetch.
   */
  public static void fetchBlacklist(BlacklistLoadListener listener) {
    if (!BookInfoTask.isBlacklistSyncEnabled()) {
      // With sync disabled the listener is never called; getClass only makes a null listener
      // throw.
      listener.getClass();
      return;
    }
    HashSet<String> blacklistKeys = new HashSet<>();
    blacklistKeys.add("formDataManualBlacklist"); //手动添加项到black
    blacklistKeys.add("notFirstFetchRemoteManualBlacklist"); //是否第1次拉取黑名单
    SyncManager SyncSdkKit = SyncManager.getInstance();
    SyncSdkKit.fetch("quark_pwd", blacklistKeys, new BlacklistFetchCallback(listener));
  }

  public static void syncBlacklistFromCloud() {
    // The listener does nothing unless an account is logged in when the fetch result arrives.
    fetchBlacklist(new BlacklistLoadListener() {
      @Override
      public void onBlacklistFetched(String remoteStr, boolean isfist) {
        if (AccountManager.getInstance().isLogin()) {

          String blacklistUid = AccountManager.getInstance().getUid();
          // Stays true until this account has done its first merge; the merge branch below sets it
          // to false.
          boolean firstSync = KeyValueStore.getBoolean(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                  "FORM_DATA_BLACKLIST_FIRST_SYNC_KEY_PREFIX" + blacklistUid, true);

          String localBlacklistStr = "";
          if (AccountManager.getInstance().isLogin()) {
            String userId = AccountManager.getInstance().getUid();
            // Holds the entries added locally since the last push; it is cleared after the merged
            // list is pushed.
            localBlacklistStr = KeyValueStore.getString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                    "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + userId, "");
          }

          // Cover path: the cloud already holds data, nothing was added locally and this account
          // has merged before. The remote string then replaces the stored list, and nothing is
          // pushed.
          if (!isfist && TextUtils.isEmpty(localBlacklistStr) && !firstSync) {
            // 拉取到的数据直接覆盖本地
            if (remoteStr != null) {
              KeyValueStore.putString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                      "FORM_DATA_MANUAL_BLACK_LIST_KEY" + blacklistUid, remoteStr);
              SyncLogger.log("FDManualBlacklistSync coverManualBlacklistStr:" + remoteStr);
              ThreadManager.post(2, new BlacklistSyncFinishNotifierAlt());
            }
            return;
          }
          List<String> remoteSplitBlackList = new ArrayList<>();
          // On a first remote fetch or a first local sync, merging starts from the full stored
          // list instead of the local additions.
          if (isfist || firstSync) {
            localBlacklistStr = KeyValueStore.getString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                    "FORM_DATA_MANUAL_BLACK_LIST_KEY" + blacklistUid, "");
            KeyValueStore.putBoolean(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                    "FORM_DATA_BLACKLIST_FIRST_SYNC_KEY_PREFIX" + blacklistUid, false);//更改为非第一次
          }

          if (localBlacklistStr == null) {
            localBlacklistStr = "";
          }

          // Entries are split on &; a single entry without & is kept whole, and an empty remote
          // string adds nothing.
          if (!TextUtils.isEmpty(remoteStr) && remoteStr.contains("&")) {
            // 远端数据用&分割
            Collections.addAll(remoteSplitBlackList, remoteStr.split("&"));
          } else if (!TextUtils.isEmpty(remoteStr)) {
            remoteSplitBlackList.add(remoteStr);
          }
          SyncLogger.log("FDManualBlacklistSync addRemoteAndPush:start:" + remoteSplitBlackList.size());
          // 将远端黑名单追加到本地黑名单后再推送
          String output = localBlacklistStr;
          // Remote entries are appended in order; empty ones are skipped and duplicates are kept,
          // e.g. local "a&b" and remote "c&&a" give "a&b&c&a".
          for (String remoteUrl : remoteSplitBlackList) {
            if (!TextUtils.isEmpty(remoteUrl)) {
              if (!TextUtils.isEmpty(output)) {
                output = output + "&" + remoteUrl;
              } else {
                output = remoteUrl;
              }
            }
          }
          // The merged list is stored before the push, so the local copy holds it whatever the
          // push result.
          KeyValueStore.putString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                  "FORM_DATA_MANUAL_BLACK_LIST_KEY" + blacklistUid, output);
          SyncLogger.log("FDManualBlacklistSync push:start:" + output);
          pushBlacklist(output);
          // Local additions are cleared once merged, so the next sync does not append them again.
          KeyValueStore.putString(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                  "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + blacklistUid, "");
        }
      }
    });
  }

  /**
   * Does nothing when blacklist sync is disabled.
   */
  public static void pushBlacklist(String blacklistStr) {
    if (BookInfoTask.isBlacklistSyncEnabled()) {
      Map<String, String> bloklist = new HashMap<>();
      if (TextUtils.isEmpty(blacklistStr)) {
        // An empty list is sent as the literal "null", which BlacklistFetchCallback turns back
        // into an empty string.
        blacklistStr = "null";
      }
      bloklist.put("formDataManualBlacklist", blacklistStr);
      // Marks the cloud copy so that later fetches report it as not the first fetch.
      bloklist.put("notFirstFetchRemoteManualBlacklist", "1");
      SyncManager SyncSdkKit = SyncManager.getInstance();
      SyncSdkKit.push("quark_pwd", bloklist, new BlacklistPushCallback(blacklistStr));
      // The finish event is posted right after push is called, not when BlacklistPushCallback
      // reports the result.
      ThreadManager.post(2, new BlacklistSyncFinishNotifier());
    }
  }

  /**
   * Receives the fetched blacklist string and whether the cloud reported this as the first fetch.
   */
  public static interface BlacklistLoadListener {

    void onBlacklistFetched(String blacklist, boolean isFirstFetch);
  }
}
