/*
 * Builds reader UI pieces for a DalmeRia and a ReaderBusinessController. Each add method wraps a
 * view the caller already made in an anonymous ExtensionViewConfig. That config returns the same
 * view, carries a numeric location, optional dp-based margins and a priority, and is registered
 * through addExtensionView. buildToolMenuItems reads the controller's modes (cover, web novel,
 * short novel, free novel), the VIP state, remote switches and download state, then appends
 * toolbar cells in a fixed order, each holding a click object built around the given
 * ReaderMenuListener. getShelfActionText and getMenuTextColor serve both the first build and the
 * later shelf-change callback, so the two paths give the same shelf title and color.
 */
package app.reader.listener;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.DalmeRia;
import com.norveza.novel.platform.reader.extension.ExtensionViewConfig;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.offlinedownload.repository.CloudDriveOfflineDownloadRepository;
import com.uc.application.novel.offlinedownload.repository.DownloadStateObserver;
import com.uc.application.novel.reader.view.QuarkTopMenuView;
import com.uc.application.novel.service.NovelAccountBussiness;
import com.uc.application.novel.webnovel.WebNovelManager;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import novel.download.QuavaNexUtils;
import cms.CmsConfig;
import app.units.DisplayUtils;
import app.reader.layout.ReaderCell;
import app.reader.layout.ReaderCellGroup;
import menuitem.MenuItemHolder;
import reader.business.ReaderBusinessController;
import reader.business.ReaderMenuListener;
import app.config3.ConfigReader;
import locator.ServiceLocator;
import app.skin2.SkinUtils;
import novel.skin.NovelSkinResources;

/**
 * Static helpers that attach extension views to a DalmeRia and build the reader toolbar cells.
 * The download-fix switch below is a static final, so it is read once when the class loads and a
 * changed remote value only takes effect in a new process.
 */
public class ReaderMenuHelper {

    public static final int DEFAULT_FLAG = 0;
    // Remote switch: when on, the download item also depends on the download state flag
    private static final boolean cloudDownloadFixEnabled = "1".equals(ServiceLocator.get(AppAbilityApi.class).getShareUrl(AppAbilityApi.Platform.QUARK, "cms_novel_vip_download_fix_switch", "0"));

