/*
 * Shows a module of up to six banners in a two-column grid under a title bar, filled first from a
 * per-template file cache and then from a network request. On the first bind, or the first bind
 * after onRefresh, setTemplateData posts a delayed task that replays cached JSON and then asks
 * TrackerService to request fresh module data. The view registers itself as a data callback on its
 * container, and onSuccess and onFailure are the callback methods that act on replies. A valid
 * reply is shown, cached raw under the template id and followed by an exposure check. An empty or
 * invalid reply hides the module and caches an empty string. Inner Runnable tasks carry the UI
 * updates through TrackerService.post, and the module title and name they store are reused in
 * exposure events.
 */
package com.bravadex.android.templates.qk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Constraints;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravadex.android.template.core.BaseTemplate;
import com.bravadex.android.template.core.TemplateContainerData;
import com.bravadex.android.template.core.TemplateDataCallback;
import com.bravadex.android.template.core.TemplateView;
import com.bravadex.android.template.source.QkTemplateFileStore;
import com.bravadex.android.templates.components.DimenUtils;
import com.bravadex.android.templates.data.TitleBar;
import com.bravadex.android.templates.qk.data.NativeBelnoRexData;
import com.bravadex.android.templates.qk.ui.view.QuarkDoubleColumnsItemView;
import com.bravadex.android.templates.qk.ui.view.QuarkTitleBarView;
import com.bravadex.android.templates.ui.BaseTemplateView;
import com.bririlin.browser.R;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import belnorex.BannerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.service.api.EventService;
import app.service.api.TrackerService;

/**
 * Template registered under the type key from getTemplateType; createTemplateView returns a new
 * QuarkNovelMixSourceView on every call.
 */
public class NativeBelnoRexTemplate extends BaseTemplate<TemplateContainerData<NativeBelnoRexData>> {

    @Override
    @NonNull
    public Object getTemplateType() {
        return "NativeBelnoRex";
    }

    @NonNull
    @Override
    protected TemplateView createTemplateView(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup viewGroup) {
        // The view is built on the context returned by ViewAttachRegistry.wrap, not on the
        // inflater's own context.
        return new QuarkNovelMixSourceView(attach.ViewAttachRegistry.wrap(layoutInflater.getContext()));
    }

    /**
     * Holds the view tree, the load flags and the exposure state for one module, and also listens
     * for reading-center refreshes and page lifecycle events.
     */
    public static class QuarkNovelMixSourceView extends BaseTemplateView implements TemplateDataCallback, com.alrivik.feature.readingcenter.ReadingCenterRefreshListener, com.bravadex.android.template.core.TemplatePageLifecycle {

        private Context context;

        QuarkTitleBarView titleBarView;

        ConstraintLayout rootLayout;

        RecyclerView bannerRecycler;

        /**
         * isFirst and needRefresh gate the load in setTemplateData: the cache replay and request
         * run only when one of them is true, and both are cleared before the delayed task is
         * posted.
         */
        private boolean isFirst = true;
        private boolean needRefresh = false;
        /**
         * True when TrackerService reports a non-empty device id; it turns off refresh-to-top and
         * makes onSuccess scroll the container to this item.
         */
        private boolean hasScrollTarget = false;

        /**
         * Set by UpdateModuleInfoTask from the title bar title and the module name; these stay
         * empty until data arrives, so exposures fired earlier send empty strings.
         */
        String moduleTitle = "";
        String moduleName = "";
        /**
         * Keys of the form title_imgUrl already handled by onItemExposed; nothing shown clears the
         * list, so each key is reported at most once per view instance, even across refreshes.
         */
        private List<String> exposedKeys = new ArrayList<>();
        /**
         * Set by the first onExposed call so the module exposure event is sent at most once per
         * view.
         */
        private boolean exposeReported = false;

        /**
         * Last applied skin mode: -1 until createContentView runs, then 1 for day or 2 for night
         * as returned by getCurrentMode.
         */
        private int layoutMode = -1;
        /**
         * Stores raw response JSON keyed by template id; an empty string is written when a reply
         * is empty or invalid.
         */
        private QkTemplateFileStore dataCache = new QkTemplateFileStore();

        public QuarkNovelMixSourceView(Context context) {
            super(context);
        }

