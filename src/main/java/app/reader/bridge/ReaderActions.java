/*
 * Bridges reader callbacks to a ReaderBusinessController. Each action either forwards a named
 * action string through host.dispatchAction or builds a view, menu or record from the host's
 * current book and config. createSettingView builds a ReaderLayout from GarreMexProvider items,
 * but only when a skin context can be resolved. createLongPressMenu builds select-menu items whose
 * ids are mapped back to action names on click. saveReadingProgress copies ReadBookInfo and
 * Bookmark data into a QuavaNex record and saves it through QuavaNexManager. Several methods cast
 * host.getHost() to DalmeRiaBusinessWindow, so they require that window type.
 */
package app.reader.bridge;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;

import com.bravadex.android.readsdk.bean.Bookmark;
import com.bravadex.android.readsdk.bean.InsertPageRule;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bravadex.android.readsdk.select.LongPressSelectHelper;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.AudioSpeakerInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.FeatureInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.ReaderStatUtils;
import com.norveza.novel.platform.reader.page.ReaderPageHelper;
import com.norveza.novel.platform.reader.setting.IGarreMexView;
import com.norveza.novel.platform.reader.setting.GarreMexView;
import com.norveza.platform.community.quark.circle.manager.circleinfo.page.widgets.StatefulWithHeaderLayout;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.widgets.stateful.StatefulLayout;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.framework.NovelEmptyViewProvider;
import com.uc.application.novel.model.domain.Book;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.netservice.model.QuavaNexDetailResponse;
import com.uc.application.novel.readerbusiness.DalmeRiaBusinessWindow;
import com.uc.application.novel.readerbusiness.ui.SelectMenuItem;
import com.uc.application.novel.util.NovelUtils;
import com.uc.application.novel.webnovel.WebNovelManager;
import com.alrivik.ui.resource.ResourceUtil;

