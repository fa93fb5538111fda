/*
 * Builds the dialog's rows in the constructor and keeps the chosen chapter in one place.
 * bindReadProgress and updateChapter both go through setCurrentChapter, which stores the chapter
 * and shows or hides its text row. The click listeners get the callback, book, chapter and shelf
 * item through the package-level static getters. setCallback must be called before the user taps a
 * button, because callback starts out null.
 */
package novel.copyright;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uc.application.novel.history.NovelReadHistoryInfo;
import com.uc.application.novel.model.domain.NovelReadingProgress;
import com.uc.application.novel.model.domain.QuavaNex;
import com.uc.application.novel.model.domain.ShelfItem;
import com.uc.application.novel.netservice.model.CopyrightBookInfo;
import com.uc.application.novel.netservice.model.CopyrightChapterInfo;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

/**
 * The change-source dialog of a shelf book that has a copyright edition: the tip of
 * {@link CopyrightDialog} plus the chapter the copyright edition would open at. Yes reports the
 * copyright book and that chapter, No reports the shelf item (YesClickListener, NoClickListener).
 */
public class CopyrightSourceDialog extends BaseProDialog {

    private final ShelfItem shelfItem;
    private final CopyrightBookInfo bookInfo;
    private final TextView chapterText;
    /**
     * Null until setCallback is called, so a tap before that finds no callback.
     */
    private CopyrightSourceCallback callback;
    /**
     * Starts null. Only setCurrentChapter changes it, and it may stay null when no progress is
     * known; Yes then reports a null chapter.
     */
    private CopyrightChapterInfo currentChapter;
    private QuavaNex quavaNex;
    private NovelReadHistoryInfo historyInfo;

    /**
     * The rows are added in this order: title, optional tip, chapter line, Yes, No, spacer.
     * bookInfo must be non-null whenever the tip text is non-empty, because its bookName is read.
     */
    public CopyrightSourceDialog(Context context, boolean isNight, ShelfItem shelfItem, CopyrightBookInfo bookInfo) {
        super(context);
        this.shelfItem = shelfItem;
        this.bookInfo = bookInfo;
        TextView titleText = new TextView(this.mContext);
        titleText.setId(ProDialog3.ID_TITLE);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setText(NovelSourceTips.getTitle());
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(20.0f));
        titleText.getPaint().setFakeBoldText(true);
        titleText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        titleText.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f), 0);
        addNewRow().addView(titleText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        if (!TextUtils.isEmpty(NovelSourceTips.getContent())) {
            TextView contentText = new TextView(this.mContext);
            // Every empty title pair 《》 in the tip is filled with the book name. For example, with
            // bookName "Moon", "read 《》 here" becomes "read 《Moon》 here".
            contentText.setText(NovelSourceTips.getContent().replace("《》", "《" + bookInfo.bookName + "》"));
            contentText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(14.0f));
            contentText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            contentText.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(20.0f), DimenUtil.dpToPx(30.0f), 0);
            addNewRow().addView(contentText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }

        // The chapter the copyright edition opens at; empty until the progress is known.
        chapterText = new TextView(this.mContext);
        chapterText.setMaxLines(1);
        chapterText.setEllipsize(TextUtils.TruncateAt.END);
        chapterText.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(12.0f));
        chapterText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        chapterText.setPadding(DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(8.0f), DimenUtil.dpToPx(30.0f), DimenUtil.dpToPx(30.0f));
        // Hidden until setCurrentChapter receives a chapter that has a name.
        chapterText.setVisibility(View.GONE);
        addNewRow().addView(chapterText, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        addNewRow().addYesButton(NovelSourceTips.getConfirmButton());
        getYesButton().setTextColor(ResourceUtil.getColor("default_maintext_white"));
        // The Yes colour depends on night mode. Its pressed colour is derived from it with a 0.6
        // factor.
        int normal = isNight ? 0xFF2020CC : 0xFF2828FF;
        getYesButton().setColors(normal, ResourceUtil.getPressedColor(normal, 0.6f));
        getYesButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16.0f));
        getYesButton().setOnClickListener(new YesClickListener(this));

        addNewRow().addNoButton(NovelSourceTips.getCancelButton());
        getNoButton().setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        // The same variable is reused for the No button's grey, with a pressed colour derived the
        // same way.
        normal = ResourceUtil.getColor("default_frame_gray");
        getNoButton().setColors(normal, ResourceUtil.getPressedColor(normal, 0.6f));
        getNoButton().setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimen(16.0f));
        getNoButton().setOnClickListener(new NoClickListener(this));

        // A 24dp spacer under the buttons, as in CopyrightDialog.
        View spacer = new TextView(this.mContext);
        spacer.setMinimumHeight(DimenUtil.dpToPx(24.0f));
        addNewRow().addView(spacer);
    }

    /**
     * These static getters let the listeners in this package read the dialog's state without the
     * fields being public.
     */
    static CopyrightSourceCallback getCallback(CopyrightSourceDialog dialog) {
        return dialog.callback;
    }

    static CopyrightBookInfo getBookInfo(CopyrightSourceDialog dialog) {
        return dialog.bookInfo;
    }

    static CopyrightChapterInfo getCurrentChapter(CopyrightSourceDialog dialog) {
        return dialog.currentChapter;
    }

    static ShelfItem getShelfItem(CopyrightSourceDialog dialog) {
        return dialog.shelfItem;
    }

    public void setCallback(CopyrightSourceCallback callback) {
        this.callback = callback;
    }

    /** The user's copy of the shelf book and its reading history; either may be null. */
    public void bindBook(QuavaNex quavaNex, NovelReadHistoryInfo historyInfo) {
        this.quavaNex = quavaNex;
        this.historyInfo = historyInfo;
    }

    /**
     * The progress already made in the copyright edition: its history record, else the stored
     * book's last reading chapter. That chapter is where Yes opens it.
     */
    public void bindReadProgress(NovelReadHistoryInfo lastRead, QuavaNex book) {
        // A history record takes priority over the stored book's progress. When neither gives a
        // chapter, the chapter is cleared to null and its row is hidden.
        CopyrightChapterInfo chapter = null;
        if (lastRead != null) {
            chapter = new CopyrightChapterInfo();
            chapter.chapterId = lastRead.getCurrentChapterId();
            chapter.chapterName = lastRead.getCurrentChapter();
        } else if (book != null && book.getLastReadingChapter() != null) {
            NovelReadingProgress progress = book.getLastReadingChapter();
            chapter = new CopyrightChapterInfo();
            chapter.chapterId = progress.getChapterId();
            chapter.chapterName = progress.getChapterName();
        }
        setCurrentChapter(chapter);
    }

    /** The chapter matched to the shelf book's progress; a null match keeps the current one. */
    public void updateChapter(CopyrightChapterInfo chapterInfo, CopyrightChapterInfo lastChapterInfo) {
        // A null match keeps the chapter already shown, whereas bindReadProgress with no progress
        // clears it.
        if (chapterInfo != null) {
            setCurrentChapter(chapterInfo);
        }
    }

    private void setCurrentChapter(CopyrightChapterInfo chapter) {
        this.currentChapter = chapter;
        // A chapter with an empty name is still stored and reported by Yes, but its row stays
        // hidden.
        if (chapter != null && !TextUtils.isEmpty(chapter.chapterName)) {
            chapterText.setText(chapter.chapterName);
            chapterText.setVisibility(View.VISIBLE);
        } else {
            // This branch also runs for a null chapter, so a cleared chapter hides any name shown
            // earlier.
            chapterText.setVisibility(View.GONE);
        }
    }
}
