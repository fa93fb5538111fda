package novel;

import android.content.Context;

import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.novel.platform.reader.page.AbstractPageInfoBuilder;

import pagecheck.PageChecker;

/**
 * Page handler of the novel reader: decides each chapter's page type (title head, off shelf,
 * pay, last web page or content) through AbstractPageInfoBuilder's rules, and lets a page be
 * drawn once that type is known.
 */
public class NovelPageHandler extends AbstractPageInfoBuilder implements PageChecker {

    public NovelPageHandler(Context context, ReadBookInfo bookInfo) {
        super(context, bookInfo);
    }

    @Override
    public boolean canDraw(ReadController readController) {
        return readController != null && getPageDrawType(readController.getChapterIndex()) != null;
    }
}
