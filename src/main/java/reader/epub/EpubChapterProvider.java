/*
 * Supplies chapter pages to the reader by looking up the presenter's current book info and
 * returning a ChapterDrawInfo built around the chapter's SDK page info. loadChapterPage turns down
 * the title head page, a missing book, entries that are not ReaderChapterInfo, and locked chapters
 * of unpaid books. For local-file chapters it prefers the chapter's ec file in the primary
 * directory over the backup one and records the chosen path on the page content. updateChapterInfo
 * copies fields from an SDK page into the stored chapter record. The other methods forward
 * straight to the presenter.
 */
package reader.epub;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.ChapterDrawInfo;
import com.bravadex.android.readsdk.bean.ReadPageContent;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.EpubPayInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.ReaderChapterInfo;

import java.io.File;

import loader.ChapterLoader;
import provider.ChapterProvider;

/**
 * Keeps no state besides the presenter, so every lookup reads the presenter's book info at call
 * time.
 */
public class EpubChapterProvider implements ChapterProvider {

    private WxReaderPresenter presenter;

    public EpubChapterProvider(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Wraps pageInfo in a new ChapterDrawInfo. Only a non-empty localPath is written to the page
     * content, so a null or empty path leaves the content's local path as it was, and a missing
     * page content is skipped.
     */
    private ChapterDrawInfo createDrawInfo(final String localPath, @NonNull final ReadPageInfo pageInfo) {
        final var chapterDrawInfo = new ChapterDrawInfo(pageInfo);
        if (!TextUtils.isEmpty(localPath)) {
            final ReadPageContent pageContent = pageInfo.getPageContent();
            if (pageContent != null) {
                pageContent.setLocalPath(localPath);
            }
        }
        return chapterDrawInfo;
    }

    /**
     * Returns null when the page cannot be drawn: title head, no book, a missing chapter or one of
     * another type, a locked chapter in an unpaid book, no SDK page, or a local-file chapter with
     * neither ec file on disk. Each non-null return comes after a drawChapterPage call on the
     * presenter.
     */
    public ChapterDrawInfo loadChapterPage(final ReadController readController) {
        final var presenter = this.presenter;
        if (presenter.isTitleHead(readController)) {
            return null;
        }

        final ReadBookInfo bookInfo = presenter.getBookInfo();
        if (bookInfo == null) {
            return null;
        }

        final ChapterInfo chapterInfo = bookInfo.getChapterInfo(readController.getChapterIndex());
        if (!(chapterInfo instanceof final ReaderChapterInfo readerChapterInfo)) {
            return null;
        }

        final ReadPageInfo sdkChapter = readerChapterInfo.getSdkChapter();
        // The cast requires the book's pay info to be an EpubPayInfo; any other type throws
        // ClassCastException.
        final var isPayBook = ((EpubPayInfo) bookInfo.getPayInfo()).isPaid();
        // A locked chapter can be read only when the whole book is paid. For example, isPaid false
        // with isLocked true returns null, while isPaid true skips the lock check entirely.
        if (!isPayBook && sdkChapter != null && sdkChapter.isLocked()) {
            return null;
        }

        if (sdkChapter == null) {
            return null;
        }

        // Chapters not backed by a local file are drawn without a local path being set on their
        // content.
        if (!sdkChapter.isLocalFile()) {
            final var drawInfo = createDrawInfo(null, sdkChapter);
            presenter.drawChapterPage(readController, true, chapterInfo);
            return drawInfo;
        }

        // The primary directory is tried first; the backup path below is built only when this file
        // is absent.
        final String filePath = EpubFilePaths.getChapterEcFile(
                bookInfo.getUserId(), bookInfo.getBookId(), readController.getChapterIndex());
        final File castFile = new File(filePath);
        if (castFile.exists()) {
            final var drawInfo = createDrawInfo(filePath, sdkChapter);
            presenter.drawChapterPage(readController, true, chapterInfo);
            return drawInfo;
        }

        final String path = EpubFilePaths.getChapterEcBackupFile(
                bookInfo.getUserId(), bookInfo.getBookId(), readController.getChapterIndex());
        final File file = new File(path);
        if (file.exists()) {
            final var drawInfo = createDrawInfo(path, sdkChapter);
            presenter.drawChapterPage(readController, true, chapterInfo);
            return drawInfo;
        }

        return null;
    }

    public boolean hasChapterData(int chapterIndex) {
        return presenter.hasChapterData(chapterIndex);
    }

    public void drawPage(ReadController readController, ChapterLoader.ChapterLoadResult loadResult) {
        presenter.drawPage(readController, loadResult);
    }

    /**
     * Only an existing ReaderChapterInfo is changed. A null book, a null page, no record at the
     * index, or a record of another ChapterInfo type leaves the stored chapters unchanged. Index,
     * next chapter url, oid, tags and like state are copied; the chapter name is not.
     */
    public void updateChapterInfo(ReadPageInfo chapterInfo) {
        final ReadBookInfo bookInfo = presenter.getBookInfo();
        if (bookInfo == null) {
            return;
        }
        if (chapterInfo == null) {
            return;
        }
        final ChapterInfo chapterInfoObj = bookInfo.getChapterInfo(chapterInfo.getChapterIndex());
        if (chapterInfoObj == null) {
            final var temp = new ReaderChapterInfo();
            temp.setChapterIndex(chapterInfo.getChapterIndex());
            temp.setChapterName(chapterInfo.getChapterName());
        }
        if (chapterInfoObj instanceof final ReaderChapterInfo readerChapterInfo) {
            ReadPageInfo sdkChapter = readerChapterInfo.getSdkChapter();
            // A record without an SDK page first gets a new ReadPageInfo attached, so later
            // loadChapterPage calls find one.
            if (sdkChapter == null) {
                sdkChapter = new ReadPageInfo();
                readerChapterInfo.setSdkChapter(sdkChapter);
            }
            sdkChapter.setChapterIndex(chapterInfo.getChapterIndex());
            sdkChapter.setNextChapterUrl(chapterInfo.getNextChapterUrl());
            sdkChapter.setOid(chapterInfo.getOid());
            sdkChapter.setTags(chapterInfo.getTags());
            sdkChapter.setLikeState(chapterInfo.getLikeState());
        }
    }

}
