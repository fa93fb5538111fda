/*
 * Stores and reads the chapter catalog rows of one book for one user, through an ORMLite DAO that
 * CatalogTableCache supplies per user and book. Each public method fetches that DAO first and
 * returns a neutral value (null, 0, -1 or false) when there is none. Rows are matched on book_id,
 * source_id and, in most methods, user_id, with a null or empty source id stored and queried as
 * the empty string. Reads turn each BookCataLog entity into a fresh BookCataLogBean through
 * copyLogToBean, and writes go the other way through fillCatalogFromBean. The two bulk writers run
 * in one database transaction each; replaceAllCatalogs carries download state across, while
 * incrementalUpdateCatalogs updates known rows and gives new chapter_state 1 chapters the next oid
 * numbers. Most SQL failures are swallowed and show up only in the return value.
 */
package app.catalog;

import android.text.TextUtils;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.norveza.platform.database.core.DatabaseConnection;
import com.norveza.platform.framework.api.LogApi;
import com.norveza.platform.reader.dataprovider.bookinfo.data.model.BookInfo;
import com.norveza.platform.reader.dataprovider.bookinfo.domain.BookInfoFacade;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLog;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Local persistence for catalog items, stored per user and book.
 *
 * <p>Uses {@link CatalogTableCache} to resolve the per-book DAO.
 */
public class CatalogLocalStore {

    // ---------------------------------------------------------------------
    // Helpers
    // ---------------------------------------------------------------------

    static BookCataLog fillCatalogFromBean(CatalogLocalStore self,
                                           BookCataLogBean bean,
                                           BookCataLog catalog) {
        // If either argument is null the result is null, so a caller that passes the result
        // straight to a create receives null rather than a half-filled entity. Otherwise the given
        // entity is filled in place and that same instance is returned.
        if (catalog == null || bean == null) {
            return null;
        }
        // Unlike copyLogToBean, this direction copies no volume order, new flag or update time, so
        // an entity built here keeps whatever values BookCataLog starts with for those fields.
        catalog.setUserId(bean.getUserId());
        catalog.setBookId(bean.getBookId());
        catalog.setChapterId(bean.getChapterId());
        catalog.setTrialChapterState(bean.getTrialChapterState());
        catalog.setChapterName(bean.getChapterName());
        catalog.setOId(bean.getOId());
        catalog.setChapterPrice(bean.getChapterPrice());
        catalog.setChapterContentUrl(bean.getChapterContentUrl());
        catalog.setChapterSourceUrl(bean.getChapterSourceUrl());
        catalog.setChapterState(bean.getChapterState());
        catalog.setChapterWordCount(bean.getChapterWordCount());
        catalog.setDownloadState(bean.getDownloadState());
        catalog.setPayMode(bean.getPayMode());
        catalog.setPayState(bean.getPayState());
        catalog.setPayType(bean.getPayType());
        catalog.setSourceId(bean.getSourceId());
        catalog.setVolumeId(bean.getVolumeId());
        catalog.setReadHeadUrl(bean.getReadHeadUrl());
        catalog.setAuthorWordsUrl(bean.getAuthorWordsUrl());
        catalog.setReadHeadDownload(bean.getReadHeadDownload());
        catalog.setmKey(bean.getmKey());
        catalog.setComicsUrls(bean.getComicsUrls());
        catalog.setPicQuality(bean.getPicQuality());
        catalog.setOriginalPrice(bean.getOriginalPrice());
        catalog.setPicCount(bean.getPicCount());
        catalog.setSampleDuration(bean.getSampleDuration());
        catalog.setChapterContentType(bean.getChapterContentType());
        catalog.setShelf(bean.getShelf());
        return catalog;
    }

