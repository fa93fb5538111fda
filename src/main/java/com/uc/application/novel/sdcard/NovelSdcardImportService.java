/*
 * Drives the local-book import: it lists single folders, scans storage for book files, and imports
 * selected files onto the bookshelf, reporting each stage to registered listeners. Listing,
 * scanning and importing run on ThreadManager's pool, and every callback is posted through
 * sHandler instead of being called on the worker. A full scan starts with startSdcardScan, feeds
 * onFileFound for each file and ends with finishScan, which saves the found files as import
 * history; stopScan ends it early. importFiles turns ImportItems into books one by one, and
 * cancelImport stops it between steps through the shared importState.
 */
package com.uc.application.novel.sdcard;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import appcontext.AppContextHolder;
import app.bookshelf.facade.BookShelfFacadeManager;
import com.uc.application.novel.controllers.NovelDispatchManager;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.TelvoViaItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.util.NovelUtils;
import com.uc.util.base.system.StorageHelper;
import com.uc.util.base.thread.ThreadManager;
import hash.HashUtil;
import app.security.NovelService;
import app.novel.controller.NovelMarker;
import quark.novel.util.NovelLogger;
import novel.sdcard.NovelTitleUtils;
import locator.ServiceLocator;
import app.shelf.identifier.ShelfBookIdentifier;
import app.callback7.NoArgCallback;
import app.bookshelf.DelegatingBookShelfFacade;
import util.StringUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 导入书籍——逻辑层
 */
public class NovelSdcardImportService extends NovelService implements AccountExitAction.BookItemCreator {

    public static final int NONE = 0;

    private AccountExitAction scanner;// 扫描器
    private SdcardFileLister fileLister;// 文件列表lister，用来列出某个目录下的文件
    /**
     * Filled by onFileFound during a scan and emptied by startSdcardScan; callbacks receive a
     * fresh copy, never this list itself.
     */
    private List<ImportItem> items = null;// 扫描到的文件列表项
    private Comparator<ImportItem> itemComparator;// 排序
    /**
     * 0 while an import runs, 2 after cancelImport, and 1 once the import loop has stopped.
     * cancelImport writes it and the importFiles worker reads it.
     */
    private int importState;// 导入的状态
    private List<ImportListener> importListeners;// 导入的监听
    private List<ScanCallback> scanCallbacks;// 扫描的回调
    
    /** 用于保存当前扫描所得到的文件列表 */
    private List<ScannedFile> scannedFiles = null;
    /** 上次通知更新列表的时间 */
    private long lastNotifyTime = 0;
    /** 是否已读取到历史导入记录 */
    private boolean restored = false;

    /**
     * The comparator created here sorts the results of scanDirectory.
     */
    public NovelSdcardImportService(NovelMarker controller) {
        super(controller);
        this.itemComparator = new ItemComparator();
    }

    /**
     * Notify the scan callbacks
     */
    private void notifyScanCallbacks(final List<ImportItem> list, final boolean finished, final int source) {
        
        // Delivers the list, the finished flag and the source tag to each registered callback,
        // skipping null entries; the list is null when nothing was found. Because the loop runs
        // inside the posted Runnable, callbacks added before it runs are included.
        sHandler.post(new Runnable() {

            public void run() {
                if (scanCallbacks == null) {
                    return;
                }
                for (ScanCallback callback : scanCallbacks) {
                    if (callback == null) {
                        continue;
                    }
                    callback.onFilesFound(list, finished, source);
                }
            }

        });
    }

    /**
     * Saves the book, then adds it to the shelf with force set, tagging the origin "sdcard" unless
     * the offline path passes the substring test below. Finally it reports the book id to every
     * import listener. All of this is posted through sHandler, so importFiles does not wait for
     * it.
     */
    private void addBookToShelf(final QuavaNex book) {
        sHandler.post(new Runnable() {
            public void run() {
                QuavaNexManager.getInstance().saveBook(book);

                String from = "sdcard";
                if (book != null && !TextUtils.isEmpty(book.getOfflineFilePath()) && book.getOfflineFilePath().contains("QuarkCloudDrive") && !book.getOfflineFilePath().contains("local_book")) {
                    from = "sdcard_qk_dl";
                }

                AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
                builder.setFrom(from);
                builder.setForce(true);
                builder.setCallback(new AddShelfUseCase.AddShelfCallback() {
                    @Override
                    public void onResult(boolean success) {
                        // The shelf result is not inspected; the located NoArgCallback gets
                        // onCancel on success and failure alike.
                        ServiceLocator.get(NoArgCallback.class).onCancel();
                    }
                });
                AddShelfUseCase usecase = new AddShelfUseCase(builder);
                usecase.addFromBook(book);

                if (book != null) {
                    NovelLogger.log("NovelSdcardImport", "import local book, name=" + book.getTitle() + " path=" + book.getOfflineFilePath());
                }
                if (importListeners != null) {
                    for (ImportListener importListener : importListeners) {
                        if (importListener == null) {
                            continue;
                        }
                        importListener.onBookAdded(book.getBookId());
                    }
                }
            }
        });
    }

