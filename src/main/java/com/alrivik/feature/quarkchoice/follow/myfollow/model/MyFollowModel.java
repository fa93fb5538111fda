package com.alrivik.feature.quarkchoice.follow.myfollow.model;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.List;

import account.AccountItemBean;
import followed.FollowedCardData;
import fv2.PreferenceStore;

/**
 * The accounts the user follows, shared by the follow pages and the choice controller. The tree
 * names no follow-list service, so the list is the one kept on this device: follows and unfollows
 * made here are stored in a local preference and read back by load and refresh.
 */
public class MyFollowModel {

    /** The list was read. */
    public static final int STATE_SUCCESS = 0;
    /** The stored list could not be read; the data is then empty. */
    public static final int STATE_ERROR = 1;

    private static final String PREF_KEY = "quark_choice_my_follow_accounts";

    private static final MyFollowModel INSTANCE = new MyFollowModel();

    /** Null until the first load. */
    private FollowedCardData data;

    public interface FollowLoadCallback {
        void onLoaded(MyFollowModel response, int state);
    }

    private MyFollowModel() {
    }

    public static MyFollowModel getInstance() {
        return INSTANCE;
    }

    /** The follow list, or null before the first load. */
    @Nullable
    public synchronized FollowedCardData getData() {
        return data;
    }

    /** Reads the follow list; the callback, when given, hears the result at once. */
    public void load(@Nullable FollowLoadCallback callback) {
        int state = read();
        if (callback != null) {
            callback.onLoaded(this, state);
        }
    }

    /** Reads the list again, so changes stored since the last load are seen. */
    public void refresh(@Nullable FollowLoadCallback callback) {
        load(callback);
    }

    /** Whether the account is in the follow list (false before the first load). */
    public synchronized boolean isFollowed(String accountId) {
        if (data == null || TextUtils.isEmpty(accountId)) {
            return false;
        }
        for (AccountItemBean item : data.getAccountList()) {
            if (accountId.equals(item.getAccountId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Adds a followed account to the end of the list (replacing an entry with the same id) or
     * removes an unfollowed one, and stores the list.
     */
    public synchronized void updateFollow(AccountItemBean item) {
        if (item == null || TextUtils.isEmpty(item.getAccountId())) {
            return;
        }
        if (data == null) {
            read();
        }
        List<AccountItemBean> list = data.getAccountList();
        Iterator<AccountItemBean> iterator = list.iterator();
        while (iterator.hasNext()) {
            if (item.getAccountId().equals(iterator.next().getAccountId())) {
                iterator.remove();
            }
        }
        if (item.isFollowed()) {
            list.add(item);
        }
        write();
    }

    private synchronized int read() {
        FollowedCardData loaded = new FollowedCardData();
        int state = STATE_SUCCESS;
        String stored = PreferenceStore.getString(PREF_KEY, "");
        if (!TextUtils.isEmpty(stored)) {
            try {
                JSONArray array = new JSONArray(stored);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    if (json != null && !TextUtils.isEmpty(json.optString("id"))) {
                        loaded.getAccountList().add(fromJson(json));
                    }
                }
            } catch (JSONException e) {
                loaded.getAccountList().clear();
                state = STATE_ERROR;
            }
        }
        data = loaded;
        return state;
    }

    private void write() {
        JSONArray array = new JSONArray();
        for (AccountItemBean item : data.getAccountList()) {
            try {
                array.put(toJson(item));
            } catch (JSONException ignore) {
            }
        }
        PreferenceStore.putString(PREF_KEY, array.toString());
    }

    private static JSONObject toJson(AccountItemBean item) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", item.getAccountId());
        json.put("name", item.getName());
        json.put("subTitle", item.getSubTitle());
        json.put("category", item.getCategory());
        json.put("iconUrl", item.getIconUrl());
        json.put("type", item.getType());
        json.put("addedToNavi", item.isAddedToNavi());
        return json;
    }

    private static AccountItemBean fromJson(JSONObject json) {
        AccountItemBean item = new AccountItemBean();
        item.setId(json.optString("id"));
        item.setName(json.optString("name", null));
        item.setSubTitle(json.optString("subTitle", null));
        item.setCategory(json.optString("category", null));
        item.setIconUrl(json.optString("iconUrl", null));
        item.setType(json.optInt("type"));
        item.setAddedToNavi(json.optBoolean("addedToNavi"));
        item.setFollowed(true);
        return item;
    }
}
