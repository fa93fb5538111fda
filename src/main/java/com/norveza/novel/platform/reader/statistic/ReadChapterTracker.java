/*
 * Records which chapters a reading session has opened, plus the chapter indexes seen first and
 * last, from repeated calls to onReadStateChanged. Each ready chapter's id is added to a set, and
 * getJoinedChapters joins that set into one comma-separated string. Both indexes start at -2,
 * meaning not yet recorded.
 */
package com.norveza.novel.platform.reader.statistic;

import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.presenter.NovelReadPresenter;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * 用于记录此次阅读打开的章节列表
 */
public class ReadChapterTracker {

    public final NovelReadPresenter presenter;
    /**
     * A HashSet, so a chapter reopened many times counts once and the joined order is not the
     * reading order.
     */
    private Set<String> joinReadChapters = new HashSet<>();
    private int firstChapterIndex;
    private int lastChapterIndex;

    public ReadChapterTracker(NovelReadPresenter presenter) {
        this.presenter = presenter;
        firstChapterIndex = lastChapterIndex = -2;
    }

    /**
     * Joins with commas and no trailing separator, e.g. {a, b} gives 'a,b' in set iteration order;
     * an empty set gives an empty string.
     */
    public String getJoinedChapters() {
        Iterator<String> iterator = joinReadChapters.iterator();
        StringBuilder sb = new StringBuilder();
        while (iterator.hasNext()) {
            String item = iterator.next();
            sb.append(item);
            if (iterator.hasNext()) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * presenter is used without a null check whenever a controller is passed, so it must be
     * non-null then. A missing book info returns early and skips the index updates below.
     */
    public void onReadStateChanged(ReadController readController) {
        NovelReadPresenter novelPresenter = presenter;
        if (readController != null && readController.isCurrentChapterReady()) {
            ReadBookInfo bookInfo = novelPresenter.getBookInfo();
            if (null == bookInfo) {
                return;
            }
            int chapterIndex = readController.getCurrentChapterIndex();
            ChapterInfo info = bookInfo.getChapterInfo(chapterIndex);
            if (info != null) {
                joinReadChapters.add(info.getCid());
            }
        }

        // The first index is taken once, from the first call that has a controller, even if that
        // index is -1 or the chapter was not ready.
        if (firstChapterIndex == -2 && readController != null) {
            firstChapterIndex = readController.getCurrentChapterIndex();
        }

        // The last index follows every change of the current index except -1.
        if (readController != null && readController.getCurrentChapterIndex() != -1) {
            ReadBookInfo bookInfo = novelPresenter.getBookInfo();
            if (null == bookInfo) {
                return;
            }

            int chapterIndex = readController.getCurrentChapterIndex();
            if (chapterIndex != lastChapterIndex) {
                lastChapterIndex = chapterIndex;
            }
        }
    }
}