    /**
     * Lists one folder in the background for the browser view. For each file, but not each folder,
     * it looks up a stored book by path and asks that book owner's shelf facade whether the book
     * is on the shelf; a file with no stored book is marked as not on the shelf. Callbacks then
     * get the sorted list, or null if listing failed, marked finished with source 3.
     */
    public void scanDirectory(final String path) {
        
        final NovelFileFilter filter = new NovelSdcardFileFilter(
                ((NovelDispatchManager) controller).getCatalogService(), false);
        // The lister is created once and reused; startSdcardScan drops it, so a new one is made
        // after a full scan has started.
        if (fileLister == null) {
            fileLister = new SdcardFileLister();
        }
        final SdcardFileLister lister = fileLister;

        // 后台线程遍历sd内容
        ThreadManager.execute(new Runnable() {
            public void run() {
                List<ImportItem> list = lister.listFiles(path, filter);
                if (list != null) {
                    for (ImportItem item : list) {
                        if (!item.isDirectory()) {
                            boolean inBookShelf = false;
                            QuavaNex book = QuavaNexManager.getInstance().queryByOfflineFilePath(item.getPath());
                            if (book != null) {
                                String userId = book.getUserId();
                                DelegatingBookShelfFacade accessor = BookShelfFacadeManager.getFacadeForUser(userId);
                                ShelfBookIdentifier.Builder idBuilder = new ShelfBookIdentifier.Builder();
                                idBuilder.setBookId(book.getBookId());
                                inBookShelf = accessor.isInBookShelf(idBuilder.build());
                            }
                            item.setInBookShelf(inBookShelf);
                        }

                        item.getDisplayName();
                    }
                    // Uses ItemComparator (folders first, then lowercased display name), not
                    // ImportItem's pinyin order.
                    Collections.sort(list, itemComparator);// 按成员变量中的对比器排序
                }
                notifyScanCallbacks(list, true, 3);
            }
        });
    }

    /**
     * Ends a scan by giving callbacks a copy of the items found, or null if none, marked finished
     * with source 2. History is written only for a source-1 scan that was not interrupted and
     * found files. It saves a copy, so a later clear of scannedFiles cannot change what is saved.
     */
    public void finishScan(int source, boolean interrupted) {
        List<ImportItem> list = items != null && items.size() > 0 ? new ArrayList<>(items) : null;
        if (source == 1 && !interrupted && scannedFiles != null && scannedFiles.size() > 0) {
            final List<ScannedFile> filesToSave = new ArrayList<>(scannedFiles);
            ThreadManager.execute(new Runnable() {
                public void run() {
                    NovelSdcardImportManager.getInstance().saveImportedBooks(filesToSave);
                }
            });
        }
        notifyScanCallbacks(list, true, 2);
    }

