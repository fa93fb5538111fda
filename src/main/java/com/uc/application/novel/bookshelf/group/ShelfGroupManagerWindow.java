/*
 * Hosts ShelfGroupManagerPage as a window layer for the group whose id arrives in the "groupId"
 * parameter, and acts as that page's ShelfGroupUiCallback. It forwards pause, resume and destroy
 * to the page, builds the group menu, and sends a cloud-sync message each time it finishes. When a
 * book is opened from the group, it stores web novels in preferences and, on the next resume,
 * shows the reading-notes guide for the saved book.
 */
package com.uc.application.novel.bookshelf.group;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.AbsNovelWindow;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.ucweb.common.util.msg.MessageDef;

import kotlin.jvm.functions.Function1;

import messaging.MessageBus;

import gv2.PreferenceManager2;

import novel.publishguide.ReadingNotesGuide;

import app.privacy.KeyValue;

import app.bookshelf.facade.BookShelfFacadeManager;

import group.BookGroup;

import lifecycle.DataMap;

import java.util.ArrayList;
import java.util.List;

public class ShelfGroupManagerWindow extends AbsNovelWindow implements ShelfGroupUiCallback {

    private ShelfGroupManagerPage groupPage;
    private boolean needOpenWebBook = false;
    /**
     * Set once from the first lookup; the menu keeps using this value even if the group changes
     * later.
     */
    private boolean isPrivateGroup = false;

    public ShelfGroupManagerWindow(Context context, WindowManager2 wm, DataMap param) {
        super(context, wm, param);

        String groupName = param.getString("groupId", "");
        boolean isCloudDriveShelf = param.getBoolean("cloudDriveGroupType", false);
        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
        if (facadeManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                facadeManager = BookShelfFacadeManager.peekInstance();
                if (facadeManager == null) {
                    facadeManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(facadeManager);
                }
            }
        }
        BookGroup autoCloudGroup = (BookGroup) facadeManager.getFacade().getGroup(new Function1<BookGroup, Boolean>() {
            @NonNull
            @Override
            public Boolean invoke(BookGroup candidate) {
                return TextUtils.equals(candidate.getId(), groupName);
            }
        });

        // The page may get a null group when no id matches; refreshUI below then closes the page
        // or defers the close to its onResume.
        groupPage = new ShelfGroupManagerPage(getContext(), autoCloudGroup, isCloudDriveShelf);
        if (autoCloudGroup != null) {
            isPrivateGroup = autoCloudGroup.isPrivateSpace();
        }
        addLayer(groupPage);
        groupPage.onCreate();
        // Set before refreshUI so the page and its title view can reach this window.
        groupPage.setUiCallback(this);
        // With an empty id, refreshUI is skipped here, so the page's stored id stays null until
        // something else calls refreshUI.
        if (!TextUtils.isEmpty(groupName)) {
            groupPage.refreshUI(groupName);
        }
    }

    public void showGroupMenu() {
        // Each call builds a new handler anchored to the title view, with entries chosen by
        // isPrivateGroup.
        ShelfGroupEditHandler handler = new ShelfGroupEditHandler(groupPage, groupPage.getActionDispatcher(), makeEntryList(isPrivateGroup));
        handler.show(groupPage.getTitleView());

        ShelfGroupStats.reportEntryClick();
    }

    /**
     * Example: a private group gets two entries, with the edit and disband icons; any other group
     * also gets the rename entry between them.
     */
    private List<KeyValue> makeEntryList(boolean isPrivateGroup) {
        List<KeyValue> result = new ArrayList<>();
        result.add(new KeyValue("编辑分组", R.drawable.bookshelf_group_edit));
        if (!isPrivateGroup) {
            result.add(new KeyValue("重命名分组", R.drawable.bookshelf_menu_rename));
        }
        result.add(new KeyValue("解散分组", R.drawable.bookshelf_menu_disband));
        return result;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (groupPage != null) {
            groupPage.onDestroy();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (groupPage != null) {
            groupPage.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (groupPage != null) {
            groupPage.onResume();
        }
        // 打开书籍后返回时，对保存的网络书籍展示引导
        if (needOpenWebBook) {
            // Runs only on the first resume after openShelfItem and records the exit time in
            // seconds, matching the enter time. The guide appears only when saved web book JSON
            // exists; it is read back into a ShelfItem whose book id looks up the user's book.
            needOpenWebBook = false;
            ReadingNotesGuide.getInstance().recordExitTime(System.currentTimeMillis() / 1000L);
            String webBookData = PreferenceManager2.of("novel").getString("getWebBookDataKey", "");
            if (!TextUtils.isEmpty(webBookData)) {
                ShelfItem item = new Gson().fromJson(webBookData, ShelfItem.class);
                QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(item.getBookId());
                ReadingNotesGuide.getInstance().showGuide(getContext(), quavaNex, null, true);
            }
        }
    }

    @Override
    public void finishWindow(boolean withAnimation) {
        super.finishWindow(withAnimation);
        // Sent after every finish, whether it comes from the title bar, from ClosePageTask or from
        // back.
        MessageBus.getInstance().sendMessage(MessageDef.NOVEL_CLOUDSYNC);
    }

    @Override
    protected void handleBack() {
        // Back goes through ClosePageTask, so it also clears pendingRefresh and skips a window
        // that is already finishing; without a page, the window finishes directly.
        if (groupPage != null) {
            groupPage.post(new ClosePageTask(groupPage));
        } else {
            finishWindow(true);
        }
    }

    public void openShelfItem(ShelfItem item) {
        // Sets the flag that onResume reads. For web novels, the item is also stored as JSON in
        // the "novel" preferences; then the enter time is recorded in seconds, the item goes to
        // the router service and the selection is reported.
        needOpenWebBook = true;
        // 如果是网络书籍，将书籍数据保存起来
        if (item.isWebNovel()) {
            PreferenceManager2.of("novel").putBoolean("getIsWebBookKey", true);
            String webBookData = new Gson().toJson(item);
            PreferenceManager2.of("novel").putString("getWebBookDataKey", webBookData);
        }
        ReadingNotesGuide.getInstance().recordEnterTime(System.currentTimeMillis() / 1000L);
        NovelSDKEngine.getInstance().getRouterService().onShelfItemAdded(item);
        ShelfGroupStats.reportBookSelect(item);
    }
}
