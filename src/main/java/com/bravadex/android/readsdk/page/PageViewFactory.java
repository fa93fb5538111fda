/*
 * Supplies page views and maps between page types and page view classes. obtainPageView tries four
 * sources in order: a pooled view from the ErrorHandler cache (skipped in scroll turn mode), the
 * PageViewCreator, reflective construction of the registered class, and finally a built-in
 * default. A view whose class differs from the one registered for its type is replaced.
 * getPageViewClass and getPageTypeOf look up the creator's class table in opposite directions.
 * Unmapped types fall back to ReadPageView, or to InsertContentBlockPage for type -9999.
 * getPageType asks the creator by chapter index and falls back to the chapter's per-page info.
 */
package com.bravadex.android.readsdk.page;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.api.SdkConfig;
import com.bravadex.android.readsdk.bean.ChapterData;
import com.bravadex.android.readsdk.bean.ReadPageInfo;
import com.bravadex.android.readsdk.controller.MarkInfo;
import com.bravadex.android.readsdk.extension.appendelement.InsertContentBlockPage;
import com.bravadex.android.readsdk.view.reader.page.AbstractPageView;
import com.bravadex.android.readsdk.view.reader.page.ReadPageView;
import com.norveza.novel.platform.reader.view.NovelPageViewCreator;

