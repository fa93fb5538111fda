/*
 * Builds and positions the bookshelf's overflow menu popup. A static builder picks the menu
 * entries and the constructor hands them to the CloseAnimationEnd base. A click on an entry is
 * matched by its title and records a click stat, then either dispatches an event on the item store
 * or opens a settings dialog. While the popup is shown, a layout listener on the anchor and its
 * root view schedules one repositioning per animation frame, which keeps the popup right-aligned
 * under the anchor. show() and dismiss() both go through clearAnchors(), and every method and
 * callback except the constructor first asks InstrumentAPI whether to pass its arguments to the
 * surgeon dispatch instead of running its own body.
 */
package com.alrivik.feature.readingcenter.home;

import popupmenu.CaptureCallback;
import popupmenu.CloseAnimationEnd;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.norveza.platform.framework.util.DensityUtils;
import com.uc.application.novel.bookshelf.base.LifecycleDispatcher;
import com.uc.application.novel.bookshelf.base.BookKey;
import com.uc.application.novel.bookshelf.home.data.repository.SyqStyleHelper;
import com.uc.application.novel.bookshelf.home.page.view.BookShelfModeSettingView;

import java.util.ArrayList;
import java.util.List;

import cms.CmsConfig;
import stats.AiFullscreenDetectedResult;
import bookshelf.stat.BookShelfStatHelper;

public class BookshelfMenuPopup extends CloseAnimationEnd {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Scratch buffer for getLocationInWindow, reused on every reposition so the frame callback
     * allocates nothing; index 0 holds x and index 1 holds y.
     */
    private final int[] location = new int[2];
    private View anchorView;
    private View rootView;

