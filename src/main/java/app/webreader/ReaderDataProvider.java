/*
 * Serves chapter data to the reading SDK by delegating to a WxReaderPresenter. Drawing, readiness
 * checks and clearing go straight to the presenter. The chapter and catalog collections come from
 * the presenter's current book info, with empty fallbacks. getChapterData builds SDK content only
 * for author chapters: it reads the text from getAuthorSayUrl, sets font tags, rewrites image tags
 * to the reader's text size, strips invisible characters and formats the result.
 */
package app.webreader;

import android.text.TextUtils;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.bean.CatalogInfo;
import com.bravadex.android.readsdk.bean.ChapterContent;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.ReadController;
import com.norveza.android.reader.WxReaderPresenter;
import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.SharedPrefsUtil;

import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import loader.ChapterLoader;
import app.reader.webnovel.WebNovelImageCache;
import app.reader3.ReaderSettings;
import midalia.ChapterDataSource;

/**
 * 阅读器章节数据源，负责处理章节内容加载请求。
 */
public class ReaderDataProvider implements ChapterDataSource {

    private WxReaderPresenter presenter;

    public ReaderDataProvider(WxReaderPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void clear() {
        // Clears the model only while a book is open, so a call before opening or after closing
        // does nothing.
        if (presenter != null
                && presenter.getReader() != null
                && presenter.getReader().isBookOpen()) {
            presenter.clearModel();
        }
    }

    @Override
    public void loadChapterData(ReadController controller, ChapterLoader.ChapterLoadResult result) {
        Objects.toString(controller);
        presenter.drawPage(controller, result);
    }

    @Override
    public boolean isChapterReady(int chapterIndex) {
        return presenter.hasChapterData(chapterIndex);
    }

    @Override
    public Object getChapterData(ReadController readController) {
        Objects.toString(readController);
        ChapterContent sdkContent = null;

        ReadBookInfo readBook = presenter.getBookInfo();
        Reader reader = presenter.getReader();
        if (readBook != null && reader != null) {
            // A chapter that is not an AuthorChapterInfo, or a missing book or reader, makes the
            // method return null.
            ChapterInfo chapterInfo = readBook.getChapterInfo(readController.getChapterIndex());
            if (chapterInfo instanceof AuthorChapterInfo) {
                AuthorChapterInfo authorChapter = (AuthorChapterInfo) chapterInfo;
                String chapterContent = authorChapter.getAuthorSayUrl();
                // The type is compared as text with "-13". Such chapters are drawn even with empty
                // text, and drawChapterPage receives false for them and true for all others.
                boolean isPrevOrNextType = TextUtils.equals(
                        String.valueOf(-13),
                        chapterInfo.getChapterType());

                // 既没有内容、类型也不是 -13 的章节，不进行绘制
                if (!TextUtils.isEmpty(chapterContent) || isPrevOrNextType) {
                    authorChapter.toString();
                    presenter.drawChapterPage(readController, !isPrevOrNextType, chapterInfo);
                    sdkContent = new ChapterContent();
                    // setTags runs before both formatText calls below, the title's and the body's.
                    presenter.getFontHandler().setTags(chapterInfo.getTags());
                    sdkContent.setTitle(presenter.getFontHandler().formatText(
                            chapterInfo.getChapterName()));
                    // A -13 chapter without text ends with this empty content but still gets a
                    // formatted title.
                    String formattedContent = "";
                    if (!TextUtils.isEmpty(chapterContent)) {
                        if (chapterContent.contains("<img")
                                || chapterContent.contains("</IMG")) {
                            // Stays -1 when the reader, settings or render params are missing.
                            // Otherwise the text size is converted to pixels, passed through
                            // getTextSizeOrDefault, and converted back to dp for the image
                            // rewrite.
                            int fontSize = -1;
                            if (presenter.getReader() != null
                                    && presenter.getSettings() != null
                                    && presenter.getSettings().getRenderParams() != null) {
                                fontSize = DensityUtils.toPixels(
                                        presenter.getReader().getContext(),
                                        presenter.getSettings().getRenderParams().getTextSize());
                                fontSize = ReaderSettings.getTextSizeOrDefault(
                                        presenter.getReader().getContext(), fontSize);
                            }
                            chapterContent = WebNovelImageCache.getInstance()
                                    .rewriteImageTags(chapterContent,
                                            DensityUtils.toDp(presenter.getReader().getContext(),
                                                    fontSize));
                        }
                        // Removes invisible formatting characters: hair space, zero-width space,
                        // zero-width non-joiner and joiner, left-to-right and right-to-left marks,
                        // and soft hyphen.
                        String newStr = chapterContent.replaceAll(
                                "[\\u200A\\u200B\\u200C\\u200D\\u200E\\u200F\\u00AD]", "");
                        formattedContent = presenter.getFontHandler().formatText(newStr);
                        // Throws NullPointerException when the settings have no render params.
                        Objects.requireNonNull(presenter.getSettings().getRenderParams());
                        // When the stored traditional/simplified preference is on, the formatted
                        // text also goes through resolveFontPath.
                        if (SharedPrefsUtil.getBoolean2("booksettings",
                                "traditional_simplified_setting", false)) {
                            formattedContent = presenter.resolveFontPath(formattedContent);
                        }
                    }
                    sdkContent.setContent(formattedContent);
                }
            }
        }
        return sdkContent;
    }

    @Override
    public Map<Integer, ReadPageInfo> getChapterMap() {
        ReadBookInfo readBookInfo = presenter.getBookInfo();
        if (readBookInfo == null) {
            // Returns a new empty map instead of null, so callers such as getChapterInfo can use
            // the result directly.
            return new ConcurrentHashMap<>();
        }
        return readBookInfo.getSdkChapterList();
    }

    @Override
    public ReadPageInfo getChapterInfo(int chapterIndex) {
        Map<Integer, ReadPageInfo> chapterMap = getChapterMap();
        // Null for a null or empty map, or when the index has no entry.
        return chapterMap != null && chapterMap.size() > 0
                ? chapterMap.get(chapterIndex) : null;
    }

    @Override
    public List<CatalogInfo> getCatalogList() {
        ReadBookInfo readBookInfo = presenter.getBookInfo();
        if (readBookInfo == null) {
            // Empty list when no book info is loaded.
            return new ArrayList<>();
        }
        return readBookInfo.getSdkCatalogInfoList();
    }
}
