/*
 * Binds launcher grid items to widgets and picks an icon for each navigation item from the memory
 * cache, a Glide network load, an older cached icon, or an icon built from the title. A navigation
 * bind first clears the widget's icon and bizId, then loadIcon chooses one source. The Glide
 * listener compares the bizId captured when the request started with the widget's current one, so
 * a widget rebound to another item does not cache or react to a late failure. Folder widgets show
 * up to three sub-item icons taken from the global config. prepareWidgetList adds or removes a
 * type-3 entry according to a config switch, and notifyWidgetDataSetChange runs it before each
 * refresh.
 */
package com.alrivik.feature.navigation.view;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.util.ArrayList;
import java.util.List;

import com.alrivik.feature.homepage.operation.ainavilottie.AiNaviLottieOperation;
import com.alrivik.feature.navigation.cms.model.NuNavigationConfig;
import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.ui.resource.ResourceUtil;
import navigation.cms.icon.NavigationCmsHelper;
import launcher.LauncherGridView2;
import navistats.NavigationStatsReporter;
import weakref.CollectionUtils;
import util.StringUtils2;
import appcontext.AppContextHolder;
import appconfig.AppConfig;

/**
 * LauncherGridAdapter 子类，负责 data，view 绑定.
 */
public class FolderAwareGridAdapter extends LauncherGridAdapter{

    private final LauncherGridView2 iconCallback;

    public FolderAwareGridAdapter(int columnCount, LauncherGridView2 iconCallback) {
        super(columnCount);
        this.iconCallback = iconCallback;
    }

    @Override
    protected void bindWidgetInfo(AbstractWidget widget, WidgetInfo data) {
        // Title, icon and bizId are reset before loadIcon runs, so a reused widget does not show
        // the previous item's icon while the new one is chosen.
        final EvoNavigationWidget navigationWidget = (EvoNavigationWidget) widget;
        data.isBizNavigation();
        if (data.isBizNavigation()) {
            navigationWidget.applyBizStyle();
        } else {
            navigationWidget.applyNormalStyle();
        }
        String displayTitle = data.getDisplayTitle();
        navigationWidget.setTitle(displayTitle);
        navigationWidget.updateEvoLayout();
        navigationWidget.setIcon(null);
        // Clearing the bizId makes a pending Glide request for the previous item fail its
        // listener's bizId check; only the URL path in loadIconByIconUrl sets it again.
        navigationWidget.setBizId("");
        loadIcon(navigationWidget, data);

        navigationWidget.getIconView().getPaddingTop();
    }