import com.bravadex.android.readsdk.bean.PageInfo;
import pageview.PageViewCreator;
import logging.Logger2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PageViewFactory {
    /**
     * May be null, as ScrollPageLoader passes it; then obtainPageView skips pooling.
     */
    private final ErrorHandler cache;
    private PageViewCreator pageViewCreator;
    private final Reader reader;

    public PageViewFactory(Reader reader, ErrorHandler cache) {
        this.reader = reader;
        this.cache = cache;
    }

    /**
     * Needs a public constructor taking (Context, Reader). Any failure, including a missing
     * constructor or one that throws, returns null, and the caller then falls back to a default
     * view.
     */
    private AbstractPageView instantiatePageView(Class<? extends AbstractPageView> pageViewClazz) {
        AbstractPageView result = null;
        Reader reader = this.reader;
        if (reader == null || pageViewClazz == null) {
            return null;
        }
        try {
            return pageViewClazz.getConstructor(Context.class, Reader.class).newInstance(reader.getContext(), reader);
        } catch (Exception e) {
            return result;
        }
    }

    public AbstractPageView obtainPageView(int pageType) {
        PageViewCreator pageViewCreator;
        AbstractPageView abstractPageView = null;
        Reader reader = this.reader;
        if (reader == null) {
            return null;
        }
        // In scroll turn mode the pool is bypassed, so every call gets a view from the creator,
        // reflection or the defaults.
        if (!reader.isScrollTurnMode()) {
            ErrorHandler execService = this.cache;
            if (execService != null) {
                ErrorHandler.ActivityItemCreator dataCreator = execService.pools.get(pageType);
                if (dataCreator != null && dataCreator.views.size() > 0) {
                    ArrayList<AbstractPageView> arrayList = dataCreator.views;
                    // The view is taken from the end of the list, so the most recently pooled view
                    // is reused first. onPageReuse is called on it below.
                    abstractPageView = arrayList.remove(arrayList.size() - 1);
                }
            }
        }
        Logger2.debug("createPageView pageType = " + pageType + "   get pageView from cache " + abstractPageView);
        if (abstractPageView != null) {
            abstractPageView.onPageReuse();
        }
        if (abstractPageView == null && (pageViewCreator = this.pageViewCreator) != null) {
            abstractPageView = pageViewCreator.createPageView(pageType, reader);
            Logger2.debug("createPageView pageType = " + pageType + "   create pageView is " + abstractPageView);
        }
        Class<? extends AbstractPageView> pageViewClazz = getPageViewClass(pageType);
        if (abstractPageView == null) {
            abstractPageView = instantiatePageView(pageViewClazz);
            Logger2.debug("createPageView pageType = " + pageType + "   create pageView by inner " + abstractPageView);
        } else if (abstractPageView.getClass() != pageViewClazz) {
            Logger2.debug("createPageView pageType = " + pageType + " pageTypeClass " + pageViewClazz + " pageView和注册的类型不一致");
            abstractPageView = instantiatePageView(pageViewClazz);
        }
        if (abstractPageView == null) {
            // If every earlier source returned null, the same -9999 rule as getPageViewClass picks
            // the built-in class.
            if (pageType == -9999) {
                abstractPageView = new InsertContentBlockPage(reader.getContext(), reader);
            } else {
                abstractPageView = new ReadPageView(reader.getContext(), reader);
            }
            Logger2.debug("createPageView pageType = " + pageType + " get default pageView");
        }
        // Called for every view returned, whether it came from the pool, the creator or a
        // constructor.
        onPageViewUsed(abstractPageView);
        return abstractPageView;
    }

    /**
     * Never returns null. For example, with no creator, type 3 gives ReadPageView.class and type
     * -9999 gives InsertContentBlockPage.class. The same fallback applies when the table is empty
     * or lacks the type.
     */
    public Class<? extends AbstractPageView> getPageViewClass(int pageType) {
        PageViewCreator creator = this.pageViewCreator;
        if (creator == null) {
            if (SdkConfig.debug) {
                Logger2.warn("not set a PageViewCreator!");
            }
            if (pageType == -9999) {
                return InsertContentBlockPage.class;
            }
            return ReadPageView.class;
        }
        HashMap<Integer, Class<? extends AbstractPageView>> pageViewClasses = creator.getPageViewClasses();
        if (pageViewClasses.isEmpty()) {
            if (pageType == -9999) {
                return InsertContentBlockPage.class;
            }
            return ReadPageView.class;
        }
        Class<? extends AbstractPageView> clazz = pageViewClasses.get(Integer.valueOf(pageType));
        if (clazz == null) {
            if (pageType == -9999) {
                return InsertContentBlockPage.class;
            }
            return ReadPageView.class;
        }
        return clazz;
    }

    /**
     * For a mark not yet drawn and a creator present, the creator's type for the chapter is
     * returned as is, even 0. Otherwise the creator is asked again, and a result of 0 falls back
     * to the page's own type in the chapter's page infos, keyed by page index. Example: a drawn
     * mark, creator answer 0, and page 2 info of type 5 gives 5. With no creator and no page info
     * the result is 0.
     */
    public int getPageType(MarkInfo markInfo) {
        int result = 0;
        if (markInfo == null) {
            Logger2.logger.error("ReadSdk", "get page type markInfo is null  ");
            return 0;
        }
        if (!markInfo.isDrawn()) {
            PageViewCreator creator = this.pageViewCreator;
            if (creator != null) {
                int pageType = creator.getPageType(markInfo.getChapterIndex());
                Logger2.debug("get page type by chapterIndex  " + markInfo.getPageIndex() + " type = " + pageType);
                return pageType;
            }
        }
        PageViewCreator creator2 = this.pageViewCreator;
        if (creator2 != null) {
            result = ((NovelPageViewCreator) creator2).getPageType(markInfo.getChapterIndex());
            Logger2.debug("get page type by markInfo  " + markInfo + " pageType = " + result);
        }
        if (result == 0) {
            ChapterData chapterData = this.reader.getReadController().getChapterData(markInfo.getChapterIndex());
            ReadPageInfo pageInfo = chapterData instanceof ReadPageInfo ? (ReadPageInfo) chapterData : null;
            Logger2.debug("get page type by " + pageInfo);
            if (pageInfo != null) {
                SparseArray<PageInfo> pageInfos = pageInfo.getPageInfos();
                if (pageInfos != null && pageInfos.size() > 0) {
                    PageInfo pageInfo2 = pageInfos.get(markInfo.getPageIndex());
                    if (pageInfo2 != null) {
                        result = pageInfo2.type;
                    }
                }
            }
        }
        Logger2.debug("get page type is  " + result);
        return result;
    }

    /**
     * Returns the key of the first entry whose class is the identical Class object, or 0 if none
     * matches. HashMap order is not defined, so for a class registered under several types the
     * result is not fixed.
     */
    public int getPageTypeOf(Class<? extends AbstractPageView> pageViewClazz) {
        PageViewCreator creator = this.pageViewCreator;
        if (creator == null) {
            if (SdkConfig.debug) {
                Logger2.warn("not set a PageViewCreator ");
            }
            return 0;
        }
        HashMap<Integer, Class<? extends AbstractPageView>> pageViewClasses = creator.getPageViewClasses();
        if (pageViewClasses.isEmpty()) {
            return 0;
        }
        for (Map.Entry<Integer, Class<? extends AbstractPageView>> entry : pageViewClasses.entrySet()) {
            if (entry != null && entry.getValue() != null && entry.getValue() == pageViewClazz) {
                if (entry.getKey() != null) {
                    return entry.getKey().intValue();
                }
                return 0;
            }
        }
        return 0;
    }

    public void onPageViewUsed(AbstractPageView abstractPageView) {
        PageViewCreator pageViewCreator = this.pageViewCreator;
        if (pageViewCreator != null) {
            ((NovelPageViewCreator) pageViewCreator).getClass();
            Log.e("page_view_creator", "onUsingPageView");
        }
    }

    /**
     * Affects only later lookups. Pooled views of classes mapped earlier are caught by the class
     * check in obtainPageView and replaced.
     */
    public void setCreator(PageViewCreator pageViewCreator) {
        this.pageViewCreator = pageViewCreator;
    }
}
