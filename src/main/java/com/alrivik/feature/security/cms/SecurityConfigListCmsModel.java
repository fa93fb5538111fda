/*
 * Keeps an in-memory list of CMS business items for one multi-data config and answers lookups
 * against it. The constructor reads the current list and then registers this object as a change
 * listener. Each change is posted to the background thread, where updateData swaps in the new
 * list. findData and hasData read whichever list is current.
 */
package com.alrivik.feature.security.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

public abstract class SecurityConfigListCmsModel<T extends BaseCMSBizData> implements MultiDataConfigListener<T> {
    private List<T> dataList;

    protected SecurityConfigListCmsModel() {
        // getConfigName and getDataClass run inside the superclass constructor, before subclass
        // field initializers, so implementations must not depend on subclass fields.
        CMSData config = CMSService.getInstance().getMultiDataConfig(getConfigName(), getDataClass());
        dataList = config != null ? config.getBizDataList() : null;
        try {
            CMSService.getInstance().addMultiDataConfigListener(getConfigName(), false, this);
        } catch (Exception ignored) {
        }
    }

    protected abstract String getConfigName();

    protected abstract Class<T> getDataClass();

    protected T findData(DataPredicate<T> predicate) {
        // Copied to a local so that a swap by updateData during the loop cannot change which list
        // is being walked.
        List<T> list = dataList;
        // Returns null with no predicate or no loaded list; otherwise it returns the first item
        // that passes, or null.
        if (predicate == null || list == null) {
            return null;
        }
        for (T data : list) {
            if (predicate.test(data)) {
                return data;
            }
        }
        return null;
    }

    /**
     * A null or empty pattern matches anything, and an empty value matches nothing else. Value
     * "abc" with pattern "b" matches when exactMatch is false, but not when it is true.
     */
    protected boolean matches(String value, String pattern, boolean exactMatch) {
        if (TextUtils.isEmpty(pattern)) {
            return true;
        }
        if (TextUtils.isEmpty(value)) {
            return false;
        }
        return exactMatch ? value.equals(pattern) : value.contains(pattern);
    }

    public final boolean hasData() {
        List<T> list = dataList;
        return list != null && !list.isEmpty();
    }

    @Override
    public final void onMultiDataChanged(String name, final CMSMultiData<T> data, boolean success) {
        ThreadManager.post(ThreadManager.THREAD_BACKGROUND, new Runnable() {
            public void run() {
                SecurityConfigListCmsModel.this.updateData(data);
            }
        });
    }

    private void updateData(CMSMultiData<T> data) {
        // Null data clears the list, so hasData turns false.
        this.dataList = data != null ? data.getBizDataList() : null;
    }

    public interface DataPredicate<T> {
        boolean test(T data);
    }
}