    private void loadIconByIconUrl(final EvoNavigationWidget navigationWidget, WidgetInfo info) {
        NavigationCmsHelper.logEvo("导航图标加载 loadIconByIconUrl star bizId = " + info.getBizId());
        final String bizId = info.getBizId();
        navigationWidget.setBizId(bizId);

        // Full disk caching with immediate priority; no transform or animation is applied to the
        // loaded image.
        RequestOptions options = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL)
            .priority(Priority.IMMEDIATE).dontTransform().dontAnimate();
        Glide.with(navigationWidget)
            .load(info.getIconUrl())
            .apply(options)
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    // Returning true tells Glide the failure is handled, so no error drawable is
                    // set; when the widget has moved on to another bizId nothing else happens.
                    if (!bizId.equals(navigationWidget.getBizId())) {
                        return true;
                    }
                    // For the current item, a title-based icon replaces the missing image and the
                    // failure is reported with the widget's info.
                    navigationWidget.setIcon(NaviIconCache.getInstance().createIconFromTitle(navigationWidget.getContext(), info));
                    NavigationCmsHelper.logEvo("导航图标加载 loadIconByIconUrl onLoadFailed bizId = " + info.getBizId());
                    NavigationStatsReporter.reportIconLoadFailed(navigationWidget.getWidgetInfo());
                    return true;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (!bizId.equals(navigationWidget.getBizId())) {
                        NavigationCmsHelper.logEvo("加载成功但bizId不匹配: " + bizId + " vs " + navigationWidget.getBizId());
                        return false;
                    }
                    // Only String models are cached, keyed by the MD5 of the URL.
                    if (model instanceof String) {
                        String md5 = NavigationCmsHelper.toMd5((String) model);
                        Drawable copyDrawable = NavigationCmsHelper.copyDrawable(resource);
                        NaviIconCache.getInstance().putMemoryIcon(md5, copyDrawable);
                        NavigationCmsHelper.logEvo("导航图标加载 loadIconByIconUrl success bizId = " + info.getBizId() + ", iconUrl = " + model + ", cacheKey = " + md5);
                    }
                    // Returning false lets Glide put the drawable into the icon view itself; the
                    // listener only adds caching and logging.
                    return false;
                }
            }).into(navigationWidget.getIconView());
    }

    /**
     * Compares the bizId of the item at this position with the one the recycled widget last
     * showed. When they differ, the widget is recycled, the Lottie animation keyed by the old
     * bizId is cleared, and its state is reset. Equal bizIds, a null item or null widget info, or
     * a widget that is not an EvoNavigationWidget (including a null convertView) leave it
     * untouched.
     */
    private void resetStaleWidget(int position, AbstractWidget convertView) {
        if (convertView instanceof EvoNavigationWidget) {
            WidgetInfo item = widgetInfoList.get(position);
            if (item != null && convertView.getWidgetInfo() != null) {
                if (!TextUtils.equals(item.getBizId(), convertView.getWidgetInfo().getBizId())) {
                    convertView.recycle();
                    AiNaviLottieOperation.INSTANCE.clearLottie(convertView.getWidgetInfo().getBizId());
                    ((EvoNavigationWidget)convertView).resetEvoWidget();
                }

            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView stays null here and fails the instanceof check in resetStaleWidget.
        AbstractWidget widget = (AbstractWidget) convertView;
        resetStaleWidget(position, widget);
        View view = super.getView(position, convertView, parent);
        resetStaleWidget(position, widget);
        return view;
    }

    @Override
    public void notifyWidgetDataSetChange() {
        NavigationWidget.recordEvent("LauncherGridAdapter#notifyWidgetDataSetChange", 0, "");
        // The list is prepared before notifyDataSetChanged, so the type-3 entry matches the switch
        // at every refresh.
        widgetInfoList = prepareWidgetList(widgetInfoList);
        notifyDataSetChanged();
    }

    /**
     * 绑定 Folder widget.
     */
    protected void bindFolderWidgetInfo(AbstractWidget convertView, WidgetInfo data) {
        final FolderWidget folderWidget = (FolderWidget) convertView;
        folderWidget.setOnLayoutListener(null);
        // The folder is reset and prepared before new icons are set on it.
        folderWidget.resetFolderWidget();
        folderWidget.prepareFolderWidget();
        // Previews come from the global config rather than from data, so they do not depend on the
        // item being bound.
        List<WidgetInfo> subWidgets = NuNavigationConfig.getInstance().getFolderWidgets();
        if (CollectionUtils.isEmpty(subWidgets)) {
            NavigationCmsHelper.logEvo("bindFolderWidgetInfo 兜底");
            // With no sub-widgets, three fixed bundled drawables are shown instead.
            Drawable[] drawables = new Drawable[] {
                ResourceUtil.getDrawable("navi_aizuoye.png"),
                ResourceUtil.getDrawable("navi_aixueshu.png"),
                ResourceUtil.getDrawable("navi_aishijuancachu.png")
            };
            folderWidget.setFolderIcons(drawables, true);
        } else {
            final int maxPreviewCount = 3;
            // At most three previews: 5 sub-widgets give size 3, while 2 give an array of 2 slots.
            final int size = Math.min(subWidgets.size(), maxPreviewCount);
            final Drawable[] drawables = new Drawable[size];
            for (int i = 0; i < size; i++) {
                final WidgetInfo subWidget = subWidgets.get(i);
                // A missing hash is computed and stored back on the sub-widget, so later binds
                // reuse it as the cache key.
                if (StringUtils2.isEmpty(subWidget.getIconUrlHash())) {
                    subWidget.setIconUrlHash(NavigationCmsHelper.getIconCacheKey(subWidget));
                }
                Drawable iconCacheDrawable = NaviIconCache.getInstance().loadCachedIcon(subWidget.getIconUrlHash());
                if (iconCacheDrawable != null) {
                    drawables[i] = iconCacheDrawable;
                } else {
                    // A cache miss falls back to an icon built from the title, using the
                    // application context.
                    Drawable iconDrawable = NaviIconCache.getInstance().createIconFromTitle(AppContextHolder.getContext(), subWidget);
                    drawables[i] = iconDrawable;
                }
            }
            folderWidget.setFolderIcons(drawables, true);
        }

        // 设置标题
        String displayTitle = data.getDisplayTitle();
        folderWidget.setTitle(displayTitle);
        folderWidget.updateFolderLayout();

        // Highlighting is decided by comparing widget ids; with no highlighted item the folder is
        // unhighlighted.
        if (highlightedWidgetInfo != null && highlightedWidgetInfo.getWidgetId() == data.getWidgetId()) {
            folderWidget.highlightFolder();
        } else {
            folderWidget.unhighlightFolder();
        }
    }

    @Override
    protected List<WidgetInfo> prepareWidgetList(List<WidgetInfo> data) {
        // A null list becomes a new empty one. Otherwise the list passed in is changed in place
        // and returned.
        if (data == null) {
            data = new ArrayList<>();
        }
        //检测是否已经插入了More入口
        WidgetInfo moreEntry = null;
        // Only the first type-3 item is found, so any later duplicates are neither removed nor
        // replaced.
        for (WidgetInfo item : data) {
            if (item.getType() == 3) {
                moreEntry = item;
                break;
            }
        }
        // The switch defaults to true. When it is on and no entry exists, a new non-deletable one
        // is appended at the end; when it is off, the found entry is removed.
        if (AppConfig.getInstance().getBoolean("setting_more_navigation_switch", true)) {
            if (moreEntry == null) {
                moreEntry = new WidgetInfo();
                moreEntry.setType(3);
                moreEntry.setCanBeDeleted(false);
                moreEntry.setTitle("更多");
                moreEntry.setBizId("more");
                moreEntry.setAddType("operation");
                data.add(moreEntry);
            }
        } else if (moreEntry != null) {
            data.remove(moreEntry);
        }

        return data;
    }

    private void loadIcon(final EvoNavigationWidget navigationWidget, WidgetInfo data) {
        NavigationCmsHelper.logEvo("导航图标加载， bizId = " + data.getBizId() + ", urlHash = " + data.getIconUrlHash());
        try {
            // Clearing the view's Glide request cancels a load started for a previous item on this
            // recycled view. Any exception from this is ignored.
            RequestManager requestManager = Glide.with(navigationWidget.getContext());
            requestManager.clear(navigationWidget.getIconView());
        } catch (Exception ignore) {}
        // Order of sources: memory cache by iconUrlHash, then the network URL if one is set, then
        // the old-navigation icon or a title icon. An exception while starting the network load is
        // swallowed, leaving the icon null as set in bindWidgetInfo.
        Drawable iconDrawable = NaviIconCache.getInstance().loadCachedIcon(data.getIconUrlHash());
        if (iconDrawable != null) {
            NavigationCmsHelper.logEvo("导航图标加载 bizId = " + data.getBizId() + ", " + "getEvoIconCache true");
            navigationWidget.setIcon(iconDrawable);
        } else if (StringUtils2.isNotEmpty(data.getIconUrl())) {
            try {
                loadIconByIconUrl(navigationWidget, data);
            } catch (Exception ignore) {
            }
        } else {
            Drawable iconForWidget = getIconForWidget(data);
            navigationWidget.setIcon(iconForWidget);
        }
    }

    /**
     * 从旧导航获取图标，获取不到时使用兜底图标.
     */
    private Drawable getIconForWidget(WidgetInfo data) {
        NavigationCmsHelper.logEvo("导航图标加载 从旧导航里面获取");
        Drawable oldIcon = NaviIconCache.getInstance().getIconDrawableWithInfo(data);
        Drawable icon;
        if (oldIcon == null) {
            icon = NaviIconCache.getInstance().createIconFromTitle(AppContextHolder.getContext(), data);
            NavigationCmsHelper.logEvo("旧导航里面没有获取到，展示兜底图标");
        } else {
            // A copy of the old icon is cached under the item's hash, and the hash is computed
            // first when it is empty, so the key checked by loadCachedIcon is set.
            icon = NavigationCmsHelper.copyDrawable(oldIcon);
            if (StringUtils2.isEmpty(data.getIconUrlHash())) {
                data.setIconUrlHash(NavigationCmsHelper.getIconCacheKey(data));
            }
            NaviIconCache.getInstance().cacheWidgetIcon(data, icon);
            NavigationCmsHelper.logEvo("导航图标加载 保存旧导航图标");
        }
        return icon;
    }
}
