/*
 * Shows one bookmark directory at a time as a list, where folder rows open that folder and website
 * rows add or remove their URL in the navigation area. loadDirectory fetches a directory's
 * children asynchronously from BackupManager, then stores them in items and currentDirId and
 * refreshes the adapter. Every navigation check, add and remove is a MessageBus message carrying a
 * callback, and each website row's action icon shows the answer: rotated -135° at half opacity
 * when the URL is in navigation, upright and opaque when it is not. The constructor binds itself
 * to the view, attaches the adapter and starts at root directory id 0.
 */
package com.alrivik.feature.navigation.addnavigation;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.bookmarkhis.bookmark.model.BackupManager;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem2;
import com.alrivik.feature.navigation.NavigationStat;
import com.alrivik.feature.navigation.model.NaviIconCache;
import com.alrivik.feature.searchweb.SearchWebHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;
import navigation.cms.icon.NavigationCmsHelper;
import message.MessageBus;
import reader.ReaderOpener;
import util.StringUtils2;
import util.DimenUtil;

import java.util.List;

/**
 * Presenter for managing bookmark trees, providing adapter, directory navigation.
 */
public class BookmarkNavigationPresenter implements BookmarkSelectionView {

    /**
     * Children of the shown directory, replaced as a whole on each load; null until the first
     * query answers, which getCount and getItem guard against.
     */
    private List<BookmarkItem2> items;
    /**
     * Id of the shown directory, where 0 is the root; it is assigned only when a query answers,
     * not when the load is requested.
     */
    private long currentDirId = 0;
    private BookmarkNavigationView view;
    /**
     * 16dp in pixels, used for all four corners of the website icon background.
     */
    private final int cornerRadius;
    private BookmarkNavigationAdapter adapter;

    public BookmarkNavigationPresenter(BookmarkNavigationView view) {
        this.view = view;
        view.setPresenter(this);
        int theme = ResourceUtil.currentTheme;
        cornerRadius = DimenUtil.dpToPx(16.0f);
        adapter = new BookmarkNavigationAdapter();
        view.getListView().setAdapter(adapter);
        // The list stays empty until this root query calls back.
        loadDirectory(0);
    }

