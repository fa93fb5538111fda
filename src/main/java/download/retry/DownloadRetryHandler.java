/*
 * Decides whether a failed download should be retried and how long to wait first, counting retries
 * on this instance. A call to shouldRetry that allows a retry uses up one of maxRetryCount
 * attempts, and only resetRetryCount starts the count again.
 */
package download.retry;

import com.uc.browser.download.downloader.DownloadLog;
import com.uc.browser.download.downloader.UcDownloader;

import util.NetworkChecker;

public class DownloadRetryHandler {
    private int retryCount = 0;
    private int maxRetryCount = 3;

    public int getRetryCount() {
        return retryCount;
    }

    public int getMaxRetryCount() {
        return maxRetryCount;
    }

    public void resetRetryCount() {
        retryCount = 0;
    }

    public void setMaxRetryCount(int maxCount) {
        maxRetryCount = maxCount;
    }

    // 返回重试前的延迟毫秒数，-1 表示不重试
    public int shouldRetry(int error) {
        // When there is no network it returns -1 without using up an attempt.
        final boolean netWorkConnected = NetworkChecker.isNetworkConnected(UcDownloader.getAppContext());
        DownloadLog.log("shouldRetry errorCode:" + error + " netWorkConnected:" + netWorkConnected);
        if (!netWorkConnected) {
            return -1;
        }
        // 这些错误码不需要重试
        if (error == 601 ||
                error == 602 ||
                error == 612 ||
                error == 803)
        {
            return -1;
        }
        // 文件IO错误不需要重试
        else if (error >= 700 && error <= 799) {
            DownloadLog.log("FILE IO ERROR, NO NEED RETRY");
            return -1;
        }

        // Example with the default of 3: the first three retryable calls return 3000 and raise
        // retryCount to 3, and every later call returns -1 until resetRetryCount is called.
        if (retryCount >= maxRetryCount) {
            DownloadLog.log("Retry reached to max count, no need retry");
            return -1;
        }

        retryCount++;
        int delayTime = 3 * 1000;
        DownloadLog.log("RetryHandler retry count:" + retryCount + " retry, delay:" + delayTime);
        return delayTime;
    }
}
