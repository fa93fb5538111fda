/*
 * Handles a tap on one download option in the offline-download dialog. It rejects
 * already-downloaded items with a toast, records the choice on the dialog, and asks the dialog's
 * repository to resume the download. Each state the repository reports is then mirrored onto the
 * row's status text. Taps arrive debounced through DebouncedClickListener.
 */
package com.uc.application.novel.offlinedownload.ui;

import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.uc.application.novel.offlinedownload.repository.DownloadStateObserver;
import com.uc.application.novel.offlinedownload.service.OfflineDownloadResponse;
import com.alrivik.ui.toast.ToastManager;

import quark.novel.util.DebouncedClickListener;
import com.alrivik.ui.resource.ResourceUtil;

import novel.reader.report.DalmeRiaReporter;

import app.skin2.SkinUtils;

import appcontext.AppContextHolder;

class DownloadItemClickListener extends DebouncedClickListener {
    final OfflineDownloadChooseDialog dialog;
    final TextView statusView;
    final OfflineDownloadResponse.DownloadInfo downloadInfo;

    DownloadItemClickListener(OfflineDownloadChooseDialog dialog,
                              TextView statusView,
                              OfflineDownloadResponse.DownloadInfo downloadInfo) {
        this.dialog = dialog;
        this.statusView = statusView;
        this.downloadInfo = downloadInfo;
    }

    @Override
    public void onDebouncedClick(View view) {
        // The dialog disables statusView for items already downloaded, and status 3 below disables
        // it too, so a repeat tap only shows the toast.
        if (!statusView.isEnabled()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.novel_reader_offline_downloaded), Toast.LENGTH_SHORT);
            return;
        }
        if (dialog.getRepository() == null || dialog.getBook() == null) {
            return;
        }

        DalmeRiaReporter.reportDownloadOptionClick(dialog.getBook().getSourceBookId(), downloadInfo.getTitle());

        // Recording the selection is what makes the dialog's canDownload return true.
        dialog.setSelectedInfo(downloadInfo);

        //书籍参数, 下载的档位信息，下载回调
        dialog.getRepository().resumeDownloadTask(dialog.getBook(), downloadInfo, new DownloadStateObserver() {
            @Override
            public void onStateChanged(int status,
                                       @NonNull DownloadStateObserver.DownloadButtonState state) {
                // The state label is shown first; statuses 1 and 4 then replace it with the option
                // title.
                statusView.setText(state.label);

                if (status == 1 || status == 4) {
                    statusView.setText(downloadInfo.getTitle());
                }

                // A disabled view routes later taps to the downloaded toast at the top of this
                // method.
                if (status == 3) {
                    statusView.setEnabled(false);
                    statusView.setTextColor(SkinUtils.getSkinContext(AppContextHolder.getContext()).getResources().getColor(R.color.R_CO_9));
                }

                // Paid options close the dialog on statuses 1 and 2, while free options keep it
                // open so further rows can be tapped.
                if (downloadInfo.getLimitsType() != OfflineDownloadResponse.DownloadInfo.LIMITS_TYPE_FREE
                        && (status == 1 || status == 2)) {
                    dialog.dismiss();
                }
            }
        });
    }
}