    public class BookmarkNavigationAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items != null ? items.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they do not identify an item across reloads.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Child views are looked up once per inflated row and cached in the tag; recycled rows
            // skip this, so each branch below must reset any visibility, rotation or alpha the
            // other branch changes.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.add_navigation_listitem, parent, false);
                final ViewHolder viewHolder = new ViewHolder();
                viewHolder.iconView = (ImageView) convertView.findViewById(R.id.add_navigation_item_icon);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.add_navigation_item_title);
                viewHolder.subtitleView = (TextView) convertView
                        .findViewById(R.id.add_navigation_item_subtitle);
                viewHolder.actionView = convertView.findViewById(R.id.add_navigation_item_action);
                viewHolder.dividerView = convertView.findViewById(R.id.line);
                viewHolder.iconContainer = (FrameLayout) convertView.findViewById(R.id.icon_container);
                viewHolder.webIconView = (ImageView) convertView.findViewById(R.id.web_icon);
                viewHolder.labelView = (TextView) convertView.findViewById(R.id.label);
                convertView.setTag(viewHolder);
            }

            // items is non-null here because getCount returns 0 while it is null, so no rows are
            // requested.
            final BookmarkItem2 item = items.get(position);
            if (convertView.getTag() instanceof ViewHolder && item != null) {
                final ViewHolder viewHolder = (ViewHolder) convertView.getTag();

                viewHolder.titleView.setText(item.title);
                String url = item.url;
                if (item.isWebsite()) {
                    // 网址类型
                    viewHolder.iconView.setVisibility(View.GONE);
                    viewHolder.iconContainer.setVisibility(View.VISIBLE);
                    viewHolder.iconContainer.setBackground(ResourceUtil.createRoundRectDrawable(
                            cornerRadius, cornerRadius, cornerRadius, cornerRadius,
                            ResourceUtil.getColor("onpage_bg_grey")));

                    // 设置网址图标
                    if (!TextUtils.isEmpty(url) && url.startsWith("ext:navifunc:"))
                        viewHolder.webIconView.setImageDrawable(
                                NaviIconCache.getInstance().getPresetIcon(item.url));
                    else {
                        Drawable icon = NaviIconCache.getInstance().getIconForUrl(parent.getContext(), url);
                        if (icon == null) {
                            icon = ResourceUtil.getDrawable("list_website.svg");
                        } else {
                            icon = ResourceUtil.adaptDrawable(icon);
                        }
                        viewHolder.webIconView.setImageDrawable(icon);
                    }

                    // Placeholder action icon, shown until the membership query below answers.
                    viewHolder.actionView.setBackgroundDrawable(ResourceUtil.getDrawable("add-nav-list.svg"));

                    // For example, a URL already in navigation gets value true and shows the
                    // tilted, half-transparent icon; otherwise rotation and alpha are reset to 0
                    // and 1.
                    queryNavigation(item.url, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean value) {
                            if (value) {
                                viewHolder.actionView.setBackgroundDrawable(ResourceUtil.getThemeDrawable("add-nav-list.svg"));
                                viewHolder.actionView.setRotation(-135f);
                                viewHolder.actionView.setAlpha(0.5f);
                            } else {
                                viewHolder.actionView.setBackgroundDrawable(ResourceUtil.getThemeDrawable("add-nav-list.svg"));
                                viewHolder.actionView.setRotation(0);
                                viewHolder.actionView.setAlpha(1.0f);
                            }
                        }
                    });

                    // 网址小标题
                    if (StringUtils2.isUrl(url)) {
                        viewHolder.subtitleView.setText(ReaderOpener.getHost(url));
                        viewHolder.labelView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                        viewHolder.labelView.setVisibility(SearchWebHelper.isSearchWebUrl(url) ? View.VISIBLE : View.GONE);
                    } else {
                        viewHolder.subtitleView.setText("");
                        viewHolder.labelView.setVisibility(View.GONE);
                    }

                } else {
                    // 目录类型
                    viewHolder.iconView.setVisibility(View.VISIBLE);
                    viewHolder.iconContainer.setVisibility(View.GONE);
                    viewHolder.iconView.setImageDrawable(ResourceUtil.getDrawable("bookmark_folder.png"));
                    viewHolder.actionView.setBackgroundDrawable(ResourceUtil.getThemeDrawable("open_sub_setting.svg"));
                    viewHolder.actionView.setAlpha(1f);
                    viewHolder.actionView.setRotation(0);
                    // The child query's result goes to BookmarkCountCallback together with this
                    // row's holder; the folder id is narrowed to int first.
                    BackupManager.getInstance().queryChildren((int) item.id, new BookmarkCountCallback(viewHolder), null, null);

                }

                viewHolder.titleView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
                viewHolder.subtitleView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
                viewHolder.dividerView
                        .setBackgroundColor(ResourceUtil.getColor("line_grey4"));

                // The listener is rebuilt on each bind so it captures the row's current item and
                // holder rather than a recycled one.
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (item.isFolder())
                            openDirectory(item);
                        else
                            toggleNavigation(item, viewHolder.actionView);
                    }
                });
            }

            // Applied even when the tag check above fails, so every returned row gets the default
            // background.
            convertView.setBackgroundDrawable(ResourceUtil.getDefaultBackground());

            return convertView;
        }

        class ViewHolder {
            ImageView iconView;
            TextView titleView;
            TextView subtitleView;
            View actionView;
            View dividerView;
            FrameLayout iconContainer;
            ImageView webIconView;
            TextView labelView;
        }
    }

    /**
     * Membership is checked again at click time instead of being read from the icon. Present:
     * remove, then animate from -135° to 0 and full opacity over 300 ms. Absent: report the
     * statistic and request an add, animating to -135° and half opacity only if addToNavigation
     * reports success.
     */
    private void toggleNavigation(final BookmarkItem2 item, final View actionBtn) {
        queryNavigation(item.url, new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean value) {
                if (value) {
                    removeFromNavigation(item.title, item.url);
                    actionBtn.setBackgroundDrawable(ResourceUtil.getThemeDrawable("add-nav-list.svg"));
                    actionBtn.setRotation(-135f);
                    actionBtn.animate().rotation(0).alpha(1f).setDuration(300);
                } else {
                    NavigationStat.reportAddNavi("bookmark");
                    addToNavigation(item.title, item.url, new ValueCallback<Boolean>() {
                        @Override
                        public void onReceiveValue(Boolean ac) {
                            if (ac) {
                                actionBtn.setBackgroundDrawable(ResourceUtil.getThemeDrawable("add-nav-list.svg"));
                                actionBtn.setRotation(0);
                                actionBtn.animate().rotation(-135f).alpha(0.5f).setDuration(300);
                            }
                        }
                    });
                }
                // Posted once either branch's calls return; it does not wait for addToNavigation's
                // callback.
                MessageBus.getInstance().postMessage(MessageDef.MSG_REFRESH_PLUSNAVI, 0, 0, false);
            }
        });
    }

    private void openDirectory(BookmarkItem2 item) {
        // The id is narrowed to int and widened back to long by loadDirectory, so ids beyond int
        // range would change here.
        int id = (int) item.id;
        loadDirectory(id);
    }

    @Override
    public void onBookmarkSelected(BookmarkItem2 item) {
        // Loads the item's parent, so the list shows the folder that contains the selected
        // bookmark.
        loadDirectory(item.parentId);
    }

    /**
     * The parameter shadows the field, so the callback assigns the field through
     * BookmarkNavigationPresenter.this.
     */
    public void loadDirectory(final long currentDirId) {
        BackupManager.getInstance().queryChildren(currentDirId, new ValueCallback<List<BookmarkItem2>>() {
            @Override
            public void onReceiveValue(List<BookmarkItem2> value) {
                // The state is set only when results arrive, so with overlapping loads the last
                // callback to arrive wins.
                BookmarkNavigationPresenter.this.currentDirId = currentDirId;
                items = value;
                adapter.notifyDataSetChanged();

                // For a subfolder the view shows that folder's bookmark entry, and nothing is
                // shown if getById finds no entry; at the root the view refreshes its list
                // instead.
                if (currentDirId != 0) {
                    BookmarkItem2 dir = BackupManager.getInstance().getById(currentDirId);
                    if (dir != null)
                        view.showBookmark(dir);
                } else {
                    view.refreshList();
                }
                // The query must deliver a non-null list here; an empty directory switches the
                // view into edit mode.
                if (items.isEmpty())
                    view.setEditMode(true);
                else
                    view.setEditMode(false);
            }
        }, null, null);
    }

    /**
     * Back from any subfolder depth returns straight to the root, not one level up; it returns
     * true when consumed, and false at the root so the caller handles it.
     */
    public boolean handleKeyBack() {
        if (currentDirId != 0) {
            loadDirectory(0);
            return true;
        }
        return false;
    }

    public void refreshAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * cb receives whether navigation is full. When not full, an add-widget message carries the
     * name, URL, two nulls and 6; when full, a toast is shown. The caller gets !b, so true means
     * the add was sent.
     */
    private void addToNavigation(String name, String url, final ValueCallback<Boolean> callback) {
        ValueCallback<Boolean> cb = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean b) {
                if (!b) {
                    MessageBus.getInstance().sendMessage(MessageDef.MSG_ADD_NAVIGATION_WIDGET
                            , 0, 0
                            , new Object[]{name, url, null, null, 6});
                } else {
                    NavigationCmsHelper.showBookmarkFullToast();
                }
                callback.onReceiveValue(!b);
            }
        };
        checkIfNavigationFull(cb);
    }

    /**
     * Removal is keyed only by URL; name is not sent.
     */
    private void removeFromNavigation(String name, String url) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_REMOVE_NAVIGATION_WIDGET
                , 0, 0
                , url);
    }

    /**
     * The wrapper lets callers pass a null callback: the result is then dropped rather than
     * forwarded.
     */
    private void queryNavigation(String url, final ValueCallback<Boolean> callback) {
        ValueCallback<Boolean> cb = new ValueCallback<Boolean>() {
            @Override
            public void onReceiveValue(Boolean b) {
                if (callback != null) {
                    callback.onReceiveValue(b);
                }
            }
        };
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_TARGET_IN_NAVIGATION
                , 0, 0
                , new Object[]{url, cb});
    }

    /**
     * The handler is expected to answer true when navigation is full, as addToNavigation reads the
     * result.
     */
    private void checkIfNavigationFull(final ValueCallback<Boolean> callback) {
        MessageBus.getInstance().sendMessage(MessageDef.MSG_CHECK_IF_NAVIGATION_FULL
                , 0, 0
                , callback);
    }
}