    /**
     * Does nothing once the popup is no longer showing or the anchor has left the window, so a
     * callback that runs after detachment has no effect; popupWidth and context come from the base
     * class.
     */
    private final Runnable updatePositionRunnable = () -> {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this});
        } else if (isShowing()) {
            if (anchorView != null && anchorView.isAttachedToWindow()) {
                anchorView.getLocationInWindow(location);
                // x puts the popup's right edge 16dp left of the anchor's right edge and y is the
                // anchor's bottom; e.g. anchor x=900, width 60, popupWidth 400 and 16dp=48px gives
                // 900 - 400 + 60 - 48 = 512.
                update(location[0] - popupWidth + anchorView.getWidth() - DensityUtils.dip2px(context, 16.0F),
                        location[1] + anchorView.getHeight(),
                        -1, -1);
            }
        }
    };

    /**
     * One instance is shared by the anchor and its root view; a layout pass that leaves all four
     * bounds unchanged is ignored, so only a real move or resize leads to repositioning.
     */
    private final View.OnLayoutChangeListener layoutChangeListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
        // 布局变化时重新定位弹窗
        if ((left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "3")) {
                surgeon.surgeon$dispatch("3", new Object[]{this});
            } else if (isShowing() && rootView != null) {
                // Removing before posting collapses several layout changes in one frame, such as
                // the anchor and the root both firing, into a single update on the next animation
                // frame.
                rootView.removeCallbacks(updatePositionRunnable);
                rootView.postOnAnimation(updatePositionRunnable);
            }
        }
    };

    /**
     * Entries are recognised only by their title text, so each title here must match the string
     * used in buildItems exactly, and a title with no branch does nothing. Each branch records a
     * click stat first, then dispatches a named BookKey event on the inherited itemStore or, for
     * the community display setting, opens a dialog bound to that store.
     */
    @Override
    protected void onMenuItemClick(CaptureCallback item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, item});
            return;
        }
        if ("管理书架".equals(item.getTitle())) {
            AiFullscreenDetectedResult.statClick("setting_menu_manage_clk", null);
            itemStore.dispatchEvent(new BookKey("clickEditBtn"));
        } else if ("上传本地书".equals(item.getTitle())) {
            AiFullscreenDetectedResult.statClick("setting_menu_import_localbook_clk", null);
            itemStore.dispatchEvent(new BookKey("importLocalBook"));
        } else if ("导入网盘书".equals(item.getTitle())) {
            AiFullscreenDetectedResult.statClick("setting_menu_import_clouddrive_book_clk", null);
            itemStore.dispatchEvent(new BookKey("importCloudDriveBook"));
        } else if ("书架历史检测".equals(item.getTitle())) {
            AiFullscreenDetectedResult.statClick("setting_menu_detect_clk", null);
            itemStore.dispatchEvent(new BookKey("manuallyDetectMultiAccount"));
            // This entry also sends a second report through BookShelfStatHelper, in addition to
            // the generic click stat.
            BookShelfStatHelper.reportAccountCheckingEntryClick();
        } else if ("检查链接时效".equals(item.getTitle())) {
            AiFullscreenDetectedResult.statClick("setting_menu_expire_check_clk", null);
            itemStore.dispatchEvent(new BookKey("manuallyDetectWebNovelUrlConnection"));
        } else if ("书友圈展示设置".equals(item.getTitle())) {
            AiFullscreenDetectedResult.statClick("setting_menu_community_setting_clk", null);
            new BookShelfModeSettingView(context).showModeSettingDialog(itemStore);
        }
    }

    /**
     * Static because it runs as an argument to the super constructor, before the instance exists.
     * The manage entry always comes first. With noSyq true it is the only entry; otherwise the
     * upload, account-check and up to two optional entries follow, giving three to five items.
     */
    private static List buildItems(boolean noSyq) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (List) surgeon.surgeon$dispatch("7", new Object[]{noSyq});
        }
        List<CaptureCallback> items = new ArrayList<>();
        items.add(new CaptureCallback("管理书架", "bookshelf_menu_edit.png"));

        if (!noSyq) {
            items.add(new CaptureCallback("上传本地书", "bookshelf_menu_add_local_book.png"));
            ISurgeon surgeon1 = $surgeonFlag;
            // The cloud-drive import entry appears only when the CMS flag is on, and the flag
            // defaults to off.
            if (InstrumentAPI.support(surgeon1, "8")
                    ? (Boolean) surgeon1.surgeon$dispatch("8", new Object[0])
                    : CmsConfig.getBoolean("cms_enable_import_cloud_alvania_book_item", false)) {
                items.add(new CaptureCallback("导入网盘书", "bookshelf_menu_import_clouddrive_book.png"));
            }
            items.add(new CaptureCallback("书架历史检测", "bookshelf_menu_account_check.png"));
            if (SyqStyleHelper.isCustomFeedStyleEnabled()) {
                items.add(new CaptureCallback("书友圈展示设置", "bookshelf_menu_circle_setting.png"));
            }
        }

        return items;
    }

    /**
     * The entries are fixed here, so a later change to the CMS flag or the feed style only affects
     * popups created afterwards.
     */
    public BookshelfMenuPopup(View parent, LifecycleDispatcher itemStore, boolean noSyq) {
        super(parent, itemStore, buildItems(noSyq));
    }

    @Override
    public void show(View anchorView) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, anchorView});
            return;
        }
        // Detaching from any previous anchor first means that showing again on another view leaves
        // no listener or queued callback on the old one.
        clearAnchors();
        this.anchorView = anchorView;
        // anchorView must be non-null, because getRootView is called on it directly.
        this.rootView = anchorView.getRootView();
        this.anchorView.addOnLayoutChangeListener(layoutChangeListener);
        // When the anchor is itself the root, the listener is registered once; clearAnchors
        // repeats this check when removing it.
        if (this.rootView != this.anchorView) {
            this.rootView.addOnLayoutChangeListener(layoutChangeListener);
        }
        super.show(anchorView);
    }

    @Override
    public void dismiss() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
            return;
        }
        // Cleanup runs before the base dismiss, so the views stop calling back into this popup
        // from this point on.
        clearAnchors();
        super.dismiss();
    }

    /**
     * Undoes what show() attached: it cancels a queued reposition, unregisters the listener from
     * the root and the anchor, and clears both references so the popup keeps no views. With no
     * anchor set, it only resets the fields, which are already null.
     */
    private void clearAnchors() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this});
            return;
        }
        if (this.rootView != null) {
            this.rootView.removeCallbacks(updatePositionRunnable);
            if (this.rootView != anchorView) {
                this.rootView.removeOnLayoutChangeListener(layoutChangeListener);
            }
        }
        if (this.anchorView != null) {
            this.anchorView.removeOnLayoutChangeListener(layoutChangeListener);
        }
        this.anchorView = null;
        this.rootView = null;
    }
}