        @Override
        public void createContentView(Context context) {
            // Posted rather than run at once, so the module stays hidden until ShowBannersTask
            // makes it visible.
            hideBannerView();
            this.context = context;
            rootLayout = new ConstraintLayout(this.context);
            // Hidden at build time; only ShowBannersTask sets it visible.
            rootLayout.setVisibility(GONE);
            // Fixed width of 352 dp converted to pixels and truncated to int; the height wraps the
            // title bar, grid and spacer.
            rootLayout.setLayoutParams(new ViewGroup.LayoutParams((int) DimenUtils.dpToPx(this.context, 352), ViewGroup.LayoutParams.WRAP_CONTENT));

            // 标题栏
            titleBarView = new QuarkTitleBarView(this.context);
            ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DimenUtils.dpToPx(this.context, 64));
            titleBarView.setLayoutParams(layoutParams);
            // The id lets the banner grid constrain its top to the bottom of this bar.
            titleBarView.setId(R.id.title_bar);
            rootLayout.addView(titleBarView);

            //Banner RecyclerView
            bannerRecycler = new RecyclerView(this.context);
            bannerRecycler.setId(R.id.rv_banner);
            // A width of 0 with start and end tied to the parent means match-constraint, so the
            // grid fills the parent width minus the 12 dp margin on each side.
            ConstraintLayout.LayoutParams bannerRecyclerLayoutParams = new ConstraintLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            bannerRecyclerLayoutParams.rightMargin = (int) DimenUtils.dpToPx(this.context, 12);
            bannerRecyclerLayoutParams.leftMargin = (int) DimenUtils.dpToPx(this.context, 12);
            bannerRecyclerLayoutParams.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
            bannerRecyclerLayoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            bannerRecyclerLayoutParams.topToBottom = titleBarView.getId();
            bannerRecycler.setLayoutParams(bannerRecyclerLayoutParams);

            BannerAdapter bannerAdapter = new BannerAdapter();
            SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
            // Sets 6 dp of spacing between items and 6 dp between rows.
            spacingItemDecoration.setItemSpacing(DensityUtils.dpToPx(getContext(), 6));
            spacingItemDecoration.setRowSpacing(DensityUtils.dpToPx(getContext(), 6));
            spacingItemDecoration.setIncludeAllEdges(false);
            bannerRecycler.addItemDecoration(spacingItemDecoration);

            // Banner clicks are handed to BubbleShowRunnable, which is given this view.
            bannerAdapter.setOnBannerClickListener(new BubbleShowRunnable(this));
            bannerRecycler.setAdapter(bannerAdapter);
            // Two columns, so the maximum of six banners that onSuccess accepts lays out as three
            // rows.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this.context, 2);
            bannerRecycler.setLayoutManager(gridLayoutManager);
            rootLayout.addView(bannerRecycler);

            // A 12 dp spacer below the grid, pinned to the parent bottom, gives rootLayout space
            // under the last row.
            View emptyView = new View(this.context);
            Constraints.LayoutParams emptyViewLayoutParams = new Constraints.LayoutParams(0, (int) DimenUtils.dpToPx(this.context, 12));
            emptyViewLayoutParams.topToBottom = bannerRecycler.getId();
            emptyViewLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
            rootLayout.addView(emptyView, emptyViewLayoutParams);

            addContentView(rootLayout);
            // Records the skin mode the views were built in, so refreshSkin can tell when it
            // changes.
            layoutMode = getCurrentMode();
            setExposeItemEnabled(true);
            // Registers this view as a data callback on the container; onSuccess and onFailure are
            // the methods that act on replies.
            getContainer().addDataCallback(this);

        }