    /**
     * Copies the stored entity's fields into the given bean and returns that same bean, or null
     * when either argument is null. Every read path here passes a new bean for each row, so the
     * returned beans share no state with the entities the query produced.
     */
    private BookCataLogBean copyLogToBean(BookCataLog log, BookCataLogBean bean) {
        if (log == null || bean == null) {
            return null;
        }
        bean.setUserId(log.getUserId());
        bean.setBookId(log.getBookId());
        bean.setChapterId(log.getChapterId());
        bean.setChapterName(log.getChapterName());
        bean.setTrialChapterState(log.getTrialChapterState());
        bean.setOId(log.getOId());
        bean.setChapterPrice(log.getChapterPrice());
        bean.setChapterContentUrl(log.getChapterContentUrl());
        bean.setChapterSourceUrl(log.getChapterSourceUrl());
        bean.setChapterState(log.getChapterState());
        bean.setChapterWordCount(log.getChapterWordCount());
        bean.setDownloadState(log.getDownloadState());
        bean.setPayMode(log.getPayMode());
        bean.setPayState(log.getPayState());
        bean.setPayType(log.getPayType());
        bean.setSourceId(log.getSourceId());
        bean.setVolumeId(log.getVolumeId());
        bean.setReadHeadDownload(log.getReadHeadDownload());
        bean.setReadHeadUrl(log.getReadHeadUrl());
        bean.setAuthorWordsUrl(log.getAuthorWordsUrl());
        bean.setVolOrder(log.getVolOrder());
        bean.setPicCount(log.getPicCount());
        bean.setNew(log.isNew());
        bean.setUpTime(log.getUpTime());
        bean.setmKey(log.getmKey());
        bean.setComicsUrls(log.getComicsUrls());
        bean.setPicQuality(log.getPicQuality());
        bean.setOriginalPrice(log.getOriginalPrice());
        bean.setSampleDuration(log.getSampleDuration());
        bean.setChapterContentType(log.getChapterContentType());
        bean.setShelf(log.getShelf());
        return bean;
    }

    // ---------------------------------------------------------------------
    // Deletes
    // ---------------------------------------------------------------------

    public int deleteCatalogs(String userId, String bookId, String sourceId) {
        // Without a DAO for this user and book there is nothing to delete. That case is reported
        // as -1, so callers can tell it apart from a delete that matched zero rows.
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return -1;
        }

