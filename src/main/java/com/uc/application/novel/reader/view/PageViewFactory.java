/*
 * Single shared factory that builds reader page views from a type key. It first tries a class
 * registered under the key, built by reflection with context, mode and page-turn callback. For the
 * ad page type it falls back to a built-in view, and it then attaches the reader UI callback to
 * whatever view was made.
 */
package com.uc.application.novel.reader.view;

import android.content.Context;
import android.text.TextUtils;

import com.uc.application.novel.ad.view.NovelMixedAdPageView;
import com.uc.application.novel.reader.pageturner.AbstractPageView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

import novel.publishguide.ReaderUICallback;

public class PageViewFactory {
    /**
     * Keys are the page type strings passed to createPageView.
     */
    private HashMap<String, Class<? extends AbstractPageView>> pageViewClasses = new HashMap<>();

    private static class InstanceHolder {
        public static final PageViewFactory INSTANCE = new PageViewFactory();
    }

    private static PageViewFactory sInstance;

    private PageViewFactory() {
    }

    /**
     * The holder class is loaded on first access, so its instance is created once by the class
     * loader and then cached here.
     */
    public static PageViewFactory getInstance() {
        if (sInstance == null) {
            sInstance = InstanceHolder.INSTANCE;
        }
        return sInstance;
    }

    public AbstractPageView createPageView(String pageType, Context context, int mode, ReaderUICallback readerUICallback, NovelTTSHighlightView.PageTurnCallback callback) {
        // A null or empty type yields null before any lookup.
        if (TextUtils.isEmpty(pageType)) {
            return null;
        }

        Class<? extends AbstractPageView> pageViewClazz = pageViewClasses.get(pageType);
        AbstractPageView pageView = null;
        if (pageViewClazz != null) {
            try {
                // The registered class needs a public constructor taking (Context, int,
                // PageTurnCallback); the reader UI callback is not passed here but set afterwards.
                Constructor<? extends AbstractPageView> constructor = pageViewClazz.getConstructor(Context.class, int.class, NovelTTSHighlightView.PageTurnCallback.class);
                if (constructor != null) {
                    pageView = constructor.newInstance(context, mode,callback);
                }
            } catch (NoSuchMethodException | IllegalAccessException | InstantiationException |
                     InvocationTargetException e) {
                // 反射创建失败时走下面的默认处理
            }
        }

        // For "reader_ad_page" a mixed ad page view is built only if reflection produced nothing;
        // any other type with no usable registered class returns null.
        switch (pageType) {
            case "reader_ad_page":
                if (pageView == null) {
                    pageView = new NovelMixedAdPageView(context, mode, callback);
                    break;
                }
        }

        if (pageView != null) {
            pageView.setIDalmeRiaUICallback(readerUICallback);
        }

        return pageView;
    }
}
