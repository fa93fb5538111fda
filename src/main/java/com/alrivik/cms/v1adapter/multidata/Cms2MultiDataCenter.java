/*
 * Serves CMS multi-item config data through the DataCenter contract, mirroring the single-config
 * adapter. getData fetches the CMSMultiData for a key, parsed into an empty placeholder class,
 * plus the raw JSON for that key, and passes both to the injected converter. addListener registers
 * a multi-data listener with CMSService; each change re-reads the JSON, converts it and hands the
 * result to the ICms1UpdateListener inside the callback.
 */
package com.alrivik.cms.v1adapter.multidata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.cms.v1adapter.ICms1UpdateListener;

import java.util.Collections;

import k91.DataCenter;
import k91.DataConverter;
import k91.ListenerHolder;

/**
 * CMS1 multi data 适配
 */
public class Cms2MultiDataCenter<CMS1 extends AbsCms2ConvertData> implements DataCenter<CMS1> {

    private final DataConverter<CMS1> converter;

    public Cms2MultiDataCenter(DataConverter<CMS1> converter) {
        this.converter = converter;
    }

    @Nullable
    @Override
    public CMS1 getData(@NonNull String key) {
        CMSMultiData<Cms2BlankMultiData> multiData = CMSService.getInstance().getMultiDataConfig(key, Cms2BlankMultiData.class);
        // The raw JSON comes from getDataConfigJson, the same call used for single configs, so
        // both adapters read the JSON the same way.
        String originJsonData = CMSService.getInstance().getDataConfigJson(key);
        CMS1 data = converter.convert(originJsonData, multiData);
        return data;
    }

    @Override
    public void addListener(@NonNull String key, @NonNull DataCallback<CMS1> callback) {
        CMSService.getInstance().addMultiDataConfigListener(key, false, new MultiDataListener(callback));
    }

    public static class Cms2BlankMultiData extends BaseCMSBizData {
        // 空Data, 不需要用这个数据类
    }

    private class MultiDataListener implements MultiDataConfigListener<Cms2BlankMultiData> {
        private DataCallback<CMS1> callback;

        public MultiDataListener(DataCallback<CMS1> callback) {
            this.callback = callback;
        }

        @Override
        public void onMultiDataChanged(String key, CMSMultiData<Cms2BlankMultiData> cmsMultidata, boolean local) {
            String originJsonData = CMSService.getInstance().getDataConfigJson(key);
            CMS1 data = converter.convert(originJsonData, cmsMultidata);
            // Works only when the callback is a ListenerHolder; otherwise the cast throws
            // ClassCastException.
            ICms1UpdateListener updateListener = ((ListenerHolder) callback).listener;
            // Null becomes an empty list and a real result a one-element list, so listeners always
            // get a non-null list.
            updateListener.onUpdate(2, data == null ? Collections.emptyList() : Collections.singletonList(data), local);
        }
    }

}
