package app.novel.bridge;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.community.quark.topic.data.TopicInfo;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.cloudsync.WebBookCoverSync;
import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.history.QKNovelReadHistoryModel;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.BookShelfManager;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.readerbusiness.ui.widget.NovelUserGuideView;
import com.uc.application.novel.stat.NovelReadTimeUTHelper;
import com.uc.application.novel.util.NovelUtils;
import com.uc.application.novel.webnovel.WebNovelManager;
import com.uc.base.jssdk.JSApiResult;
import com.alrivik.feature.audio.NovelTTSKeepAliveManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkRepository;
import com.alrivik.feature.bookmarkhis.history.model.HistoryRecord;
import com.alrivik.feature.clouddrive.ViewFileTask;
import com.alrivik.feature.novel.net.pornsorce.PornScoreManager;
import com.alrivik.feature.readingcenter.home.HomeTabs;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.feature.webwindow.injection.jssdk.handler.JsApiRouter;
import com.alrivik.services.permission.PermissionRequest2;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.ProDialogClickListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.permission.scene.ManageAllFileScene;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import login.LoginManager;
import agent.role.AgentRole;
import appcontext.AppContextHolder;
import app.rallelia.ResourcePrefetcher;
import app.bookshelf.facade.BookShelfFacadeManager;
import novel.download.QuavaNexUtils;
import app.clipboard.ClipboardHelper;
import cms.CmsConfig;
import quark.novel.util.NovelCryptoUtils;
import dialog.DialogManager;
import jsapi.JsApiCallback;
import message.MessageBus;
import auth.sms.WebBridge;
import novel.bookshelf.privacyspace.PrivateSpaceManager;
import app.search.url.SearchUrlBuilder;
import app.exchange.BookShelfActions;
import app.bookshelf.DelegatingBookShelfFacade;
import app.shelf.identifier.ShelfBookIdentifier;
import util.StringUtils2;
import app.webvideo.HistoryEntryInfo;
import app.webvideo.NovelInfo;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 功能描述：网文、漫画Hub 功能接口
 */

public class NovelHubBridge implements WebBridge {
    private static transient ISurgeon $surgeonFlag;

