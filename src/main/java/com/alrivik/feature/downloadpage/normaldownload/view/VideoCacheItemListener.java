package com.alrivik.feature.downloadpage.normaldownload.view;

/**
 * The listener of the download list's video cache rows (DownloadListViewAdapter is it); see
 * {@link BackupStatHelper}.
 */
public interface VideoCacheItemListener extends BackupStatHelper {
}