    /** 每扫描到一个文件，就会回调该方法 index表示第几个文件，从1开始 */
    public void onFileFound(int index, ScannedFile scannedFile) {
        // Turns one scanned file into an item, records it, and refreshes the list at most once per
        // 200 ms. Null files are ignored, and a file whose name equals one already recorded is
        // dropped, because ScannedFile compares by name. Example: if the last refresh was at
        // t=1000, files arriving at 1150 and 1250 cause one refresh, at 1250, which also includes
        // the 1150 file.
        if (scannedFile == null) {
            return;
        }
        ImportItem item = new ImportItem();
        if (items == null) {
            items = new ArrayList<>();
        }
        if (scannedFiles == null) {
            scannedFiles = new ArrayList<>();
        }
        if (scannedFiles.contains(scannedFile)) {
            return;
        }

        item.setDirectory(false);
        item.setLastModified(scannedFile.getLastModified());
        item.setPath(scannedFile.getPath());
        item.setDisplayName(scannedFile.getName());
        item.setSize(scannedFile.getSize());

        if (!item.isDirectory()) {
            // 判断当前扫描到的书是否已经在书架上了（有可能是从其他途径导入的
            boolean inBookShelf = false;
            QuavaNex book = QuavaNexManager.getInstance().queryByOfflineFilePath(scannedFile.getPath());// 通过路径获取这本书
            if (book != null) {
                String userId = book.getUserId();
                DelegatingBookShelfFacade accessor = BookShelfFacadeManager.getFacadeForUser(userId);
                ShelfBookIdentifier.Builder idBuilder = new ShelfBookIdentifier.Builder();
                idBuilder.setBookId(book.getBookId());
                inBookShelf = accessor.isInBookShelf(idBuilder.build());// 通过该id判断是否已经在书架上
            }

            item.setInBookShelf(inBookShelf);
        }
        items.add(item);// 添加到集合中
        scannedFiles.add(scannedFile);

        long now = System.currentTimeMillis();
        if ((now - lastNotifyTime) > 200) {
            lastNotifyTime = now;

            List<ImportItem> list = null;
            if (items != null && items.size() > 0) {
                list = new ArrayList<>(items);
            }

            // 200毫秒更新一次view
            if (!restored) {
                // Once startSdcardScan has shown saved history, these partial refreshes are held
                // back, and new results appear only when finishScan reports.
                notifyScanCallbacks(list, false, 2);
            }
        }

        item.getDisplayName();
    }

    /**
     * Registers a listener only once. Null is ignored, but the list is still created.
     */
    public void addImportListener(ImportListener listener) {
        if (importListeners == null) {
            importListeners = new ArrayList<>();
        }
        if (listener != null) {
            if (!importListeners.contains(listener)) {
                importListeners.add(listener);
            }
        }
    }

    /**
     * Null callbacks are ignored, and a callback already present is not added again.
     */
    public void addScanCallback(ScanCallback callback) {
        if (callback == null) {
            return;
        }
        if (scanCallbacks == null) {
            scanCallbacks = new ArrayList<>();
        }
        if (!scanCallbacks.contains(callback)) {
            scanCallbacks.add(callback);
        }
    }

