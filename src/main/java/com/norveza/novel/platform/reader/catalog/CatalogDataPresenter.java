package com.norveza.novel.platform.reader.catalog;

import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.presenter.DalmeRiaSettingBridge;
import com.norveza.novel.platform.reader.catalog.base.BaseCatalogPresenter;
import app.common.saf.SafImportHelper;
import app.reader2.UserInfo2;

import java.util.List;

/**
 * Reads catalog data through readerBridge, which must be a DalmeRiaSettingBridge or the cast
 * throws. Without a bridge, the defaults are null lists and info, position 0, ascending order, not
 * cached and no curling.
 */
public class CatalogDataPresenter extends BaseCatalogPresenter {

    /**
     * 获取阅读书籍信息
     *
     * @return 阅读书籍信息
     */
    @Override
    public ReadBookInfo getReadBookInfo() {
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).getReadBookInfo() : null;
    }

    /**
     * 获取目录信息列表
     *
     * @return 目录信息列表
     */
    public List<? extends CatalogInfo> getCatalogInfoList() {
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).getCatalogInfoList2() : null;
    }

    /**
     * 获取当前目录所定位的游标
     *
     * @return 当前目录所定位的游标
     */
    public int getCurrentCatalogPosition() {
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).getCurrentCatalogPosition() : 0;
    }

    /**
     * 获取目录章节信息列表
     *
     * @return 目录章节信息列表
     */
    public List<CatalogInfo> getCatalogInfos() {
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).getCatalogInfos() : null;
    }

    /**
     * 获取是否使用自定义目录: true when the bridge holds catalog infos of its own.
     *
     * @return 是否使用自定义目录
     */
    public boolean isCustomCatalog() {
        List<CatalogInfo> infos = getCatalogInfos();
        return infos != null && !infos.isEmpty();
    }

    /**
     * 获取是否有读取书籍的权限: a book on the device needs storage permission; other books need
     * none.
     *
     * @return 是否有权限
     */
    public boolean hasPermission() {
        ReadBookInfo info = getReadBookInfo();
        return info == null || info.getType() != ReadBookInfo.TYPE_LOCAL
                || SafImportHelper.hasStoragePermission();
    }

    /**
     * 获取用户信息
     *
     * @return 用户信息
     */
    public UserInfo2 getUserInfo() {
        // User info comes from the bridge's getReadData.
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).getReadData()
                : null;
    }

    /**
     * 获取目录是否升序
     *
     * @return 是否升序
     */
    public boolean isCatalogSortAsc() {
        // With no bridge, the catalog counts as ascending.
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).isCatalogSortAsc2() : true;
    }

    /**
     * 获取离线是否缓存
     *
     * @return 离线是否缓存
     */
    public boolean isOfflineCached() {
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).isOfflineCached() : false;
    }

    /**
     * 获取是否支持卷曲转场
     *
     * @return 是否支持卷曲转场
     */
    public boolean isPageCurling() {
        return readerBridge != null ? ((DalmeRiaSettingBridge) readerBridge).isPageCurling() : false;
    }

    /**
     * Does nothing when no bridge is set.
     */
    public void reloadCurrentPage() {
        if (readerBridge != null) {
            ((DalmeRiaSettingBridge) readerBridge).reloadCurrentPage();
        }
    }
}
