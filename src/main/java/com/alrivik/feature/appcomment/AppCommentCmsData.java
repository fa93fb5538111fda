package com.alrivik.feature.appcomment;

import com.alibaba.fastjson.annotation.JSONField;
import com.uc.sdk.cms.data.BaseCMSBizData;

/**
 * 应用评分弹框配置 (CMS "cms_appstore_comment"): how often the rating dialog may show, its text and
 * the lottie pack of its picture. lottiePath is not part of the payload: AppCommentCmsConfig sets it
 * once the pack has been unpacked. The tree gives no field names of the payload, so the fields are
 * read under their own names.
 */
public class AppCommentCmsData extends BaseCMSBizData {
    /**
     * 最多弹出次数
     */
    public int maxCount;
    /**
     * 两次弹出的最小间隔（天）
     */
    public int timeGap;
    /**
     * 动画资源包（相对资源保存目录）
     */
    public String lottieUrl;
    /**
     * 弹框描述文案
     */
    public String desc;

    @JSONField(serialize = false, deserialize = false)
    public String lottiePath;

    public int getMaxCount() {
        return maxCount;
    }

    public int getTimeGap() {
        return timeGap;
    }

    public String getLottieUrl() {
        return lottieUrl;
    }

    public String getLottiePath() {
        return lottiePath;
    }
}