        @Override
        public void setTemplateData(@NonNull Object o, int i) {
            NativeBelnoRexData data = (NativeBelnoRexData) o;
            // Without container data there is no template id to load, so the module is hidden.
            if (getContainerData() == null) {
                //隐藏逻辑
                hide();
                return;
            }
            // Runs only on the first bind or after onRefresh; later binds do nothing, so content
            // already shown stays in place.
            if (isFirst || needRefresh) {
                isFirst = false;
                needRefresh = false;
                hasScrollTarget = !TextUtils.isEmpty(locator.ServiceLocator.get(TrackerService.class).getDeviceId());
                // Refresh-to-top is kept only when there is no scroll target.
                getContainer().setRefreshToTop(!hasScrollTarget);
                // The work is deferred and rechecks container data inside, because that data may
                // have been cleared before the task runs.
                locator.ServiceLocator.get(TrackerService.class).postDelayed(() -> {
                    if (getContainerData() == null) {
                        return;
                    }
                    String id = getContainerData().getTemplateId();

                    // Replays the last cached reply for this template so the module can show
                    // before the network answers.
                    String cacheRes = dataCache.getData(id);
                    NativeBelnoRexData cacheData = locator.ServiceLocator.get(TrackerService.class).getObject(cacheRes, NativeBelnoRexData.class);
                    if (cacheData != null) {
                        // Cached data drives the same three tasks that onSuccess posts for a fresh
                        // reply.
                        locator.ServiceLocator.get(TrackerService.class).post(new UpdateModuleInfoTask(cacheData));
                        List<NativeBelnoRexData.Banner> banners = cacheData.getBanners();
                        com.bravadex.android.templates.data.TitleBar newData = cacheData.getTitleBar();
                        locator.ServiceLocator.get(TrackerService.class).post(new ShowBannersTask(banners, newData));
                        locator.ServiceLocator.get(TrackerService.class).post(new ExposeCheckTask());
                    } else {
                        // No cached entry parsed to data, so the module stays hidden until a reply
                        // arrives.
                        hideBannerView();
                    }
                    String userId = locator.ServiceLocator.get(AccountManagerApi.class).getUserId();
                    // The request is sent whether or not the cache hit, so cached content is
                    // always followed by a fresh load.
                    locator.ServiceLocator.get(TrackerService.class).requestModuleData(userId, getContainerData().getTemplateId(), getContainerData().getModuleId());

                });
                return;
            }
        }

        @Override
        public void setPosition(int i) {

        }

        @Override
        public void onExposed(int i) {
            // Fires module_expose at most once; the flag is set even when the page key or name is
            // missing, so a module first exposed without them is never reported.
            if (!exposeReported) {
                TemplateContainerData<NativeBelnoRexData> templateContainerData = getContainerData();
                String mName = moduleName;
                String mTitle = moduleTitle;
                if (!TextUtils.isEmpty(templateContainerData.getPageKey()) && !TextUtils.isEmpty(templateContainerData.getPageName())) {
                    EventService bEventService = locator.ServiceLocator.find(EventService.class);
                    if (bEventService != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("page_key", templateContainerData.getPageKey());
                        params.put("module_id", templateContainerData.getModuleId());
                        params.put("module_name", mName);
                        params.put("module_title", mTitle);
                        params.put("template", templateContainerData.getTemplateId());
                        if (templateContainerData.getExtParams() != null) {
                            // Extra params are added after the fixed fields, so any key they share
                            // replaces the fixed value.
                            params.putAll(templateContainerData.getExtParams());
                        }
                        bEventService.trackExposure(templateContainerData.getPageKey(), templateContainerData.getPageName(), "module_expose", params);
                    }
                }
                exposeReported = true;
            }
        }

