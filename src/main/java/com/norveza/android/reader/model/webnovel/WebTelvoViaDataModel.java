/*
 * Loads and holds a web novel's table of contents. loadBookCatalog requests the book's catalog URL
 * through EventPoster, follows at most one summary redirect, and fills chapters, the catalog type
 * and, for sectioned catalogs, one WebTelvoVia per section. loadMoreCatalog appends chapters to a
 * normal catalog by requesting the current detail's id, and loadCatalog fills one section's
 * chapters on demand. Every chapter built from a tag or catalog entry is also copied into the
 * ReadBookInfo SDK catalog list through addSdkCatalog, deduplicated by index. Only loadBookCatalog
 * sets readBookInfo, so buildRequest and the other loaders need it to have run first.
 */
package com.norveza.android.reader.model.webnovel;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bravadex.android.readsdk.bean.SdkCatalogInfo;
import com.norveza.android.reader.bean.CatalogInfo;
import com.norveza.android.reader.bean.ChapterInfo;
import com.norveza.android.reader.bean.ReadBookInfo;
import com.norveza.android.reader.bean.WebTelvoVia;
import com.norveza.android.reader.bean.WebNovelChapterInfo;
import com.norveza.platform.framework.util.JsonUtils;
import com.norveza.platform.reader.dataprovider.webnovel.model.WebNovelDataResponse;

import gw.CatalogRecorder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.reader.webnovel.WebNovelDataCallback;

import n50.EventPoster;

import novel.ContentResult;
import novel.NovelDetail;

import org.json.JSONObject;

import webnovelapi.WebNovelRequest;

import tv.CatalogCallback;

public class WebTelvoViaDataModel {

    /**
     * Chosen from the initial response: any section in the detail makes the catalog PAGE_SELECTOR,
     * otherwise it is NORMAL.
     */
    public enum CatalogType {
        NORMAL,// 普通常规的
        PAGE_SELECTOR // 分页（子目录）
    }
    /**
     * Lifecycle of loadBookCatalog: NONE and FAIL let a new load start, while LOADING and SUCCESS
     * make it return at once.
     */
    public enum InitialState {
        NONE,
        LOADING,
        SUCCESS,
        FAIL
    }

    private WebBookDataModel bookDataModel;
    /**
     * Set by loadBookCatalog and read by buildRequest, addSdkCatalog and the redirect step, so it
     * is null until the first loadBookCatalog call.
     */
    private ReadBookInfo readBookInfo;

    // 状态：是否初始化成功
    private volatile InitialState initialState = InitialState.NONE;

    // 目录的类型：普通目录or分页目录
    private CatalogType catalogType = CatalogType.NORMAL;

    // 目录数据：章节列表（普通或分页）
    private List<WebNovelChapterInfo> chapters = new ArrayList<>();
    /**
     * One entry per non-null section of the initial response, in section order; loadCatalog later
     * fills the entry whose URL matches the page it fetched.
     */
    private List<WebTelvoVia> pageSelectors = new ArrayList<>();

    /**
     * Latest NovelDetail received: each successful load replaces it, and its id is both what
     * isCatalogReady checks and the URL loadMoreCatalog requests.
     */
    private NovelDetail catalogData;
    /**
     * First response that looked like a redirect, kept so that a failing redirected request can
     * fall back to its data.
     */
    private WebNovelDataResponse firstResponse;

    /**
     * Set while a loadMoreCatalog request is outstanding so that a second call returns without
     * sending another; volatile so that the callback's reset is seen by the next caller.
     */
    private volatile boolean loadingMore = false;

    /**
     * Allows only one redirect per model: once it is set, a summary in a later response is parsed
     * as a normal catalog instead of followed.
     */
    private volatile boolean redirected = false;

    /**
     * Copy-on-write, so a listener added while the others are being notified does not break the
     * loop that notifies them.
     */
    private List<CatalogCallback> listeners = new CopyOnWriteArrayList<>();

    private CatalogRecorder catalogRecorder = new CatalogRecorder();

    public WebTelvoViaDataModel(WebBookDataModel bookDataModel) {
        this.bookDataModel = bookDataModel;
    }

