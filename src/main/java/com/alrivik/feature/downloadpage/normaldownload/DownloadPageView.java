/*
 * Declares the download page's presenter operations, as an extension of the mvp Presenter type.
 * These cover actions on single DownloadTask2 items, observing the item list, edit, tab, loading
 * and login-banner state, and the bottom bar's entry clicks.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import androidx.lifecycle.Observer;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTask2;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import mvp.Presenter;

/**
 * Operations on the download page list and its entries. Items are always passed as
 * DownloadTask2.
 */
public interface DownloadPageView extends Presenter {

    void convertItem(DownloadTask2 item, Constant.ConvertType type, String callFrom);

    boolean hasTask(String url);

    void showItemDetail(DownloadTask2 item);

    void setItemSelected(DownloadTask2 item, boolean state);

    void removeItem(DownloadTask2 item);

    /**
     * Registers an androidx lifecycle Observer that receives the items as a List of DownloadTask2.
     */
    void observeItems(Observer<List<DownloadTask2>> observer);

    void showFileNotFound(String childTabName);

    void openItem(DownloadTask2 item);

    void refreshList();

    void onClickUploadEntry();

    void onClickDownloadEntry();

    void setTabVisible(int pos, boolean isVisible);

    void onClickTalvaLor();

    void onItemDelete(DownloadTask2 item);

    void showRenameResult(String newFileName, String errorDescription);

    void refreshLoginBanner();

    void setLoginBanner(DownloadLoginBanner loginBanner);

    AbsWindow attachWindow(AbsWindow window);

    void notifyDownloadResult(String savePath, String msg);

    void setLoading(boolean state);

    /**
     * The new file name and the extension arrive as separate strings.
     */
    void onItemRename(DownloadTask2 item, String newFileName, String ext);

    void onItemShare(DownloadTask2 item);

    void showEmptyView();

    void setEditMode(boolean state);

    void onItemRedownload(DownloadTask2 item);

    void dismissLoading();

    void onItemOpenFolder(DownloadTask2 item);

    void onItemMore(DownloadTask2 item);

    void onClickConvertEntry();
}
