/*
 * Holds one chapter's book id, chapter id, position, total count, title and cached flag, which are
 * set once in the constructor and then only read. Each getter first asks the static $surgeonFlag
 * handler, through InstrumentAPI.support and a key of its own, whether it takes the call. If so,
 * the getter returns the dispatched result cast to its own type; otherwise it returns the stored
 * field.
 */
package app.reader.chapter;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ChapterInfo {
    private static transient ISurgeon $surgeonFlag;
    private int total;
    private String title;
    private String chapterUrl;
    private String bookId;
    private int index;
    private boolean cached;

    /**
     * The chapterId argument is stored in chapterUrl. No argument is checked, so null ids and any
     * index or total are kept exactly as passed.
     */
    public ChapterInfo(String bookId, String chapterId, boolean cached, int chapterIndex, int total, String isVipChapter, String chapterName) {
        this.bookId = bookId;
        this.chapterUrl = chapterId;
        this.index = chapterIndex;
        this.total = total;
        this.title = chapterName;
        this.cached = cached;
    }

    public int getTotal() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            // The cast unboxes the dispatched Object, so a null or non-Integer result throws here
            // instead of falling back to the field; the other primitive getters behave the same
            // way.
            return (Integer) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return this.total;
    }

    public String getTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            return (String) surgeon.surgeon$dispatch("1", new Object[]{this});
        }
        return this.title;
    }

    public String getChapterUrl() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (String) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return this.chapterUrl;
    }

    public String getBookId() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (String) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return this.bookId;
    }

    public int getIndex() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (Integer) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return this.index;
    }

    public boolean isCached() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (Boolean) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        return this.cached;
    }
}