        DeleteBuilder<BookCataLog, Integer> builder = dao.deleteBuilder();
        Where<BookCataLog, Integer> where = builder.where();
        try {
            where.eq("book_id", bookId);
            // A null source id is matched as the empty string, the form in which the writers store
            // a missing source id; an empty argument matches the same rows.
            if (sourceId == null) {
                where.and().eq("source_id", "");
            } else {
                where.and().eq("source_id", sourceId);
            }
            where.and().eq("user_id", userId);
            // Returns the number of rows removed. Any exception while building or running the
            // delete also yields -1.
            return builder.delete();
        } catch (Exception e) {
            return -1;
        }
    }

    // ---------------------------------------------------------------------
    // Queries
    // ---------------------------------------------------------------------

    public List<BookCataLogBean> queryAllCatalogs(String userId, String bookId, String sourceId) {
        // Rows are filtered on book id and source id only; user_id is not part of this query's
        // condition.
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return null;
        }

        // The result stays null until the count has succeeded. A failure before the page loop
        // therefore returns null, while a failure inside the loop returns the rows gathered so
        // far.
        List<BookCataLogBean> result = null;
        try {
            QueryBuilder<BookCataLog, Integer> builder = dao.queryBuilder();
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);

            if (TextUtils.isEmpty(sourceId)) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            builder.orderBy("_id", true);

            // The total row count sets how many pages are read. For example, 2500 rows give
            // 2500/1000 + 1 = 3 pages at offsets 0, 1000 and 2000; 2000 rows also give 3, the last
            // page coming back empty; 0 rows give one empty page.
            long count = builder.countOf();
            long pages = (count / 1000L) + 1L;
            result = new ArrayList<>();
            // Read the catalog in pages of 1000 rows
            for (long i = 0; i < pages; i++) {
                try {
                    // Each page gets a fresh builder with the same filter and _id order. Offset
                    // and limit then apply to one stable ordering, so pages neither overlap nor
                    // skip rows while the table is unchanged.
                    builder = dao.queryBuilder();
                    where = builder.where();
                    where.eq("book_id", bookId);

                    if (TextUtils.isEmpty(sourceId)) {
                        sourceId = "";
                    }
                    where.and().eq("source_id", sourceId);
                    builder.orderBy("_id", true);
                    builder.offset(i * 1000L);
                    builder.limit(1000L);

                    List<BookCataLog> logs = builder.query();
                    if (logs != null && logs.size() > 0) {
                        for (BookCataLog log : logs) {
                            result.add(copyLogToBean(log, new BookCataLogBean()));
                        }
                    }
                } catch (SQLException e) {
                    // A failing page ends the loop but keeps the pages already read, so the caller
                    // can receive a partial catalog with no sign of the error.
                    break;
                } catch (Throwable t) {
                    break;
                }
            }

            return result;
        } catch (Throwable e) {
            return result;
        }
    }

    /**
     * Finds the chapter_state 1 row whose stored oid is one more than the argument, so oid 4 finds
     * the row stored with oid 5. Returns null when the DAO is missing, the query fails or nothing
     * matches.
     */
    public BookCataLogBean queryCatalogByOid(String userId, String bookId, String sourceId, int oid) {
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return null;
        }

        QueryBuilder<BookCataLog, Integer> builder = dao.queryBuilder();
        List<BookCataLog> logs = null;
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);

            if (TextUtils.isEmpty(sourceId)) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("user_id", userId);
            where.and().eq("chapter_state", 1);
            where.and().eq("oid", oid + 1);
            builder.orderBy("_id", true);
            // If several rows share that oid, only the one with the lowest _id is read.
            builder.limit(1L);
            logs = builder.query();
        } catch (SQLException e) {
            // ignore and fallthrough
        }

        if (logs == null || logs.size() <= 0) {
            return null;
        }
        BookCataLogBean bean = new BookCataLogBean();
        return copyLogToBean(logs.get(0), bean);
    }

    /**
     * A null or empty chapter id is rejected before any DAO lookup. This query sets no order, so
     * when several rows share the chapter id the first row returned is the one used.
     */
    public BookCataLogBean queryCatalogByChapterId(String userId, String bookId, String sourceId, String chapterId) {
        if (TextUtils.isEmpty(chapterId)) {
            return null;
        }

        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return null;
        }

        QueryBuilder<BookCataLog, Integer> builder = dao.queryBuilder();
        List<BookCataLog> logs = null;
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);

            if (TextUtils.isEmpty(sourceId)) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("user_id", userId);
            where.and().eq("chapter_id", chapterId);

            // Any throwable here, not only SQLException, leaves logs null and so leads to a null
            // result.
            logs = builder.query();
        } catch (Throwable e) {
            // ignore
        }

        if (logs == null || logs.size() <= 0) {
            return null;
        }
        BookCataLogBean bean = new BookCataLogBean();
        return copyLogToBean(logs.get(0), bean);
    }

    /**
     * Reads up to limit rows that have chapter_state 1 and a stored oid of at least the argument,
     * in _id order; oid 5 with limit 20 gives at most 20 rows from oid 5 onward. Null stands for a
     * missing DAO, a failed query and no match alike; an empty list is never returned.
     */
    public List<BookCataLogBean> queryCatalogsFromOid(String userId, String bookId,
                                                      String sourceId, int oid, int limit) {
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return null;
        }

        QueryBuilder<BookCataLog, Integer> builder = dao.queryBuilder();
        List<BookCataLog> logs = null;
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);

            if (TextUtils.isEmpty(sourceId)) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("user_id", userId);
            where.and().eq("chapter_state", 1);
            where.and().ge("oid", Integer.valueOf(oid));
            builder.orderBy("_id", true);
            // The int limit is widened to long as the builder expects; a zero or negative value is
            // passed on as given.
            builder.limit(Long.valueOf((long) limit));

            logs = builder.query();
        } catch (SQLException e) {
            // ignore
        }

        if (logs == null || logs.size() <= 0) {
            return null;
        }
        ArrayList<BookCataLogBean> result = new ArrayList<>();
        for (BookCataLog log : logs) {
            result.add(copyLogToBean(log, new BookCataLogBean()));
        }
        return result;
    }

    /**
     * Fetches the rows whose chapter_id is in the given list, in _id order. Ids with no stored row
     * are simply absent from the result, and an id repeated in the list does not repeat its row.
     */
    public List<BookCataLogBean> queryCatalogsByChapterIds(String userId, String bookId,
                                                           String sourceId, List<String> chapterIds) {
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return null;
        }
        // A null or empty id list returns null before any query is built, so no IN clause without
        // values is ever sent.
        if (chapterIds == null || chapterIds.isEmpty()) {
            return null;
        }

        QueryBuilder<BookCataLog, Integer> builder = dao.queryBuilder();
        List<BookCataLog> logs = null;
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);

            if (TextUtils.isEmpty(sourceId)) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("user_id", userId);
            where.and().in("chapter_id", chapterIds);
            builder.orderBy("_id", true);

            logs = builder.query();
        } catch (SQLException e) {
            // ignore
        }

        if (logs == null || logs.size() <= 0) {
            return null;
        }
        ArrayList<BookCataLogBean> result = new ArrayList<>();
        for (BookCataLog log : logs) {
            result.add(copyLogToBean(log, new BookCataLogBean()));
        }
        return result;
    }

    /**
     * Counts the rows with chapter_state 1 for this user, book and source. A missing DAO and a
     * failed count both return 0, the same as a real count of zero.
     */
    public long countPaidCatalogs(String userId, String bookId, String sourceId) {
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return 0L;
        }

        QueryBuilder<BookCataLog, Integer> builder = dao.queryBuilder();
        long count = 0L;
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);

            if (TextUtils.isEmpty(sourceId)) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("user_id", userId);
            where.and().eq("chapter_state", 1);
            count = builder.countOf();
        } catch (SQLException e) {
            // ignore
        }
        return count;
    }

    // ---------------------------------------------------------------------
    // Transactional writes and updates
    // ---------------------------------------------------------------------

    public boolean replaceAllCatalogs(String userId, String bookId,
                                      String sourceId, List<BookCataLogBean> catalogBeans) {
        // Replaces every stored row for this user, book and source with the given beans. Rows
        // already downloaded keep download state 1, unless the book is flagged deleted and the
        // content URL changed. Returns false for a missing DAO or an SQLException from the
        // transaction.
        Callable<Void> callable;
        try {
            final RuntimeExceptionDao<BookCataLog, Integer> catalogDao = CatalogTableCache.getCatalogDao(userId, bookId);
            if (catalogDao == null) {
                return false;
            }
            // Obtains the connection whose source the transaction runs on; the DAO and this
            // connection are both resolved before the callable runs.
            DatabaseConnection connect = database.DatabaseHelperProvider.getConnection(appcontext.AppContextHolder.getContext());
            callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    BookInfo info = BookInfoFacade.getInstance().getBookInfo(userId, bookId, "", true);

                    boolean downgraded = false;

                    // A deleteFlag of 1 on the book info marks the book as downgraded, which
                    // decides whether a changed content URL discards a carried-over download
                    // state.
                    if (info != null && info.getDeleteFlag() == 1) {
                        downgraded = true;
                    }
                    // The current catalog is read before the delete and indexed by chapter id, so
                    // a later entry with the same id replaces an earlier one in the map. A null or
                    // empty list leaves the map null, and then nothing is carried over.
                    List<BookCataLogBean> oldList = BookChapterFacade.getInstance().fetchCatalogList(userId, bookId, sourceId);
                    HashMap<String, BookCataLogBean> oldMap = null;
                    if (oldList != null && oldList.size() > 0) {
                        oldMap = new HashMap<>();
                        for (BookCataLogBean old : oldList) {
                            oldMap.put(old.getChapterId(), old);
                        }
                    }
                    // The map keeps its own references to the old beans, so clearing the fetched
                    // list does not lose them.
                    if (oldList != null) {
                        oldList.clear();
                    }
                    RuntimeExceptionDao<BookCataLog, Integer> dao = catalogDao;
                    DeleteBuilder<BookCataLog, Integer> deleteBuilder = dao.deleteBuilder();
                    Where<BookCataLog, Integer> where = deleteBuilder.where();
                    where.eq("book_id", bookId);
                    if (TextUtils.isEmpty(sourceId)) {
                        where.and().eq("source_id", "");
                    } else {
                        where.and().eq("source_id", sourceId);
                    }
                    where.and().eq("user_id", userId);
                    // Every existing row for this user, book and source is removed before any
                    // insert. Because this runs inside the transaction, a later failure undoes the
                    // delete as well.
                    deleteBuilder.delete();
                    boolean hasOld = oldMap != null && oldMap.size() > 0;
                    for (BookCataLogBean bean : catalogBeans) {
                        // A null or empty source id on a bean is stored as the empty string, the
                        // value the queries match against.
                        if (bean != null && TextUtils.isEmpty(bean.getSourceId())) {
                            bean.setSourceId("");
                        }
                        if (hasOld && bean != null && !TextUtils.isEmpty(bean.getChapterId())
                                && oldMap != null && oldMap.containsKey(bean.getChapterId())) {
                            // Already downloaded chapters keep their download state,
                            // unless the book is flagged deleted and the chapter changed.
                            BookCataLogBean old = oldMap.get(bean.getChapterId());
                            // Only a download state of 1 is carried over; any other old state
                            // leaves the new bean's own value. For example, a downloaded old row
                            // in a book that is not downgraded makes the new bean 1, whatever
                            // state it came with.
                            if (1 == old.getDownloadState()) {
                                bean.setDownloadState(1);
                                if (downgraded) {
                                    // For a downgraded book, a content URL change, as judged by
                                    // isContentUrlChanged, resets the state to 0, and the old and
                                    // new URLs are logged.
                                    if (old.isContentUrlChanged(bean)) {
                                        bean.setDownloadState(0);
                                        StringBuilder sb = new StringBuilder();
                                        sb.append("updateAllCatalogList catalog has update: old url =");
                                        sb.append(old.getChapterContentUrl());
                                        sb.append("; new url=");
                                        sb.append(bean.getChapterContentUrl());
                                        locator.ServiceLocator.get(LogApi.class).i("BookChapterLocalService", sb.toString());
                                    }
                                }
                            }
                        }

                        // Every bean becomes a new row, carried over or not; its oid is taken from
                        // the bean as given, since this method numbers nothing.
                        catalogDao.create(fillCatalogFromBean(CatalogLocalStore.this, bean, new BookCataLog()));
                    }
                    return null;
                }
            };
            // ORMLite runs the callable in one transaction and rolls it back if the callable
            // throws, so the delete and the inserts are committed together or not at all.
            TransactionManager.callInTransaction(connect.getConnectionSource(), callable);
            return true;
        } catch (SQLException e) {
            // fallthrough
        }
        return false;
    }

    /**
     * Sets N_READ_HEAD_DOWNLOAD to 1 on the rows with this chapter id and returns how many
     * changed. A missing DAO or an SQL failure returns 0.
     */
    public int updateReadHeadDownload(String userId, String bookId, String sourceId, String chapterId) {
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return 0;
        }

        UpdateBuilder<BookCataLog, Integer> builder = dao.updateBuilder();
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);
            where.and().eq("user_id", userId);
            if (sourceId == null) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("chapter_id", chapterId);
            builder.updateColumnValue("N_READ_HEAD_DOWNLOAD", 1);
            return builder.update();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * In one transaction, inserts each bean whose chapter id has no stored row and updates the
     * stored row of each other bean. Returns true once the transaction completes; returns false
     * for a missing DAO or an SQLException from the transaction.
     */
    public boolean incrementalUpdateCatalogs(final String userId,
                                             final String bookId, final String sourceId,
                                             final List<BookCataLogBean> catalogBeans) {
        locator.ServiceLocator.get(LogApi.class).i("BookChapterLocalService", "增量更新:");
        try {
            final RuntimeExceptionDao<BookCataLog, Integer> catalogDao = CatalogTableCache.getCatalogDao(userId, bookId);
            if (catalogDao == null) {
                return false;
            }
            DatabaseConnection connect = database.DatabaseHelperProvider.getConnection(appcontext.AppContextHolder.getContext());
            final Callable<Void> callable = new Callable<Void>() {
                @Override
                public Void call() throws Exception {
                    String userId2 = userId;
                    String bookId2 = bookId;
                    String sourceId2 = sourceId;
                    locator.ServiceLocator.get(LogApi.class).i("BookChapterLocalService", "需要更新的目录总条数：" + catalogBeans.size());
                    // Every incoming chapter id is collected so that the matching stored rows can
                    // be fetched in one IN query.
                    List<String> chapterIds = new ArrayList<>();
                    for (BookCataLogBean next : catalogBeans) {
                        chapterIds.add(next.getChapterId());
                    }
                    RuntimeExceptionDao<BookCataLog, Integer> dao = catalogDao;
                    List<BookCataLog> queryList = null;
                    try {
                        QueryBuilder<BookCataLog, Integer> queryBuilder = dao.queryBuilder();
                        Where<BookCataLog, Integer> where = queryBuilder.where();
                        where.eq("book_id", bookId2);
                        Where<BookCataLog, Integer> and = where.and();

                        // Here a source id that is null, empty or the literal text "null" is
                        // treated as the empty string.
                        if (TextUtils.isEmpty(sourceId2) || "null".equals(sourceId2)) {
                            sourceId2 = "";
                        }
                        and.eq("source_id", sourceId2);
                        where.and().eq("user_id", userId2);
                        where.and().in("chapter_id", chapterIds);
                        queryList = queryBuilder.query();
                    } catch (SQLException e) {
                        //ignore
                    }
                    // Stored rows indexed by chapter id. If the lookup failed or found nothing,
                    // the map stays null and every bean is inserted as a new row.
                    HashMap<String, BookCataLog> oldMap = null;
                    if (queryList != null && queryList.size() > 0) {
                        oldMap = new HashMap<>();
                        for (BookCataLog tmp : queryList) {
                            oldMap.put(tmp.getChapterId(), tmp);
                        }
                    }
                    if (queryList != null) {
                        queryList.clear();
                    }
                    boolean hasOld = oldMap != null && oldMap.size() > 0;
                    LogApi logApi = locator.ServiceLocator.get(LogApi.class);
                    StringBuilder sb = new StringBuilder();
                    sb.append("old catalog modify size:");
                    sb.append(oldMap != null ? oldMap.size() : 0);
                    logApi.i("BookChapterLocalService", sb.toString());
                    // Highest stored oid; new chapters are numbered after it
                    int oid = 0;
                    // Reads the highest stored oid for this user, book and source by ordering on
                    // oid descending with limit 1. With no rows, or a failed query, numbering
                    // starts from 0.
                    RuntimeExceptionDao<BookCataLog, Integer> dao2 = CatalogTableCache.getCatalogDao(userId2, bookId2);
                    if (dao2 != null) {
                        QueryBuilder<BookCataLog, Integer> queryBuilder2 = dao2.queryBuilder();
                        List<BookCataLog> maxLst = null;
                        try {
                            Where<BookCataLog, Integer> where2 = queryBuilder2.where();
                            where2.eq("book_id", bookId2);
                            Where<BookCataLog, Integer> and2 = where2.and();
                            if (TextUtils.isEmpty(sourceId2) || "null".equals(sourceId2)) {
                                sourceId2 = "";
                            }
                            and2.eq("source_id", sourceId2);
                            where2.and().eq("user_id", userId2);
                            queryBuilder2.orderBy("oid", false);
                            queryBuilder2.limit(1L);
                            maxLst = queryBuilder2.query();
                        } catch (SQLException e2) {
                        }
                        if (maxLst != null && maxLst.size() > 0) {
                            oid = maxLst.get(0).getOId();
                        }
                    }
                    int createNum = 0;
                    int updateNum = 0;
                    for (BookCataLogBean bean : catalogBeans) {
                        // hasOld is tested first, so a null map is never dereferenced. A bean with
                        // an empty chapter id always takes the insert branch.
                        if (!(hasOld) || TextUtils.isEmpty(bean.getChapterId()) || !oldMap.containsKey(bean.getChapterId())) {
                            if (TextUtils.isEmpty(bean.getSourceId())) {
                                bean.setSourceId("");
                            }
                            int oid2 = oid;
                            // Only chapter_state 1 beans advance the counter. If the highest
                            // stored oid is 10 and new beans arrive with states 1, 1, 0, 1, they
                            // get oids 11 and 12, the third keeps its own oid, and the last gets
                            // 13.
                            if (bean.getChapterState() == 1) {
                                oid2++;
                                bean.setOId(oid2);
                            }
                            // The created counts are summed only for the log line below; they do
                            // not change the return value.
                            createNum += catalogDao.create(fillCatalogFromBean(CatalogLocalStore.this, bean, new BookCataLog()));
                            oid = oid2;
                        } else {
                            // Known chapters are applied to the stored entity through
                            // updateBookCatalog, then written back by its id.
                            BookCataLog log = oldMap.get(bean.getChapterId());
                            if (log != null) {
                                log.updateBookCatalog(bean);
                                updateNum += catalogDao.update(log);
                            }
                        }
                    }
                    locator.ServiceLocator.get(LogApi.class).i("BookChapterLocalService", "real create num:" + createNum + ",update num:" + updateNum);
                    return null;
                }
            };
            TransactionManager.callInTransaction(connect.getConnectionSource(), callable);
            return true;
        } catch (SQLException e) {
            return false;
        }
    }

    /**
     * Sets download_state to 1 on the listed chapters among rows whose source_id is empty; the
     * sourceId argument is not part of the filter. Returns the count changed, 0 for an empty list,
     * a missing DAO or an SQL failure, and logs the count.
     */
    public int attachUpdateCatalogToDownload(String userId, String bookId, String sourceId, List<String> chapterIds) {
        int updateNum = 0;
        if (chapterIds == null || chapterIds.isEmpty()) {
            return 0;
        }
        RuntimeExceptionDao<BookCataLog, Integer> catalogDbUtils = CatalogTableCache.getCatalogDao(userId, bookId);
        if (catalogDbUtils == null) {
            return 0;
        }
        try {
            UpdateBuilder<BookCataLog, Integer> updateBuilder = catalogDbUtils.updateBuilder();
            Where<BookCataLog, Integer> where = updateBuilder.where();
            where.eq("book_id", bookId);
            where.and().eq("user_id", userId);
            where.and().eq("source_id", "");
            where.and().in("chapter_id", chapterIds);
            // Rows that already have download_state 1 still match and are counted in the returned
            // number.
            updateBuilder.updateColumnValue("download_state", 1);
            updateNum = updateBuilder.update();
        } catch (SQLException e) {
            // ignore
        }
        locator.ServiceLocator.get(LogApi.class).i("BookChapterLocalService", "attachUpdateCatalogToDown bookId=" + bookId + " uid=" + userId + " num = " + updateNum);
        return updateNum;
    }

    /**
     * Sets pay_state to 1 on the listed chapters and returns how many rows changed. A payType of 0
     * leaves N_PAY_TYPE untouched; any other value is written. A null or empty list returns 0
     * before a query is built.
     */
    public int updatePayStateAndType(String userId, String bookId, String sourceId, List<String> chapterIds, int payType) {
        if (chapterIds == null || chapterIds.isEmpty()) {
            return 0;
        }
        RuntimeExceptionDao<BookCataLog, Integer> catalogDao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (catalogDao == null) {
            return 0;
        }
        try {
            UpdateBuilder<BookCataLog, Integer> updateBuilder = catalogDao.updateBuilder();
            Where<BookCataLog, Integer> where = updateBuilder.where();
            where.eq("book_id", bookId);
            where.and().eq("user_id", userId);
            if (sourceId == null) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().in("chapter_id", chapterIds);
            updateBuilder.updateColumnValue("pay_state", 1);
            if (payType != 0) {
                updateBuilder.updateColumnValue("N_PAY_TYPE", payType);
            }
            return updateBuilder.update();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Sets download_state to 1 for one chapter and returns the rows changed. A missing DAO or an
     * SQL failure returns 0.
     */
    public int updateDownloadState(String userId, String bookId, String sourceId, String chapterId) {
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return 0;
        }

        UpdateBuilder<BookCataLog, Integer> builder = dao.updateBuilder();
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);
            where.and().eq("user_id", userId);
            if (sourceId == null) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("chapter_id", chapterId);
            builder.updateColumnValue("download_state", 1);
            return builder.update();
        } catch (SQLException e) {
            return 0;
        }
    }

    /**
     * Sets pay_state to 1 for one chapter; unlike updatePayStateAndType, it never touches the pay
     * type. A missing DAO or an SQL failure returns 0.
     */
    public int updatePayState(String userId, String bookId, String sourceId, String chapterId) {
        RuntimeExceptionDao<BookCataLog, Integer> dao = CatalogTableCache.getCatalogDao(userId, bookId);
        if (dao == null) {
            return 0;
        }

        UpdateBuilder<BookCataLog, Integer> builder = dao.updateBuilder();
        try {
            Where<BookCataLog, Integer> where = builder.where();
            where.eq("book_id", bookId);
            where.and().eq("user_id", userId);
            if (sourceId == null) {
                sourceId = "";
            }
            where.and().eq("source_id", sourceId);
            where.and().eq("chapter_id", chapterId);
            builder.updateColumnValue("pay_state", 1);
            return builder.update();
        } catch (SQLException e) {
            return 0;
        }
    }
}
