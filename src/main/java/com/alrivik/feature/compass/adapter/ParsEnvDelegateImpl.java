/*
 * Environment delegate that ParsManager.init gives to Pars. It answers property lookups by key
 * with app, device and experiment data, and it supplies fixed product identifiers. Each case in
 * getProperty either returns at once or sets value and breaks to the shared return at the end.
 * Keys without a case therefore return null.
 */
package com.alrivik.feature.compass.adapter;

import android.os.Build;

import com.uc.pars.upgrade.adapter.DefaultParsEnvDelegate;
import com.uc.pars.upgrade.adapter.ParsEnvDelegate;
import com.uc.sdk.cms.abtest.ABTestHelper;
import com.alrivik.business.stat.StatUtils;
import com.alrivik.business.us.usmodel.UsSPModel;
import com.alrivik.config.SoftInfo;

import device.DeviceInfo;

import hostswitch.HostSwitch;

class ParsEnvDelegateImpl extends DefaultParsEnvDelegate {
    @Override
    public ParsEnvDelegate.IEncry getNetEncry() {
        // A new EncryptionDelegate is created on every call.
        return new EncryptionDelegate();
    }

    @Override
    public String getProperty(String key, Object extra) {
        String value = null;
        switch (key) {
            case "upgrade_url": {
                // The host switch picks which of ParsManager's two upgrade URLs is returned, and
                // it is checked again on every lookup.
                if (HostSwitch.isAlternateHostEnabled()) {
                    return ParsManager.getAlternateUpgradeUrl();
                }

                return ParsManager.getDefaultUpgradeUrl();
            }
            case "test_id": {
                return ABTestHelper.getInstance().getTestIds();
            }
            // "child_ver" and "sver" share one case, so both report the sub-version.
            case "child_ver":
            case "sver": {
                value = SoftInfo.getSubVersion();
                break;
            }
            case "ch": {
                value = SoftInfo.getCh();
                break;
            }
            case "sn": {
                value = UsSPModel.getInstance().getString("sn");
                break;
            }
            // "ua" and "model" both report Build.MODEL, not a browser user-agent string.
            case "ua": {
                value = Build.MODEL;
                break;
            }
            case "rom": {
                value = Build.VERSION.RELEASE;
                break;
            }
            case "bseq": {
                value = SoftInfo.getBuildSeq();
                break;
            }
            // The language is a fixed literal rather than the device locale.
            case "lang": {
                value = "zh-cn";
                break;
            }
            case "bmode": {
                value = SoftInfo.getBMode();
                break;
            }
            case "brand": {
                value = Build.BRAND;
                break;
            }
            case "btype": {
                value = SoftInfo.getBType();
                break;
            }
            case "model": {
                value = Build.MODEL;
                break;
            }
            case "utdid": {
                value = StatUtils.getUtdid();
                break;
            }
            // The target product is the literal "Pars".
            case "target_product": {
                value = "Pars";
                break;
            }
            case "data_id": {
                return ABTestHelper.getInstance().getDataIds();
            }
            case "browser_arch": {
                return DeviceInfo.getBrowserArch();
            }
            // This key is answered with null explicitly, the same result an unknown key gets
            // through the default branch.
            case "pcdn_enable": {
                return null;
            }
            default: {
                break;
            }
        }
        int flag = ParsManager.DEFAULT_FLAG;
        return value;
    }

    @Override
    public String getBid() {
        return SoftInfo.getBid();
    }

    @Override
    public String getVer() {
        return SoftInfo.getVersionName();
    }

    @Override
    public String getPrd() {
        // The product and platform ids are fixed literals that do not depend on build settings.
        return "qk_clouddrive";
    }

    @Override
    public String getPfid() {
        return "3300";
    }
}
