package app.cms.download;

import com.uc.sdk.cms.model.bean.CMSDataItem;

/**
 * CmsPackDownloader passes -1 for invalid input and 0 when the download fails.
 */
public interface CmsDownloadCallback {

    /**
     * 下载成功
     *
     * @param cmsKey       key
     * @param cmsDataItems 数据
     */
    void onSuccess(String cmsKey, CMSDataItem cmsDataItems);

    /**
     * 错误
     *
     * @param errorCode 错误码
     * @param message   消息
     */
    void onError(int errorCode, String message);
}
