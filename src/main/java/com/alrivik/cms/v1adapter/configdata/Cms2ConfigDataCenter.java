/*
 * Serves CMS config data through the DataCenter contract by pairing CMSService lookups with an
 * injected DataConverter. getData fetches the typed CMSData for a key, parsed into an empty
 * placeholder class, together with the raw JSON for the same key, and hands both to the converter.
 * addListener registers a CMSService listener that, on every change, re-reads the raw JSON,
 * converts it and forwards the result to the ICms1UpdateListener carried by the callback.
 */
package com.alrivik.cms.v1adapter.configdata;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.BaseCMSBizData;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.listener.DataConfigListener;
import com.alrivik.cms.v1adapter.AbsCms2ConvertData;
import com.alrivik.cms.v1adapter.ICms1UpdateListener;

import java.util.Collections;

import k91.DataCenter;
import k91.DataConverter;
import k91.ListenerHolder;

public class Cms2ConfigDataCenter<CMS1 extends AbsCms2ConvertData> implements DataCenter<CMS1> {

    private final DataConverter<CMS1> converter;

    public Cms2ConfigDataCenter(DataConverter<CMS1> converter) {
        this.converter = converter;
    }

    @Nullable
    @Override
    public CMS1 getData(@NonNull String key) {
        CMSData<Cms2BlankConfigData> cms2Data = CMSService.getInstance().getDataConfig(key, Cms2BlankConfigData.class);
        String originJsonData = CMSService.getInstance().getDataConfigJson(key);
        // The converter's result may be null and is returned unchanged, as the @Nullable contract
        // allows.
        return converter.convert(originJsonData, cms2Data);
    }

    @Override
    public void addListener(@NonNull String key, @NonNull final DataCallback<CMS1> callback) {
        CMSService.getInstance().addDataConfigListener(key, false, new ConfigDataListener(callback));
    }

    public static class Cms2BlankConfigData extends BaseCMSBizData {
        // 空Data, 不需要用这个数据类
    }

    private class ConfigDataListener implements DataConfigListener<Cms2BlankConfigData> {

        private DataCallback<CMS1> callback;

        public ConfigDataListener(DataCallback<CMS1> callback) {
            this.callback = callback;
        }

        @Override
        public void onDataChanged(String key, CMSData<Cms2BlankConfigData> cmsData, boolean local) {
            String originJsonData = CMSService.getInstance().getDataConfigJson(key);
            CMS1 data = converter.convert(originJsonData, cmsData);
            // The callback must be a ListenerHolder; any other DataCallback implementation fails
            // here with a ClassCastException.
            ICms1UpdateListener updateListener = ((ListenerHolder) callback).listener;
            // A null conversion is reported as an empty list and any other result as a single-item
            // list, so listeners never receive a null element.
            updateListener.onUpdate(2, data == null ? Collections.emptyList() : Collections.singletonList(data), local);
        }
    }
}