    /**
     * Starts the import on the pool and returns true at once. It resets importState to 0 first, so
     * a cancel made before this call has no effect. Listeners get onBookAdded for each book and
     * one onImportFinished with the number of books handed to the shelf. A null or empty list
     * returns with no onImportFinished at all.
     */
    public boolean importFiles(final List<ImportItem> files) {
        importState = 0;
        
        // 导入文件，也通过线程池
        ThreadManager.execute(new Runnable() {
            public void run() {

                int count = 0;// 计数
                if (files == null || files.size() == 0) {
                    return;
                }

                // 逐一导入文件，按文件类型分别处理
                for (ImportItem item : files) {
                    // 状态2为已取消，状态1为已结束
                    if (importState == 2) {
                        importState = 1;
                        final int num = count;
                        sHandler.post(new Runnable() {
                            public void run() {
                                if (importListeners != null) {
                                    for (ImportListener importListener : importListeners) {
                                        if (importListener == null) {
                                            continue;
                                        }
                                        importListener.onImportFinished(num);
                                    }
                                }
                            }
                        });
                        return;
                    }
                    // Files deleted since the scan are skipped and not counted.
                    File file = new File(item.getPath());
                    if (!file.exists()) {
                        continue;
                    }

                    QuavaNex book = new QuavaNex();
                    book.setOfflineFilePath(item.getPath());
                    book.setOfflineStatus(3);

                    int type = NovelUtils.getFileTypeByName(item.getPath());// 类型
                    book.setType(type);
                    book.setSource(NovelUtils.sourceTypeName(type));

                    // oid stays empty for types other than 3 and 6, and for type 4 unless its
                    // branch finds both a title and an author. An empty oid makes the book be
                    // skipped below without being counted.
                    String oid = "";
                    if (type == 4) {
                        String name = item.getDisplayName();// 显示名格式为 书名&&-&&作者，分解出作者和名称
                        String[] nameBlocks = null;
                        if (!StringUtils2.isEmpty(name)) {
                            nameBlocks = name.split("&&-&&");
                        }
                        // Example: "Title&&-&&Author" splits into two parts. A name without the
                        // separator gives one part, so the title, author and id are left unset.
                        if (nameBlocks != null && nameBlocks.length > 1) {
                            String bookTitle = nameBlocks[0];
                            String bookAuthor = nameBlocks[1];
                            book.setTitle(bookTitle);
                            book.setAuthor(bookAuthor);

                            oid = ((NovelDispatchManager)controller).getCatalogService().getBookId(item.getPath());
                            int payMode = ((NovelDispatchManager)controller).getCatalogService().getPayMode(oid);

                            book.setBookId(oid);
                            book.setPayMode(payMode);
                        }

                        // This lookup runs even when oid is still empty.
                        TelvoViaItem lastChapter = ((NovelDispatchManager) controller).getCatalogService().getCatalogItem(oid);// 获取本地的最后一章
                        if (lastChapter != null) {
                            book.setLatestCatalogUpdateTime(lastChapter.getUpdateTime());
                            book.setLastUpdateCatalogChapterName(lastChapter.getChapterName());
                        }

                        String cover = "";
                        if (!StringUtils2.isEmpty(cover)) {
                            book.setCover(cover);
                        }
                    } else if (type == 3) {
                        // The id is derived from the path's bytes in the platform charset, and a
                        // catalog update for that id is started asynchronously.
                        oid = HashUtil.hash(item.getPath().getBytes());
                        ((NovelDispatchManager)controller).getCatalogService().updateCatalogAsync(oid, null, null);
                        String name = item.getDisplayName();
                        if (!StringUtils2.isEmpty(name)) {
                            // Strips only the last extension: "a.b.txt" becomes "a.b", while
                            // ".txt" keeps its name because the dot is at index 0.
                            int end = name.lastIndexOf(".");
                            if (end > 0) {
                                name = name.substring(0, end);
                            }
                        }
                        book.setTitle(name);
                        book.setOfflineSize(String.valueOf(item.getSize()));
                        book.setLatestCatalogUpdateTime(item.getLastModified());
                        book = NovelTitleUtils.cleanTitle(book);

                        try {
                            // Each book of this type adds a 25 ms pause to the loop.
                            Thread.sleep(25);
                        } catch (InterruptedException e) {
                            // ignored.
                        }
                    } else if (type == 6) {
                        oid = HashUtil.hash(item.getPath().getBytes());
                        ((NovelDispatchManager)controller).getCatalogService().updateCatalogAsync(oid, null, null);
                        String name = item.getDisplayName();
                        if (name != null) {
                            int end = name.lastIndexOf(".");
                            if (end > 0) {
                                name = name.substring(0, end);
                            }
                        }
                        book.setTitle(name);
                        book.setOfflineSize(String.valueOf(item.getSize()));
                        book.setLatestCatalogUpdateTime(item.getLastModified());
                    }
                    // A second cancel check after the book is built, so a cancel during the
                    // catalog work stops before this book reaches the shelf; num counts only the
                    // books already handed over.
                    if (importState == 2) {
                        importState = 1;
                        final int num = count;
                        sHandler.post(new Runnable() {
                            public void run() {
                                if (importListeners != null) {
                                    for (ImportListener importListener : importListeners) {
                                        if (importListener == null) {
                                            continue;
                                        }
                                        importListener.onImportFinished(num);// 回调
                                    }
                                }
                            }
                        });
                        return;
                    }
                    if (book == null || StringUtils2.isEmpty(oid)) {
                        continue;
                    }
                    book.setBookId(oid);

                    // Example: of three items, one missing file and one of an unhandled type leave
                    // count at 1 for onImportFinished.
                    count = count + 1;

                    addBookToShelf(book);
                }

                importState = 1;

                final int num = count;

                sHandler.post(new Runnable() {
                    public void run() {
                        if (importListeners != null) {
                            for (ImportListener importListener : importListeners) {
                                if (importListener == null) {
                                    continue;
                                }
                                importListener.onImportFinished(num);
                            }
                        }
                    }
                });
            }
        });
        return true;
    }

