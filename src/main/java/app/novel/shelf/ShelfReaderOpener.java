package app.novel.shelf;

import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.norveza.platform.framework.util.ClickUtils;
import com.uc.application.novel.adapter.NovelSDKEngine;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.model.manager.QuavaNexManager;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.netservice.model.CopyrightChapterInfo;
import com.uc.application.novel.readerbusiness.entry.OpenReaderConfig;
import com.uc.application.novel.readerbusiness.entry.ReaderEntryFactory;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import app.service.api.TrackerService;

import locator.ServiceLocator;

import novel.copyright.NovelSourceTips;

public class ShelfReaderOpener {

    public ShelfReaderOpener() {
        // Initialises the novel SDK's event service each time an opener is constructed.
        NovelSDKEngine.getInstance().getEventService().init();
    }

    public void openReader(OpenReaderConfig config) {
        // A null config is ignored without a message; openCopyrightSource relies on this when no
        // source book is given.
        if (config == null) {
            return;
        }
        // An empty book id is rejected with a toast, except for type 2, which may proceed without
        // one.
        if (TextUtils.isEmpty(config.getBookId()) && config.getType() != 2) {
            ToastManager.getInstance().showToast("bookId为空", Toast.LENGTH_SHORT);
            return;
        }
        TrackerService tracker = ServiceLocator.get(TrackerService.class);
        int type = config.getType();
        if (config.getReadType() == 1) {        //有声书
            NovelReadingProgress progress;
            // Reading progress is looked up with 1 as the second argument for type 81 and 0 for
            // every other type.
            if (config.getType() == 81) {
                progress = QuavaNexManager.getInstance().getReadingProgressForUser(config.getBookId(), 1);
            } else {
                progress = QuavaNexManager.getInstance().getReadingProgressForUser(config.getBookId(), 0);
            }
            HashMap<String, Object> map = new HashMap<>();
            map.put("novelType", type);
            map.put("novelId", config.getBookId());
            // An empty source book id is sent as an empty string rather than being left out.
            map.put("sqNovelId", TextUtils.isEmpty(config.getSourceBookId()) ? "" : config.getSourceBookId());
            // chapterId and offset are added only when stored progress exists.
            if (progress != null) {
                map.put("chapterId", progress.getSourceChapterId());
                map.put("offset", progress.getReadingIndex());
            }
            map.put("from", config.getFrom());
            // With no TrackerService registered, nothing is logged.
            if (tracker != null) {
                tracker.logEvent("audiobook", map);
            }
        } else {                        //纯文本书
            if (tracker != null) {
                tracker.logEvent("open_reader", config.toMap());
            }
        }
    }

    public void openCopyrightSource(CopyrightBookInfo sourceBook, CopyrightChapterInfo chapter) {
        OpenReaderConfig config = null;
        // Without a source book the config stays null, so openReader returns at once. The chapter
        // ids are optional and are set only when a chapter is given.
        if (sourceBook != null) {
            OpenReaderConfig.Builder builder = OpenReaderConfig.newBuilder();
            builder.setFrom2("bookshelf_change_source");
            builder.setBookId2(sourceBook.bookId);
            builder.setSourceBookId2(sourceBook.norvezaBookId);
            if (chapter != null) {
                builder.setChapterId(chapter.chapterId);
                builder.setSourceChapterId(chapter.norvezaChapterId);
            }
            config = new OpenReaderConfig(builder);
        }
        openReader(config);
    }

    public void openShelfItem(@NonNull ShelfItem item) {
        try {
            // The clone absorbs the source-switch edits below, so the shelf item that was passed
            // in is never changed.
            ShelfItem itemCopy = item.clone();
            if (itemCopy.isPodcast()) {
                //打开播客
                if (ClickUtils.isFastClick()) {
                    String bookId = item.getBookId();
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("albumId", bookId);
                    NovelSDKEngine.getInstance().getRouterService().onShelfEvent("podcast_list_detail", map);
                }
                return;
            }

            if (NovelSourceTips.isRootSwitch() && NovelSourceTips.isTipsDialogSwitch()) {
                String copyRight = item.getCopyrightBook();
                if (!TextUtils.isEmpty(copyRight)) {
                    CopyrightBookInfo bookInfo = CopyrightBookInfo.fromJson(copyRight);
                    if (bookInfo != null && !TextUtils.isEmpty(bookInfo.bookId)) {
                        if (item.isAutoSwitchSource()) {
                            itemCopy.setType(4);
                            itemCopy.setBookId(bookInfo.bookId);
                            itemCopy.setSourceBookId(bookInfo.norvezaBookId);
                        }
                    }
                }
            }
            openReader(ReaderEntryFactory.fromShelfItem(itemCopy));
        } catch (CloneNotSupportedException e) {
            // Clone failure is rethrown unchecked, so callers do not have to declare it.
            throw new RuntimeException(e);
        }
    }
}
