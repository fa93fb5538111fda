/*
 * Sends one stats report per instance when a book is opened from search. Several guards run first:
 * the open source, the source info and its chapter id. The report combines fixed dim_* fields with
 * a JSON params object. That object records whether the source book's author and name match the
 * translated book's. It also records whether the source's latest chapter matches the last chapter
 * of a flat translated catalog. The params are nested under the source chapter id and sent through
 * StatsApi.
 */
package reader.report;

import android.text.TextUtils;

import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.NovelScInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.model.webnovel.WebTelvoViaDataModel;
import com.norveza.platform.framework.api.AppAbilityApi;
import com.ucweb.common.util.network.URLUtil;

import f40.CatalogInfo;
import f40.TranslationInfo;

import java.util.HashMap;
import java.util.List;

import m10.StatsApi;

import locator.ServiceLocator;

import org.json.JSONObject;

public class SearchEntryReporter {
    /**
     * Set only once a call has passed every early guard. It stays set even when building or
     * sending the report threw.
     */
    private volatile boolean reported = false;

    /**
     * 上报搜索入口
     */
    public void reportSearchEntry(ReadBookInfo readBookInfo, TranslationInfo translationInfo) {
        if (readBookInfo == null || translationInfo == null) return;
        if (reported) return;
        if (readBookInfo.getNovelStatInfo() == null) return;

        String openSource = readBookInfo.getNovelStatInfo().get("page_open_source");
        // Any other open source, including null, returns without setting reported, so a later call
        // from search can still report.
        if (!(TextUtils.equals(openSource, "search") || TextUtils.equals(openSource, "search_intro"))) return;

        NovelScInfo scInfo = readBookInfo.getNovelScInfo();
        if (scInfo == null) return;

        String distributorChapterId = scInfo.getChapterId();
        if (TextUtils.isEmpty(distributorChapterId)) return;

        //上报进包指标
        try {
            HashMap<String, Object> arg = new HashMap<>();
            arg.put("dim_0", scInfo.getArticleId());
            arg.put("dim_1", scInfo.getBookName());
            arg.put("dim_2", scInfo.getSourceId());
            arg.put("dim_3", "2");
            arg.put("dim_4", scInfo.getAuthorAndBookName());
            // 码源章节 id
            arg.put("dim_5", distributorChapterId);
            arg.put("dim_6", readBookInfo.getNovelStatInfo() != null
                ? readBookInfo.getNovelStatInfo().get("page_open_source") : null);
            arg.put("dim_7", ServiceLocator.getService(AppAbilityApi.class).getSearchKeyword());
            // 当前命中的码源章节的章节名，没有时用章节 id
            ChapterInfo chapterInfo = readBookInfo.getChapterInfo(distributorChapterId);
            // Falls back to the chapter id when no ChapterInfo is found or its title is empty.
            // Example: a missing chapter with id "1024" gives dim_8 = "1024".
            String chapterTitle = (chapterInfo != null && !TextUtils.isEmpty(chapterInfo.getTitle()))
                ? chapterInfo.getTitle() : distributorChapterId;
            arg.put("dim_8", chapterTitle);
            arg.put("dim_10", "1");
            // 类型，content 正文
            arg.put("dim_13", "content");

            // Collects the comparison details; it is later nested under the chapter id rather than
            // put in arg directly.
            JSONObject params = new JSONObject();
            params.put("sc_chapter_name", scInfo.getChapterName());
            // trans_chapter_name is added only when the chapter was found in readBookInfo.
            if (chapterInfo != null) {
                params.put("trans_chapter_name", chapterInfo.getTransChapterName());
            }

            if (translationInfo.getBookInfo() != null) {
                String novelName = translationInfo.getBookInfo().getBookName();
                String novelAuthor = translationInfo.getBookInfo().getAuthorName();
                params.put("trans_book_name", novelName);
                params.put("trans_author_name", novelAuthor);

                // 检验进包书籍是否一致
                if (!TextUtils.isEmpty(scInfo.getAuthorAndBookName())
                    && !TextUtils.isEmpty(novelName)
                    && !TextUtils.isEmpty(novelAuthor)) {
                    String matchStr1 = scInfo.getAuthorAndBookName();
                    // Built in author/name order with a slash, then compared against the source's
                    // combined string.
                    String matchStr2 = novelAuthor + "/" + novelName;
                    // Strips every character outside the class: the listed Unicode range, ASCII
                    // letters, digits and '/'. Example: "Author A/Book·1" becomes "AuthorA/Book1".
                    String regex = "[^\\u4e00-\\u9fa5a-zA-Z0-9/]";
                    boolean isMatchSameBookInfo = TextUtils.equals(
                        matchStr1.replaceAll(regex, "").trim(),
                        matchStr2.replaceAll(regex, "").trim());
                    // Present only when all three strings are non-empty; otherwise the key is left
                    // out.
                    params.put("isMatchSameBookInfo", isMatchSameBookInfo ? "1" : "0");
                }
            }

            // 校验最新章节是否一致
            if (!TextUtils.isEmpty(scInfo.getLatestChapterName()) && !TextUtils.isEmpty(scInfo.getLatestChapterUrl())) {
                CatalogInfo catalogInfo = translationInfo.getCatalogInfo();
                List<CatalogInfo.CatalogChapter> chapterList = catalogInfo != null ? catalogInfo.getChapterList() : null;
                if (chapterList != null && !chapterList.isEmpty()) {
                    List<CatalogInfo.CatalogPageInfo> pageInfoList = catalogInfo.getPageInfoList();
                    int pageSize = pageInfoList != null ? catalogInfo.getPageInfoList().size() : 0;
                    // A non-empty page info list marks a paged catalog. Only NORMAL catalogs are
                    // compared, so paged ones add no latest-chapter keys.
                    WebTelvoViaDataModel.CatalogType catalogType = pageSize > 0 ? WebTelvoViaDataModel.CatalogType.PAGE_SELECTOR : WebTelvoViaDataModel.CatalogType.NORMAL;

                    if (catalogType == WebTelvoViaDataModel.CatalogType.NORMAL) {
                        // The last catalog entry is taken as the translation's latest chapter.
                        CatalogInfo.CatalogChapter latestChapter = chapterList.get(chapterList.size() - 1);
                        if (latestChapter != null
                            && !TextUtils.isEmpty(latestChapter.getUrl())
                            && !TextUtils.isEmpty(latestChapter.getName())) {
                            String latestChapterUrl = latestChapter.getUrl();
                            String latestChapterName = latestChapter.getName();
                            // Either equal names or equal normalized URLs count as a match, so a
                            // renamed chapter at the same URL still gives "1".
                            boolean isLatestChapterMatch = TextUtils.equals(latestChapterName, scInfo.getLatestChapterName())
                                || TextUtils.equals(URLUtil.normalizeUrl(latestChapterUrl),
                                URLUtil.normalizeUrl(scInfo.getLatestChapterUrl()));
                            params.put("isLatestChapterMatch", isLatestChapterMatch ? "1" : "0");
                            // On a mismatch, records the source values and up to three trailing
                            // translation chapters. Suffix _1 is the last, _2 the second-to-last
                            // and _3 the third-to-last. With two chapters, only _1 and _2 are
                            // written.
                            if (!isLatestChapterMatch) {
                                params.put("sc_latest_chapter_name", scInfo.getLatestChapterName());
                                params.put("sc_latest_chapter_url", scInfo.getLatestChapterUrl());
                                // 码源最新章节，码源上一章，码源上上章
                                params.put("trans_latest_chapter_url_1", latestChapterUrl);
                                params.put("trans_latest_chapter_name_1", latestChapterName);
                                int latestIndex_2 = chapterList.size() - 2;
                                if (latestIndex_2 >= 0) {
                                    CatalogInfo.CatalogChapter latestChapter_2 = chapterList.get(latestIndex_2);
                                    params.put("trans_latest_chapter_url_2", latestChapter_2.getUrl());
                                    params.put("trans_latest_chapter_name_2", latestChapter_2.getName());
                                }
                                int latestIndex_3 = chapterList.size() - 3;
                                if (latestIndex_3 >= 0) {
                                    CatalogInfo.CatalogChapter latestChapter_3 = chapterList.get(latestIndex_3);
                                    params.put("trans_latest_chapter_url_3", latestChapter_3.getUrl());
                                    params.put("trans_latest_chapter_name_3", latestChapter_3.getName());
                                }
                            }
                        }
                    }
                }

            }

            JSONObject finalObj = new JSONObject();
            // The params object is wrapped under the source chapter id, e.g. {"1024": {...}}.
            finalObj.put(scInfo.getChapterId(), params);

            arg.put("params", finalObj);
            ServiceLocator.getService(StatsApi.class).report(arg);
        } catch (Exception ignore) {
        }

        // Reached after the catch too, so a report that failed is not retried by this instance.
        reported = true;
    }

}
