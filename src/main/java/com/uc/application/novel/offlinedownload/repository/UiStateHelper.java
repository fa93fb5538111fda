/*
 * Keeps the offline-download button state for one book and pushes it to DownloadStateObserver
 * instances. bindBook records the book and whether it is on the shelf, then loads the chapter
 * catalog on a background thread. updateCatalogStatus compares that catalog with the stored
 * download record to set allChaptersDownloaded, hasNewChapters, pendingChapter and
 * newChapterCount. startDownload turns each status and progress report into a fresh
 * DownloadButtonState on the UI thread and adds the book to the shelf while progress arrives.
 * buildButtonState, onLoadFinished, setSelected and onDownloadClick read the same flags, so their
 * results depend on the last catalog scan.
 */
package com.uc.application.novel.offlinedownload.repository;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.reader.dataprovider.chapter.data.model.BookCataLogBean;
import com.norveza.platform.reader.dataprovider.chapter.domain.BookChapterFacade;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.controllers.dataprocess.NovelFileHelper;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.QuavaNexDownloadInfo;
import com.uc.application.novel.model.mechanism.Threads;
import com.uc.application.novel.model.usecase.AddShelfUseCase;
import com.uc.application.novel.offlinedownload.download.QuavaNexDownloadInfoManager;
import com.alrivik.ui.toast.ToastManager;

import app.bookshelf.facade.BookShelfFacadeManager;
import app.bookshelf.DelegatingBookShelfFacade;
import app.reader.update.ReadStateListener;
import app.shelf.identifier.ShelfBookIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import novel.download.QuavaNexUtils;

import quark.novel.util.NovelLogger;
import quark.novel.util.ThemeDrawables;

import observer.ObserverRegistry;

import reader.business.ReaderBusinessController;

import locator.ServiceLocator;

public class UiStateHelper implements ReadStateListener {

    /**
     * Reader host that supplies the source id for catalog fetches and the input to
     * QuavaNexUtils.isPurchasable.
     */
    ReaderBusinessController readerContext;

    /**
     * Set by updateCatalogStatus when no chapter needs content, or when a completed download
     * record exists even though later chapters still need content.
     */
    boolean allChaptersDownloaded = false;

    /**
     * True only together with allChaptersDownloaded, when a completed record exists but some
     * chapter still needs content; it selects the continuing label.
     */
    boolean hasNewChapters = false;

    /**
     * First chapter in sorted catalog order that still needs content, or null when the last scan
     * found none.
     */
    BookCataLogBean pendingChapter;

    /**
     * Count of chapters from pendingChapter to the end of the sorted catalog; it is set only in
     * the completed-record case and is 0 otherwise.
     */
    int newChapterCount;

    /**
     * Book stored by bindBook; while it is null, updateCatalogStatus returns false without
     * changing any flag.
     */
    QuavaNex book;

    /**
     * Replaced on a background thread by bindBook, and by startDownload on completion;
     * updateCatalogStatus sorts it in place.
     */
    List<BookCataLogBean> chapterList;

    /**
     * Standing observers; notifyObservers calls them after the per-call observer.
     */
    final List<DownloadStateObserver> observers = new ArrayList<>();

    /**
     * Whether the book was on the shelf when bindBook ran; a true value stops startDownload from
     * adding it.
     */
    boolean inBookShelf = false;

    /**
     * Set when startDownload adds the book to the shelf. It is passed to OnAddedCallback and
     * copied into selected on completion, and bindBook resets it.
     */
    boolean addedToShelf = false;

    /**
     * Set by onLoadFinished and copied into every button state built afterwards; nothing in this
     * class clears it.
     */
    boolean paused = false;

    /**
     * Told on completion whether this download added the book to the shelf.
     */
    public interface OnAddedCallback {

        void onAdded(boolean addedToShelf);

    }

    /**
     * Last state handed to observers; onLoadFinished and setSelected create it from the flags if
     * no download has reported yet.
     */
    DownloadStateObserver.DownloadButtonState buttonState;