    /**
     * Mirrors one chapter into readBookInfo's SDK catalog list and creates that list on first use.
     * The chapter index is reused as the string id, so index 42 gives id "42". A chapter is
     * skipped when the list already holds an entry with the same index, so any two chapters with
     * equal indexes appear once; added entries always carry chapter type 0.
     */
    private void addSdkCatalog(WebNovelChapterInfo catalog) {
        CatalogInfo catalogInfo = new CatalogInfo();
        catalogInfo.setChapterIndex(catalog.getIndex());
        catalogInfo.setChapterId(catalog.getIndex() + "");
        catalogInfo.setChapterUrl(catalog.getUrl());
        catalogInfo.setChapterName(catalog.getTitle());

        List<com.bravadex.android.readsdk.bean.CatalogInfo> list = readBookInfo.getSdkCatalogInfoList();
        if (list == null) {
            list = new ArrayList<>();
            readBookInfo.setSdkCatalogInfoList(list);
        }
        // 去重
        for (com.bravadex.android.readsdk.bean.CatalogInfo sdk : list) {
            if (sdk.getChapterIndex() == catalogInfo.getChapterIndex()) {
                return;
            }
        }

        SdkCatalogInfo chapter = new SdkCatalogInfo();
        chapter.setChapterIndex(catalogInfo.getChapterIndex());
        chapter.setChapterUrl(catalogInfo.getChapterUrl());
        chapter.setChapterName(catalogInfo.getChapterName());
        chapter.setChapterType(0);
        list.add(chapter);
    }

    /**
     * Sends every WebNovelRequest built by this model and hands each response to the
     * WebNovelDataCallback passed with it.
     */
    EventPoster requestClient = new EventPoster();

