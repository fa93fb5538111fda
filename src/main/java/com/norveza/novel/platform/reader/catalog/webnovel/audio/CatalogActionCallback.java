package com.norveza.novel.platform.reader.catalog.webnovel.audio;

import com.norveza.android.reader.bean.ChapterInfo;

/**
 * 点击相关回调
 */
public interface CatalogActionCallback {

    /**
     * item点击
     */
    void onItemSelected(ChapterInfo chapterInfo);

    /**
     * 目录页关闭了
     */
    void onClose();
}