        @Override
        public void onItemExposed(int i) {
            // i is an index into the recycler's laid-out children, not an adapter position; only
            // QuarkDoubleColumnsItemView children are reported.
            if (bannerRecycler != null && bannerRecycler.getChildAt(i) != null && bannerRecycler.getChildAt(i) instanceof QuarkDoubleColumnsItemView) {
                QuarkDoubleColumnsItemView item = (QuarkDoubleColumnsItemView) bannerRecycler.getChildAt(i);
                String title = item.getTitle();
                String imgUrl = item.getImgUrl();
                // Deduplicates by title and image URL joined with an underscore: title "News" and
                // URL "a.png" give "News_a.png", and a null part appears as "null" through string
                // concatenation.
                if (!exposedKeys.contains(title + "_" + imgUrl)) {
                    // The key is stored before the page checks below, so an item that fails them
                    // is not reported on a later exposure.
                    exposedKeys.add(title + "_" + imgUrl);
                    TemplateContainerData<NativeBelnoRexData> templateContainerData = getContainerData();
                    String mName = moduleName;
                    String mTitle = moduleTitle;
                    if (templateContainerData == null || TextUtils.isEmpty(templateContainerData.getPageName())) {
                        return;
                    }

                    if (TextUtils.isEmpty(templateContainerData.getPageKey())) {
                        return;
                    }
                    EventService bEventService = locator.ServiceLocator.find(EventService.class);
                    if (bEventService != null) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("page_key", templateContainerData.getPageKey());
                        params.put("module_id", templateContainerData.getId());
                        params.put("module_name", mName);
                        params.put("template", templateContainerData.getTemplateId());
                        params.put("module_title", mTitle);
                        // Works on a copy, so adding the content fields leaves the container's map
                        // unchanged; content_title and content_url override same-named ext keys,
                        // and the merged ext keys override the fixed fields.
                        Map<String, String> extParam = templateContainerData.getExtParams() == null ? new HashMap<>() : new HashMap<>(templateContainerData.getExtParams());
                        extParam.put("content_title", TextUtils.isEmpty(title) ? "" : title);
                        extParam.put("content_url", TextUtils.isEmpty(imgUrl) ? "" : imgUrl);
                        if (extParam.size() > 0) {
                            params.putAll(extParam);
                        }
                        bEventService.trackExposure(templateContainerData.getPageName(), templateContainerData.getPageName(), "diallel_banner_item_expose", params);
                    }
                }
            }
        }

        @Override
        protected ViewGroup getItemViewContainer() {
            return bannerRecycler;
        }


        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            // Registration lasts only while the view is attached and is paired with unregister in
            // onDetachedFromWindow.
            locator.ServiceLocator.register(this);
        }

        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            locator.ServiceLocator.unregister(this);
        }

        @Override
        public void onRefresh() {
            // Only marks the view; the reload happens on the next setTemplateData call.
            needRefresh = true;
        }

        @Override
        public void onRequestStart() {

        }

        @Override
        public void onFailure(int resultCode, String res) {
            // A failed request hides the module but leaves the cache untouched, so the cached
            // reply is still replayed on the next load.
            hideBannerView();
        }

        @Override
        public void onSuccess(String res) {
            // An empty reply hides the module and, in a delayed task, overwrites this template's
            // cache entry with an empty string.
            if (TextUtils.isEmpty(res)) {
                //隐藏逻辑
                hideBannerView();
                locator.ServiceLocator.get(TrackerService.class).postDelayed(() -> {
                    if (getContainerData() == null) {
                        return;
                    }
                    String id = getContainerData().getTemplateId();
                    dataCache.putData(id, "");
                });
                return;
            }
            NativeBelnoRexData data = locator.ServiceLocator.get(TrackerService.class).getObject(res, NativeBelnoRexData.class);
            // 判断data为空或者内容为空
            if (data == null || data.getBanners() == null || data.getBanners().isEmpty() || data.getBanners().size() > 6 || data.getTitleBar() == null) {
                //隐藏逻辑
                hideBannerView();
                locator.ServiceLocator.get(TrackerService.class).postDelayed(() -> {
                    if (getContainerData() == null) {
                        return;
                    }
                    String id = getContainerData().getTemplateId();
                    dataCache.putData(id, "");
                });
                return;
            }
            List<NativeBelnoRexData.Banner> banners = data.getBanners();
            com.bravadex.android.templates.data.TitleBar newData = data.getTitleBar();
            //展示逻辑
            locator.ServiceLocator.get(TrackerService.class).post(new ShowBannersTask(banners, newData));
            //有滚动定位
            if (hasScrollTarget) {
                // Scrolls the container to this module's item position after the delay of 100
                // passed to postAfter.
                locator.ServiceLocator.get(TrackerService.class).postAfter(() -> getContainer().scrollToPosition(getItemPosition()), 100);
            }

            // Caching, module info and the exposure check all need container data; without it the
            // banners still show but nothing is stored.
            if (getContainerData() != null) {
                String id = getContainerData().getTemplateId();
                dataCache.putData(id, res);
                locator.ServiceLocator.get(TrackerService.class).post(new UpdateModuleInfoTask(data));
                locator.ServiceLocator.get(TrackerService.class).post(new ExposeCheckTask());
            }

        }

        @Override
        public void onResume() {
        }

        @Override
        public void onPause() {
        }

        private int getCurrentMode() {
            // Returns 2 for night skin and 1 otherwise; refreshSkin compares the result with
            // layoutMode to detect theme changes.
            return SkinHelper.isNightMode(SkinHelper.getSkinContext(getContext())) ? 2 : 1;
        }

        @Override
        public void onThemeChanged() {
            super.onThemeChanged();
            refreshSkin();
        }

        @Override
        public void refreshSkin() {
            super.refreshSkin();
            // Skips before createContentView has run and when the mode is unchanged; for example,
            // day to day keeps layoutMode at 1 and rebinds nothing.
            if (layoutMode == -1) return;
            if (layoutMode == getCurrentMode()) return;
            layoutMode = getCurrentMode();
            // Every banner is notified with the payload_theme payload, which RecyclerView delivers
            // to the adapter as a partial bind instead of a full one.
            if (bannerRecycler.getAdapter() != null && bannerRecycler.getAdapter() instanceof BannerAdapter) {
                ((BannerAdapter) bannerRecycler.getAdapter()).notifyItemRangeChanged(0, bannerRecycler.getAdapter().getItemCount(), "payload_theme");
            }
            if (titleBarView != null) {
                titleBarView.applySkin();
            }
        }

        private void hideBannerView() {
            // Hides both the base view and rootLayout; the null check covers a run before
            // createContentView has assigned rootLayout.
            locator.ServiceLocator.get(TrackerService.class).post(new Runnable() {
                @Override
                public void run() {
                    hide();
                    if (rootLayout != null) {
                        rootLayout.setVisibility(GONE);
                    }
                }
            });
        }

        //展示bannerRecycler
        class ShowBannersTask implements Runnable {
            /**
             * Raw List passed straight to BannerAdapter.setBanners.
             */
            final List banners;
            final com.bravadex.android.templates.data.TitleBar tittleBarData;

            ShowBannersTask(List banners, com.bravadex.android.templates.data.TitleBar tittleBarData1) {
                this.banners = banners;
                tittleBarData = tittleBarData1;
            }

            public void run() {


                // Does nothing unless the grid still has its BannerAdapter and the title bar
                // exists.
                if (bannerRecycler == null || bannerRecycler.getAdapter() == null || !(bannerRecycler.getAdapter() instanceof BannerAdapter)) {
                    return;
                }

                if (titleBarView == null) {
                    return;
                }
                ((BannerAdapter) bannerRecycler.getAdapter()).setBanners(banners);
                ((BannerAdapter) bannerRecycler.getAdapter()).notifyDataSetChanged();

                titleBarView.bindTitleBar(tittleBarData, getContainerData());
                // The right icon shows only when the title bar data has a non-empty scheme.
                titleBarView.setRightIconVisible(!TextUtils.isEmpty(tittleBarData.getScheme()));
                // Makes rootLayout visible and calls show(), reversing what hideBannerView does.
                rootLayout.setVisibility(VISIBLE);

                show();
            }
        }

        class UpdateModuleInfoTask implements Runnable {
            final NativeBelnoRexData data;

            UpdateModuleInfoTask(NativeBelnoRexData data) {
                this.data = data;
            }

            public void run() {
                // Nothing is stored when container data, the data or its title bar is missing, so
                // the previous module names stay in place.
                if (getContainerData() == null) {
                    return;
                }
                NativeBelnoRexData data = this.data;
                if (data == null) {
                    return;
                }
                if (data.getTitleBar() == null) {
                    return;

                }
                // A null or empty title or module name becomes an empty string before it is
                // stored.
                String name = TextUtils.isEmpty(data.getTitleBar().getTitle()) ? "" : data.getTitleBar().getTitle();
                String moduleNameTmp = TextUtils.isEmpty(data.getQuarkModuleName()) ? "" : data.getQuarkModuleName();
                moduleTitle = name;
                moduleName = moduleNameTmp;
                if (titleBarView != null) {
                    HashMap<String, String> fields = new HashMap();
                    fields.put("module_name", moduleName);
                    fields.put("module_title", moduleTitle);
                    // The same two names are handed to the title bar through setMoreClkParam.
                    titleBarView.setMoreClkParam(fields);
                }
            }
        }

        class ExposeCheckTask implements Runnable {
            public void run() {
                // Runs the inherited visible-item exposure check; both load paths post it after
                // the show task.
                exposeVisibleItems();
            }
        }


    }


}
