/*
 * Stores JSON strings for each user in the "file_container_data" shared-preferences file, with ""
 * as the fallback value on reads. Both getData and putData pass the key through buildUserKey, so a
 * value can only be read back under the same user.
 */
package com.bravadex.android.template.source;

import android.text.TextUtils;

import app.service.api.LegacyUserInfo;
import locator.ServiceLocator;

import com.norveza.platform.framework.util.SharedPrefsUtil;

public class ContainerFileStore {
    public String getData(String string) {
        return SharedPrefsUtil.getString3("file_container_data", buildUserKey(string), "");
    }

    public void putData(String string, String jsonStr) {
        SharedPrefsUtil.putString("file_container_data", buildUserKey(string), jsonStr);
    }

    /**
     * Adds the current user id in front of the key, so user "42" with key "feed" gives "42_feed".
     * With no LegacyUserInfo or an empty id, the bare key is used.
     */
    protected String buildUserKey(String key) {
        String userId = null;
        LegacyUserInfo userInfo = ServiceLocator.get(LegacyUserInfo.class);
        if (userInfo != null) {
            userId = userInfo.getUserId();
        }

        if (!TextUtils.isEmpty(userId)) {
            return userId + "_" + key;
        }

        return key;
    }
}