    /**
     * Registers this helper with ObserverRegistry as a ReadStateListener.
     */
    public UiStateHelper(ReaderBusinessController context) {
        this.readerContext = context;
        ObserverRegistry.register(this);
    }

    /**
     * Static entry point that lets other classes in the package reach the private notifyObservers.
     */
    static void dispatchState(
        UiStateHelper helper,
        int status,
        DownloadStateObserver.DownloadButtonState buttonState,
        DownloadStateObserver observer,
        List<DownloadStateObserver> observers
    ) {
        helper.notifyObservers(status, buttonState, observer, observers);
    }

    /**
     * Work starts on a background thread and finishes on the UI thread. Each call builds its own
     * DownloadButtonState and stores it in the buttonState field.
     */
    public void startDownload(
        int type,
        DownloadStateObserver observer,
        int status,
        long progress,
        long totalSize,
        DownloadSource source,
        OnAddedCallback callback
    ) {
        Threads.runInBackground(new Runnable() {
            @Override
            public void run() {
                // A finished download changes which chapters have content, so the catalog is
                // fetched and scanned again before the flags are read; type 1 skips this rescan.
                if (status == 3 && type != 1) {
                    String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
                    List<BookCataLogBean> books =
                        BookChapterFacade
                            .getInstance()
                            .fetchCatalogList(userId, readerContext.getReader().getSourceId(), "");

                    chapterList = books;
                    updateCatalogStatus(UiStateHelper.this);
                }

                // The flags come from the scan: finished when everything is downloaded and nothing
                // new exists, continuing when new chapters follow a completed download.
                final DownloadStateObserver.DownloadButtonState buttonState = new DownloadStateObserver.DownloadButtonState();
                buttonState.paused = paused;
                buttonState.finished = allChaptersDownloaded && !hasNewChapters;
                buttonState.continuing = allChaptersDownloaded && hasNewChapters;
                buttonState.label = buttonState.continuing ? "继续下载" : "下载";

                // Read on the background thread and used in the status 2 branch to decide whether
                // to add the book to the shelf.
                boolean purchasable = QuavaNexUtils.isPurchasable(readerContext);

                Threads.runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            // Both fields are written on the UI thread before any branch runs, so
                            // onLoadFinished and setSelected reuse them.
                            downloadStatus = status;
                            UiStateHelper.this.buttonState = buttonState;
                            // Status 1 reports twice: once as status 1 with the scan-based label,
                            // then at the bottom of this method as status 2 at 0 percent.
                            if (status == 1) {
                                if (source != null) {
                                    // The start toast reads purchasability from the reader host of
                                    // the source's outer object, not from readerContext; a null
                                    // source shows no toast.
                                    OfflineDownloadRepository.OfflineDownloadSource sourceHol =
                                        ((OfflineDownloadRepository.OfflineDownloadSource) source);

                                    ReaderBusinessController reader =
                                        OfflineDownloadRepository.getReaderHost(sourceHol.outer);

                                    boolean purchasable = QuavaNexUtils.isPurchasable(reader);
                                    if (purchasable) {
                                        ToastManager.getInstance().showToast("开始下载所有免费&已购章节", Toast.LENGTH_SHORT);
                                    } else if (NovelSDKEngine.getInstance().getSessionService().isVip()) {
                                        ToastManager
                                            .getInstance()
                                            .showToast(
                                                ThemeDrawables.getThemeString(R.string.novel_reader_offline_download_start_vip),
                                                Toast.LENGTH_SHORT
                                            );
                                    } else {
                                        ToastManager
                                            .getInstance()
                                            .showToast(
                                                ThemeDrawables.getThemeString(R.string.novel_reader_offline_download_start),
                                                Toast.LENGTH_SHORT
                                            );
                                    }
                                }

                                dispatchState(UiStateHelper.this, downloadStatus, buttonState, observer, observers);

                                // Switching to 2 here makes the final dispatch, and any later
                                // reuse through onLoadFinished, report the in-progress state.
                                downloadStatus = 2;
                                buttonState.progress = 0;
                                buttonState.label = "下载" + buttonState.progress + "%";
                            } else if (status == 2) {
                                // The empty branch skips the shelf step when the book was already
                                // shelved at bind time, or when the book is not purchasable and
                                // the type is 1.
                                if (inBookShelf || (!purchasable && type == 1)) {} else {
                                    // lazily create the shared shelf manager
                                    BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
                                    // The second peek under the lock stops two threads from each
                                    // installing their own manager.
                                    if (manager == null) {
                                        synchronized (BookShelfFacadeManager.getLock()) {
                                            manager = BookShelfFacadeManager.peekInstance();
                                            if (manager == null) {
                                                manager = new BookShelfFacadeManager(null);
                                                BookShelfFacadeManager.setInstance(manager);
                                            }
                                        }
                                    }
                                    DelegatingBookShelfFacade facade = manager.getFacade();
                                    ShelfBookIdentifier.Builder identifierBuilder = new ShelfBookIdentifier.Builder();
                                    identifierBuilder.setBookId(book.getBookId());
                                    // The live shelf is checked again so that a book shelved after
                                    // bindBook is not added twice; only an actual add sets
                                    // addedToShelf.
                                    if (!facade.isInBookShelf(identifierBuilder.build())) {
                                        AddShelfUseCase.Builder builder = new AddShelfUseCase.Builder();
                                        builder.setFrom("offline_download");
                                        builder.setForce(true);
                                        builder.withoutToast();

                                        new AddShelfUseCase(builder).addFromBook(book);
                                        addedToShelf = true;
                                    }
                                }
                                // The percentage is truncated. For example, 512 of 2048 gives 25,
                                // so the label ends in 25%; a zero or negative total gives 0.
                                buttonState.progress = totalSize > 0 ? (int) (progress * 100.0F / totalSize) : 0;
                                buttonState.label = "下载" + buttonState.progress + "%";
                            } else if (status == 5) {
                                buttonState.label = "解压中";
                            } else if (status == 3) {
                                // Fires on every completion; if no shelf add happened, it receives
                                // false.
                                if (callback != null) {
                                    callback.onAdded(addedToShelf);
                                }

                                buttonState.selected = addedToShelf;
                                buttonState.label = "已下载";
                            } else if (status == 4) {
                                ToastManager
                                    .getInstance()
                                    .showToast(ThemeDrawables.getThemeString(R.string.novel_download_error), Toast.LENGTH_SHORT);
                            }

                            // Every status reaches observers here, including values with no
                            // branch, which keep the scan-based label.
                            dispatchState(UiStateHelper.this, downloadStatus, buttonState, observer, observers);
                        }
                    }
                );
            }
        });
    }

    public interface DownloadSource {}

    /**
     * Must run before a status 2 report that adds to the shelf, since that branch reads
     * book.getBookId().
     */
    public void bindBook(QuavaNex book) {
        this.book = book;
        // A null book is still stored, so later scans return false.
        if (book == null) {
            return;
        }
        // lazily create the shared shelf manager
        BookShelfFacadeManager manager = BookShelfFacadeManager.peekInstance();
        if (manager == null) {
            synchronized (BookShelfFacadeManager.getLock()) {
                manager = BookShelfFacadeManager.peekInstance();
                if (manager == null) {
                    manager = new BookShelfFacadeManager(null);
                    BookShelfFacadeManager.setInstance(manager);
                }
            }
        }
        DelegatingBookShelfFacade facade = manager.getFacade();
        ShelfBookIdentifier.Builder identifierBuilder = new ShelfBookIdentifier.Builder();
        identifierBuilder.setBookId(book.getBookId());
        // Taken once at bind time; startDownload does not refresh it.
        inBookShelf = facade.isInBookShelf(identifierBuilder.build());
        // Reset so that a newly bound book starts with no shelf add recorded.
        addedToShelf = false;

        if (!TextUtils.isEmpty(this.book.getSourceBookId())) {
            NovelFileHelper.buildCachePath(this.book.getSourceBookId());
        }

        // The catalog fetch runs off the UI thread. When the scan succeeds, onDownloadClick on the
        // UI thread reports the finished or continuing state to the standing observers, and
        // reports nothing if chapters are still pending.
        Threads.runInSingleThread(
            new Runnable() {
                @Override
                public void run() {
                    String userId = ServiceLocator.get(AccountManagerApi.class).getUserId();
                    List<BookCataLogBean> books =
                            BookChapterFacade
                                    .getInstance()
                                    .fetchCatalogList(userId, readerContext.getReader().getSourceId(), "");

                    chapterList = books;
                    if (updateCatalogStatus(UiStateHelper.this)) {
                        Threads.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    onDownloadClick(null, observers);
                                }
                            }
                        );
                    }
                }
            }
        );
    }

    /**
     * The per-call observer is notified first, then the list in order. Null entries are skipped,
     * and an observer that is both passed in and in the list is called twice.
     */
    private void notifyObservers(
        int status,
        DownloadStateObserver.DownloadButtonState buttonState,
        DownloadStateObserver observer,
        List<DownloadStateObserver> others
    ) {
        List<DownloadStateObserver> gather = new ArrayList<>();

        if (observer != null) {
            gather.add(observer);
        }

        if (others != null && others.size() > 0) {
            gather.addAll(others);
        }

        for (DownloadStateObserver stateObserver : gather) {
            if (stateObserver != null) {
                stateObserver.onStateChanged(status, buttonState);
            }
        }
    }

    /**
     * Returns false, with every flag untouched, when there is no book or an empty or null catalog;
     * otherwise it recomputes the flags and returns true.
     */
    static boolean updateCatalogStatus(UiStateHelper helper) {
        if (helper.book == null || helper.chapterList == null || helper.chapterList.size() <= 0) {
            return false;
        }
        // Sorted by getOId ascending, so pendingChapter is the earliest chapter and
        // newChapterCount counts from it to the end.
        Collections.sort(helper.chapterList, new ChapterOrderComparator());
        helper.allChaptersDownloaded = false;
        helper.hasNewChapters = false;

        helper.pendingChapter = null;
        helper.newChapterCount = 0;

        // Looks up the type 4 download record first, and falls back to type 2 only for books that
        // are not purchasable.
        QuavaNexDownloadInfo downloadInfo = QuavaNexDownloadInfoManager
            .getInstance()
            .queryBySourceBookIdAndType(helper.book.getSourceBookId(), 4);

        boolean purchasable = QuavaNexUtils.isPurchasable(helper.readerContext);

        if (downloadInfo == null && !purchasable) {
            downloadInfo = QuavaNexDownloadInfoManager
                .getInstance()
                .queryBySourceBookIdAndType(helper.book.getSourceBookId(), 2);
        }

        // A record whose download status is 3 marks a past download as complete.
        boolean allDownloaded = downloadInfo != null && downloadInfo.getDownloadStatus() == 3;

        int size = helper.chapterList.size();

        int pendingIndex = -1;

        for (int index = 0; index < size; index++) {
            BookCataLogBean catalog = helper.chapterList.get(index);
            // Only chapters whose state is 1 are checked, and the first one that needs content
            // ends the loop.
            if (catalog.getChapterState() == 1) {
                // Cloud-drive books are checked with the book's user and source ids. Other books
                // use the catalog entry's own ids and also count a non-free chapter as pending.
                if (helper.book.isCloudDriveBook()) {
                    BookChapterFacade bookChapterFacade = BookChapterFacade.getInstance();
                    String userId = helper.book.getUserId();
                    String bookId = catalog.getBookId();
                    String sourceId = helper.book.getSourceBookId();
                    String chapterId = catalog.getChapterId();
                    if (!bookChapterFacade.hasChapterContent(userId, bookId, sourceId, chapterId)) {
                        pendingIndex = index;
                        helper.pendingChapter = catalog;
                        break;
                    }
                } else {
                    BookChapterFacade bookChapterFacade = BookChapterFacade.getInstance();
                    String userId = catalog.getUserId();
                    String bookId = catalog.getBookId();
                    String sourceId = catalog.getSourceId();
                    String chapterId = catalog.getChapterId();
                    if (
                        !bookChapterFacade.hasChapterContent(userId, bookId, sourceId, chapterId) ||
                        !BookChapterFacade
                            .getInstance()
                            .isChapterFree(catalog.getUserId(), catalog.getBookId(), catalog.getSourceId(), catalog)
                    ) {
                        pendingIndex = index;
                        helper.pendingChapter = catalog;
                        break;
                    }
                }
            }
        }

        // Example: with 10 sorted chapters, the first pending at index 7 and a completed record,
        // both flags become true and newChapterCount is 3. Without a completed record, both flags
        // stay false. If no chapter is pending, only allChaptersDownloaded is set.
        if (pendingIndex == -1) {
            helper.allChaptersDownloaded = true;
            helper.hasNewChapters = false;
        } else if (allDownloaded) {
            helper.allChaptersDownloaded = true;
            helper.hasNewChapters = true;
            int preNewChapterIndex = pendingIndex;
            helper.newChapterCount = helper.chapterList.size() - preNewChapterIndex;
        }

        NovelLogger.log(
            "offline_download",
            "updateCatalogStatus: [oldChaptersAllDownloaded, hasNewChapters]= [" +
            helper.allChaptersDownloaded +
            ", " +
            helper.hasNewChapters +
            "]"
        );

        return true;
    }

    /**
     * Last status reported by startDownload; it becomes 2 after a status 1 report.
     */
    int downloadStatus;

    /**
     * Built from the flags alone, with no fetch; progress and selected keep their defaults.
     */
    @NonNull
    public DownloadStateObserver.DownloadButtonState buildButtonState() {
        DownloadStateObserver.DownloadButtonState buttonState = new DownloadStateObserver.DownloadButtonState();

        if (allChaptersDownloaded) {
            if (hasNewChapters) {
                buttonState.continuing = true;
                buttonState.label = "继续下载";
            } else {
                buttonState.finished = true;
                buttonState.label = "已下载";
            }
        } else {
            buttonState.label = "下载";
        }
        buttonState.paused = paused;

        return buttonState;
    }

    /**
     * Marks the state paused and pushes it to the standing observers with the last download
     * status, building a state from the flags if none exists.
     */
    @Override
    public void onLoadFinished(boolean status) {
        paused = true;

        if (buttonState == null) {
            buttonState = buildButtonState();
        }

        buttonState.paused = true;

        notifyObservers(downloadStatus, buttonState, null, observers);
    }

    /**
     * The flag stays on the stored state until the next startDownload replaces it.
     */
    public void setSelected(boolean selected) {
        if (buttonState == null) {
            buttonState = buildButtonState();
        }
        buttonState.selected = selected;
        notifyObservers(downloadStatus, buttonState, null, observers);
    }

    /**
     * Does nothing unless allChaptersDownloaded is set. Otherwise it reports -1 with the
     * continuing label or 3 with the finished label, without storing the state in the buttonState
     * field.
     */
    public void onDownloadClick(DownloadStateObserver observer, List<DownloadStateObserver> observers) {
        if (allChaptersDownloaded) {
            DownloadStateObserver.DownloadButtonState buttonState = new DownloadStateObserver.DownloadButtonState();
            buttonState.paused = paused;
            if (hasNewChapters) {
                buttonState.continuing = true;
                buttonState.label = "继续下载";
                notifyObservers(-1, buttonState, observer, observers);
            } else {
                buttonState.finished = true;
                buttonState.label = "已下载";
                notifyObservers(3, buttonState, observer, observers);
            }
        }
    }

}
