package fontdownload;

import com.norveza.novel.platform.reader.setting.FontInfoBean;

/**
 * Hears the download of a reader font: its state (a FontInfoBean download state) and progress,
 * from 0 to 1.
 */
public interface FontDownloadCallback {

    void onFontDownloadProgress(FontInfoBean fontInfoBean, @FontInfoBean.DownloadState int status, float percent);

    /** The download's state changed; the same as {@link #onFontDownloadProgress}. */
    default void onStateChanged(FontInfoBean fontInfoBean, @FontInfoBean.DownloadState int status, float percent) {
        onFontDownloadProgress(fontInfoBean, status, percent);
    }
}
