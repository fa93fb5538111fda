/*
 * Supplies the button and toast texts for the external-file continuation page, using the CMS
 * config under the key cms_external_continuation_config when it is present and fixed defaults
 * otherwise. It is a lazily created singleton. Every getter first calls loadConfig. On its first
 * call, loadConfig reads the first entry of the config list and registers this object as a change
 * listener, so later pushes from CMSService replace cmsData through onMultiDataChanged. The
 * getters never return null for a missing or empty field: each keeps its default unless the CMS
 * value is non-empty.
 */
package com.alrivik.feature.externalcontinuation.model;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;
import com.alrivik.feature.externalcontinuation.ExternalContinuationParams;

public class ExternalContinuationCmsManager implements MultiDataConfigListener<ExternalContinuationCmsData> {
    /**
     * Set after the first loadConfig, so the config is read and the listener registered only once,
     * even when that first read found no data.
     */
    private boolean loaded = false;
    /**
     * First entry of the config list; stays null until CMS delivers data, which every getter
     * checks before reading a field.
     */
    private ExternalContinuationCmsData cmsData;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that happen exactly once.
     */
    private static class SingletonHolder {
        static ExternalContinuationCmsManager instance = new ExternalContinuationCmsManager();
    }

    private ExternalContinuationCmsManager() {

    }

    public static ExternalContinuationCmsManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Synchronized so that two getters racing on first use do not both read the config and
     * register the listener twice.
     */
    private synchronized void loadConfig() {
        if (loaded) return;
        CMSData<ExternalContinuationCmsData> data = CMSService.getInstance().getMultiDataConfig(
                "cms_external_continuation_config",
                ExternalContinuationCmsData.class
        );
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            cmsData = data.getBizDataList().get(0);
        }
        CMSService.getInstance().addMultiDataConfigListener("cms_external_continuation_config", false, this);
        loaded = true;
    }

    /**
     * 获取打开按钮的文案 如果cms数据没下发则返回默认文案
     * 默认文案
     * 	（1）apk：安装
     * 	（2）音频：播放
     * 	（3）其他：打开
     */
    public String getOpenButtonText(ExternalContinuationParams.ExternalFileType type) {
        // For APK the method returns before the list lookup, so openBtnTextList entries never
        // apply to APK files; only openBtnApk can replace the default.
        loadConfig();
        String result;
        if (type == ExternalContinuationParams.ExternalFileType.APK) {
            result = "安装";
            if (cmsData != null && !TextUtils.isEmpty(cmsData.openBtnApk)) {
                result = cmsData.openBtnApk;
            }
            return result;
        }
        switch (type) {
            case AUDIO:
                result = "播放";
                break;
            default:
                result = "打开";
                break;
        }
        // A matching entry's text is used only when it is not empty. If two entries match the type,
        // the last non-empty one wins.
        if (cmsData != null && cmsData.openBtnTextList != null && !cmsData.openBtnTextList.isEmpty()) {
            for (ExternalContinuationCmsData.OpenBtnTextData data : cmsData.openBtnTextList) {
                if (TextUtils.equals(type.getDesc(), data.fileType) && !TextUtils.isEmpty(data.text)) {
                    result = data.text;
                }
            }
        }
        return result;
    }

    /**
     * 获取提示条按钮文案 如果cms数据没下发则返回默认文案
     * 提示条
     * （1）安装完成后提示条按钮文案
     */
    public String getToastButtonAfterInstall() {
        loadConfig();
        String result = "打开";
        if (cmsData != null && !TextUtils.isEmpty(cmsData.toastBtnAfterInstall)) {
            result = cmsData.toastBtnAfterInstall;
        }
        return result;
    }

    /**
     * 获取提示条提示文案 如果cms数据没下发则返回默认文案
     * 提示条
     * （1）安装完成后提示文案
     */
    public String getToastAfterInstall() {
        loadConfig();
        String result = "已完成安装";
        if (cmsData != null && !TextUtils.isEmpty(cmsData.toastAfterInstall)) {
            result = cmsData.toastAfterInstall;
        }
        return result;
    }

    /**
     * 获取转存网盘按钮文案（已登录） 如果cms数据没下发则返回默认文案
     */
    public String getUploadLoginButtonText() {
        loadConfig();
        String result = "转存网盘";
        if (cmsData != null && !TextUtils.isEmpty(cmsData.uploadBtnLogin)) {
            result = cmsData.uploadBtnLogin;
        }
        return result;
    }

    /**
     * 获取转存网盘按钮文案（未登录） 如果cms数据没下发则返回默认文案
     */
    public String getUploadUnLoginButtonText() {
        loadConfig();
        String result = "免费备份";
        if (cmsData != null && !TextUtils.isEmpty(cmsData.uploadBtnUnLogin)) {
            result = cmsData.uploadBtnUnLogin;
        }
        return result;
    }

    @Override
    public void onMultiDataChanged(String configKey, CMSMultiData<ExternalContinuationCmsData> cmsMultiData, boolean fromCache) {
        // An empty or null push leaves the previous cmsData in place rather than clearing it back
        // to the defaults.
        if (cmsMultiData != null && cmsMultiData.getBizDataList() != null && !cmsMultiData.getBizDataList().isEmpty()) {
            cmsData = cmsMultiData.getBizDataList().get(0);
        }
    }
}
