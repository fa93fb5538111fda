/*
 * Keeps comics on the user's book shelf. addComics builds a new ShelfItem from the caller's
 * fields, stores it through AddShelfUseCase, then asks ComicsBookService for that comic's server
 * info. syncShelf, at most once per 30 minutes, sends every shelved comic (book type 2) to the
 * same service. This manager is the service callback, so replies arrive in onBookInfoLoaded, which
 * runs updateBook for each comic still on the shelf. updateBook overwrites only the fields given
 * non-empty values and saves the item through AddShelfUseCase again; callers get a
 * ShelfResultCallback with either an error code and message or the comic id.
 */
package app.comics.shelf;

import android.os.Bundle;
import android.text.TextUtils;

import login.LoginManager;
import app.bookshelf.DelegatingBookShelfFacade;
import app.bookshelf.facade.BookShelfFacadeManager;
import app.callback2.EventCallback;
import gv2.PreferenceManager2;
import app.shelf.identifier.ShelfBookIdentifier;
import util.StringUtils2;

import com.uc.application.novel.comics.network.ComicsBookInfoRequestDataInfo;
import com.uc.application.novel.comics.network.ComicsBookInfoResponse;
import com.uc.application.novel.comics.network.ComicsBookService;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.ShelfPositionRecorder;
import com.uc.application.novel.model.usecase.AddShelfUseCase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ComicsShelfManager implements ComicsBookService.BookInfoCallback {
    /**
     * One service instance is shared by every fetch; it lives as long as the single manager that
     * ManagerHolder creates.
     */
    private ComicsBookService bookService = new ComicsBookService();

    ComicsShelfManager(EventCallback eventCallback) {}

    /**
     * Builds a shelf identifier from comicsId and asks the current user's facade; exceptions from
     * the facade are passed on, and both callers catch them and report failure.
     */
    private boolean isInShelf(String source, String comicsId) {
        String uid = LoginManager.getInstance().getUserId();
        try {
            DelegatingBookShelfFacade shelfService = BookShelfFacadeManager.Companion.getFacadeForUser(uid);
            ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
            builder.setBookId(comicsId);
            return shelfService.isInBookShelf(builder.build());
        } catch (Exception e) {
            e.getMessage();
            throw e;
        }
    }

    /**
     * Renders id, title, progress and last-read chapter fields one per line inside ShelfItem{...};
     * a null item yields only the braces.
     */
    private String describe(ShelfItem shelfItem) {
        StringBuffer description = new StringBuffer("ShelfItem{");
        if (shelfItem != null) {
            description.append("\nid:").append(shelfItem.getId())
                    .append("\nname:").append(shelfItem.getTitle())
                    .append("\nreadProgress:").append(shelfItem.getReadProgress())
                    .append("\nupdateCount:").append(shelfItem.getUpdateCount())
                    .append("\nlastReadingChapterId:").append(shelfItem.getLastReadChapterId())
                    .append("\nlastReadingChapterName:").append(shelfItem.getLastReadChapterName())
                    .append("\nlastReadingProgress:").append(shelfItem.getLastReadChapterProgress());
        }
        description.append("\n}");
        return description.toString();
    }

    /**
     * 将漫画加入书架数据库
     *
     * @param source                   漫画来源
     * @param comicsId                 漫画id
     * @param comicsAlias              作者
     * @param comicsName               漫画名称
     * @param latestChapterName        最新章节名
     * @param latestRealChapterId      最新章节id
     * @param latestChapterProgress    最新章节进度
     * @param comicsReadProgressSuffix 阅读进度，拼接在小程序url之后
     * @param comicsCoverUrl           漫画封面url
     * @param comicsUpdateCount        漫画总章节数
     * @param comicsState              漫画状态
     * @param callback                 回调函数，结果放在params内
     */
    public void addComics(String source, String comicsId, String comicsAlias, String comicsName, String latestChapterName, String latestRealChapterId,
                          String latestChapterProgress, String comicsReadProgressSuffix, String comicsCoverUrl,
                          String comicsUpdateCount, String comicsState, final ShelfResultCallback callback) {
        // Any exception, such as from isInShelf or a non-numeric comicsUpdateCount or comicsState,
        // ends in onComplete(false, null) with no Bundle.
        try {

            // A comic already on the shelf is refused with error 10001 before any item is built,
            // so a second add of the same comic is rejected.
            if (isInShelf(source, comicsId)) {
                Bundle params = new Bundle();
                params.putInt("error", 10001);
                params.putString("message", "already in shelf");
                callback.onComplete(false, params);

                return;

            } else {
                ShelfItem shelfItem = new ShelfItem();

                String uid = LoginManager.getInstance().getUserId();
                int id = ShelfItem.generateId(uid, comicsId, 0);
                String shelfId = String.valueOf(id);
                shelfItem.setId(id);
                shelfItem.setUserId(uid);

                // Book id and source book id both start as comicsId; syncShelf later sends
                // sourceBookId as the request id, and updateBook may replace bookId with the
                // server's id.
                shelfItem.setBookId(comicsId);
                shelfItem.setSourceBookId(comicsId);
                shelfItem.setIsUpdate(false);
                // Book type 2 is the value ComicsTypeFilter selects in syncShelf.
                shelfItem.setBookType(2);
                shelfItem.setSource(source);
                shelfItem.setTitle(comicsName);
                shelfItem.setAuthor(comicsAlias);
                shelfItem.setType(49);
                shelfItem.setCoverUrl(comicsCoverUrl);
                // parseInt throws on null, empty or non-numeric counts and states, which the outer
                // catch turns into a failed add.
                shelfItem.setUpdateCount(Integer.parseInt(comicsUpdateCount));
                shelfItem.setState(Integer.parseInt(comicsState));
                shelfItem.setLastReadChapterName(latestChapterName);
                shelfItem.setLastReadChapterId(latestRealChapterId);
                // An empty progress string becomes 0; null is not equal to "" here, so it reaches
                // parseInt, throws, and fails the add.
                shelfItem.setLastReadChapterProgress(
                        Integer.parseInt(TextUtils.equals(latestChapterProgress, "") ? "0" : latestChapterProgress));
                shelfItem.setSourceType(0);

                // The read URL is the source's tiny-app prefix from CMS config plus the caller's
                // suffix, e.g. a prefix ending in page= and suffix 12 give ...page=12.
                ComicsTinyUrlConfig configData = ComicsTinyUrlConfig.ConfigHolder.getInstance();
                String url = configData.getUrlForSource(source);

                // An unknown source yields no prefix, so the add stops with error 10003 before
                // anything is written.
                if (TextUtils.isEmpty(url)) {
                    Bundle params = new Bundle();
                    params.putInt("error", 10003);
                    params.putString("message", "generate comics url error");
                    callback.onComplete(false, params);
                    return;
                }
                String readProgress = url + comicsReadProgressSuffix;
                shelfItem.setReadProgress(readProgress);
                // Each time is a separate clock read, so they may differ by a millisecond; the
                // shelf position is also the current time in milliseconds.
                shelfItem.setLastAddTime(System.currentTimeMillis());
                shelfItem.setLastOptTime(System.currentTimeMillis());
                shelfItem.setLastReadTime(System.currentTimeMillis());
                shelfItem.setShelfPosition(System.currentTimeMillis());

                shelfItem.setGuid("");
                shelfItem.setOptStatus(0);
                shelfItem.setSyncStatus(0);

                ShelfPositionRecorder.record("add_comics", shelfItem.getTitle(), shelfItem.getShelfPosition());
                AddShelfUseCase.Builder shelfUseCase = new AddShelfUseCase.Builder();
                shelfUseCase.setFrom("comics");
                // Once the add use case answers, the caller gets its result and the comic id. On
                // success, one info fetch then fills in the server-side fields through updateBook.
                shelfUseCase.setCallback(new AddShelfUseCase.Callback2() {
                    @Override
                    public void onResult(boolean isSuccess) {
                        Bundle params = new Bundle();
                        params.putString("id", comicsId);
                        callback.onComplete(isSuccess, params);
                        // 加入书架后立即请求一次书籍信息
                        if (isSuccess) {
                            fetchSingleBookInfo(source, comicsId);
                        }
                    }
                });
                // The caller's callback is not run here but from the Callback2 above, once the use
                // case reports its outcome.
                new AddShelfUseCase(shelfUseCase).addItem(shelfItem);
            }
        } catch (Exception e) {
            e.getMessage();
            callback.onComplete(false, null);
        }


    }

    /**
     * 同步书架上漫画的书籍信息，距上次同步不足30分钟时不做同步
     */
    public void syncShelf() {
        // Last sync time in milliseconds, or -1 if never stored, which makes the difference larger
        // than 30 minutes so the sync runs.
        long lastSyncComicsTime = PreferenceManager2.getPreference("novel").getLong("b6ec1423a8f1a73ba29604ec056b4149", -1);
        long currentTime = System.currentTimeMillis();
        long timeStamp = currentTime - lastSyncComicsTime;
        // 1800000 ms is 30 minutes: a last sync at 10,000,000 and a call at 11,000,000 differ by
        // 1,000,000, so this call returns early.
        if (timeStamp < 1800000L) {
            return;
        }
        // The new time is stored before any fetch, so a failed or empty fetch still blocks another
        // sync for 30 minutes.
        PreferenceManager2.getPreference("novel").putLong("b6ec1423a8f1a73ba29604ec056b4149", currentTime);
        // 懒加载书架管理单例
        BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
        // The second peek under the shared lock stops two threads that both saw null from each
        // installing their own manager.
        if (facadeManager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                facadeManager = BookShelfFacadeManager.peekInstance();
                if (facadeManager == null) {
                    facadeManager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(facadeManager);
                }
            }
        }
        // ComicsTypeFilter keeps only book type 2, the type addComics sets.
        List<ShelfItem> items = facadeManager.getFacade2().getAllBooks(new ComicsTypeFilter());
        if (items == null || items.isEmpty()) {
            return;
        }
        // Each request pairs an item's sourceBookId with its source, and all of them go out in one
        // batch.
        List<ComicsBookInfoRequestDataInfo> params = new ArrayList<>();
        for (ShelfItem item : items) {
            ComicsBookInfoRequestDataInfo param = new ComicsBookInfoRequestDataInfo();
            param.id = item.getSourceBookId();
            param.source = item.getSource();
            params.add(param);
        }

        fetchBookInfo(params);
    }

    /**
     * 调书籍信息
     *
     * @param params 批量获取书籍信息，参数列表数据
     */
    public void fetchBookInfo(List<ComicsBookInfoRequestDataInfo> params) {
        // A null list is ignored; replies come back to onBookInfoLoaded because this manager is
        // passed as the callback.
        if (params != null) {
            bookService.fetchBookInfo(params, this);
        }
    }

    /**
     * 获取书籍信息
     *
     * @param source 漫画来源
     * @param id   书籍id
     */
    public void fetchSingleBookInfo(String source, String id) {
        // Sends a one-item batch; addComics calls this right after a successful add.
        ComicsBookInfoRequestDataInfo request = new ComicsBookInfoRequestDataInfo();
        request.source = source;
        request.id = id;
        bookService.fetchBookInfo(Collections.singletonList(request), this);
    }

    @Override
    public void onBookInfoLoaded(List<ComicsBookInfoResponse.ComicsBookInfo> infos) {
        // A null or empty reply does nothing.
        if (infos == null || infos.isEmpty()) {
            return;
        }
        for (ComicsBookInfoResponse.ComicsBookInfo item : infos) {
            // The facade manager is fetched, or created, per item with the same double-checked
            // pattern as syncShelf.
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
            DelegatingBookShelfFacade bookShelfFacade = facadeManager.getFacade2();
            ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
            builder.setBookId(item.sourceId);
            // Only comics found on the shelf by the server's sourceId are updated; other entries
            // in the reply are skipped.
            if (bookShelfFacade.getBook(builder.build()) != null) {
                // The results of these background updates are discarded.
                ShelfResultCallback callback = new ShelfResultCallback() {
                    @Override
                    public void onComplete(boolean isSuccess, Bundle params) {

                    }
                };
                // Server fields map onto updateBook: readChapterNum becomes the chapter id, url
                // the read progress, totalChapterNum the update count, updateTime the last update
                // time, and chapter progress is passed as null.
                updateBook(item.source, item.sourceId, item.id, item.author, item.title, item.readChapterName, item.readChapterNum,
                        null, item.url, item.image, item.totalChapterNum, item.updateTime, callback);
            }
        }
    }

    /**
     * 更新书籍信息
     *
     * @param source                漫画来源
     * @param sourceId              漫画sourceId
     * @param comicsId              漫画uniqueId，对应接口中的id字段
     * @param comicsAlias           作者
     * @param comicsName            漫画名称
     * @param latestChapterName     最新章节名
     * @param latestRealChapterId   最新章节id
     * @param latestChapterProgress 最新章节阅读进度
     * @param comicsReadProgress    阅读进度
     * @param comicsCoverUrl        封面图url
     * @param comicsUpdateCount     总章节数
     * @param lastUpdateTime        服务器的最后一次更新时间，用于和本地数据库中的加入时间比较
     * @param callback              回调函数
     */
    void updateBook(String source, String sourceId, String comicsId, String comicsAlias, String comicsName,
                    String latestChapterName, String latestRealChapterId, String latestChapterProgress,
                    String comicsReadProgress, String comicsCoverUrl,
                    String comicsUpdateCount, String lastUpdateTime, ShelfResultCallback callback) {

        // Any exception reports onComplete(false, null); e.g. a count of 9999999999 passes
        // isDigitsOnly but overflows int in parseInt and lands here.
        try {
            boolean hasBook = isInShelf(source, sourceId);
            // A comic not on the shelf is reported as error 10002 and nothing is saved.
            if (!hasBook) {
                Bundle params = new Bundle();
                params.putInt("error", 10002);
                params.putString("message", "not in shelf");
                callback.onComplete(false, params);
                return;
            }
            // 更新最新漫画数据
            BookShelfFacadeManager facadeManager = BookShelfFacadeManager.peekInstance();
            // Same double-checked creation of the shared facade manager as in syncShelf.
            if (facadeManager == null) {
                synchronized (BookShelfFacadeManager.getLock()) {
                    facadeManager = BookShelfFacadeManager.peekInstance();
                    if (facadeManager == null) {
                        facadeManager = new BookShelfFacadeManager(null);
                        BookShelfFacadeManager.setInstance(facadeManager);
                    }
                }
            }
            DelegatingBookShelfFacade shelfService = facadeManager.getFacade2();
            ShelfBookIdentifier.Builder builder = new ShelfBookIdentifier.Builder();
            builder.setBookId(sourceId);
            ShelfItem shelfItem = shelfService.getBook(builder.build());
            // If the lookup still returns null after isInShelf said yes, the same error 10002 is
            // reported.
            if (shelfItem == null) {
                Bundle params = new Bundle();
                params.putInt("error", 10002);
                params.putString("message", "not in shelf");
                callback.onComplete(false, params);
                return;
            }

            describe(shelfItem);

            // Each field below changes only when the new value is non-empty, and numeric ones only
            // when all digits, so a partial update keeps stored values; a value like -3 fails
            // isDigitsOnly and is ignored.
            if (StringUtils2.isNotEmpty(latestChapterProgress) && TextUtils.isDigitsOnly(latestChapterProgress)) {
                shelfItem.setLastReadChapterProgress(Integer.parseInt(latestChapterProgress));
            }
            String chatperId = shelfItem.getLastReadChapterId();
            if (StringUtils2.isNotEmpty(latestRealChapterId) && TextUtils.isDigitsOnly(latestRealChapterId)) {
                shelfItem.setLastReadChapterId(latestRealChapterId);
            }
            if (StringUtils2.isNotEmpty(latestChapterName)) {
                shelfItem.setLastReadChapterName(latestChapterName);
            }
            String bookId, bookName, author, coverUrl;
            if (StringUtils2.isNotEmpty(comicsId)) {
                bookId = comicsId;
                shelfItem.setBookId(bookId);
            }
            if (StringUtils2.isNotEmpty(comicsName)) {
                bookName = comicsName;
                shelfItem.setTitle(bookName);
            }
            if (StringUtils2.isNotEmpty(comicsAlias)) {
                author = comicsAlias;
                shelfItem.setAuthor(author);
            }
            if (StringUtils2.isNotEmpty(comicsCoverUrl)) {
                coverUrl = comicsCoverUrl;
                shelfItem.setCoverUrl(coverUrl);
            }
            if (StringUtils2.isNotEmpty(comicsUpdateCount) && TextUtils.isDigitsOnly(comicsUpdateCount)) {
                // The old count is read before the new one is set below, because the update flag
                // compares the two.
                int updateCountValue = shelfItem.getUpdateCount();
                int comicsCountValue = Integer.parseInt(comicsUpdateCount);
                long lastOptTime = shelfItem.getLastAddTime();
                // Stored count 10 and lastAddTime 1000, server count 12 at time 2000: isUpdate
                // becomes true, lastAddTime 2000, count 12. With server time 500, isUpdate and
                // lastAddTime stay as they were, but the count still becomes 12.
                if (StringUtils2.isNotEmpty(lastUpdateTime) && TextUtils.isDigitsOnly(lastUpdateTime)
                        && Long.parseLong(lastUpdateTime) > lastOptTime) {
                    shelfItem.setIsUpdate(updateCountValue != comicsCountValue);
                    shelfItem.setLastAddTime(Long.parseLong(lastUpdateTime));
                }
                shelfItem.setUpdateCount(comicsCountValue);
            }
            if (StringUtils2.isNotEmpty(comicsReadProgress)) {
                shelfItem.setReadProgress(comicsReadProgress);
            }
            AddShelfUseCase.Builder shelfUseCase = new AddShelfUseCase.Builder();
            shelfUseCase.setFrom("comics");
            // As in addComics, the real isSuccess reaches the caller, here with sourceId under "id".
            shelfUseCase.setCallback(new ShelfAddListener(this, sourceId, callback));
            // The modified item goes through the same add use case that stores new comics, which
            // saves the update.
            new AddShelfUseCase(shelfUseCase).addItem(shelfItem);
        } catch (Exception e) {
            e.getMessage();
            callback.onComplete(false, null);
        }
    }

    /**
     * Returns the single shared manager, created on the first call.
     */
    public static ComicsShelfManager getManager() {
        return ManagerHolder.getManager();
    }

    /**
     * The JVM initializes this holder on the first getManager call, so the manager is built once
     * and lazily without explicit locks; it gets a null EventCallback.
     */
    private static class ManagerHolder {
        private static final ComicsShelfManager manager = new ComicsShelfManager(null);

        static ComicsShelfManager getManager() {
            return manager;
        }
    }

}
