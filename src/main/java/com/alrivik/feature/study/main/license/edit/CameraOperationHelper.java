/*
 * Looks up a camera operation entry from a CMS multi-data config and opens URLs in a business web
 * window. fetchCameraOperationItem reads the first business data entry for the key and hands it to
 * getCfg. getCfg turns the current member info into an integer code via getUserTypeCode and
 * returns the first config item with that userType. Null comes back when the config is missing or
 * empty, or when no item matches.
 */
package com.alrivik.feature.study.main.license.edit;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSData;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JSApiBizHandler;

import logging.Logger2;

import org.json.JSONObject;

/**
 * 相机运营位配置
 */
public class CameraOperationHelper {

    /**
     * 获取cms配置下的运营配置数据
     *
     * @param cmsKey cms配置key
     * @return 与当前会员类型匹配的配置项，没有则返回null
     */
    public static CameraOperationCmsData.CameraOperationItem fetchCameraOperationItem(final String cmsKey) {
        CameraOperationCmsData.CameraOperationItem operationItem = null;
        CMSData<CameraOperationCmsData> data = CMSService.getInstance().getMultiDataConfig(
                cmsKey,
                CameraOperationCmsData.class);
        // Only the first entry of the business data list is used. The null and empty checks mean
        // getCfg never sees a missing or empty config list.
        if (data != null && data.getBizDataList() != null && !data.getBizDataList().isEmpty()) {
            CameraOperationCmsData bizData = data.getBizDataList().get(0);
            if (bizData != null && bizData.config != null && !bizData.config.isEmpty()) {
                operationItem = getCfg(bizData);
            }
        }
        return operationItem;
    }

    /**
     * @return config中与当前会员类型匹配的配置项
     */
    public static CameraOperationCmsData.CameraOperationItem getCfg(final CameraOperationCmsData data) {
        // The member code is resolved again on every call. An unrecognised status gives -1, which
        // matches only an item configured with userType -1.
        int userType = getUserTypeCode(MemberManager.getInstance().getMemberInfo());
        // The first matching item wins, so later duplicates for the same userType are ignored.
        // Null items are skipped.
        for (CameraOperationCmsData.CameraOperationItem cfgItem : data.config) {
            if (cfgItem != null && cfgItem.userType == userType) {
                return cfgItem;
            }
        }
        return null;
    }

    /**
     * Compares the status string with enum constant names, giving a code from 0 to 6; for example
     * "VIP_SIGNED" gives 3. A null info, user or status, or any unlisted status, gives -1.
     */
    public static int getUserTypeCode(ScanMemberInfo mInfo) {
        if (mInfo != null && mInfo.user != null && mInfo.user.memberStatus != null) {
            if (ScanMemberInfo.MemberStatus.NORMAL_NEW.name().equals(mInfo.user.memberStatus)) {
                return 0;
            } else if (ScanMemberInfo.MemberStatus.NORMAL_HISTORY.name().equals(mInfo.user.memberStatus)) {
                return 1;
            } else if (ScanMemberInfo.MemberStatus.NORMAL_W_FAIL.name().equals(mInfo.user.memberStatus)) {
                return 2;
            } else if (ScanMemberInfo.MemberStatus.VIP_SIGNED.name().equals(mInfo.user.memberStatus)) {
                return 3;
            } else if (ScanMemberInfo.MemberStatus.VIP_UNSIGNED.name().equals(mInfo.user.memberStatus)) {
                return 4;
            } else if (ScanMemberInfo.MemberStatus.VIP_ONCE.name().equals(mInfo.user.memberStatus)) {
                return 5;
            } else if (ScanMemberInfo.MemberStatus.VIP_EXP7.name().equals(mInfo.user.memberStatus)) {
                return 6;
            }
        }
        return -1;
    }

    public static void openBizUrl(final String url) {
        // Any exception from building the payload or opening the page is only logged, so the
        // caller gets no failure signal.
        try {
            JSONObject data = new JSONObject();
            data.put("window_type", "biz");
            data.put("url", url);
            data.put("loadFrom", "camera");
            JSApiBizHandler.openPage(data);
        } catch (Exception e) {
            Logger2.error("", e);
        }
    }
}
