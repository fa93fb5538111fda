package app.exchange;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.bririlin.browser.R;
import com.uc.application.novel.bookshelf.home.data.model.BookShelfRecommendData;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.personal.mianpage.AccountPageConfig;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.msg.MessageDef;

import appcontext.ActivityHolder;
import app.rallelia.ResourcePrefetcher;
import comic.ComicOpenParams;
import comic.ComicProtocolHelper;
import appconfig.AppConfig;
import novel.copyright.CopyrightDialog;
import novel.copyright.CopyrightSourceDialog;
import novel.copyright.NovelSourceTips;
import novel.publishguide.ReadingNotesGuide;
import messaging.MessageBus;
import app.novel.shelf.ShelfReaderOpener;
import app.route.ShortStoryHelper;
import app.camera.contract.StatEvent;
import app.camera.contract.StrUtil;
import fv2.KeyValueStore;
import user.UserManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;

public class BookShelfActions {

    /**
     * This is the tracked guide dialog. While it is showing it blocks a second guide dialog, and
     * getGuideDialog exposes it within the package.
     */
    private static CopyrightDialog guideDialog;

    private static CopyrightSourceDialog sourceDialog;

    /**
     * Forgets the tracked source dialog so a later showChangeSourceDialog can build a new one. The
     * passed dialog is not compared with the field.
     */
    public static void clearSourceDialog(DialogInterface dialog) {
        sourceDialog = null;
    }

    public static void clearGuideDialog(DialogInterface dialog) {
        guideDialog = null;
    }

    static CopyrightDialog getGuideDialog() {
        return guideDialog;
    }

    public static void showChangeSourceDialog(final ShelfItem item) {
        if (item == null) {
            return;
        }

        if  (sourceDialog != null && sourceDialog.isShowing()) {
            return;
        }

        final Activity activity = ActivityHolder.getInstance().getTopActivity();
        final CopyrightBookInfo book = CopyrightBookInfo.fromJson(item.getCopyrightBook());
        if (activity == null || activity.isFinishing() || book == null || TextUtils.isEmpty(book.bookId)) {
            new ShelfReaderOpener().openShelfItem(item);
            return;
        }

        boolean nightMode = AppConfig.getInstance().getBoolean("setting_night_mode_default_close", false);
        QuavaNex quavaNex = QuavaNexManager.getInstance().findBook(UserManager.getInstance().getUserId(), item.getBookId(), item.getReadType());
        NovelReadHistoryInfo historyInfo = QKNovelReadHistoryModel.getInstance().getHistory(item.getBookId(), item.getReadType());
        sourceDialog = new CopyrightSourceDialog(activity, nightMode, item, book);
        sourceDialog.bindBook(quavaNex, historyInfo);
        sourceDialog.setCallback(new ExchangeBanquanListener(item, quavaNex, book));
        sourceDialog.show();
        sourceDialog.setOnDismissListener(new CopyrightDialogDismissTracker());

        HashMap<String, String> args = new HashMap<>();
        args.put("bind_source", item.getBindSource());
        // The catalog URL in the stat prefers the stored book's value and falls back to the shelf
        // item's when the stored book is null or its URL is empty.
        String catalogUrl = quavaNex != null ? quavaNex.getCatalogUrl() : "";
        catalogUrl = TextUtils.isEmpty(catalogUrl) ? item.getCatalogUrl() : catalogUrl;
        args.put("catelog_url", catalogUrl);
        args.put("book_name", book.bookName);
        args.put("author_name", item.getAuthor());
        args.put("book_id", item.getBookId());
        StatAgent.onEvent(StatEvent.ofWithArg("Page_kknovel_shelf", "exchange_wnd_expose",
                StrUtil.buildSpm("Page_kknovel_shelf"), ""), args);

        NovelReadHistoryInfo lastRead = QKNovelReadHistoryModel.getInstance().getHistory(book.bookId, item.getReadType());
        if (lastRead == null) {
            QuavaNex searchBook = QuavaNexManager.getInstance().getBookForUser(book.bookId);
            if (searchBook == null || searchBook.getLastReadingChapter() == null) {
                BookInfoTask.requestReadProgress(item, book, historyInfo, quavaNex, new ExchangeDialogUpdater(new WeakReference<>(sourceDialog)));
            } else {
                sourceDialog.bindReadProgress(null, searchBook);
            }
        } else {
            sourceDialog.bindReadProgress(lastRead, null);
        }
    }

