package app.video.effect;

import com.uc.quark.QuarkDownloader;

import app.downloader.DownloadListener2;
import app.downloader.DownloadTask2;

/**
 * Hears the download of the video effect package: once it completes, the package is unpacked into
 * the effect folder; a failed download only tells the listeners, so waiting UI can ask again.
 */
final class QcWebServiceLazyImpl implements DownloadListener2 {

    final ApolloEffectManager manager;

    QcWebServiceLazyImpl(ApolloEffectManager manager) {
        this.manager = manager;
    }

    @Override
    public void onStateChange(DownloadTask2 task, int state, long soFarBytes, long totalBytes) {
        if (state == QuarkDownloader.STATUS_COMPLETED && task instanceof QuarkDownloader.Task) {
            ApolloEffectManager.downloadEffect(manager, (QuarkDownloader.Task) task);
        } else if (state == QuarkDownloader.STATUS_ERROR) {
            ApolloEffectManager.notifyListener(manager);
        }
    }
}
