/*
 * Reports the author-note text of web-novel chapters as tracking events, at most once per chapter
 * URL across all presenters in the process. startReporting runs once per presenter in cover mode
 * when a CMS switch is on. It builds a host key and asks ReportedUrlsManager for host suffixes to
 * skip. Until that answer arrives the state is NONE and shown chapters are queued; success
 * switches to SHOULD_REPORT and failure to DISABLE_REPORT, and then the queue is flushed. Each
 * report is filtered by type, suffix list, tags, image markup and length before the text is
 * Base64-encoded and sent.
 */
package com.uc.application.novel.webnovel.contentreport;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.norveza.android.reader.bean.AuthorChapterInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.uc.sdk.cms.CMSService;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import reader.business.ReaderBusinessController;

import app.service.api.EventService;

import locator.ServiceLocator;

public class WebNovelContentReportPresenter {
    /**
     * Static, so a chapter URL reported by one presenter is skipped by every later one in the same
     * process; it is a plain HashSet with no locking.
     */
    private static Set<String> reportedUrls = new HashSet<>();
    /**
     * Host suffixes from the server; a chapter whose domain ends with any of them is not reported.
     * Null until a successful load.
     */
    private List<String> excludedSuffixes;
    private Context context;
    private ReaderBusinessController reader;
    /**
     * Guards startReporting so the suffix fetch is requested at most once per presenter.
     */
    private final AtomicBoolean reportStarted = new AtomicBoolean(false);
    /**
     * Stays NONE until the suffix list is loaded or startReporting rules reporting out.
     */
    private ReportState state = ReportState.NONE;
    /**
     * Chapter URLs seen while the state is NONE, replayed later by flushPendingChapters.
     */
    private Set<String> pendingUrls = new HashSet<>();

    public enum ReportState {
        SHOULD_REPORT,
        DISABLE_REPORT,
        NONE
    }

    public WebNovelContentReportPresenter(Context context, ReaderBusinessController reader) {
        this.reader = reader;
        this.context = context;
    }

