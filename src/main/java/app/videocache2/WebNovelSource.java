package app.videocache2;

import android.text.TextUtils;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import app.webvideo.WebVideoInfo;

/**
 * The web videos seen on pages, kept by page URL in the web_video_info table
 * ({@link WebVideoInfoDao}): looks a page's video up by its URL. When first used it trims the
 * table to its size cap in the background ({@link CleanupRunnable}).
 */
public final class WebNovelSource {

    private static volatile WebNovelSource sInstance;

    private WebNovelSource() {
    }

    public static WebNovelSource getInstance() {
        if (sInstance == null) {
            synchronized (WebNovelSource.class) {
                if (sInstance == null) {
                    sInstance = new WebNovelSource();
                    ThreadManager.post(2, new CleanupRunnable(sInstance));
                }
            }
        }
        return sInstance;
    }

    /** The video stored for the page URL, or null when there is none (or the URL is empty). */
    public WebVideoInfo getVideoInfo(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        List<WebVideoItem> items = WebVideoInfoDao.SingletonHolder.getInstance().queryItems(-1);
        if (items == null) {
            return null;
        }
        for (WebVideoItem item : items) {
            if (TextUtils.equals(url, item.getKey())) {
                return item.getVideoInfo();
            }
        }
        return null;
    }
}