import login.LoginManager;
import novel.download.BraroZaUtils;
import app.reader.layout.ReaderCell;
import app.reader.layout.ReaderItemGroups;
import app.reader.layout.ReaderLayout;
import app.reader.layout.ReaderPage;
import app.reader2.ReaderMarker;
import app.reader2.UserInfo2;
import app.service.api.EventService;
import cms.CmsConfig;
import log.NovelLogger;
import menuitem.MenuItemHolder;
import util2.DensityUtil;
import quark.novel.util.NovelCryptoUtils;
import quark.novel.util.ThemeDrawables;
import app.select.PageSelectView;
import pageselect.base.BasePageSelectView;
import reader.business.ReaderBusinessController;
import registry.ServiceRegistry;
import novel.reader.report.DalmeRiaReporter;
import sheet.CmsReaderSheet;
import app.reader.listener.EmptyValueClick;
import app.skin2.SkinUtils;
import webnovel.WebNovelExt;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ReaderActions implements ReaderMarker {

    /**
     * Controller that every method reads book state from and dispatches actions to; it is set once
     * in the constructor.
     */
    private ReaderBusinessController host;

    public ReaderActions(ReaderBusinessController host) {
        this.host = host;
    }

    //  退出阅读器
    public void exitReader() {
        // Uses the same action name as the back button of the header page, so both paths exit the
        // reader the same way.
        host.dispatchAction("exit_reader", null);
    }

    //  创建带标题栏的状态页
    public ReaderPageHelper createHeaderPage(Context context) {
        StatefulWithHeaderLayout statefulLayout = new StatefulWithHeaderLayout(context);
        statefulLayout.setClickable(true);
        // Pushes the title bar down by 20dp, converted to pixels for this context.
        statefulLayout.getTitleBarContainer().setPadding(0, DensityUtil.dpToPx(context, 20.0F), 0, 0);
        statefulLayout.setStateView(new NovelEmptyViewProvider());
        statefulLayout.setRetryCallback(new StatefulLayout.OnRetryListener() {
            @Override
            public void onRetry() {
                // Retry reloads the book through the host's reader, using the context that created
                // this page.
                host.getReader().reloadBook(context);
            }
        });

        // 返回 action
        statefulLayout.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.dispatchAction("exit_reader", null);
            }
        });

        // The page starts in the error state. Retry and back are the only actions wired here.
        statefulLayout.showErrorView();

        // The returned helper never intercepts and only exposes the stateful layout as its view.
        return new ReaderPageHelper() {
            @Override
            public boolean shouldIntercept() {
                return false;
            }

            @Override
            public View getView() {
                return statefulLayout;
            }
        };
    }

    //  创建设置面板 view
    public IGarreMexView createSettingView(Context context) {
        // The settings view is always returned, but it only gets a layout config when a skin
        // context resolves below.
        GarreMexView view = new GarreMexView(context, host.getReadBookInfo());

        GarreMexProvider pageItemProvider = new GarreMexProvider(host);
        Context skinContext2 = SkinUtils.getSkinContext(context);

        ReaderLayout layout = null;
        Context skinContext = null;
        // With no skin context, layout stays null and the view is returned without
        // setSettingConfig being called.
        if (skinContext2 != null) {
            layout = new ReaderLayout();
            // A second skin context is derived from the first; the page menu items are built with
            // this one, while the bottom book items use the first.
            skinContext = SkinUtils.getSkinContext(skinContext2);

            ReaderPage readerPage = new ReaderPage();
            readerPage.setItems(pageItemProvider.buildMenuItems(skinContext));

            // The page header is a ProgressSettingItem placed above the menu items.
            ProgressSettingItem nodeInnerData = new ProgressSettingItem();
            readerPage.setHeader(nodeInnerData);

            layout.setPage(readerPage);

            ReaderItemGroups groups = new ReaderItemGroups();


            //   右侧item group
            ValueCallback<Boolean> callback = isNeedDeleteDirectory -> GarreMexProvider.exitReader(pageItemProvider, isNeedDeleteDirectory);

            int defaultFlag = CmsReaderSheet.DEFAULT_FLAG;
            // Notifies the SDK event service that the setting view is being created, before the
            // item groups are filled.
            NovelSDKEngine.getInstance().getEventService().onSettingViewCreate();

            List<ReaderCell> rightItems = new ArrayList<>();

            // The exit cell is the only right-side item; its callback passes the boolean it
            // receives, together with the provider, to GarreMexProvider.exitReader.
            ReaderCell backItem = getExitCell(callback);
            rightItems.add(backItem);


            List<ReaderCell> bottomItems = pageItemProvider.buildBookMenuItems(skinContext2);

            groups.setRightItems(rightItems);
            // No left items are set, so only the right and bottom groups carry cells.
            groups.setLeftItems(null);
            groups.setBottomItems(bottomItems);

            layout.setGroups(groups);
        }

        if (layout != null) {
            view.setSettingConfig(layout);
        }

        return view;
    }

    /**
     * Builds a 24dp square back-icon cell, with type and style both set to 1, whose click runs the
     * given callback through EmptyValueClick.
     */
    private static ReaderCell getExitCell(ValueCallback<Boolean> callback) {
        MenuItemHolder backItem = new MenuItemHolder();

        backItem.setSize(density.DensityUtils.dp(24), density.DensityUtils.dp(24));
        backItem.setIcon(ResourceUtil.getDrawable("back.svg"));
        backItem.iconColorRes = R.color.R_CO_31;
        backItem.setType(1);
        backItem.setStyle(1);
        backItem.setClickCallback(new EmptyValueClick(callback));
        return backItem;
    }

    //  创建业务 view
    public View createBusinessView(Context context) {
        // The cast requires the host window to be a DalmeRiaBusinessWindow. Any other type
        // throws ClassCastException.
        return ((DalmeRiaBusinessWindow) host.getHost()).createReaderBusinessView(context);
    }

    //  创建用户状态提供者
    public UserInfo2 createUserStateProvider() {
        // Returns a new provider on each call; it holds no state and reads the session service on
        // every query.
        return new UserStateProvider();
    }

    /**
     * Opens the community circle for the current book and logs a click event; does nothing when
     * the host has no book.
     */
    public void onCommentEntryClick() {
        QuavaNex book = host.getBook();
        if (book == null) {
            return;
        }
        int defaultType = NovelUtils.defaultType;
        String sourceId = book.getSourceBookId();
        String bookId = book.getBookId();
        // Prefers the source book id with kind 1 and falls back to the plain book id with kind 4.
        if (!TextUtils.isEmpty(sourceId)) {
            CommunityUtils.openCircleDetail(1, sourceId, 3);
        } else {
            CommunityUtils.openCircleDetail(4, bookId, 3);
        }

        // The click event carries book_id only when a source book id exists, so a book opened by
        // its plain id is tracked without it.
        String bookStatId = book.getSourceBookId();
        EventService eventService = ServiceRegistry.get(EventService.class);
        HashMap<String, String> eventParams = new HashMap<>();
        if (!TextUtils.isEmpty(bookStatId)) {
            eventParams.put("book_id", bookStatId);
        }
        eventService.trackClick("Page_kknovel_reader", "Page_kknovel_reader", "Page_kknovel_reader_flyleaf_comment_entry_clk", eventParams);
    }

    /**
     * Returns false only when the host has no book, and true otherwise, even when the book id is
     * empty.
     */
    public boolean onPageInsert(ReadController controller, InsertPageRule rule) { //章节插入的时候
        QuavaNex book = host.getBook();
        if(book == null) {
            return false;
        } else {
            String bookId = book.getBookId();
            if(!TextUtils.isEmpty(bookId)) {
                BraroZaUtils.shouldHideAd(bookId);
            }

            return true;
        }
    }

    /** Runs a named reader action on the business controller (params may be null). */
    public void dispatchAction(String action, Object params) {
        host.dispatchAction(action, params);
    }

    //  打开多窗口
    public void openMultiWindow() {
        host.dispatchAction("open_multi_window_page", null);
    }

    // 业务定制化填充参数
    public void fillAdStatParams(String eventId, HashMap<String, String> params, String bookId, String isonline,
                                 String sourceId, int payMode) {
        // Only the exit and page_read_enter events are filled; any other event id leaves params
        // untouched.
        if (TextUtils.equals(eventId, "exit") || TextUtils.equals(eventId, "page_read_enter")) {
            boolean isMonthLyPayState = NovelSDKEngine.getInstance().getSessionService().isVip();
            // MonthlyPayState is "1" for a VIP session and "0" otherwise.
            params.put("MonthlyPayState", isMonthLyPayState ? "1" : "0");

            String bookID = host.getBookId();
            BraroZaUtils.shouldHideAd(bookID);
            NovelLogger.debug("BraroZaUtils", "审核期间广告开关关闭不显示广告");

            BookShelfManager bookShelfManager = BookShelfManager.getInstance();
            String userID = LoginManager.getInstance().getUserId();
            // The shelf check uses the logged-in user id and the host's book id; for example, a
            // VIP reader with a book not on the shelf gets MonthlyPayState=1 and is_onshelf=0.
            boolean isForShelf = bookShelfManager.containsBook(userID, bookID, 0);
            // middleAd and bottomAd are always "n" for these two events.
            params.put("middleAd", "n");
            params.put("bottomAd", "n");
            params.put("is_onshelf", isForShelf ? "1" : "0");

            ReadBookInfo readBookInfo = host.getReadBookInfo();
            if(readBookInfo != null) {
                Map<String, String> buildStatParams = ReaderStatUtils.buildStatParams(readBookInfo);
                // Stat params are added last with putAll, so any key they share with the ones set
                // above overrides it.
                params.putAll(buildStatParams);
            }
        }
    }


    public PageSelectView createLongPressMenu(Context context, LongPressSelectHelper selectHelper) {
        // Menu item ids are the only link between the items and the actions: 100 copy, 101 report,
        // 102 search, 103 paragraph comment.
        return new BasePageSelectView(context) {
            @Override
            public void onMenuShow(LongPressSelectHelper helper) {
                DalmeRiaReporter.reportLongPressExpose(host.getReader().getBookInfo());
            }

            @Override
            public List<View> createMenuItems() {
                final List<View> menuList = new ArrayList<>();

                // Copy is hidden when the book forbids TTS. host.getBook() is dereferenced
                // directly here, so this needs a current book.
                if (!host.getBook().isForbiddenTts()) {
                    SelectMenuItem copyItem = new SelectMenuItem(context);
                    copyItem.setId(100);
                    copyItem.setIcon(host.getContext().getResources().getDrawable(R.drawable.novel_select_copy));
                    copyItem.setTitle(ThemeDrawables.getThemeString(R.string.novel_reader_menu_copy));
                    menuList.add(copyItem);
                }

                // Paragraph comment needs both a free novel and the CMS switch, which defaults to
                // off.
                if (host.isFreeNovel() && CmsConfig.getBoolean("cms_novel_paragraph_comment_switch", false)) {
                    SelectMenuItem paragraphCommentItem = new SelectMenuItem(context);
                    paragraphCommentItem.setId(103);
                    paragraphCommentItem.setIcon(host.getContext().getResources().getDrawable(R.drawable.icon_paragraph_comment));
                    paragraphCommentItem.setTitle("写段评");
                    menuList.add(paragraphCommentItem);
                }

                // Search is the only item added unconditionally.
                SelectMenuItem searchItem = new SelectMenuItem(context);
                searchItem.setId(102);
                searchItem.setIcon(host.getContext().getResources().getDrawable(R.drawable.search_ic_search));
                searchItem.setTitle("搜索");
                menuList.add(searchItem);

                // The report item is left out for short novels, web novel mode and cover mode.
                final boolean showReportErrorMenu = !(host.isShortNovel() || host.isWebNovelMode() || host.isCoverMode());
                if (showReportErrorMenu) {
                    SelectMenuItem errorItem = new SelectMenuItem(context);
                    errorItem.setId(101);
                    errorItem.setIcon(host.getContext().getResources().getDrawable(R.drawable.novel_select_baocuo));
                    errorItem.setTitle("报错");
                    menuList.add(errorItem);
                }
                return menuList;
            }

            @Override
            public void onMenuItemClick(View item) {
                // Each action receives the selectHelper passed to createLongPressMenu, not the
                // helper given to onMenuShow.
                int id = item.getId();
                if (id == 100) {
                    host.dispatchAction("copy_content", selectHelper);
                } else if (id == 101) {
                    host.dispatchAction("report_book_content", selectHelper);
                } else if (id == 102) {
                    host.dispatchAction("search_content", selectHelper);
                } else if (id == 103) {
                    host.dispatchAction("paragraph_comment_input", selectHelper);
                }
            }
        };

    }

    public void updateWebNovelMode(boolean state) {
        // Passes the host and the new state to WebNovelManager's global read mode.
        WebNovelManager.getInstance().updateGlobalReadMode(host, state);
    }

    /**
     * Creates or updates the stored QuavaNex for the config's book id from readBookInfo and
     * bookMark, saves it, then runs the VIP service's download check.
     */
    public void saveReadingProgress(ReadBookInfo readBookInfo, Bookmark bookMark, float progress) {

        // Both readBookInfo and bookMark are dereferenced here before any check, so neither may be
        // null.
        Log.e("ReaderApp", "书籍信息:" + readBookInfo.getBookId() + " 进度：" + bookMark.toString());


        // The storage key is the config's book id, not readBookInfo's; when it is empty nothing is
        // saved.
        String bookID = host.getConfig().getBookId();
        if (TextUtils.isEmpty(bookID)) {
            return;
        }

        QuavaNex book = QuavaNexManager.getInstance().getBookForUser(bookID);
        if (book == null) {
            // With no stored book a blank QuavaNex is used, and its type then decides which branch
            // fills it.
            book = new QuavaNex();
        }
        String userId = readBookInfo.getUserId();
        int bookType = book.getType();
        boolean isWebBook = bookType == 2;
        // Type 4 gets an id generated from the user id, the book id and 0, and readBookInfo's book
        // id becomes the source book id.
        if (bookType == 4) {
            int generatedId = Book.generateId(userId, bookID, 0);
            book.setId(generatedId);
            book.setUserId(userId);
            book.setBookId(bookID);
            book.setSourceBookId(readBookInfo.getBookId());
            book.setTitle(readBookInfo.getBookName());
            book.setAuthor(readBookInfo.getAuthor());
            book.setCover(readBookInfo.getImageUrl());

            FeatureInfo featureInfo = readBookInfo.getFeatureInfo();
            if (featureInfo != null) {
                int featureOpt = featureInfo.getFeatureOpt();
                //禁tts
                int ttsFlag = 0b00000001;
                // Only the lowest bit of featureOpt counts: featureOpt 5 (binary 101) forbids TTS
                // and stores 1, while featureOpt 4 stores -1.
                boolean forbiddenTts = (featureOpt & ttsFlag) == ttsFlag;
                book.setForbiddenTts(forbiddenTts ? 1 : -1);

                List<AudioSpeakerInfo> speakerInfoList = featureInfo.getSpeakerInfoList();
                // Speakers are copied only when the list is non-empty; otherwise the book keeps
                // its existing speaker list.
                if (speakerInfoList != null && !speakerInfoList.isEmpty()) {
                    ArrayList<QuavaNexDetailResponse.AudioSpeakInfo> audioSpeakInfoList = new ArrayList<>();
                    Iterator<AudioSpeakerInfo> iterator = speakerInfoList.iterator();

                    while (iterator.hasNext()) {
                        AudioSpeakerInfo speakerInfo = iterator.next();
                        QuavaNexDetailResponse.AudioSpeakInfo speakInfo = new QuavaNexDetailResponse.AudioSpeakInfo();
                        speakInfo.speakerKey = speakerInfo.getSpeakerKey();
                        speakInfo.audioSource = speakerInfo.getAudioSource();
                        speakInfo.speakerName = speakerInfo.getSpeakerName();
                        audioSpeakInfoList.add(speakInfo);
                    }

                    book.setAudioSpeakInfoList(audioSpeakInfoList);
                }
            }

            String serializeState = readBookInfo.getBookSerializeState();
            // Serialize state "2" maps to state 2; any other value, null included, maps to 1.
            book.setState(TextUtils.equals(serializeState, "2") ? 2 : 1);


        } else if (bookType != 3 && bookType != 6) {
            // Types 66, 2 and 81 get user, book id, title and author, with the source id cleared.
            // Types 3 and 6 take the offline branch, and any other type skips this metadata.
            if (bookType == 66 || isWebBook ||
                    bookType == 81) {

                book.setUserId(userId);
                book.setBookId(bookID);
                book.setSourceBookId((String) null);
                book.setTitle(readBookInfo.getBookName());
                book.setAuthor(readBookInfo.getAuthor());
                // Web books keep whatever cover they already have.
                if (!isWebBook) {
                    book.setCover(readBookInfo.getImageUrl());
                }

                // The catalog URL and web novel id are filled in only when the book has none yet,
                // so values already stored win.
                if (isWebBook && TextUtils.isEmpty(book.getCatalogUrl()) && !TextUtils.isEmpty(host.getConfig().getUniqueCatalogUrl())) {
                    book.setCatalogUrl(host.getConfig().getUniqueCatalogUrl());
                }

                if (isWebBook && TextUtils.isEmpty(book.getWebNovelId()) && !TextUtils.isEmpty(readBookInfo.getWebNovelId())) {
                    book.putWebExt(WebNovelExt.fromWebNovelId(readBookInfo.getWebNovelId()));
                }

                book.setState(2);
                book.setPayMode(0);
                book.setAdvBookType(NovelCryptoUtils.encryptSegment(bookID, "0"));
                // The chapter count is the size of the chapter map and is left unchanged when the
                // map is null.
                Map<Integer, ChapterInfo> chapterList = readBookInfo.getChapterList();
                if (chapterList != null) {
                    book.setChapterNum(chapterList.size());
                }
            }
        } else {
            // Types 3 and 6 store readBookInfo's book id as the offline file path.
            book.setOfflineFilePath(readBookInfo.getBookId());
            book.setState(2);
            Map<Integer, ChapterInfo> chapterList = readBookInfo.getChapterList();
            if (chapterList != null) {
                book.setChapterNum(chapterList.size());
            }
        }

        book.setReadType(0);
        // Progress is stored as a percent; for example, progress 0.375 is formatted from 37.5.
        book.setReadingProgress(ReaderStatUtils.formatPercent(100.0F * progress));

        NovelReadingProgress readingProgress = new NovelReadingProgress();
        readingProgress.setUserId(userId);

        ChapterInfo curChapter = readBookInfo.getCurChapter();
        int chapterIndex = bookMark.getChapterIndex();
        int offset = bookMark.getOffset();
        if (curChapter != null) {
            String chapterId = curChapter.getCid();
            String chapterName = curChapter.getChapterName();
            String contentPath = curChapter.getContentLocalPath();
            // Falls back to the chapter name when the chapter has no local content path.
            if (TextUtils.isEmpty(contentPath)) {
                contentPath = chapterName;
            }

            // Index -1 takes the id and name from chapter 0 when it exists, while contentPath and
            // the web chapter update still come from the current chapter.
            if (chapterIndex == -1) {
                ChapterInfo firstChapter = readBookInfo.getChapterInfo(0);
                if (firstChapter != null) {
                    chapterId = firstChapter.getCid();
                    chapterName = firstChapter.getChapterName();
                }
            }

            // The source chapter id is skipped for web books and type 81.
            if (!isWebBook && bookType != 81) {

                readingProgress.setSourceChapterId(chapterId);
            }

            readingProgress.setChapterName(chapterName);
            readingProgress.setContentKey(chapterId);
            if (isWebBook) {
                // Web books also record the chapter URL and the current cid, then push the URL and
                // contentPath to the window, which must be a DalmeRiaBusinessWindow.
                String cdnUrl = curChapter.getChapterUrl();
                readingProgress.setCDNUrl(cdnUrl);
                readingProgress.setChapterName(chapterName);
                readingProgress.setChapterId(curChapter.getCid());
                ((DalmeRiaBusinessWindow) host.getHost()).updateWebChapter(cdnUrl, contentPath);
            }
        }

        // Item and reading index are set even when there is no current chapter.
        readingProgress.setItemIndex(chapterIndex);
        // A bookmark at chapter 0, offset 0 stores reading index 1; any other position stores the
        // raw offset, so chapter 0 at offset 120 stores 120.
        readingProgress.setReadingIndex(chapterIndex == 0 && offset == 0 ? 1 : offset);
        book.setLastReadingChapter(readingProgress);
        QuavaNexManager.getInstance().saveBook(book);

        // For free novels the download check runs only when both title and cover are non-empty;
        // for other novels it always runs.
        if(host.isFreeNovel()) {
            if(!TextUtils.isEmpty(book.getTitle()) && !TextUtils.isEmpty(book.getCover())) {
                NovelSDKEngine.getInstance().getVipService().isBookDownloaded(readBookInfo, book);
            }
        } else {
            NovelSDKEngine.getInstance().getVipService().isBookDownloaded(readBookInfo, book);
        }
    }
}
