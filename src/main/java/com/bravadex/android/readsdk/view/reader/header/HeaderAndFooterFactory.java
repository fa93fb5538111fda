/*
 * Keeps one header and one footer inside a reader container, found again on later calls by the
 * header_view and footer_view ids. With a HeaderFooterCallback set, default views are swapped for
 * custom ones, existing custom views are reset, and the callback is told about each updated view.
 * Without a callback, a view is created, as the default, only when none is present yet. Both
 * update methods first move onto the main thread, then place the view, lift it off index 0 of the
 * child stack, and finally refresh its text.
 */
package com.bravadex.android.readsdk.view.reader.header;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.bravadex.android.readsdk.api.Reader;
import com.bravadex.android.readsdk.controller.ReadController;
import com.bririlin.browser.R;
import com.norveza.novel.platform.reader.footerheader.NovelFooterView;
import com.norveza.novel.platform.reader.footerheader.NovelHeaderView;

import util.TaskRunner2;

import headerfooter.FooterView;
import headerfooter.HeaderFooterCallback;
import headerfooter.HeaderView;

public class HeaderAndFooterFactory {

    private final Reader reader;

    /**
     * Null until setCallback is called, and its presence decides whether custom views replace the
     * defaults. An update that runs before it is set adds the defaults, and these are only swapped
     * out by a later update.
     */
    private HeaderFooterCallback callback;

    public HeaderAndFooterFactory(Reader reader) {
        this.reader = reader;
    }

    /**
     * Asks the callback first. A non-null result must be a NovelHeaderView, because it is cast and
     * restoreParamObserver is called on it. A null callback or a null result falls back to
     * DefaultHeaderView. The method returns null only when there is no reader.
     */
    private HeaderView createHeaderView() {
        if (reader == null) {
            return null;
        }
        HeaderView headerView = null;
        if (callback != null) {
            headerView = callback.createHeaderView(reader);
            if (headerView != null) {
                NovelHeaderView novelHeaderView = (NovelHeaderView) headerView;
                novelHeaderView.restoreParamObserver();
            }
        }

        if (headerView == null) {
            headerView = new DefaultHeaderView(reader.getContext(), reader);
        }
        return headerView;
    }


    /**
     * The callback is never asked here: a set callback alone selects a new NovelFooterView with
     * its observer reattached. DefaultFooterView is therefore built only when no callback is set.
     */
    private FooterView createFooterView() {
        if (reader == null) {
            return null;
        }

        FooterView footerView = null;
        if (callback != null) {
            footerView = new NovelFooterView(reader.getContext());
            NovelFooterView nv = (NovelFooterView) footerView;
            nv.reattachObserver();
        }
        if (footerView == null) {
            footerView = new DefaultFooterView(reader.getContext(), reader);
        }
        return footerView;
    }


    public void setCallback(HeaderFooterCallback callback) {
        this.callback = callback;
    }

    /**
     * Safe to call from any thread in the sense that, off the main looper, it re-posts itself and
     * returns at once, so the real work happens later on the main thread.
     */
    public void updateHeader(final ViewGroup container, final ReadController controller) {
        if (container == null) {
            return;
        }
        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskRunner2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateHeader(container, controller);
                }
            });
            return;
        }
        View headerView = container.findViewById(R.id.header_view);
        // Stays null when a header already exists and no callback is set, so nothing after the
        // lookup runs.
        HeaderView headerReal = null;
        if (headerView != null) {
            if (callback != null) {
                if (headerView instanceof DefaultHeaderView) {
                    // 原来的是默认的 HeaderView,现在需要使用定制的 HeaderView
                    container.removeView(headerView);
                    // This can still yield a DefaultHeaderView if the callback returns null, and
                    // that new view is then added below.
                    headerReal = createHeaderView();
                } else if (headerView instanceof HeaderView) {
                    headerReal = (HeaderView) headerView;
                    headerReal.reset();
                } else {
                    //如果定制的头部不是 HeaderView 的子类，且位于最底层，就移到最上层
                    if (container.indexOfChild(headerView) == 0) {
                        headerView.bringToFront();
                    }
                    if (callback != null) {
                        callback.onHeaderViewUpdated(headerView);
                    }
                    return;
                }
            }
        } else {
            headerReal = createHeaderView();
        }

        if (headerReal != null) {
            headerView = headerReal.getHeaderView();
            if (headerView != null) {
                // A view with no parent is new and gets the header_view id so the next update
                // finds it. An attached view is only brought to front when it sits at index 0,
                // where it would be drawn beneath every other child.
                if (headerView.getParent() == null) {
                    headerReal.getHeaderView().setId(R.id.header_view);
                    container.addView(headerReal.getHeaderView());
                } else {
                    if (container.indexOfChild(headerView) == 0) {
                        headerView.bringToFront();
                    }
                }
            }
            if (callback != null) {
                callback.onHeaderViewUpdated(headerView);
            }
            // The text is refreshed last, after the view is attached and the callback has been
            // notified.
            headerReal.refreshText(controller);
        }
    }


    /**
     * Does nothing when either argument is null. Otherwise it follows the same main-thread hop and
     * replace, reset or add steps as updateHeader.
     */
    public void updateFooter(final ViewGroup container, final ReadController controller) {
        if (container == null || controller == null) {
            return;
        }

        if (Looper.myLooper() != Looper.getMainLooper()) {
            TaskRunner2.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    updateFooter(container, controller);
                }
            });
            return;
        }

        FooterView footerReal = null;
        View footer = container.findViewById(R.id.footer_view);
        if (footer != null) {
            if (callback != null) {
                if (footer instanceof DefaultFooterView) {
                    container.removeView(footer);
                    //原来的是默认的footerView,现在需要使用定制的
                    footerReal = createFooterView();
                } else if (footer instanceof FooterView) {
                    footerReal = (FooterView) footer;
                    footerReal.reset();
                } else {
                    if (container.indexOfChild(footer) == 0) {
                        footer.bringToFront();
                    }
                    if (callback != null) {
                        callback.onFooterViewUpdated(footer);
                    }
                    return;
                }
            }
        } else {
            footerReal = createFooterView();
        }
        if (footerReal != null) {
            footer = footerReal.getFooterView();
            if (footer != null) {
                if (footer.getParent() == null) {
                    // The id is set before adding, so findViewById on the next call finds this
                    // footer instead of creating another one.
                    footer.setId(R.id.footer_view);
                    container.addView(footer);
                } else {
                    if (container.indexOfChild(footer) == 0) {
                        footer.bringToFront();
                    }
                }
            }

            if (callback != null) {
                callback.onFooterViewUpdated(footer);
            }
            footerReal.refreshText(controller);
        }
    }
}
