/*
 * Drives offline chapter download from the reader. The constructor picks a cloud-drive or a
 * regular repository by web-novel mode and shares it with an AutoOfflineDownloader. startDownload
 * caches the current book, requires login for purchasable books, then asks the repository for
 * download data. An onDownloadInfo callback resumes a task, while a response goes to the paid-book
 * flow or to a chooser dialog. The dialog's session id is recorded so that a later download click
 * can detect a session change.
 */
package novel.download;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager;
import com.uc.application.novel.offlinedownload.repository.CloudDriveOfflineDownloadRepository;
import com.uc.application.novel.offlinedownload.repository.DownloadRepositoryApi;
import com.uc.application.novel.offlinedownload.repository.OfflineDownloadRepository;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;
import com.uc.application.novel.offlinedownload.ui.OfflineDownloadChooseDialog;

import app.novel.offline.OfflineDownloadListener;
import locator.ServiceLocator;
import novel.action.DownloadActionListener;
import debug.NovelLogger;
import reader.business.ReaderBusinessController;

public class OfflineDownloadPresenter implements DownloadActionListener {
    /**
     * Chosen once in the constructor and shared with downloadFlow; release() releases it.
     */
    protected DownloadRepositoryApi repository;
    protected OfflineDownloadChooseDialog chooseDialog;
    private final AutoOfflineDownloader downloadFlow;
    private ReaderBusinessController bookSource;
    /**
     * Set by startDownload from bookSource and null until then, which makes downloadChapters and
     * cancelDownloadStatus do nothing.
     */
    private QuavaNex quavaNex;
    /**
     * Session id captured when the chooser dialog was shown; onDownloadClick compares it with the
     * current one.
     */
    private String dialogSessionId;

    public OfflineDownloadPresenter(ReaderBusinessController bookSource) {
        this.bookSource = bookSource;
        if (bookSource.isWebNovelMode()) {
            this.repository = new CloudDriveOfflineDownloadRepository(bookSource);
        } else {
            this.repository = new OfflineDownloadRepository(bookSource);
        }
        downloadFlow = new AutoOfflineDownloader(bookSource, repository);
    }

    @Override
    public void onDownloadClick() {
        // Clicks do nothing unless the chooser dialog is showing.
        if (isDialogShowing()) {
            // A changed session id closes the dialog, and the download restarts only if the dialog
            // still allows downloading; with an unchanged session the download restarts directly.
            if (!android.text.TextUtils.equals(dialogSessionId, NovelSDKEngine.getInstance().getSessionService().getSessionId())) {
                chooseDialog.dismiss();
                if (chooseDialog.canDownload()) {
                    startDownload();
                }
            } else {
                startDownload();
            }
        }
    }

    public void dismissDialog() {
        if (chooseDialog != null) {
            chooseDialog.dismiss();
        }
    }

    public DownloadRepositoryApi getRepository() {
        return repository;
    }

    public boolean isDialogShowing() {
        return chooseDialog != null && chooseDialog.isShowing();
    }

    /**
     * 开始下载
     */
    public void startDownload() {
        // 拿到当前书籍的信息
        quavaNex = bookSource.getBook();
        // Nothing starts without a repository, a current book and a non-empty source book id.
        if (repository == null || quavaNex == null || TextUtils.isEmpty(quavaNex.getSourceBookId())) {
            return;
        }

        boolean purchasable = QuavaNexUtils.isPurchasable(bookSource);
        NovelLogger.log("offline_download","purePayBook=" + purchasable);

        // Purchasable books need a logged-in user: login is requested with this source tag and the
        // method returns, so the download must be triggered again afterwards.
        if (purchasable && !NovelSDKEngine.getInstance().getSessionService().isLogin()) {
            NovelSDKEngine.getInstance().getSessionService().login("reader_download_chapter");
            NovelLogger.log("offline_download","purePayBook need login");
            return;
        }

        repository.onBookLoaded(quavaNex, purchasable, new OfflineDownloadListener() {
            @Override
            public void onDownloadInfo(@NonNull QuavaNex book, @NonNull OfflineDownloadResponse.DownloadInfo downloadInfo) {
                // Resumes with the cached quavaNex field, not the callback's book argument.
                repository.resumeDownloadTask(quavaNex, downloadInfo, null);
            }

            @Override
            public void onDownloadResponse(@NonNull QuavaNex quavaNex,
                    @NonNull
                    OfflineDownloadResponse response) {
                // purchasable is captured from the enclosing call, so paid books skip the dialog
                // and go straight to the downloader.
                if (purchasable) {
                    downloadFlow.downloadPaidBook(response);
                } else {
                    showChooseDialog(response);
                }
            }

        });
    }

    public void cancelDownload() {
        // Only calls autoDownloadFullBook on the downloader; no task is stopped here.
        downloadFlow.autoDownloadFullBook();
    }

    public void downloadChapters(String selectedRange, int freeChapterNum) {
        if (quavaNex != null) {
            // Looks up this book's type 3 record. If it exists, its status is set to -1 and saved
            // first, and the range download starts in the save callback, so it begins only after
            // the reset is stored.
            QuavaNexDownloadInfo downloadInfo = QuavaNexDownloadInfoManager.getInstance().queryBySourceBookIdAndType(quavaNex.getSourceBookId(), 3);
            if (downloadInfo != null) {
                downloadInfo.setDownloadStatus(-1);
                QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(downloadInfo, () -> downloadFlow.autoRangeDownload(selectedRange, freeChapterNum));
            } else {
                downloadFlow.autoRangeDownload(selectedRange, freeChapterNum);
            }
        }
    }

    protected void showChooseDialog(OfflineDownloadResponse response) {
        if (isDialogShowing()) {
            // Any open dialog is dismissed first, so only one chooser is shown at a time.
            dismissDialog();
        }
        chooseDialog = new OfflineDownloadChooseDialog(bookSource.getContext(), response, repository, quavaNex);
        // Recorded after the dialog is created, for the session check in onDownloadClick.
        dialogSessionId = NovelSDKEngine.getInstance().getSessionService().getSessionId();

        IGarreMexView settingView = bookSource.getReader().getSettingView();
        // Without a setting view, null is passed to show as the parent.
        View novelView = settingView != null ? settingView.getView() : null;
        chooseDialog.show((ViewGroup) novelView);
        chooseDialog.bringToFront();
    }

    public void release() {
        // Unregisters this presenter from ServiceLocator, then releases the shared repository; the
        // dialog is not dismissed here.
        ServiceLocator.unregister(this);
        repository.release();
    }

    public void cancelDownloadStatus() {
        if (quavaNex != null) {
            // Performs the same type 3 status reset as downloadChapters, saved asynchronously with
            // no follow-up.
            QuavaNexDownloadInfo downloadInfo = QuavaNexDownloadInfoManager.getInstance().queryBySourceBookIdAndType(quavaNex.getSourceBookId(), 3);
            if (downloadInfo != null) {
                downloadInfo.setDownloadStatus(-1);
                QuavaNexDownloadInfoManager.getInstance().updateOrReplaceAsync(downloadInfo, null);
            }
        }
    }
}