    /**
     * Registers the view at location 6 at full parent width with a fixed 40dp height, 20dp left,
     * right and bottom margins and a 10dp top margin. Every dp value is converted with the view's
     * own context, so view must be non-null.
     */
    public static void addBottomView(DalmeRia reader, final View view) {
        // createView ignores the context it is given and returns the caller's view instance each
        // time, so the caller owns that view's creation and its context.
        ExtensionViewConfig config = new ExtensionViewConfig() {
            @Override
            public View createView(Context context) {
                return view;
            }
        };
        config.setLocation(6);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(view.getContext(), 40.0f));
        layoutParams.bottomMargin = DensityUtils.dpToPx(view.getContext(), 20.0f);
        layoutParams.leftMargin = DensityUtils.dpToPx(view.getContext(), 20.0f);
        layoutParams.rightMargin = DensityUtils.dpToPx(view.getContext(), 20.0f);
        layoutParams.topMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        config.setLayoutParams(layoutParams);
        reader.addExtensionView(config);
    }

    /**
     * Right-side float at location 3 with priority 1 and a 7dp right margin.
     * addRightFloatViewCompact (priority 0) and addRightBottomView (priority 2) use the same
     * location with 10dp margins, so these three helpers differ only in priority and right margin.
     */
    public static void addRightFloatView(DalmeRia reader, final View view) {
        ExtensionViewConfig config = new ExtensionViewConfig() {
            @Override
            public View createView(Context context) {
                return view;
            }
        };
        config.setLocation(3);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtils.dpToPx(view.getContext(), 7.0f);
        layoutParams.bottomMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        config.setPriority(1);
        config.setLayoutParams(layoutParams);
        reader.addExtensionView(config);
    }

    /**
     * Same placement as addRightFloatView but with priority 0 and a 10dp right margin.
     */
    public static void addRightFloatViewCompact(DalmeRia reader, final View view) {
        ExtensionViewConfig config = new ExtensionViewConfig() {
            @Override
            public View createView(Context context) {
                return view;
            }
        };
        config.setLocation(3);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.rightMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        layoutParams.bottomMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        config.setPriority(0);
        config.setLayoutParams(layoutParams);
        reader.addExtensionView(config);
    }

    /**
     * Location 4 with wrap-content size and no margins, so the view's own measured size decides
     * its footprint.
     */
    public static void addWrapContentView(DalmeRia reader, final View view) {
        ExtensionViewConfig config = new ExtensionViewConfig() {
            @Override
            public View createView(Context context) {
                return view;
            }
        };
        config.setLocation(4);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        config.setLayoutParams(layoutParams);
        reader.addExtensionView(config);
    }

    /**
     * Unlike the other helpers, no layout params or priority are set here; only location 1 is
     * given.
     */
    public static void addOverlayView(DalmeRia reader, final View contentView) {
        ExtensionViewConfig config = new ExtensionViewConfig() {
            @Override
            public View createView(Context context) {
                return contentView;
            }
        };
        config.setLocation(1);
        reader.addExtensionView(config);
    }

    /**
     * Location 2 with wrap-content size and 10dp left and bottom margins, converted with the
     * view's context.
     */
    public static void addLeftBottomView(DalmeRia reader, final View view) {
        ExtensionViewConfig config = new ExtensionViewConfig() {
            @Override
            public View createView(Context context) {
                return view;
            }
        };
        config.setLocation(2);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        layoutParams.leftMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        config.setLayoutParams(layoutParams);
        reader.addExtensionView(config);
    }

    public static void addRightBottomView(DalmeRia reader, final View view) {
        ExtensionViewConfig config = new ExtensionViewConfig() {
            @Override
            public View createView(Context context) {
                return view;
            }
        };
        config.setLocation(3);
        ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.bottomMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        layoutParams.rightMargin = DensityUtils.dpToPx(view.getContext(), 10.0f);
        config.setPriority(2);
        config.setLayoutParams(layoutParams);
        reader.addExtensionView(config);
    }

    /**
     * Returns top-level cells in the order they are appended here. Example: a cover-mode
     * controller with the cache switch off, web novel mode off, search off and the change-source
     * entry enabled yields only the change-source cell (viewType 128) followed by the cover "more"
     * cell (124). Every other block's guard fails for that controller.
     */
    public static List<ReaderCell> buildToolMenuItems(ReaderBusinessController controller, ReaderMenuListener readerMenuListener) {
        // skinType is only used to tint the icons of the popup group built further down.
        int skinType = SkinUtils.getSkinIndex(controller.getContext());
        boolean isVip = NovelAccountBussiness.getInstance().isVip();
        // lastColor is a color resource id, and cells store it in minHeight. getMenuTextColor's
        // result goes into that same field.
        int lastColor = R.color.R_CO_31;
        List<ReaderCell> readerCells = new ArrayList<>();
        // The cache cell needs both cover mode and the remote switch, and that switch defaults to
        // off when it is absent.
        if (controller.isCoverMode() && CmsConfig.getBoolean("cms_web_novel_cache_switch", false)) {
            ReaderCell cell = new MenuItemHolder();
            cell.minHeight = lastColor;
            cell.minWidth = 10;
            cell.title = "缓存";
            cell.viewType = 127;
            cell.setListener(new FeatureGatedMenuClick(readerMenuListener));
            readerCells.add(cell);
        }
        // Books not on the shelf get the add title, lastColor and are always visible. Books on the
        // shelf take their title and color from the two shared helpers and are visible only in
        // cover mode. Example: on the shelf but not in cover mode gives the non-cover title,
        // R_CO_33, and a hidden cell.
        if (controller.isWebNovelMode()) {
            MenuItemHolder menuItem = new MenuItemHolder();
            boolean isInShelf = QuavaNexUtils.isInShelf(controller.getBook());
            menuItem.viewType = 111;
            menuItem.title = isInShelf ? getShelfActionText(controller) : "加书架";
            menuItem.minHeight = isInShelf ? getMenuTextColor(controller) : lastColor;
            menuItem.visible = isInShelf ? controller.isCoverMode() : true;
            menuItem.setListener(new BookshelfToggleClick(controller, readerMenuListener));
            // The holder is rewritten only when every condition holds: the changed shelf item has
            // the current book's id, the holder's title is non-empty, and that title differs from
            // the current action text. A repeat notice for the same book, or one for another book,
            // therefore causes no setMenuItem call.
            menuItem.setMenuClickListener(new MenuItemHolder.MenuClickListener() {
                @Override
                public void onShelfItemChanged(QuarkTopMenuView view, MenuItemHolder holder, ShelfItem shelfItem) {
                    ReaderBusinessController readerBusinessController = controller;
                    QuavaNex book = readerBusinessController.getBook();
                    if (book != null && shelfItem != null && !TextUtils.isEmpty(book.getBookId()) && !TextUtils.isEmpty(String.valueOf(shelfItem.getBookId())) && TextUtils.equals(book.getBookId(), String.valueOf(shelfItem.getBookId())) && !TextUtils.isEmpty(holder.title) && !TextUtils.equals(holder.title, ReaderMenuHelper.getShelfActionText(readerBusinessController))) {
                        holder.title = ReaderMenuHelper.getShelfActionText(readerBusinessController);
                        holder.minHeight = ReaderMenuHelper.getMenuTextColor(readerBusinessController);
                        holder.visible = readerBusinessController.isCoverMode();
                        view.setMenuItem(holder);
                    }
                }
            });
            readerCells.add(menuItem);
        }
        // Cover mode adds exactly one of two cells: the change-source cell when WebNovelManager
        // enables it, otherwise the original-page cell.
        if (controller.isCoverMode()) {
            if (WebNovelManager.getInstance().isChangeSourceEntryEnabled()) {
                ReaderCell cell = new MenuItemHolder();
                cell.minHeight = lastColor;
                cell.minWidth = 10;
                cell.title = "换源";
                cell.viewType = 128;
                cell.setListener(new ChangeSourceClick(readerMenuListener));
                readerCells.add(cell);
            } else {
                ReaderCell cell = new MenuItemHolder();
                cell.minHeight = lastColor;
                cell.minWidth = 10;
                cell.title = "原网页";
                cell.viewType = 125;
                cell.setListener(new OriginalPageClick(readerMenuListener));
                readerCells.add(cell);
            }
        }
        // isSearchEnabled is called again in several later guards, and each call rereads the
        // controller and CmsConfig.
        if (isSearchEnabled(controller)) {
            ReaderCell cell = new MenuItemHolder();
            cell.minHeight = lastColor;
            cell.minWidth = 10;
            cell.title = "搜书";
            cell.viewType = 123;
            cell.setListener(new SearchBookClick(readerMenuListener));
            readerCells.add(cell);
        }
        // In web novel mode the download cell and the share cell are always added together,
        // download first.
        if (controller.isWebNovelMode()) {
            ReaderCell cell = new MenuItemHolder();
            cell.viewType = 121;
            cell.title = "下载";
            cell.minHeight = lastColor;
            // The repository is cast to CloudDriveOfflineDownloadRepository, so in web novel mode
            // the download helper must hold that type or the cast throws ClassCastException.
            QuavaNexDownloadInfo downloadInfo = ((CloudDriveOfflineDownloadRepository) controller.getViewModel().getDownloadHelper().getRepository()).getDownloadInfo();
            // With no download info the cell keeps its default title, color and visibility. Once
            // info exists the cell is hidden either way. Status 3 switches the title and the color
            // to R_CO_33, and every other status gets the in-progress title.
            if (downloadInfo != null) {
                cell.visible = false;
                if (downloadInfo.getDownloadStatus() == 3) {
                    cell.minHeight = R.color.R_CO_33;
                    cell.title = "已下载";
                } else {
                    cell.title = "下载中";
                }
            }
            cell.setListener(new OpenDetailClick(readerMenuListener));
            readerCells.add(cell);
            ReaderCell shareCell = new MenuItemHolder();
            shareCell.viewType = 120;
            shareCell.title = "分享";
            shareCell.minHeight = lastColor;
            shareCell.setListener(new ShareClick(readerMenuListener));
            readerCells.add(shareCell);
        }
        // Download cell for books that are not short, web or cover. Its title comes straight from
        // the repository's button state label.
        if (!controller.isShortNovel() && !controller.isWebNovelMode() && !controller.isCoverMode()) {
            ReaderCell cell = new MenuItemHolder();
            cell.viewType = 114;
            DownloadStateObserver.DownloadButtonState downloadState = controller.getViewModel().getDownloadHelper().getRepository().getButtonState();
            cell.title = downloadState.label;
            // With the switch off, the cell shows whenever the download has not finished. With it
            // on, the cell also needs paused. Example: finished=false and paused=false is visible
            // with the switch off and hidden with it on.
            if (!cloudDownloadFixEnabled) {
                cell.visible = !downloadState.finished;
            } else {
                cell.visible = !downloadState.finished && downloadState.paused;
            }
            cell.minHeight = lastColor;
            cell.setListener(new MenuPassStateClick(readerMenuListener));
            readerCells.add(cell);
        }
        // The guards of this "more" cell (122) and the cover "more" cell (124) overlap. When cover
        // mode holds together with web novel mode or search, both cells are added.
        if (controller.isWebNovelMode() || isSearchEnabled(controller)) {
            ReaderCell cell = new MenuItemHolder();
            cell.viewType = 122;
            cell.setBackground(ResourceUtil.getDrawable("novel_reader_tool_layer_menu_more.png"));
            cell.setBounds(DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24));
            cell.setListener(new MoreClick(readerMenuListener));
            readerCells.add(cell);
        }
        if (controller.isCoverMode()) {
            ReaderCell cell = new MenuItemHolder();
            cell.viewType = 124;
            cell.setBackground(ResourceUtil.getDrawable("novel_reader_tool_layer_menu_more.png"));
            cell.setBounds(DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24));
            cell.setListener(new CoverMoreClick(readerMenuListener));
            readerCells.add(cell);
        }
        // The VIP promo cell needs all of these: search off, not a short novel, not web novel, not
        // cover mode, and a non-VIP account.
        if (!isSearchEnabled(controller) && !controller.isShortNovel() && !controller.isWebNovelMode() && !controller.isCoverMode() && !isVip) {
            ReaderCell cell = new MenuItemHolder();
            cell.minHeight = lastColor;
            cell.minWidth = 10;
            boolean isMonthly = controller.getReader().getBookInfo().getPayInfo().isMonthlyPay();
            String text = "";
            // The checks run in order and the first match wins: monthly pay, then free chapter,
            // then pay mode 3. If none match, or the chosen config string is empty, the cell is
            // built but never added.
            if (isMonthly) {
                text = ConfigReader.getString("readerMenuVipTextMonthly", "");
            } else if (QuavaNexUtils.isFreeChapter(controller)) {
                text = ConfigReader.getString("readerMenuVipTextFree", "");
            } else if (controller.getReader().getBookInfo().getPayInfo().getPayMode() == 3) {
                text = ConfigReader.getString("readerMenuVipTextBuy", "");
            }
            if (!TextUtils.isEmpty(text)) {
                cell.viewType = 113;
                cell.title = text;
                cell.setListener(new MenuNameClick(readerMenuListener, text));
                readerCells.add(cell);
            }
        }
        // The reader "more" cell (115) carries a popup group instead of a title. That group's
        // cells never enter readerCells, so the final loop leaves them at minWidth 10.
        if (!isSearchEnabled(controller) && !controller.isShortNovel() && !controller.isWebNovelMode() && !controller.isCoverMode()) {
            ReaderCell cell = new MenuItemHolder();
            cell.viewType = 115;
            cell.minHeight = lastColor;
            cell.setBounds(DisplayUtils.dpToPx(24), DisplayUtils.dpToPx(24));
            cell.setBackground(ResourceUtil.getDrawable("novel_reader_tool_layer_menu_more.png"));
            cell.setListener(new ReaderMoreClick(readerMenuListener));
            readerCells.add(cell);
            ReaderCellGroup group = new ReaderCellGroup();
            ReaderCell bookDetail = new ReaderCell();
            bookDetail.viewType = 118;
            bookDetail.minWidth = 10;
            bookDetail.title = "书籍详情";
            bookDetail.setBounds(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
            bookDetail.setBackground(NovelSkinResources.createTintedDrawable(skinType, "novel_reader_toollayer_bookdetail.png"));
            bookDetail.setListener(new BookDetailClick(readerMenuListener));
            group.addCell(bookDetail);
            // The go-to-shelf cell is built before the report cell but added after it, and group
            // order follows add order: book detail, report, go to shelf, then open VIP.
            ReaderCell goToShelf = new ReaderCell();
            goToShelf.viewType = 116;
            goToShelf.minWidth = 10;
            goToShelf.title = "去书架";
            goToShelf.setBounds(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
            goToShelf.setBackground(NovelSkinResources.createTintedDrawable(skinType, "novel_reader_toollayer_more_goto_bookshelf.png"));
            goToShelf.setListener(new GotoShelfClick(readerMenuListener));
            ReaderCell jubao = new ReaderCell();
            jubao.viewType = 119;
            jubao.minWidth = 10;
            jubao.title = "举报";
            jubao.setBounds(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
            jubao.setBackground(NovelSkinResources.createTintedDrawable(skinType, "novel_reader_toollayer_more_jubao.png"));
            jubao.setListener(new ReportClick(readerMenuListener));
            group.addCell(jubao);
            group.addCell(goToShelf);
            // The open-VIP entry is added only for non-VIP accounts, so the group holds three or
            // four cells.
            if (!isVip) {
                ReaderCell openVip = new ReaderCell();
                openVip.viewType = 117;
                openVip.minWidth = 10;
                openVip.title = "开通会员";
                openVip.setBounds(DisplayUtils.dpToPx(16), DisplayUtils.dpToPx(16));
                openVip.setBackground(NovelSkinResources.createTintedDrawable(skinType, "novel_reader_tool_layer_menu_open_vip.png"));
                openVip.setListener(new OpenVipClick(readerMenuListener));
                group.addCell(openVip);
            }
            cell.setGroup(group);
        }
        // Overrides minWidth to 14 on every top-level cell, including those that set 10 above and
        // those that set none. Popup-group children keep their own value.
        for (ReaderCell readerCell : readerCells) {
            readerCell.minWidth = 14;
        }
        return readerCells;
    }

    /**
     * A null controller gets R_CO_33, the same color as a non-cover controller.
     */
    public static int getMenuTextColor(ReaderBusinessController controller) {
        if (controller == null) {
            return R.color.R_CO_33;
        }
        return controller.isCoverMode() ? R.color.R_CO_31 : R.color.R_CO_33;
    }

    /**
     * A null controller is treated as non-cover and gets the already-on-shelf text.
     */
    public static String getShelfActionText(ReaderBusinessController controller) {
        return controller != null && controller.isCoverMode() ? "去书架" : "已加书架";
    }

    /**
     * A null controller disables search. The remote switch defaults to true, so a free novel shows
     * search unless the config turns it off.
     */
    private static boolean isSearchEnabled(ReaderBusinessController controller) {
        if (controller == null) {
            return false;
        }
        return controller.isFreeNovel() && CmsConfig.getBoolean("cms_reader_nav_search_switch", true);
    }
}
