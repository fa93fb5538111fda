/*
 * Builds the bookshelf popup menu and reacts to item clicks. Each item is identified by its
 * display label, so onItemClick must match on the same strings that createMenuItems adds. Some
 * items depend on edit mode, a CMS flag or the feed-style helper. A click records a stats click
 * and then either dispatches a BookKey event through the inherited lifecycle dispatcher or opens
 * the circle display-settings dialog.
 */
package com.alrivik.feature.readingcenter.home;

import android.view.View;

import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfModeSettingView;

import menu.BaseMenu;

import app.privacy.KeyValue;

import bookshelf.stat.BookShelfStatHelper;
import stats.AiFullscreenDetectedResult;

import java.util.ArrayList;
import java.util.List;

import cms.CmsConfig;

public class BookShelfMenu extends BaseMenu {

    public BookShelfMenu(View anchorView, LifecycleDispatcher lifecycleDispatcher, boolean editMode) {
        super(anchorView, lifecycleDispatcher, createMenuItems(editMode));
    }

    /**
     * Static because it runs inside the super(...) call, before the instance exists. The manage
     * entry is always first. In edit mode it is the only entry. Otherwise the list is upload local
     * book, then import cloud-drive book if the CMS flag is on (it defaults to false), then
     * history check, then circle display settings if the custom feed style is enabled.
     */
    private static List<KeyValue> createMenuItems(boolean editMode) {
        List<KeyValue> keyValueList = new ArrayList<>();
        keyValueList.add(new KeyValue("管理书架", "bookshelf_menu_edit.png"));
        // Edit mode stops here, so the menu holds just the single manage item.
        if (editMode) {
            return keyValueList;
        }

        // 上传本地书
        keyValueList.add(new KeyValue("上传本地书", "bookshelf_menu_add_local_book.png"));
        // 导入网盘书
        if (CmsConfig.getBoolean("cms_enable_import_cloud_alvania_book_item", false)) {
            keyValueList.add(new KeyValue("导入网盘书", "bookshelf_menu_import_clouddrive_book.png"));
        }
        // 立即检测书架
        keyValueList.add(new KeyValue("书架历史检测", "bookshelf_menu_account_check.png"));

        // 书友圈展示设置
        if (SyqStyleHelper.isCustomFeedStyleEnabled()) {
            keyValueList.add(new KeyValue("书友圈展示设置", "bookshelf_menu_circle_setting.png"));
        }

        return keyValueList;
    }

    @Override
    protected void onItemClick(KeyValue bean) {
        // Matching is on the label text. Renaming a label in createMenuItems without changing it
        // here makes that item do nothing when clicked.
        if ("管理书架".equals(bean.getKey())) {
            AiFullscreenDetectedResult.statClick("setting_menu_manage_clk", null);
            lifecycleDispatcher.dispatchEvent(new BookKey("clickEditBtn"));
        } else if ("上传本地书".equals(bean.getKey())) {
            AiFullscreenDetectedResult.statClick("setting_menu_import_localbook_clk", null);
            lifecycleDispatcher.dispatchEvent(new BookKey("importLocalBook"));
        } else if ("导入网盘书".equals(bean.getKey())) {
            AiFullscreenDetectedResult.statClick("setting_menu_import_clouddrive_book_clk", null);
            lifecycleDispatcher.dispatchEvent(new BookKey("importCloudDriveBook"));
        } else if ("书架历史检测".equals(bean.getKey())) {
            AiFullscreenDetectedResult.statClick("setting_menu_detect_clk", null);
            lifecycleDispatcher.dispatchEvent(new BookKey("manuallyDetectMultiAccount"));
            // This is the only branch that sends a second report, after both the stats click and
            // the dispatch.
            BookShelfStatHelper.reportAccountCheckingEntryClick();
        } else if ("检查链接时效".equals(bean.getKey())) {
            AiFullscreenDetectedResult.statClick("setting_menu_expire_check_clk", null);
            lifecycleDispatcher.dispatchEvent(new BookKey("manuallyDetectWebNovelUrlConnection"));
        } else if ("书友圈展示设置".equals(bean.getKey())) {
            AiFullscreenDetectedResult.statClick("setting_menu_community_setting_clk", null);
            // Unlike the other branches, this one opens a dialog built from the inherited context
            // and passes the dispatcher to it instead of sending an event itself.
            BookShelfModeSettingView modeSettingView = new BookShelfModeSettingView(context);
            modeSettingView.showModeSettingDialog(lifecycleDispatcher);
        }
    }
}
