package com.alrivik.feature.study.main.gengalcontainer;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;

import java.util.List;

/** The picture picking configurations of the general container sub tabs (CMS {@link #CMS_KEY}). */
public final class GenealConfigModel {

    public static final String CMS_KEY = "camera_geneal_container_config";

    private static final GenealConfigModel INSTANCE = new GenealConfigModel();

    private GenealConfigModel() {
    }

    public static GenealConfigModel getInstance() {
        return INSTANCE;
    }

    /** The configuration of a sub tab (by its unique id); null when there is none. */
    public GenealConfigBean getConfig(String uniqueTabId) {
        if (TextUtils.isEmpty(uniqueTabId)) {
            return null;
        }
        CMSData<GenealConfigBean> data = CMSService.getInstance().getMultiDataConfig(CMS_KEY, GenealConfigBean.class);
        List<GenealConfigBean> items = data == null ? null : data.getBizDataList();
        if (items == null) {
            return null;
        }
        for (GenealConfigBean item : items) {
            if (item != null && uniqueTabId.equals(item.mTabId)) {
                return item;
            }
        }
        return null;
    }
}