    public static void openReaderByShelfItem(ShelfItem item) {
        if (item == null) {
            return;
        }

        if (item.isLocalBook()) { // 针对本地书，如果文件被删了，弹toast
            // Local books are looked up with an empty user id. A stored path whose file no longer
            // exists stops the open after the toast, but a missing book or an empty path lets
            // opening continue.
            QuavaNex book = QuavaNexManager.getInstance().findBook("", item.getBookId(), item.getReadType());
            if (book != null && !TextUtils.isEmpty(book.getOfflineFilePath())
                    && !new File(book.getOfflineFilePath()).exists()) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.local_book_file_not_exist), Toast.LENGTH_LONG);
                return;
            }
        }

        // Short stories and comic videos use their own openers and never reach the source tips or
        // the reader below. A comic id that is null or empty makes the tap do nothing.
        if (item.isShortStory()) {
            ShortStoryHelper.openShortStory(item.getBookId(), "bookshelf");
            return;
        }

        if (item.isComicVideo()) {
            String sid = ComicProtocolHelper.getComicId(item.getBookId());
            if (sid != null && !sid.isEmpty()) {
                ComicOpenParams comicInfo = new ComicOpenParams(sid);
                comicInfo.setFrom("book_store_clk");
                ComicProtocolHelper.openComic(comicInfo);
            }
            return;
        }

        // The do/while(true) body runs at most once. A break leaves for the normal reader path
        // after the loop, and a return ends the method, and every path through the body ends in
        // one of the two.
        do {
            if (!NovelSourceTips.isRootSwitch()) { // 总开关不开，直接走正常的打开阅读器流程
                break;
            }
            if (!NovelSourceTips.isTipsDialogSwitch()) { // 弹窗开关不开，直接走正常的打开阅读器流程
                break;
            }

            if (TextUtils.isEmpty(item.getCopyrightBook())) { // 版权信息为空，直接走正常的打开阅读器流程
                break;
            }

            final CopyrightBookInfo book = CopyrightBookInfo.fromJson(item.getCopyrightBook());
            if (book == null || TextUtils.isEmpty(book.bookId)) { // 版权信息为空，直接走正常的打开阅读器流程
                new ShelfReaderOpener().openShelfItem(item);
                return;
            }

            if (item.isAutoSwitchSource()) { // 切源了不再弹窗
                new ShelfReaderOpener().openShelfItem(item);
                return;
            }

            // With an interval of 24 hours the threshold is 24*1000*60*60 = 86,400,000 ms, so a
            // tip shown 10 hours ago (36,000,000 ms) fails. Math.abs lets a stored time in the
            // future count too. A stored time of 0 makes the span the current epoch time, which
            // passes any practical interval.
            long timeSpan = System.currentTimeMillis() - item.getLastShowSourceTipTime(); // 必须是超了时间间隔才弹窗，或者第一次导入
            boolean reachTimeInterval = Math.abs(timeSpan) > NovelSourceTips.getTipsIntervalHourPerBook()*1000*60*60;

            // 当天弹窗次数未达上限才弹窗
            boolean dayBeMatch = NovelSourceTips.getTodayShowTimes() < NovelSourceTips.getMaxTipsTimesPerDay();
            if (reachTimeInterval && dayBeMatch) {
                // The tip time is saved through AddShelfUseCase with from "change_source" and the
                // daily count is raised before the checks below. A later return because a guide
                // dialog is already showing, or because the activity is gone, therefore still uses
                // up the interval and a daily slot.
                item.setLastShowSourceTipTime(System.currentTimeMillis()); // 刷新弹出时间
                AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
                builder.setFrom("change_source");
                AddShelfUseCase addShelfUseCase = new AddShelfUseCase(builder);
                addShelfUseCase.addItem(item);
                NovelSourceTips.increaseShowSourceTipTimes();
            } else { // 其中一个条件不满足，走正常的打开阅读器流程
                break;
            }

            if  (guideDialog != null && guideDialog.isShowing()) {
                return;
            }

            final Activity activity = ActivityHolder.getInstance().getTopActivity();
            if (activity == null || activity.isFinishing()) {
                new ShelfReaderOpener().openShelfItem(item);
                return;
            }

            // Here the stored book is looked up by the shelf item's id through getBookForUser,
            // while the source dialog uses findBook with the user id and read type.
            QuavaNex quavaNex = QuavaNexManager.getInstance().getBookForUser(item.getBookId());
            boolean nightMode = AppConfig.getInstance().getBoolean("setting_night_mode_default_close", false);
            guideDialog = new CopyrightDialog(activity, item, book, nightMode);
            guideDialog.setListener(new ExchangeGuideListener(item, quavaNex, book));
            guideDialog.show();
            guideDialog.setOnDismissListener(new CopyrightDialogDismissHandler());

            HashMap<String, String> args = new HashMap<>();
            args.put("bind_source", item.getBindSource());
            String catalogUrl = quavaNex != null ? quavaNex.getCatalogUrl() : "";
            catalogUrl = TextUtils.isEmpty(catalogUrl) ? item.getCatalogUrl() : catalogUrl;
            args.put("catelog_url", catalogUrl);
            args.put("book_name", book.bookName);
            args.put("author_name", item.getAuthor());
            args.put("book_id", item.getBookId());
            // This stat also records the dialog's source text, which is read after show().
            args.put("wnd_text", guideDialog.getSourceText());
            StatAgent.onEvent(StatEvent.ofWithArg("Page_kknovel_shelf", "exchange_guide_wnd_expose",
                    StrUtil.buildSpm("Page_kknovel_shelf"), ""), args);

            // 弹窗出现后，才需要请求阅读记录
            NovelReadHistoryInfo lastRead = QKNovelReadHistoryModel.getInstance().getHistory(book.bookId, item.getReadType());
            // The lookup order matches the source dialog, but nothing is bound when history or a
            // stored chapter exists. A request is made only when both are missing, and it passes
            // along the shelf item's own history.
            if (lastRead == null) {
                QuavaNex searchBook = QuavaNexManager.getInstance().getBookForUser(book.bookId);
                if (searchBook == null || searchBook.getLastReadingChapter() == null) {
                    lastRead = QKNovelReadHistoryModel.getInstance().getHistory(item.getBookId(), item.getReadType());
                    BookInfoTask.requestReadProgress(item, book, lastRead, quavaNex, new ChapterInfoUpdater(new WeakReference<>(guideDialog)));
                }
            }
            // Once the guide dialog is shown, this method does not open the reader itself.
            return;
        } while (true);

        // 是个web书才保存一下数据
        if (item.isWebNovel()) {
            // A flag and the whole item as Gson JSON go into the "novel" key-value store. The
            // reading-notes guide then gets the entry time in seconds, not milliseconds.
            KeyValueStore.getStore("novel").putBoolean("getIsWebBookKey", true);
            String jsonString =  new Gson().toJson(item);
            KeyValueStore.getStore("novel").putString("getWebBookDataKey", jsonString);
            ReadingNotesGuide.getInstance().recordEnterTime((System.currentTimeMillis())/1000);
        }

        new ShelfReaderOpener().openShelfItem(item);
    }


    /**
     * Opens login by sending a synchronous bus message. The config is not reserved and uses
     * default style, the message call method, "others" as login and bind source, and sub-title
     * "2".
     */
    public static void openLoginWindow() {
        AccountPageConfig accountPageConfig = new AccountPageConfig();
        accountPageConfig.setReserved(false);
        accountPageConfig.setAccountDefine(new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginSource.OTHERS, AccountDefine.BindSource.OTHERS));
        accountPageConfig.setSubTitle("2");
        MessageBus.getInstance().sendMessageSync(MessageDef.MSG_SHOW_PERSONAL_LOGIN_WINDOW, 0, 0, accountPageConfig);
    }

    /**
     * The recommend book's getFastFishId becomes the book id and its getBookId becomes the source
     * book id. Direct open is switched on through the extra map, and the cover is disabled.
     */
    public static void openReaderWithRecommend(BookShelfRecommendData.RecommendBook recommendBook) {
        ShelfReaderOpener shelfReaderOpener = new ShelfReaderOpener();
        OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
        builder.setFrom("bookshelf_rec");
        builder.setBookId(recommendBook.getFastFishId());
        builder.setSourceBookId(recommendBook.getBookId());
        HashMap<String, Object> extraMap = new HashMap<>();
        extraMap.put(OpenReaderConfig.KEY_DIRECT_OPEN, Boolean.TRUE);
        builder.setExtraMap(extraMap);
        builder.setEnableCover(false);
        OpenReaderConfig readerConfig = new OpenReaderConfig(builder);

        shelfReaderOpener.openReader(readerConfig);
    }

    public static void searchBook(ShelfItem item) {
        if (item == null) {
            return;
        }
        WebWindowParams params = new WebWindowParams();
        // The title, not a URL, goes into params.scene. Resources are prefetched, then LOAD_URL is
        // sent with sendMessage rather than the sync variant that login uses.
        String searchUrl = item.getTitle();
        params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
        params.scene = searchUrl;
        ResourcePrefetcher.prefetch(params);
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }


}
