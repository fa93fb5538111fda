/*
 * Keeps the latest novel-mode notice from the CMS key cms_quark_novel_notice_dialog as a single
 * cached item. The private constructor runs once, when the holder class first loads. It registers
 * this object as a listener and then fills the cache from the current config; later pushes go
 * through updateNoticeData. getNoticeData re-reads the config on every call and overwrites the
 * cache only when the list has an item. Otherwise it returns whatever the listener left, which may
 * be null.
 */
package com.alrivik.feature.novel.novelmode.cms;

import android.text.TextUtils;

import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.uc.sdk.cms.listener.MultiDataConfigListener;

import java.util.ArrayList;
import java.util.List;

public class NovelModeNoticeManager implements MultiDataConfigListener<NovelModeNoticeCmsData> {

    private boolean initialized = false;

    private NovelModeNoticeCmsData noticeData;

    private static class NovelModeNoticeManagerHolder {
        /**
         * Created when the holder class is first loaded, which the JVM does on the first
         * getInstance call.
         */
        static NovelModeNoticeManager INSTANCE = new NovelModeNoticeManager();
    }

    public static NovelModeNoticeManager getInstance() {
        return NovelModeNoticeManagerHolder.INSTANCE;
    }

    /**
     * A null list keeps the previous notice. An empty list, including the one created when only a
     * data id is present, clears it.
     */
    private void updateNoticeData(CMSMultiData<NovelModeNoticeCmsData> data) {
        List<NovelModeNoticeCmsData> bizDataList = data != null ? data.getBizDataList() : null;
        if (bizDataList == null && data != null && !TextUtils.isEmpty(data.getDataId())) {
            bizDataList = new ArrayList<>();
        }
        if (bizDataList != null && !bizDataList.isEmpty()) {
            // Only the first item is kept, with the pack path attached so that getImagePath can
            // resolve the image file.
            noticeData = bizDataList.get(0).setPackPath(data.getImagePackSavePath());
        } else if (bizDataList != null) {
            noticeData = null;
        }
    }

    /**
     * 读模式公告弹窗数据
     */
    public NovelModeNoticeCmsData getNoticeData() {
        CMSMultiData<NovelModeNoticeCmsData> cmsData = CMSService.getInstance().getMultiDataConfig("cms_quark_novel_notice_dialog", NovelModeNoticeCmsData.class);
        if (cmsData != null && cmsData.getBizDataList() != null && cmsData.getBizDataList().size() > 0) {
            noticeData = cmsData.getBizDataList().get(0);
            if (noticeData != null) {
                noticeData = noticeData.setPackPath(cmsData.getImagePackSavePath());
            }
        }
        return noticeData;
    }

    @Override
    public void onMultiDataChanged(String key, CMSMultiData<NovelModeNoticeCmsData> data, boolean isImmediately) {
        updateNoticeData(data);
    }

    private NovelModeNoticeManager() {
        synchronized (this) {
            if (initialized) {
                return;
            }
            CMSService.getInstance().addMultiDataConfigListener("cms_quark_novel_notice_dialog", false, this);
            updateNoticeData(CMSService.getInstance().getMultiDataConfig("cms_quark_novel_notice_dialog", NovelModeNoticeCmsData.class));
            initialized = true;
        }
    }

}
