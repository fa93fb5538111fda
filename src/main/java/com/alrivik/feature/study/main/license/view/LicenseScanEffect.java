package com.alrivik.feature.study.main.license.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.model.CommonStatParams;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;

import app.camera.viewmodel.ChatContext2;

/**
 * The camera layer of the license tab: the card picked for the next scan is the selected license
 * of the tab's model; on a local sub tab (a tab of the privacy mode) the tab runs offline.
 */
public class LicenseScanEffect extends AbsFrameTabEffect {
    private final CommonStatParams licenseViewModel;
    private boolean localSubTab;

    public LicenseScanEffect(@NonNull Context context, CommonStatParams licenseViewModel, ChatContext2 viewModelProvider) {
        super(context, viewModelProvider);
        this.licenseViewModel = licenseViewModel;
    }

    /** The card to scan: the selected license, else the default card. */
    public LicenseCard getSelectData() {
        LicenseCard card = licenseViewModel.getSelectedLicense().getData();
        return card != null ? card : LicenseCard.DEFAULT;
    }

    public void setLocalSubTab(boolean localSubTab) {
        this.localSubTab = localSubTab;
    }

    public boolean isLocalSubTab() {
        return localSubTab;
    }
}
