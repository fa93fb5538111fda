/*
 * Adapts a list of Books to three kinds of row view for the mini history list: a "more" entry, a
 * coin entry and ordinary book items, picked by comparing the view type with the ids the creator
 * holds. Sizes are converted from dp through the creator's view. A click on a book goes back to
 * that view, the more entry opens the history page and records a click event, and the coin entry
 * starts the LifecycleService. Created views are kept so that once binding completes each
 * SkinAware one is re-themed.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import b60.SkinAware;

import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.data.NativeOneRowMultiBookList;
import com.bravadex.android.templates.qk.ui.view.MiniHistoryCoinEntryView;
import com.bravadex.android.templates.qk.ui.view.MiniHistoryItemView;
import com.bravadex.android.templates.qk.ui.view.MiniHistoryMoreEntryView;
import com.norveza.platform.framework.api.router.RouterApi;
import com.norveza.platform.widgets.ListWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.text.TextUtils;

import locator.ServiceLocator;
import app.service.api.EventService;
import app.service.api.LifecycleService;

class MiniHistoryItemCallback extends ListWidget.ItemViewAdapter<Books> {

        /**
         * Supplies the view-type ids compared in createItemView, and the host view used for
         * sizing, book clicks, context and container data.
         */
        private final MiniHistoryItemCreator creator;

        MiniHistoryItemCallback(MiniHistoryItemCreator creator) {
            this.creator = creator;
        }


        @Override
        public View createItemView(Context context, int type) {
            View r;
            // The checks run more, then coin, then default, so any type that matches neither id
            // becomes a book item view.
            if (type == creator.moreViewType) {
                r = new MiniHistoryMoreEntryView(context);
                // 54 by 60 dp with a 4.5 dp top margin; the template's background image uses the
                // same 60 dp height and 4.5 dp top offset.
                ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(creator.view.dp2px(54), creator.view.dp2px(60));
                lp.topMargin = creator.view.dp2px(4.5f);
                r.setLayoutParams(lp);
            } else if (type == creator.coinViewType) {
                r = new MiniHistoryCoinEntryView(context);
                // Width goes through DimenUtils.dpToPx on the host view's context and is truncated
                // to int, while height uses dp2px; coin and book views share the 174 by 64.5 dp
                // size.
                r.setLayoutParams(new ViewGroup.MarginLayoutParams((int)DimenUtils.dpToPx(creator.view.getContext(), 174), creator.view.dp2px(64.5f)));
            } else {
                r = new MiniHistoryItemView(context);
                r.setLayoutParams(new ViewGroup.MarginLayoutParams((int)DimenUtils.dpToPx(creator.view.getContext(), 174), creator.view.dp2px(64.5f)));
            }
            // Keeps every view created; onBindCompleted themes all of them.
            createdView = r;
            createdViews.add(r);

            return r;
        }

        private View createdView;

        /**
         * This class only adds to this list and never clears it.
         */
        private final List<View> createdViews = new ArrayList<>();

        @Override
        public void bindItem(@NonNull View view, @NonNull Books item, int position) {
            // Only book item views are bound, so the placeholder Books behind the more and coin
            // entries are not passed to their views here.
            if (view instanceof MiniHistoryItemView) {
                ((MiniHistoryItemView) view).bindBook(item, position);
            }
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull Books item, int position) {
            if (view instanceof MiniHistoryItemView) {
                creator.view.onBookClick(item, position);
            } else if (view instanceof MiniHistoryMoreEntryView) {
                // The history page opens whenever a router is available, even when the tracking
                // below returns early.
                RouterApi routerApi = ServiceLocator.getService(RouterApi.class);
                if (routerApi != null) {
                    // 跳转到历史页
                    routerApi.openPage("book_history", new HashMap<>());
                }

                TemplateContainerData<NativeOneRowMultiBookList> containerData = creator.view.getContainerData();
                // A click event needs both a page name and a page key; without either, nothing is
                // recorded.
                if (containerData == null || TextUtils.isEmpty(containerData.getPageName())
                        || TextUtils.isEmpty(containerData.getPageKey())) {
                    return;
                }
                EventService eventService = ServiceLocator.getService(EventService.class);
                if (eventService == null) {
                    return;
                }
                // The base fields go in first, so any stat param with the same key overwrites
                // them.
                HashMap<String, String> param = new HashMap<>();
                param.put("page_key", containerData.getPageKey());
                param.put("module_id", containerData.getModuleId());
                param.put("module_name", containerData.getModuleName());
                param.put("template", containerData.getTemplateName());
                Map<String, String> otherParam = containerData.getStatParams();
                if (otherParam != null && otherParam.size() > 0) {
                    param.putAll(otherParam);
                }
                String pageName = containerData.getPageName();
                eventService.trackClick(pageName, pageName, "history_entry_clk", param);
            } else if (view instanceof MiniHistoryCoinEntryView) {
                // The service is given the host view's context through init before onStart is
                // called on it.
                ServiceLocator.requireService(LifecycleService.class)
                        .init(creator.view.getContext());
                ServiceLocator
                        .getService(LifecycleService.class)
                        .onStart();
            }
        }

        @Override
        public void onBindCompleted() {
            // Runs once binding has finished, so every view made so far is asked to apply the
            // current theme.
            for (View v : createdViews) {
                if (v instanceof SkinAware) {
                    ((SkinAware) v).onThemeChanged();
                }
            }
        }
    }
