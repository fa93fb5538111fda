package com.meltabex.homepage.model.imp;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.cymevel.BelmeViaUrls;
import imports.ImportModel;

public class SKImportModel implements ImportModel {
    private static transient ISurgeon $surgeonFlag;
    private final List<SKImportData> items = new ArrayList();

    public SKImportModel() {
        this.items.add(new SKImportData(ResourceUtil.getString(R.string.SKImportModel_c800c2c9), R.drawable.sk_qk_home_import_icon_doc).setTag("document").setDeeplink(BelmeViaUrls.getPdfEditUrl()));
        this.items.add(new SKImportData(ResourceUtil.getString(R.string.SKImportModel_ebdef154), R.drawable.sk_qk_home_import_icon_album).setTag("album").setDeeplink(BelmeViaUrls.getScanUrl()));
        this.items.add(new SKImportData(ResourceUtil.getString(R.string.sk_home_import_cloud_alvania), R.drawable.sk_qk_home_import_icon_cloud_alvania).setTag("cloud_alvania").setAction(SKImportData.Action.CLOUD_FILE_SELECTOR));
    }

    public List<SKImportData> getItems() {
        if (InstrumentAPI.support($surgeonFlag, "1")) {
            return (List) $surgeonFlag.surgeon$dispatch("1", new Object[]{this});
        }
        return this.items;
    }
}
