package com.alrivik.feature.downloadpage.normaldownload;

import androidx.lifecycle.Observer;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadReportBuilder;
import com.alrivik.feature.downloadpage.normaldownload.view.DownloadLoginBanner;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import java.util.List;

import mvp.BasePresenter;

/**
 * Operations on the download page list and its entries. Items are always passed as
 * DownloadReportBuilder.
 */
public interface DownloadPageView extends BasePresenter {

    void convertItem(DownloadReportBuilder item, Constant.ConvertType type, String callFrom);

    boolean hasTask(String url);

    void showItemDetail(DownloadReportBuilder item);

    void setItemSelected(DownloadReportBuilder item, boolean state);

    void removeItem(DownloadReportBuilder item);

    /**
     * The item list arrives through an androidx Observer, so updates come as whole lists.
     */
    void observeItems(Observer<List<DownloadReportBuilder>> observer);

    void showFileNotFound(String childTabName);

    void openItem(DownloadReportBuilder item);

    void refreshList();

    void onClickUploadEntry();

    void onClickDownloadEntry();

    void setTabVisible(int pos, boolean isVisible);

    void onClickTalvaLor();

    void onItemDelete(DownloadReportBuilder item);

    void showRenameResult(String newFileName, String errorDescription);

    void refreshLoginBanner();

    void setLoginBanner(DownloadLoginBanner loginBanner);

    AbsWindow attachWindow(AbsWindow window);

    void notifyDownloadResult(String savePath, String msg);

    void setLoading(boolean state);

    /**
     * The new name and the extension are passed separately.
     */
    void onItemRename(DownloadReportBuilder item, String newFileName, String ext);

    void onItemShare(DownloadReportBuilder item);

    void showEmptyView();

    void setEditMode(boolean state);

    void onItemRedownload(DownloadReportBuilder item);

    void dismissLoading();

    void onItemOpenFolder(DownloadReportBuilder item);

    void onItemMore(DownloadReportBuilder item);

    void onClickConvertEntry();
}
