package com.alrivik.feature.personal.mianpage;

import com.ucweb.common.util.msg.NotificationDef;

import java.util.Map;

import fv2.PreferenceStore;
import messaging.NotificationCenter;

import com.alrivik.feature.usercenter.constellation.ConstellationDialog;

class ConstellationSelectCallback implements ConstellationDialog.OnConstellationSelectedListener {
    public ConstellationSelectCallback() {
    }

    @Override
    public void onConstellationSelected(Map<String, String> selected) {
        if (selected != null) {
            PreferenceStore.putString("constellation_name", selected.get("name_cn"));
            PreferenceStore.putString("constellation_date", selected.get("date"));
            NotificationCenter.getInstance().post(NotificationDef.ACCOUNT_EDIT_CONSTELLATION_SUCCESS);
        }
    }
}
