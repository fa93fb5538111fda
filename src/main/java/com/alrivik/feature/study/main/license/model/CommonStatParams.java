package com.alrivik.feature.study.main.license.model;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.license.LicenseCard;

import liveevent.ClickCallback;

/**
 * The state of the license scan tab: the card chosen in the card list and the card the tab began
 * with, whether the tab is active, and the requests to start a scan with a card or to open the
 * certificate page (with whether its notice has been read).
 */
public class CommonStatParams {

    private final ClickCallback<LicenseCard> startScanEvent = new ClickCallback<>();
    private final TabToastVModel.DataEvent<LicenseCard> selectedLicense = new TabToastVModel.DataEvent<>();
    private final TabToastVModel.DataEvent<LicenseCard> initialLicense = new TabToastVModel.DataEvent<>();
    private final MutableLiveData<Boolean> activeState = new MutableLiveData<>(false);
    private final ClickCallback<Boolean> openCertificateEvent = new ClickCallback<>();

    public ClickCallback<LicenseCard> getStartScanEvent() {
        return startScanEvent;
    }

    public TabToastVModel.DataEvent<LicenseCard> getSelectedLicense() {
        return selectedLicense;
    }

    public TabToastVModel.DataEvent<LicenseCard> getInitialLicense() {
        return initialLicense;
    }

    public MutableLiveData<Boolean> getActiveState() {
        return activeState;
    }

    public ClickCallback<Boolean> getOpenCertificateEvent() {
        return openCertificateEvent;
    }
}