    @Override
    public void reportStat(String userId, int type, String source) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, userId, type, source});
            return;
        }
        String uid = LoginManager.getInstance().getUserId();
        HistoryEntryInfo historyEntryInfo = new HistoryEntryInfo();
        QuavaNex book = QuavaNexManager.getInstance().findBook(uid, userId, type);
        NovelInfo info = null;
        if (book != null) {
            info = new NovelInfo();
            info.setTitle(book.getTitle());
            info.setAuthor(book.getAuthor());
            parseWebExt(info, book.getWebExt());
        }
        // 如果小说没有在书架，从历史记录获取一下试试
        NovelReadHistoryInfo history = QKNovelReadHistoryModel.getInstance().queryHistory(userId, type);
        if (info == null && history != null) {
            info = new NovelInfo();
            info.setTitle(history.getBookName());
            info.setAuthor(history.getAuthorName());
            parseWebExt(info, history.getWebExt());
        }
        // pageType 不能为空
        if (info != null && TextUtils.isEmpty(info.getPageType())) {
            info.setPageType("content");
        }
        if (type == 0) {
            historyEntryInfo.setNovelInfo(info);
        }
        if (type == 0) {
            if (WebNovelManager.getInstance().interceptDirectOpen(book, source)) {
                return;
            }
        }
        String chapterUrl = null;
        if (book == null && history == null) {
            NovelReadingProgress progress = QuavaNexManager.getInstance().getReadingProgressForUser(userId, type);
            if (progress != null) {
                chapterUrl = progress.getCDNUrl();
            }
            WebWindowParams params = new WebWindowParams();
            params.setPageConfig(historyEntryInfo);
            configureWindow(params);
            if (TextUtils.isEmpty(chapterUrl)) {
                // 没有章节地址时以书名和作者作为关键词加载
                ShelfItem item = BookShelfManager.getInstance().findItem(LoginManager.getInstance().getUserId(), userId, 0);
                if (item != null) {
                    chapterUrl = item.getTitle() + " " + item.getAuthor();
                }
                params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
                params.scene = chapterUrl;
                ResourcePrefetcher.prefetch(params);
            } else {
                params.loadFromWhere = resolveWindowType(source);
                params.tabId = chapterUrl;
            }
            if (!TextUtils.isEmpty(chapterUrl)) {
                MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
            }
        } else if (book != null && 2 == book.getType()) {
            String bookName = null;
            NovelReadingProgress progress = book.getLastReadingChapter();
            if (progress != null) {
                chapterUrl = progress.getCDNUrl();
                if (TextUtils.isEmpty(chapterUrl)) {
                    chapterUrl = progress.getChapterId();
                }
                bookName = progress.getChapterName();
            }
            if (TextUtils.isEmpty(chapterUrl) && history != null) {
                chapterUrl = history.getReadingChapterUrl();
                bookName = history.getReadableChapterName();
            }
            String tabId = book.getTitle();
            //重新加载网页
            WebWindowParams params = new WebWindowParams();
            params.setPageConfig(historyEntryInfo);
            configureWindow(params);
            if (TextUtils.isEmpty(chapterUrl)) {
                // 没有章节地址时以书名和作者作为关键词加载
                bookName = tabId + " " + book.getAuthor();
                params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
                params.scene = bookName;
                ResourcePrefetcher.prefetch(params);
            } else {
                params.loadFromWhere = resolveWindowType(source);
                params.tabId = chapterUrl;
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        } else if (book == null && history != null && 2 == history.getType()) {
            chapterUrl = history.getReadingChapterUrl();
            String bookName = history.getBookName();
            WebWindowParams params = new WebWindowParams();
            params.setPageConfig(historyEntryInfo);
            configureWindow(params);
            if (TextUtils.isEmpty(chapterUrl)) {
                // 没有章节地址时以书名和作者作为关键词加载
                bookName = bookName + " " + history.getAuthorName();
                params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
                params.scene = bookName;
                ResourcePrefetcher.prefetch(params);
            } else {
                params.loadFromWhere = resolveWindowType(source);
                params.tabId = chapterUrl;
            }
            MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
        }
    }

    private void configureWindow(WebWindowParams params) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, params});
            return;
        }
        if (params == null) {
            return;
        }
        //添加配置，控制网文是否走独立窗口
        if (CmsConfig.getBoolean("cms_web_novel_open_with_new_window_v2", true)) {
            params.isFinished = false;
            params.isPinned = true;
        } else {
            params.isFinished = true;
        }
    }

    private void parseWebExt(NovelInfo info, String webExt) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, info, webExt});
            return;
        }
        if (info == null || TextUtils.isEmpty(webExt)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(webExt);
            String novelId = json.optString("novelid");
            String pageType = json.optString("pageType");
            String query = json.optString("query");
            info.setNovelId(novelId);
            info.setPageType(pageType);
            info.setQuery(query);
        } catch (Exception e) {
        }
    }

    @Override
    public boolean isBookDownloaded(ReadBookInfo info, Object model) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (Boolean) surgeon.surgeon$dispatch("12", new Object[]{this, info, model});
        }
        if(model instanceof TopicInfo){
            TopicInfo topicInfo = (TopicInfo) model;
            NovelReadHistoryInfo historyInfo = new NovelReadHistoryInfo();
            historyInfo.setHistoryType(1);
            historyInfo.setDate(System.currentTimeMillis());
            historyInfo.setTopicInfo(topicInfo);
            //添加历史记录
            QKNovelReadHistoryModel.getInstance().saveHistory(
                    NovelReadHistoryInfo.generateId(historyInfo), historyInfo);
            return true;
        }else if (model instanceof QuavaNex) {
            QuavaNex book = (QuavaNex) model;
            NovelReadHistoryInfo historyInfo = new NovelReadHistoryInfo();
            String progress = book.getReadingProgress();
            if (StringUtils2.isBlank(progress)) {
                progress = "0.1%";
            }
            boolean inShelf = false;
            if (!TextUtils.isEmpty(book.getBookId())) {
                String uid = book.getUserId();
                DelegatingBookShelfFacade bookShelfFacade = BookShelfFacadeManager.getFacadeForUser(uid);
                ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
                builder.setBookId(book.getBookId());
                inShelf = bookShelfFacade.isInBookShelf(builder.build());
            }
            historyInfo.setBookId(book.getBookId())
                    .setSourceBookId(book.getSourceBookId())
                    .setHistoryType(0)
                    .setBookName(book.getTitle())
                    .setDate(System.currentTimeMillis())
                    .setAuthorName(book.getAuthor())
                    .setCoverUrl(book.getCover())
                    .setInShelf(inShelf);
            String bookType = NovelUtils.encryptString(book.getMontylyBookType());
            String month = "";
            if (!StringUtils2.isBlank(bookType) && null != (bookType.split("\\|")) && bookType.split("\\|").length > 0) {
                month = bookType.split("\\|")[0];
            }
            String advTag = NovelCryptoUtils.decodeFirstSegment(book.getAdvBookType());
            historyInfo.setMonth(!StringUtils2.isEqual(month, "")).setAd(!StringUtils2.isEqual(advTag, "")).setCpName(book.getCpName()).setFrom(book.getBookFrom()).setIntroduction(book.getIntro()).setScore(book.getScore()).setEpub(
                    book.getType() == 6).setReadProgress(progress).setSource(book.getSource()).setType(book.getType()).setIsUpdate(
                    book.getIsShowNew()).setSourceType(book.getSourceType()).setState(book.getState()).setReadType(book.getReadType());
            if (book.getType() == 98 && book.getLastReadingChapter() != null) {
                historyInfo.setBookId(book.getLastReadingChapter().getChapterId());
                historyInfo.setSourceBookId(book.getBookId());
            }
            if (book.getType() == 2) {
                historyInfo.setSource("web");
                historyInfo.setCatalogUrl(book.getCatalogUrl());
                String webExt = book.getWebExt();
                if (TextUtils.isEmpty(webExt)){
                    NovelReadHistoryInfo information = QKNovelReadHistoryModel.getInstance().queryHistory(book.getBookId(), 0);
                    if (information!=null){
                        webExt = information.getWebExt();
                    }
                }
                historyInfo.setWebExt(webExt);
            }
            String chapterUrl = null;
            if (book.getLastReadingChapter() != null) {
                historyInfo.setCurrentChapter(book.getLastReadingChapter().getChapterName()).setCurrentChapterId(
                        book.getLastReadingChapter().getChapterId());

                historyInfo.setReadingChapterUrl(book.getLastReadingChapter().getCDNUrl());

                if (book.getType() == 2 && book.getReadType() == 0 && !TextUtils.isEmpty(book.getLastReadingChapter().getCDNUrl())) {
                    String chapterName = "";

                    if (info != null && info.getCurChapter()!=null && TextUtils.equals(info.getCurChapter().getChapterUrl(), book.getLastReadingChapter() != null ? book.getLastReadingChapter().getCDNUrl() : null)) {
                        chapterName = info.getCurChapter().getChapterName();
                    }
                    if (TextUtils.isEmpty(chapterName) && book.getLastReadingChapter() != null) {
                        chapterName = book.getLastReadingChapter().getChapterName();
                    }
                    PrivateSpaceManager privateSpaceManager = PrivateSpaceManager.INSTANCE;
                    boolean isPrivate = privateSpaceManager.isBookInPrivateSpace(book.getBookId(), book.getReadType());
                    if(!isPrivate){
                        chapterUrl = book.getLastReadingChapter().getCDNUrl();
                        addWindowHistory(chapterUrl,chapterName);
                    }
                }
            }

            boolean isWebNovel = book.isWebQuavaNex() && book.getReadType() == 1;
            boolean isCloudDrive = book.isCloudDriveBook() && book.getReadType() == 1;
            if (!isWebNovel && !isCloudDrive) {
                if (book.getType() == 2) {
                    if (TextUtils.isEmpty(historyInfo.getCoverUrl())) {
                        String bookCoverUrl = QuavaNexUtils.getCoverUrl(book);
                        if (!TextUtils.isEmpty(bookCoverUrl)) {
                            historyInfo.setCoverUrl(bookCoverUrl);
                        } else {
                            //封面为空时同步封面
                            WebBookCoverSync.getInstance().syncAddHistoryBookCover(historyInfo);
                        }
                    }

                    if (TextUtils.isEmpty(historyInfo.getPornScore())) {
                        String pornScore = book.getPornScore();
                        if (TextUtils.isEmpty(pornScore)) {
                            if (!TextUtils.isEmpty(book.getBookId())) {
                                NovelReadHistoryInfo historyInfoCache = NovelSDKEngine.getInstance().getStatsService().getHistory(book.getBookId(), book.getReadType());
                                pornScore = (historyInfoCache == null || TextUtils.isEmpty(historyInfoCache.getPornScore())) ? pornScore : historyInfoCache.getPornScore();
                            }
                        }
                        if (!TextUtils.isEmpty(pornScore)) {
                            historyInfo.setPornScore(pornScore);
                        }
                    }
                }
                //添加历史记录
                QKNovelReadHistoryModel.getInstance().saveHistory(
                        NovelReadHistoryInfo.generateId(historyInfo), historyInfo);
                PornScoreManager.getInstance().updateScore(historyInfo);
                return true;
            }
            return true;
        }
        return false;
    }

    private void addWindowHistory(String url, String title) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "17")) {
            surgeon.surgeon$dispatch("17", new Object[]{this, url, title});
            return;
        }
        if (URLUtil.isHttpUrl(url)) {
            final HistoryRecord record = new HistoryRecord();
            record.setUrl(url);
            record.setTitle(title + "");
            MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new AddHistoryRecordCallback(record, url, title));
        }
    }

    /**
     * 功能描述：resolve window type
     * 
     * @param source the source
     * @return int
     */
    private int resolveWindowType(String source) {
        int windowType = WebWindowParams.LOAD_FROM_SOURCE_01;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this, source});
        }
        if (TextUtils.isEmpty(source)) {
            return windowType;
        }
        switch (source) {
            case "bookshelf":
                windowType = WebWindowParams.LOAD_FROM_BOOKSHELF;
                break;
            case "qk_history_novel"://历史记录-网文  -> 网文的标签
                windowType = WebWindowParams.LOAD_FROM_HISTORY_NOVEL;
                break;
            case "bookstore_his":
                windowType = WebWindowParams.LOAD_FROM_BOOKSTORE_HISTORY;
                break;
            case "bookshelf_his":
                windowType = WebWindowParams.LOAD_FROM_BOOKSHELF_HISTORY;
                break;
            case "user_center":
                windowType = WebWindowParams.LOAD_FROM_USER_CENTER;
                break;
        }
        return windowType;
    }

    @Override
    public boolean isInForeground() {
        boolean isVideoTab = false;
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "31")) {
            return (Boolean) surgeon.surgeon$dispatch("31", new Object[]{this});
        }
        String orderString = HomeTabs.getTabOrderConfig();
        if (!TextUtils.isEmpty(orderString) && orderString.contains("tag_comic_video")) {
            isVideoTab = true;
        }
        return isVideoTab;
    }

    /**
     * 弹窗接口
     * 
     * @param och
     * @param dl
     */
    @Override
    public void showDialog(ProDialogClickListener och, DialogInterface.OnDismissListener dl) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, och, dl});
            return;
        }

        DialogManager.getInstance();
        ProDialog2 dialog = new ProDialog2(AppContextHolder.getContext(), false, true);
        dialog.setDialogType(3);
        dialog.setMessage(ResourceUtil.getString(R.string.novel_is_closed));
        dialog.addYesButton("");
        dialog.setYesButtonDefaultStyle();
        dialog.setCancelable(false);
        dialog.setOnClickListener(och);
        dialog.setOnDismissListener(dl);
        dialog.show();
    }

    @Override
    public void close() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "18")) {
            surgeon.surgeon$dispatch("18", new Object[]{this});
            return;
        }

        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_UPDATE_CRASH_RECOVERY_INFO);
    }

    @Override
    public String readStorage(String key, String defaultCountryCode) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (String) surgeon.surgeon$dispatch("9", new Object[]{this, key, defaultCountryCode});
        }
        return NovelReadTimeUTHelper.getInstance().getBookSource();
    }

    @Override
    public View createEntryView(final Context context, final boolean isGrid) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            return (View) surgeon.surgeon$dispatch("10", new Object[]{this, context, isGrid});
        }
        if (context == null) {
            return null;
        }
        return new NovelUserGuideView(context, isGrid);
    }

    @Override
    public void requestAuth(final String bookId, final AgentRole agent) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "29")) {
            surgeon.surgeon$dispatch("29", new Object[]{this, bookId, agent});
            return;
        }
        if (TextUtils.isEmpty(bookId) || agent == null || TextUtils.isEmpty(agent.getAgentId())) {
            return;
        }
        ThreadManager.post(0, new NovelLoadTask(agent, bookId));
    }

    @Override
    public void evaluate(final String bookId, final ValueCallback<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "20")) {
            surgeon.surgeon$dispatch("20", new Object[]{this, bookId, callback});
            return;
        }
        BookmarkRepository.getInstance().checkExistsAsync(bookId, callback);
    }

    @Override
    public void checkStatus(String bookId, ValueCallback<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "19")) {
            surgeon.surgeon$dispatch("19", new Object[]{this, bookId, callback});
            return;
        }
        BookmarkRepository.getInstance().checkExistsAsync(bookId, callback);
    }

    @Override
    public void copyToClipboard(String bookId) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, bookId});
            return;
        }
        ClipboardHelper.getInstance().copyText(bookId);
    }

    @Override
    public void deleteBook(ReadBookInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "24")) {
            surgeon.surgeon$dispatch("24", new Object[]{this, info});
            return;
        }
        if (info != null && info.getType() == 5) {
            NovelTTSKeepAliveManager.getInstance().onAudioPlayerDestroy();
        }
    }

    @Override
    public void setFlag(String scene, boolean isDesktop) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "22")) {
            surgeon.surgeon$dispatch("22", new Object[]{this, scene, isDesktop});
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.tabId = scene;
        params.isPinned = isDesktop;
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);
    }

    @Override
    public void refresh() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "28")) {
            surgeon.surgeon$dispatch("28", new Object[]{this});
            return;
        }
        MessageBus.getInstance().sendEmptyMessage(MessageDef.MSG_DISMISS_URL_SCAN_SECURITY_DIALOG);
    }

    @Override
    public void updateShelfItem(ShelfItem item) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, item});
            return;
        }
        BookShelfActions.showChangeSourceDialog(item);
    }

    @Override
    public void sendEvent(String scene, @Nullable Map<String, String> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "25")) {
            surgeon.surgeon$dispatch("25", new Object[]{this, scene, data});
            return;
        }
        jsCallNative(scene, null, data);
    }

    @Override
    public void setBooleanCallback(final BooleanCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, callback});
            return;
        }
        PermissionRequest2.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest2.PermissionRequestBuilder();
        permissionRequestBuilder.setNeedGuide(true);
        permissionRequestBuilder.setBizName("Novel_RendingHub");
        PermissionRequest2 request = new PermissionRequest2(permissionRequestBuilder);
        PermissionsUtil.requestStoragePermission(callback::onResult, request, StorageScene.NOVEL);
    }

    @Override
    public void setCallback(final BooleanCallback callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, callback});
            return;
        }
        PermissionRequest2.PermissionRequestBuilder permissionRequestBuilder = new PermissionRequest2.PermissionRequestBuilder();
        permissionRequestBuilder.setNeedGuide(true);
        permissionRequestBuilder.setDescription(null);
        permissionRequestBuilder.setOpenSettings(true);
        permissionRequestBuilder.setBizName("Novel_RendingHub");
        PermissionRequest2 request = new PermissionRequest2(permissionRequestBuilder);
        PermissionsUtil.requestManageAllFilePermission(callback::onResult, request, ManageAllFileScene.NOVEL);
    }

    @Override
    public void showBookDetail(ReadBookInfo info) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "23")) {
            surgeon.surgeon$dispatch("23", new Object[]{this, info});
            return;
        }
        if (info != null && info.getType() == 5) {
            NovelTTSKeepAliveManager.getInstance().onWebNovelTtsStart();
        }
    }

    @Override
    public void jsCallNative(String scene, String isBook, Map<String, String> data) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "26")) {
            surgeon.surgeon$dispatch("26", new Object[]{this, scene, isBook, data});
            return;
        }
        WebWindowParams params = new WebWindowParams();
        params.loadFromWhere = WebWindowParams.LOAD_FROM_SOURCE_03;
        params.scene = scene;
        SearchUrlBuilder.getInstance().clearSearchState();
        if (data != null) {
            for (Map.Entry<String, String> entry : data.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                    SearchUrlBuilder.getInstance().putExtraParam(key, value);
                }
            }
        }
        if (!TextUtils.isEmpty(isBook)) {
            SearchUrlBuilder.getInstance().setFrom(isBook);
        }
        ResourcePrefetcher.prefetch(params);
        //发送LOAD_URL消息
        MessageBus.getInstance().sendMessage(MessageDef.LOAD_URL, 0, 0, params);

    }

    @Override
    public void showToast(final String msg) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "27")) {
            surgeon.surgeon$dispatch("27", new Object[]{this, msg});
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        JSONArray params = new JSONArray().put(msg);
        JSONObject data = new JSONObject();
        ThreadManager.post(0, new ViewFileTask(params, "VIEW_FILE", data, null));
    }

    @Override
    public void invokeJs(final JSONObject data, final ValueCallback<Boolean> callback) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "21")) {
            surgeon.surgeon$dispatch("21", new Object[]{this, data, callback});
            return;
        }
        JsApiCallback jsApiCallback = new JsApiCallback() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onResult(JSApiResult result) {
                ISurgeon surgeon1 = $surgeonFlag;
                if (InstrumentAPI.support(surgeon1, "1")) {
                    surgeon1.surgeon$dispatch("1", new Object[]{this, result});
                    return;
                }
                if (result.getStatus() == JSApiResult.JsResultStatus.OK) {
                    String msg = result.getResult();
                    boolean isSuccess = (msg != null && msg.contains("success"));
                    if (callback != null) {
                        callback.onReceiveValue(isSuccess);
                    }
                } else if (callback != null) {
                    callback.onReceiveValue(false);
                }

            }
        };
        JsApiRouter.route(data, jsApiCallback);
    }
}