    /**
     * Fetches one section page of a PAGE_SELECTOR catalog. On success the parsed chapters replace
     * the placeholder of the first selector whose URL equals url and mark it complete; an empty
     * result leaves that selector as it was. The callback runs on every result, successful or not,
     * but listeners are not notified and chapters is not changed. readBookInfo must already be set
     * by loadBookCatalog.
     */
    public void loadCatalog(String url, CatalogCallback callback) {
        WebNovelRequest request = buildRequest(url, false, false);
        requestClient.request(request, new WebNovelDataCallback() {
            @Override
            public void onResult(WebNovelDataResponse result) {
                int code = result.getCode();
                String msg = result.getMsg();

                if (code == 0 && result.getWebNovelData() != null && result.getWebNovelData().getNovelDetail() != null) {
                    NovelDetail catalogData = result.getWebNovelData().getNovelDetail();
                    if (catalogData.getTags() != null) {
                        catalogData.getTags().size();
                    }
                    // The section's detail becomes the model's current detail, including the id
                    // that isCatalogReady checks.
                    WebTelvoViaDataModel.this.catalogData = catalogData;

                    // 解析：最新的章节、目录数据
                    List<WebNovelChapterInfo> newList = new ArrayList<>();
                    if (catalogData.getTags() != null) {
                        for (NovelDetail.Tag tag : catalogData.getTags()) {
                            WebNovelChapterInfo catalog = createChapter(WebTelvoViaDataModel.this, tag);
                            newList.add(catalog);
                        }
                    }

                    if (newList.size() > 0) {
                        for (WebTelvoVia selector : pageSelectors) {
                            if (TextUtils.equals(selector.getUrl(), url)) {
                                selector.setComplete(true);
                                selector.setChapters(newList);
                                break;
                            }
                        }
                    }
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Registers a listener that is told when loadBookCatalog completes; null listeners and
     * listeners already registered (by equals) are ignored.
     */
    public void addListener(CatalogCallback listener) {
        if (listener != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public List<WebTelvoVia> getPageSelectors() {
        return pageSelectors;
    }

    public CatalogType getCatalogType() {
        return catalogType;
    }

    public List<WebNovelChapterInfo> getChapters() {
        return chapters;
    }

    public InitialState getInitialState() {
        return initialState;
    }

    /**
     * True only after a successful initial load of a NORMAL catalog whose current detail has a
     * non-empty id; paged catalogs never qualify, so loadMoreCatalog does nothing for them.
     */
    public boolean isCatalogReady() {
        if (initialState != InitialState.SUCCESS) {
            return false;
        }
        if (catalogType != CatalogType.NORMAL) {
            return false;
        }
        if (catalogData == null || TextUtils.isEmpty(catalogData.getId())) {
            return false;
        }
        return true;
    }

    /**
     * Appends the next batch of chapters to a normal catalog by requesting the current detail's id
     * as the URL. When the catalog is not ready or a load is already running, it returns without a
     * request and without running the callback.
     */
    public void loadMoreCatalog(CatalogCallback callback) {
        if (!isCatalogReady()) {
            return;
        }
        if (loadingMore) {
            return;
        }
        loadingMore = true;

        WebNovelRequest request = buildRequest(catalogData.getId(), false, false);
        requestClient.request(request, new WebNovelDataCallback() {
            @Override
            public void onResult(WebNovelDataResponse result) {
                // Cleared before anything else, so a failed response still lets the next call go
                // ahead.
                loadingMore = false;
                int code = result.getCode();
                String msg = result.getMsg();

                if (code == 0 && result.getWebNovelData() != null && result.getWebNovelData().getNovelDetail() != null) {
                    NovelDetail catalogData = result.getWebNovelData().getNovelDetail();
                    if (catalogData.getTags() != null) {
                        int size = catalogData.getTags().size();
                    }
                    if (catalogData.getSections() != null) {
                        int size = catalogData.getSections().size();
                    }
                    // Each call stores the new detail, so the following call requests the id
                    // returned by this one.
                    WebTelvoViaDataModel.this.catalogData = catalogData;

                    // 解析：最新的章节、目录数据
                    List<WebNovelChapterInfo> newList = new ArrayList<>();
                    if (catalogData.getTags() != null) {
                        for (NovelDetail.Tag tag : catalogData.getTags()) {
                            WebNovelChapterInfo catalog = createChapter(WebTelvoViaDataModel.this, tag);
                            newList.add(catalog);
                        }
                        // New chapters are appended after the existing ones and nothing is
                        // removed; only the SDK list is deduplicated, by addSdkCatalog.
                        chapters.addAll(newList);
                    }
                    int size = chapters.size();
                }
                if (callback != null) {
                    callback.onComplete();
                }
            }
        });
    }

    /**
     * Initial catalog load. With no catalog URL it builds chapters from the current chapter's
     * catalogs and finishes at once, with SUCCESS if there were any and FAIL otherwise. With a URL
     * it requests the catalog and follows one redirect. On failure it falls back to the first
     * response or to the current chapter's catalogs, then runs the callback and each listener.
     */
    public void loadBookCatalog(@NonNull ReadBookInfo bookInfo, CatalogCallback callback) {
        // Guards against duplicate loads, but a FAIL state allows a retry, which the redirect step
        // below relies on.
        if (initialState == InitialState.LOADING || initialState == InitialState.SUCCESS) {
            return;
        }
        initialState = InitialState.LOADING;

        this.readBookInfo = bookInfo;

        String url = bookInfo.getCategoryUrl();
        if (TextUtils.isEmpty(url)) {
            ChapterInfo chapterInfo = bookInfo.getCurChapter();
            // Without a URL, each catalog entry of the current chapter becomes a chapter indexed
            // by the hash of its URL.
            if (chapterInfo != null && chapterInfo.getCatalogs() != null && !chapterInfo.getCatalogs().isEmpty()) {
                initialState = InitialState.SUCCESS;
                for (CatalogInfo catalogInfo : chapterInfo.getCatalogs()) {
                    WebNovelChapterInfo catalog = fromCatalogInfo(catalogInfo);
                    chapters.add(catalog);
                }
            } else {
                initialState = InitialState.FAIL;
            }

            if (callback != null) {
                callback.onComplete();
            }
            if (listeners != null) {
                for (CatalogCallback listener : listeners) {
                    listener.onComplete();
                }
            }
            return;
        }

        WebNovelRequest request = buildRequest(url, false, false);
        requestClient.request(request, new WebNovelDataCallback() {
            @Override
            public void onResult(WebNovelDataResponse result) {
                ContentResult catalogData = result.getWebNovelData();
                int code = result.getCode();

                boolean redirect = false;
                // A successful response that is not a list and whose detail has a non-empty
                // summary counts as a redirect: the summary is taken as the real catalog URL.
                if (code == 0 && catalogData != null && !catalogData.isList() && catalogData.getNovelDetail() != null && !TextUtils.isEmpty(catalogData.getNovelDetail().getSummary())) {
                    redirect = true;
                    // Only the first redirect-like response is kept, even if later responses also
                    // match.
                    if (firstResponse == null) {
                        firstResponse = result;
                    }
                }

                String msg = result.getMsg();

                // The state is set to FAIL, not left at LOADING, so the recursive loadBookCatalog
                // passes its guard. The callback is handed on and this call returns without
                // notifying anyone, so completion is reported once, from the redirected load.
                if (redirect && !redirected) {
                    redirected = true;
                    initialState = InitialState.FAIL;

                    readBookInfo.setCategoryUrl(catalogData.getNovelDetail().getSummary());
                    loadBookCatalog(readBookInfo, callback);

                    return;
                }

                // If the redirected request failed, its code and data give way to the first
                // response, so the original detail is parsed instead. For example, a first
                // response with code 0 and a summary followed by a redirected response with code 1
                // gives code 0 and the first detail.
                code = result.getCode();
                if (code != 0 && firstResponse != null) {
                    code = firstResponse.getCode();
                    catalogData = firstResponse.getWebNovelData();
                }

                initialState = (code == 0 ? InitialState.SUCCESS : InitialState.FAIL);
                if (code == 0 && catalogData != null && catalogData.getNovelDetail() != null) {
                    // Book metadata is filled only while no web-novel id is known. The header's
                    // title (the book name) goes to the book name, its url (the author name) goes
                    // to the author, and the novel id comes from extra.extendsInfo.novel_id.
                    if (TextUtils.isEmpty(readBookInfo.getWebNovelId()) && catalogData.getHeader() != null) {
                        String strId = catalogData.getHeader().getTitle();
                        String author = catalogData.getHeader().getUrl();
                        if (!TextUtils.isEmpty(strId)) {
                            readBookInfo.setBookName(strId);
                        }
                        if (!TextUtils.isEmpty(author)) {
                            readBookInfo.setAuthor(author);
                        }

                        // novel_id is read from extra.extendsInfo; a missing or empty value leaves
                        // the web-novel id and the stat parameter unchanged.
                        String novelId = "";
                        if (catalogData.getExtra() != null) {
                            JSONObject jsonObject = catalogData.getExtra().optJSONObject("extendsInfo");
                            if (jsonObject != null) {
                                novelId = JsonUtils.optStringSafe(jsonObject, "novel_id");
                            }
                        }
                        if (!TextUtils.isEmpty(novelId)) {
                            readBookInfo.setWebNovelId(novelId);
                            if (readBookInfo.getNovelStatInfo() != null) {
                                readBookInfo.getNovelStatInfo().putParam("novelid", novelId);
                            }
                        }
                    }

                    NovelDetail catalogData1 = catalogData.getNovelDetail();
                    if (catalogData1.getTags() != null) {
                        catalogData1.getTags().size();
                    }
                    // A missing section list counts as zero sections, which gives a NORMAL
                    // catalog.
                    int sectionSize = catalogData1.getSections() != null ? catalogData1.getSections().size() : 0;

                    catalogType = (sectionSize > 0 ? CatalogType.PAGE_SELECTOR : CatalogType.NORMAL);

                    WebTelvoViaDataModel.this.catalogData = catalogData1;

                    // 解析：最新的章节、目录数据
                    List<WebNovelChapterInfo> newList = new ArrayList<>();
                    if (catalogData1.getTags() != null) {
                        for (NovelDetail.Tag tag : catalogData1.getTags()) {
                            WebNovelChapterInfo chapter = createChapter(WebTelvoViaDataModel.this, tag);
                            newList.add(chapter);
                        }
                        // Chapters are appended, so in PAGE_SELECTOR mode chapters holds only the
                        // page that came back with the initial response.
                        chapters.addAll(newList);
                    }

                    // 解析传过来的分页目录
                    if (catalogType == CatalogType.PAGE_SELECTOR) {
                        for (NovelDetail.Section section : catalogData1.getSections()) {
                            if (section == null) {
                                continue;
                            }
                            WebTelvoVia catalog = new WebTelvoVia();
                            catalog.setUrl(section.getContent());
                            catalog.setName(section.getTitle());

                            // The section whose URL equals the detail's name is the page already
                            // received, so it gets the parsed chapters and is complete. Every
                            // other section gets a one-entry placeholder list and stays incomplete
                            // until loadCatalog fills it.
                            if (TextUtils.equals(catalog.getUrl(), catalogData1.getName())) {
                                catalog.setComplete(true);
                                catalog.setChapters(newList);
                            } else {
                                List<WebNovelChapterInfo> emptyList = new ArrayList<>();
                                WebNovelChapterInfo waitingChapter = new WebNovelChapterInfo();
                                waitingChapter.setTitle("正在加载...");
                                emptyList.add(waitingChapter);

                                catalog.setComplete(false);
                                catalog.setChapters(emptyList);
                            }

                            pageSelectors.add(catalog);
                        }
                    }

                    catalogRecorder.record(readBookInfo, catalogData);

                } else {
                    // With no usable response, the current chapter's catalogs are used if there
                    // are any, and the state becomes SUCCESS; otherwise the state set above is
                    // kept and chapters is left as it was.
                    ChapterInfo chapterInfo = bookInfo.getCurChapter();
                    if (chapterInfo != null && chapterInfo.getCatalogs() != null && !chapterInfo.getCatalogs().isEmpty()) {
                        initialState = InitialState.SUCCESS;

                        for (CatalogInfo catalogInfo2 : chapterInfo.getCatalogs()) {
                            WebNovelChapterInfo catalog = fromCatalogInfo(catalogInfo2);
                            chapters.add(catalog);
                        }
                    }
                }
                // Reached on every path except the redirect, so one chain of loadBookCatalog calls
                // runs the callback and the listeners once.
                if (callback != null) {
                    callback.onComplete();
                }
                if (listeners != null) {
                    for (CatalogCallback listener : listeners) {
                        listener.onComplete();
                    }
                }
            }
        });
    }

    /**
     * refresh and pullNew are passed by every caller as false. The reader id is read from the
     * extra info under "webDalmeRiaId".
     */
    private WebNovelRequest buildRequest(String url, boolean refresh, boolean pullNew) {
        // Needs readBookInfo and its extra info map to be set; a value under this key that is not
        // a String makes the cast fail.
        String readerId = (String) readBookInfo.getExtraInfo().get("webDalmeRiaId");

        WebNovelRequest.WebNovelRequestBuilder builder = new WebNovelRequest.WebNovelRequestBuilder();
        builder.setReaderId(readerId);
        builder.setRefresh(refresh);
        // pullNew reaches the builder as the preload flag.
        builder.setPreload(pullNew);
        builder.setUrl(url);

        return builder.build();
    }

    /**
     * Converts a catalog entry of the current chapter into a WebNovelChapterInfo and mirrors it
     * into the SDK list. Newlines are removed from the title and its ends are trimmed. The index
     * is the URL's hash with the sign bit cleared, so it is never negative: a hash of -5
     * (0xFFFFFFFB) becomes 0x7FFFFFFB, which is 2147483643.
     */
    private WebNovelChapterInfo fromCatalogInfo(CatalogInfo catalogInfo) {
        WebNovelChapterInfo catalog = null;
        if (catalogInfo != null) {
            // Concatenation with an empty string turns a null chapter URL into the text "null",
            // which then serves as both the URL and the hashed value.
            String url = "" + catalogInfo.getChapterUrl();
            catalog = new WebNovelChapterInfo();
            catalog.setUrl(url);
            String title = catalogInfo.getChapterName();
            if (!TextUtils.isEmpty(title)) {
                title = title.replace("\n", "").trim();
            }
            catalog.setTitle(title);
            catalog.setIndex(url.hashCode() & 0x7FFFFFFF);
        }

        addSdkCatalog(catalog);


        return catalog;
    }

    /**
     * Builds a chapter from a response tag: the tag value is the URL, and the tag name, stripped
     * of newlines and trimmed, is the title. The index uses the same sign-cleared hash as
     * fromCatalogInfo, so chapters with the same URL from either source get the same index and
     * appear once in the SDK list. A null tag yields null and adds nothing.
     */
    static WebNovelChapterInfo createChapter(WebTelvoViaDataModel model, NovelDetail.Tag tag) {
        WebNovelChapterInfo catalog = null;

        if (tag != null) {
            catalog = new WebNovelChapterInfo();
            catalog.setUrl(tag.getValue());

            String title = tag.getName();
            if (!TextUtils.isEmpty(title)) {
                title = title.replace("\n", "").trim();
            }
            catalog.setTitle(title);
            catalog.setIndex(("" + tag.getValue()).hashCode() & 0x7FFFFFFF);
        }

        if (catalog != null) {
            model.addSdkCatalog(catalog);
        }

        return catalog;
    }
}
