/*
 * Downloads the zip pack named by a CMS data item's imgPack URL into that item's resource
 * directory and reports the result through a CmsDownloadCallback. Input checks fail fast with code
 * -1, a failed download reports code 0, and success hands back the same key and item. Each call
 * chooses between a one-off DownloadManagerImpl and a shared runner, which is created lazily or
 * injected through setDownloader.
 */
package app.cms.download;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.core.CMSResourceManager;
import com.uc.sdk.cms.model.bean.CMSDataItem;

import download.DownloadManagerImpl;
import app.task.TaskInfo;
import app.task.TaskListener;
import app.task.TaskRunner2;
import util.StringUtils;

/**
 * 资源打包文件下载
 */
public class CmsPackDownloader {

    /**
     * Shared runner reused by every call with isNewDownLoader false; null until the first such
     * call or setDownloader.
     */
    private TaskRunner2 downloader;

    public static CmsPackDownloader getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * 消息资源文件下载
     *
     * @param cmsKey       key
     * @param dataItem     数据
     * @param callback     回调
     */
    public void downloadCmsData(
            boolean isNewDownLoader,
            String cmsKey, final CMSDataItem dataItem, final CmsDownloadCallback callback) {
        if (dataItem == null) {
            callback.onError(-1, "The cmsDataItem is null.");
            return;
        }
        final String url = dataItem.imgPack;
        if (StringUtils.isEmpty(url)) {
            callback.onError(-1, "The imgPack url is empty.");
            return;
        }
        // The directory is resolved before the task is built so the task has a target. The file
        // name comes from chkSum, so chkSum "ab12" gives "ab12-temp.zip".
        final String resourceDir = CMSResourceManager.getInstance().ensureResDir(cmsKey, dataItem.dataId);
        // zip temp name
        String tempName = dataItem.chkSum + "-temp.zip";
        TaskInfo task = new TaskInfo(url, resourceDir, tempName, dataItem.localPriority);
        final String finalCmsKey = cmsKey;
        // 需要独立下载器时新建一个，否则复用共享的下载器
        TaskRunner2 downLoader = null;
        if (isNewDownLoader) {
            downLoader = new DownloadManagerImpl();
        } else {
            if (downloader == null) {
                downloader = new DownloadManagerImpl();
            }
            downLoader = downloader;
        }
        downLoader
                .execute(task, new TaskListener() {
                    @Override
                    public void onFailure(TaskInfo task) {
                        callback.onError(0, "download failed.");
                    }

                    @Override
                    public void onSuccess(TaskInfo task) {
                        callback.onSuccess(finalCmsKey, dataItem);
                    }
                });
    }

    /**
     * Later calls that do not ask for a new downloader run through this runner instead of a lazily
     * created one.
     */
    public void setDownloader(@NonNull TaskRunner2 downloader) {
        this.downloader = downloader;
    }

    private static class SingletonHolder {
        private static final CmsPackDownloader instance = new CmsPackDownloader();
    }
}