    /**
     * Runs a full scan. It clears earlier results and shows saved import history at once if there
     * is any. Then, on the pool, it scans one fixed folder through the scanner and walks every
     * .txt and .epub path in the system media store. Each accepted file goes to onFileFound with a
     * 1-based count, and finishScan ends the run, marked interrupted if the scanner state left 1
     * during the walk.
     */
    public void startSdcardScan() {
        fileLister = null;

        if (items != null)
            items.clear();
        if (scannedFiles != null)
            scannedFiles.clear();

        restored = false;
        List<ImportItem> list = NovelSdcardImportManager.getInstance().getImportedBooks();// 从本地获取到历史导入纪录
        if (list != null && list.size() > 0) {
            restored = true;
            notifyScanCallbacks(list, false, 2);
        }

        final NovelSdcardFileFilter filter = new NovelSdcardFileFilter(
                ((NovelDispatchManager)controller).getCatalogService());
        final NovelSdcardScanner sdcardScanner = new NovelSdcardScanner();// 初始化扫描器
        // Kept so that stopScan can reach the scanner started last.
        scanner = sdcardScanner;
        
        ThreadManager.execute(new Runnable() {
            public void run() {
                long time1 = System.currentTimeMillis();
                // 扫描器状态：1为扫描中，2为扫描结束
                NovelSdcardScanner.setState(sdcardScanner, 1);
                String defaultPath = "";
                try {
                    defaultPath = StorageHelper.getSdcardPath() + "/tencent/QQfile_recv/";
                } catch (Exception e) {
                    // ignored.
                }
                // Passes this service as the scanner's callback; the media-store walk starts only
                // after this call returns.
                NovelSdcardScanner.scanDirectory(sdcardScanner,
                        defaultPath, NovelSdcardImportService.this, 0, filter);// 扫描目录

                int count = 0;
                
                // Queries the path and size of every external file whose path ends in .txt or
                // .epub, with no sort order.
                Uri uri = Uri.parse("content://media/external/file");
                Cursor cursor = AppContextHolder.get().getContentResolver().query(uri,
                        new String[] { "_data", "_size" },
                        "(_data LIKE ? OR _data LIKE ?)",
                        new String[] { "%.txt", "%.epub" }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    int INDEX_SIZE = cursor.getColumnIndex("_size");
                    int INDEX_DATA = cursor.getColumnIndex("_data");
                    do {
                        // Checked before each row. Once the scanner state is no longer 1, the walk
                        // ends as interrupted and no history is saved.
                        if (NovelSdcardScanner.getState(sdcardScanner) != 1) {
                            if (NovelSdcardImportService.this != null) {
                                NovelSdcardImportService.this.finishScan(1, true);
                            }
                            cursor.close();
                            return;
                        }
                        // 通过查找数据库遍历整个磁盘
                        String path = cursor.getString(INDEX_DATA);
                        long size = cursor.getLong(INDEX_SIZE);
                        File file = new File(path);
                        // Rows whose file no longer exists are skipped. currentName is read right
                        // after accept for this same file.
                        if (file.exists() && filter != null) {
                            boolean res = filter.accept(file);
                            if (res) {
                                count = count + 1;
                                ScannedFile scannedFile = new ScannedFile();
                                scannedFile.setPath(file.getPath());
                                scannedFile.setName(filter.currentName);
                                scannedFile.setSize(size);
                                scannedFile.setLastModified(file.lastModified());
                                if (NovelSdcardImportService.this != null) {
                                    NovelSdcardImportService.this.onFileFound(count, scannedFile);
                                }
                            }
                        }
                    }
                    while (cursor.moveToNext());
                }
                
                // Reaching this point, whether or not the query returned rows, sets the scanner
                // state to 2 and reports a scan that was not interrupted, so history gets saved.
                NovelSdcardScanner.setState(sdcardScanner, 2);
                
                if (NovelSdcardImportService.this != null) {
                    NovelSdcardImportService.this.finishScan(1,
                            false);
                }

                if (cursor != null) {
                    cursor.close();
                }

                long time2 = System.currentTimeMillis();

            }
        });

    }

    /**
     * Only sets the flag. The import loop sees it before the next file or after the current book
     * is built, then reports what was imported so far.
     */
    public void cancelImport() {
        importState = 2;
    }

    public void stopScan() {
        // Resets the scanner from the latest startSdcardScan, or does nothing if no scan was
        // started. The cast holds because startSdcardScan stores only a NovelSdcardScanner.
        AccountExitAction scanner = this.scanner;

        if (scanner != null) {
            ((NovelSdcardScanner) scanner).reset();// 停止遍历
        }

    }

    /* 回调接口*/
    public interface ImportListener {
        /** 入参int为导入的书籍数量 */
        void onImportFinished(int finishNum);

        /** 入参String为被添加的书籍id */
        void onBookAdded(String oid);
    }

    /* 回调方法接口*/
    public interface ScanCallback {
        /** 扫描到数据源 */
        void onFilesFound(List<ImportItem> list, boolean ensureCount, int source);
    }
}
