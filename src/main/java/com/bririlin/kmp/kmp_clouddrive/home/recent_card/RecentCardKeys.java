/*
 * Builds per-account cache keys for the recent card's category data and list data. Each key is a
 * fixed prefix followed by the current AccountManager uid, so different accounts on one device get
 * separate cache entries. Each getter first defers to the static surgeon under its own key.
 */
package com.bririlin.kmp.kmp_clouddrive.home.recent_card;

import account.AccountManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public final class RecentCardKeys {
    private static transient ISurgeon $surgeonFlag;

    public static final String getCategoryCacheKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (String) surgeon.surgeon$dispatch("2", new Object[0]);
        }
        // The uid is read on every call, so after an account switch this returns a different key.
        return "Cloud_Home_Recent_Category_DATA_" + AccountManager.INSTANCE.getUid();
    }

    public static final String getListCacheKey() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[0]);
        }
        return "Cloud_Home_Recent_LIST_DATA_" + AccountManager.INSTANCE.getUid();
    }
}
