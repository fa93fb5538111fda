/*
 * Fetches one page of recommended videos. It replaces pageNum, pageSize and chid in the url with
 * the set values and a random chid, then adds rec_bucket from CMS. If the url contains
 * uc_param_str it is signed. The request runs on the calling thread, and the body is parsed into
 * QkVideoPlayArticleBean and posted to the callback on the UI thread.
 */
package com.alrivik.feature.solvirex.model.search;

import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.solvirex.bean.search.QkVideoPlayArticleBean;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import flowrequest.RequestPerformer;

import java.util.UUID;

import cms.CmsConfig;
import solvirex.page.SolviRexLog;
import urlsign.UrlSigner;

public class RecVideoPerformer extends RequestPerformer {
    private int pageNum;
    private int pageSize;
    RecVideoPerformer() {}

    public static void requestRecVideos(@NonNull RecVideoPerformer p,
                                        @NonNull ValueCallback<QkVideoPlayArticleBean> callback) {
        try {
            p.url = URLUtil.removeParam(p.url, "pageNum");
            p.url = URLUtil.removeParam(p.url, "pageSize");
            p.url = URLUtil.removeParam(p.url, "chid");

            p.url = URLUtil.addParam(p.url, "pageNum", String.valueOf(p.pageNum), true);
            p.url = URLUtil.addParam(p.url, "pageSize", String.valueOf(p.pageSize), true);
            p.url = URLUtil.addParam(p.url, "chid", UUID.randomUUID().toString(), true);

            // rec_bucket falls back to an empty value when CMS has none configured.
            p.url = URLUtil.addParam(p.url, "rec_bucket",CmsConfig.getString("cms_qkvf_rec_video_bucket",""), true);

            // Signing comes after every param has been added, so the signed url includes them all.
            if (p.url.contains("uc_param_str")) {
                p.url = UrlSigner.sign(p.url, false, true);
            }
            SolviRexLog.log("RequestRecVideoPerformer","request:" + p.url);
            final String spam = p.request();
            final QkVideoPlayArticleBean bean = JSON.parseObject(spam, QkVideoPlayArticleBean.class);
            ThreadManager.runOnUiThread(() -> callback.onReceiveValue(bean));
        } catch (Exception e) {
            // Unlike the success path, a failure calls back with null directly on the current
            // worker thread; QkVFSearchModel's callback ignores null.
            callback.onReceiveValue(null);
        }
    }

    /**
     * Returns this so the setter can be chained.
     */
    public RecVideoPerformer setRequest(String url,int num,int size) {
        this.url = url;
        this.pageNum = num;
        this.pageSize = size;
        return this;
    }
}