    public static void onChapterShown(WebNovelContentReportPresenter presenter, ChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return;
        }
        // Only chapters of type "1" with a source id or URL are considered; once reporting is
        // disabled, chapters are ignored entirely.
        if (presenter.state != ReportState.DISABLE_REPORT && TextUtils.equals(chapterInfo.getChapterType(), "1") && !TextUtils.isEmpty(presenter.getChapterUrl(chapterInfo))) {
            if (presenter.state == ReportState.NONE) {
                // The raw chapter URL is queued because flushPendingChapters later passes it to
                // bookInfo.getChapterInfo.
                presenter.pendingUrls.add(chapterInfo.getChapterUrl());
            } else if (presenter.state == ReportState.SHOULD_REPORT) {
                presenter.reportChapter(chapterInfo);
            }
        }
    }

    public static void onReportedUrlsLoaded(WebNovelContentReportPresenter presenter, boolean success, List<String> urls) {
        if (success) {
            presenter.excludedSuffixes = urls;
        }
        // On failure the suffix list is left as it was and the state becomes DISABLE_REPORT, so
        // the flush reports nothing.
        ReportState newState = ReportState.DISABLE_REPORT;
        if (success) {
            newState = ReportState.SHOULD_REPORT;
        }
        presenter.state = newState;
        // The flush is posted rather than run inline; the state is already set by then, so each
        // queued chapter is judged under the new state.
        ThreadManager.post(() -> flushPendingChapters(presenter));
    }

    public static void flushPendingChapters(WebNovelContentReportPresenter presenter) {
        if (presenter.pendingUrls == null) {
            return;
        }
        // Each queued URL is looked up again in the current book info; a URL no longer found, or a
        // missing reader, is skipped.
        for (String url : presenter.pendingUrls) {
            if (presenter.reader != null && presenter.reader.getReader() != null) {
                ReadBookInfo bookInfo = presenter.reader.getReader().getBookInfo();
                ChapterInfo chapterInfo;
                if (bookInfo == null) {
                    chapterInfo = null;
                } else {
                    chapterInfo = bookInfo.getChapterInfo(url);
                }
                if (chapterInfo != null && TextUtils.equals(chapterInfo.getChapterType(), "1")) {
                    presenter.reportChapter(chapterInfo);
                }
            }
        }
        // Cleared after the loop, so each queued URL is tried once whatever the outcome.
        presenter.pendingUrls.clear();
    }

    /**
     * Prefers the chapter's source id and falls back to its URL when the id is empty, so an empty
     * source id yields the chapter URL.
     */
    private String getChapterUrl(ChapterInfo chapterInfo) {
        if (chapterInfo == null) {
            return null;
        }
        String sourceId = chapterInfo.getSourceId();
        if (TextUtils.isEmpty(sourceId)) {
            sourceId = chapterInfo.getChapterUrl();
        }
        return sourceId;
    }

    private void reportChapter(ChapterInfo chapterInfo) {
        // The CMS switch is checked on every report, so turning it off stops reports even after
        // startReporting has run.
        if (!CMSService.getInstance().getParamConfig("cms_enable_web_novel_content_report", "0").equals("1")) {
            return;
        }
        if (this.state == ReportState.DISABLE_REPORT) {
            return;
        }
        if (chapterInfo == null) {
            return;
        }
        String chapterUrl = getChapterUrl(chapterInfo);
        if (TextUtils.isEmpty(chapterUrl)) {
            return;
        }
        // Skips URLs already reported in this process.
        if (!TextUtils.isEmpty(chapterUrl) && reportedUrls != null && reportedUrls.contains(chapterUrl)) {
            return;
        }
        String host = URLUtil.getDomain(chapterUrl);
        // Suffix match on the domain: for example, suffix "xy" excludes domain "ab.xy"; empty
        // entries are ignored.
        if (!TextUtils.isEmpty(host) && this.excludedSuffixes != null) {
            for (String str : this.excludedSuffixes) {
                if (!TextUtils.isEmpty(str) && host.endsWith(str)) {
                    return;
                }
            }
        }
        ReaderBusinessController readerView = this.reader;
        if (readerView.getReader() == null) {
            return;
        }
        // Only author chapters are reported, and only when their author-say text is non-blank and
        // they carry no tags.
        if (chapterInfo instanceof AuthorChapterInfo) {
            AuthorChapterInfo authorChapterInfo = (AuthorChapterInfo) chapterInfo;
            if (authorChapterInfo.getAuthorSayUrl() != null && !TextUtils.isEmpty(authorChapterInfo.getAuthorSayUrl().trim()) && (authorChapterInfo.getTags() == null || authorChapterInfo.getTags().isEmpty())) {
                String authorSayUrl = authorChapterInfo.getAuthorSayUrl();
                // Text that contains "<img" or "</IMG" is skipped altogether rather than stripped.
                if (!TextUtils.isEmpty(authorSayUrl) && !authorSayUrl.contains("<img") && !authorSayUrl.contains("</IMG")) {
                    String cleanText = authorChapterInfo.getAuthorSayUrl().trim();
                    if (!TextUtils.isEmpty(cleanText)) {
                        // Removes invisible formatting characters (hair space, zero-width
                        // characters, direction marks, soft hyphen) and then every br tag, so the
                        // emptiness check below sees only visible text.
                        cleanText = cleanText.replaceAll("[\\u200A\\u200B\\u200C\\u200D\\u200E\\u200F\\u00AD]", "");
                        cleanText = cleanText.replaceAll("<br\\s*/?>", "");
                    }
                    if (TextUtils.isEmpty(cleanText)) {
                        return;
                    }
                    String maxReportTextLength = CMSService.getInstance().getParamConfig("cms_web_novel_content_report_max_length", "300");
                    // Integer.valueOf throws NumberFormatException for a non-numeric value.
                    int maxReportTextLengthInt = Integer.valueOf(maxReportTextLength);
                    // Only the tail of the text is reported
                    if (cleanText.length() > maxReportTextLengthInt) {
                        // With the default of 300 and a 450-character text, substring(150) keeps
                        // the last 300 characters.
                        cleanText = cleanText.substring(cleanText.length() - maxReportTextLengthInt);
                    }
                    ReadBookInfo bookInfo = readerView.getReader().getBookInfo();
                    HashMap<String, String> args = new HashMap<>();
                    if (bookInfo != null) {
                        args.put("book_name", bookInfo.getBookName());
                        args.put("author", bookInfo.getAuthor());
                        if (bookInfo.getNovelStatInfo() != null) {
                            // Stat params are merged after name and author, so a stat key with the
                            // same name overwrites them, while chapter, url, host and content
                            // below overwrite any stat keys.
                            args.putAll(bookInfo.getNovelStatInfo().getParams());
                        }
                    }
                    args.put("chapter", chapterInfo.getChapterName());
                    args.put("url", chapterUrl);
                    args.put("host", URLUtil.getHost(chapterUrl));
                    // The text bytes use the platform default charset and are encoded with flag 2,
                    // NO_WRAP.
                    args.put("content", Base64.encodeToString(cleanText.getBytes(), 2));
                    args.toString();
                    EventService eventService = ServiceLocator.getService(EventService.class);
                    if (eventService != null) {
                        eventService.trackEvent("page_virtual_debug", "page_virtual_debug", "web_novel_content_report", args);
                    }
                    // The URL is marked as reported once the event is built, even when no
                    // EventService was found.
                    reportedUrls.add(chapterUrl);
                }
            }
        }
    }

    public void startReporting() {
        // Runs only in cover mode, only with the CMS switch on, and only once per presenter.
        if (!this.reader.isCoverMode() || !CMSService.getInstance().getParamConfig("cms_enable_web_novel_content_report", "0").equals("1") || this.reportStarted.get()) {
            return;
        }
        // Set before the checks below, so a presenter that disables itself here never tries again.
        this.reportStarted.set(true);
        ReadBookInfo bookInfo = this.reader.getReadBookInfo();
        if (bookInfo == null || TextUtils.isEmpty(bookInfo.getWebNovelId())) {
            this.state = ReportState.DISABLE_REPORT;
            return;
        }
        ChapterInfo chapterInfo = bookInfo.getCurChapter();
        String chapterUrl = getChapterUrl(chapterInfo);
        if (!URLUtil.isValidUrl(chapterUrl)) {
            this.state = ReportState.DISABLE_REPORT;
            return;
        }
        String host = URLUtil.getHost(chapterUrl);
        if (TextUtils.isEmpty(host)) {
            this.state = ReportState.DISABLE_REPORT;
            return;
        }
        // Joins the web novel id and the chapter host with a slash, e.g. id 42 and host ab.xy give
        // "42/ab.xy"; this key drives both the cache and the request.
        String hostKey = bookInfo.getWebNovelId() + "/" + host;
        ReportedUrlsManager.ReportedUrlsManagerHolder.instance.requestReportedUrls(hostKey, new PresenterReportCallback(this));
    }
}
