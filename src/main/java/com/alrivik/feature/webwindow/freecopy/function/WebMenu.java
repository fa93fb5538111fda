/*
 * Shows selection actions as a menu inflated from a layout. It has a row of up to three items, a
 * divider, a vertical list of the remaining items, a bottom divider and a toolbox row. setItems
 * splits the list between the row and the list and measures the view to cache menuHeight. showAt
 * uses that height and the selection's vertical bounds to pick a top margin and a Gravity.
 * applyPosition then moves the sections and reverses the list when the menu sits above the
 * selection. Row items, list items and the toolbox row all send clicks to one WebMenuListener with
 * the full stored list. Theme callbacks start in the constructor and stop in hide.
 */
package com.alrivik.feature.webwindow.freecopy.function;

import android.content.Context;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.searchweb.window.BaseSearchWebWindow;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import util.DimenUtil;

import app.util2.ResultListener;

import app.webmenu.WebMenu2;
import app.webmenu.WebMenuData;
import app.webmenu.WebMenuListener;

import ui.longclick.UrlChecker;

import messaging.MessageBus;

import theme.ThemeManager;

/**
 * 网页菜单
 */
public class WebMenu extends FrameLayout implements WebMenu2, ThemeManager.OnThemeChangeListener {

    private ArrayList<WebMenuData> items;
    private WebMenuListener listener;
    private MenuAdapter adapter;
    private LinearLayout topMenu;
    /**
     * Protected so subclasses can hide the dividers and the toolbox row.
     */
    protected View divideLine;
    protected LinearLayout toolboxContainer;
    protected View bottomDivider;
    private TextView smartHelper;
    private ImageView toolboxIcon;
    /**
     * Natural height from the last setItems, read by showAt.
     */
    private int menuHeight;
    /**
     * Inflated layout whose child order applyPosition rearranges.
     */
    private ViewGroup rootView;

    public WebMenu(@NonNull Context context) {
        super(context);
        // Inflated unattached and added with addView only after its children are looked up and
        // wired.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_common_web_menu, this, false);
        topMenu = rootView.findViewById(R.id.top_menu);
        divideLine = rootView.findViewById(R.id.divide_line);
        RecyclerView listView = rootView.findViewById(R.id.listView);
        bottomDivider = rootView.findViewById(R.id.divide_line_bottom);
        smartHelper = rootView.findViewById(R.id.smart_helper);
        toolboxIcon = rootView.findViewById(R.id.toolbox_icon);
        toolboxContainer = rootView.findViewById(R.id.toolbox_container);
        // The toolbox row sends a new item built from a fixed name and id, together with the
        // stored list.
        toolboxContainer.setOnClickListener(v -> {
            WebMenuData data = new WebMenuData("toolbox", 20114);
            if (listener != null) {
                listener.onMenuItemClick(data, items);
            }
        });
        // Asks the message bus for the current top window. Only a WebWindow or BaseSearchWebWindow
        // changes anything: the toolbox row and bottom divider are shown when UrlChecker accepts
        // its URL and hidden otherwise. For any other window the layout's own visibility stays.
        MessageBus.getInstance().sendMessage(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, (ValueCallback<AbsWindow>) window -> {
            if (window instanceof WebWindow || window instanceof BaseSearchWebWindow) {
                int visible = UrlChecker.isToolboxSupported(window.getUrl()) ? VISIBLE : GONE;
                toolboxContainer.setVisibility(visible);
                bottomDivider.setVisibility(visible);
            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        listView.setLayoutManager(layoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        addView(rootView);
        adapter = new MenuAdapter();
        adapter.setClickListener(data -> {
            if (data != null && listener != null) {
                listener.onMenuItemClick(data, items);
            }
        });
        listView.setAdapter(adapter);
        // Applies the theme, then registers for changes. This must come after the adapter exists,
        // because onThemeChange calls into it.
        onThemeChange();
        ThemeManager.getInstance().register(this);
    }

    /**
     * 菜单在选区上方时，顶部菜单和工具箱交换位置，列表倒序
     */
    public void applyPosition(int top, int left, Gravity gravity) {
        // Each branch rearranges only when topMenu sits at the wrong end, so repeated calls with
        // the same gravity change nothing. For TOP the children end up as toolbox, bottom divider,
        // the remaining children in their order, divider, top row. Otherwise they end up as top
        // row, divider, the remaining children, bottom divider, toolbox.
        if (gravity == Gravity.TOP) {
            if (rootView.indexOfChild(topMenu) == 0) {
                rootView.removeView(topMenu);
                rootView.removeView(divideLine);
                rootView.addView(divideLine);
                rootView.addView(topMenu);
                rootView.removeView(toolboxContainer);
                rootView.removeView(bottomDivider);
                rootView.addView(toolboxContainer, 0);
                rootView.addView(bottomDivider, 1);
            }
            // The reversed flag keeps the list order in step with gravity: reversed for TOP,
            // natural otherwise.
            if (!adapter.reversed) {
                adapter.reverseItems();
            }
        } else {
            if (rootView.indexOfChild(topMenu) == rootView.getChildCount() - 1) {
                rootView.removeView(topMenu);
                rootView.removeView(divideLine);
                rootView.addView(topMenu, 0);
                rootView.addView(divideLine, 1);
                rootView.removeView(toolboxContainer);
                rootView.removeView(bottomDivider);
                rootView.addView(bottomDivider);
                rootView.addView(toolboxContainer);
            }
            if (adapter.reversed) {
                adapter.reverseItems();
            }
        }
        // Requires this view to already carry FrameLayout.LayoutParams.
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.topMargin = top;
        params.leftMargin = left;
        setLayoutParams(params);
        requestLayout();
    }

    @Override
    public void showAt(Point start, Point end, int minY, int maxY, int topOffset, int menuMargin) {
        // menuTop and menuBottom are the smaller and larger y of the two points, and both stay 0
        // if either point is null. isTopError and isBottomError are true when that edge lies
        // inside [minY, maxY]. Besides the top margin, each branch records whether the menu ended
        // above, below or centred.
        int top, menuTop = 0, menuBottom = 0;
        boolean isTopError, isBottomError;

        if (start != null && end != null) {
            menuTop = Math.min(start.y, end.y);
            menuBottom = Math.max(start.y, end.y);
        }

        isTopError = menuTop >= minY && menuTop <= maxY;
        isBottomError = menuBottom >= minY && menuBottom <= maxY;

        // Case1 菜单顶部和菜单底部都超出屏幕
        // 把菜单放到屏幕中央
        // Case2 菜单顶部在屏幕外，菜单底部在屏幕内
        // 如果菜单底部有能展示的空间，把菜单放到屏幕底部，否则放在屏幕中央
        // Case3 菜单顶部在屏幕内，菜单底部在屏幕外
        // 如果菜单顶部有能展示的空间，把菜单放到屏幕顶部，否则放在屏幕中央
        // Case4 菜单顶部和菜单底部都在屏幕内
        // 如果菜单顶部有能展示的空间，把菜单放到屏幕顶部，否则如果菜单底部有能展示的空间，把菜单放到屏幕底部，否则放在屏幕中央

        int topSpace = menuTop - minY - topOffset;
        int bottomSpace = maxY - menuBottom - menuMargin;

        Gravity gravity;
        if (isTopError && isBottomError) {
            // Both edges in range: above needs topSpace over menuHeight and leaves only topOffset
            // / 6 as gap. Example: menuTop 900, topOffset 60, menuHeight 400 and minY 100 give
            // topSpace 740, so top = 900 - 10 - 400 = 490.
            if (topSpace > menuHeight) {
                top = menuTop - topOffset / 6 - menuHeight;
                gravity = Gravity.TOP;
            } else if (bottomSpace > menuHeight) {
                top = menuBottom + menuMargin;
                gravity = Gravity.BOTTOM;
            } else {
                // Neither side fits, so the menu centres on the selection and gets CENTER, which
                // applyPosition handles like BOTTOM.
                top = menuTop + (menuBottom - menuTop - menuHeight) / 2;
                gravity = Gravity.CENTER;
            }
        } else if (isTopError) {
            // Only the top edge in range: above with the full topOffset as gap, else centred
            // between menuTop and maxY.
            if (topSpace > menuHeight) {
                top = menuTop - topOffset - menuHeight;
                gravity = Gravity.TOP;
            } else {
                top = menuTop + (maxY - menuTop - menuHeight) / 2;
                gravity = Gravity.CENTER;
            }
        } else if (isBottomError) {
            // Only the bottom edge in range: below after menuMargin, else centred between minY and
            // menuBottom.
            if (bottomSpace > menuHeight) {
                top = menuBottom + menuMargin;
                gravity = Gravity.BOTTOM;
            } else {
                top = minY + (menuBottom - minY - menuHeight) / 2;
                gravity = Gravity.CENTER;
            }
        } else {
            // Neither edge is in range, so the menu's centre sits at the midpoint of [minY, maxY].
            top = (minY + maxY) / 2 - menuHeight / 2;
            gravity = Gravity.CENTER;
        }
        // The left margin is 0 here; applyPosition also reorders the sections for the chosen
        // gravity.
        applyPosition(top, 0, gravity);
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void hide() {
        // Drops the theme registration made in the constructor; show does not register again.
        setVisibility(INVISIBLE);
        ThemeManager.getInstance().unregister(this);
    }

    /**
     * Rebuilds the row from scratch on each call. Every item gets a fresh 62dp square view, with a
     * 10dp gap before all but the first. A click sends that item with the full stored list, not
     * just the row's items.
     */
    private void setTopMenu(List<WebMenuData> items) {
        topMenu.removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            WebMenuData data = items.get(i);
            View topItem = LayoutInflater.from(getContext()).inflate(R.layout.layout_common_web_menu_top_item, this, false);
            topItem.setBackground(ResourceUtil.getItemBackground());
            TextView name = topItem.findViewById(R.id.tv_name);
            ImageView icon = topItem.findViewById(R.id.iv_icon);
            name.setText(data.itemName);
            name.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            String iconName = data.getIcon();
            // An icon is set only for a non-empty name; otherwise the fresh view keeps the
            // layout's default.
            if (!TextUtils.isEmpty(iconName)) {
                Drawable iconDrawable = ResourceUtil.getDrawable(iconName, "default_maintext_gray");
                icon.setImageDrawable(iconDrawable);
            }
            topItem.setOnClickListener(v -> {
                WebMenuData currentItem = data;
                if (currentItem != null && listener != null) {
                    listener.onMenuItemClick(currentItem, this.items);
                }
            });

            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DimenUtil.dpToPx(62.0F), DimenUtil.dpToPx(62.0F));
            lp.leftMargin = i == 0? 0 : DimenUtil.dpToPx(10.0F);
            topMenu.addView(topItem, lp);
        }
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onThemeChange() {
        // Resources are looked up by name on each call; the adapter then rebinds its rows with the
        // new text colour.
        setBackground(ResourceUtil.getNinePatchDrawable("webmenu_bg.9.png"));
        divideLine.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        adapter.refreshTheme();
        bottomDivider.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        smartHelper.setTextColor(ResourceUtil.getColor("text_black"));
        toolboxIcon.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_toolbox.png"));
    }

    @Override
    public void setItems(ArrayList<WebMenuData> items) {
        // A null list keeps the previous items, but the view is still remeasured below.
        if (items != null) {
            this.items = items;
            // With more than three items, the first three fill the row and the rest go to the
            // list; five items, for example, give three in the row and two in the list. subList
            // returns views of items, so reversing the list portion also reorders positions 3
            // onward of the stored list that click handlers pass on.
            if (items.size() > 3) {
                setTopMenu(items.subList(0, 3));
                List<WebMenuData> subList = items.subList(3, items.size());
                MenuAdapter.setItemList(adapter, subList);

                divideLine.setVisibility(VISIBLE);
            } else {
                // With three or fewer items, all go in the row; the list is emptied and its
                // divider hidden.
                setTopMenu(items);
                MenuAdapter.setItemList(adapter, null);

                divideLine.setVisibility(GONE);
            }
        }

        // UNSPECIFIED specs give the natural height for the new content, which is cached for
        // showAt.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(widthMeasureSpec, heightMeasureSpec);
        menuHeight = getMeasuredHeight();
    }

    @Override
    public void setWebMenuListener(WebMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        setVisibility(VISIBLE);
    }

    /**
     * Serves the list items. One instance is the click listener for every row and reads the item
     * from the row's tag. reversed records whether the current list has been flipped.
     */
    private static class MenuAdapter extends RecyclerView.Adapter implements OnClickListener {

        private List<WebMenuData> items;
        private ResultListener clickListener;
        private boolean reversed;
        private int textColor = ResourceUtil.getColor("default_maintext_gray"); // 随主题刷新的文本颜色

        /**
         * A new list starts in natural order, so reversed is cleared; a later TOP placement flips
         * it again.
         */
        static void setItemList(MenuAdapter adapter, List<WebMenuData> items) {
            adapter.items = items;
            adapter.reversed = false;
            adapter.notifyDataSetChanged();
        }

        /**
         * Reverses in place and toggles the flag. With no list it does nothing and the flag stays
         * as it was.
         */
        public void reverseItems() {
            if (items != null) {
                Collections.reverse(items);
                items = items;
                reversed = !reversed;
                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void refreshTheme() {
            textColor = ResourceUtil.getColor("default_maintext_gray");
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            MenuItemHolder h = (MenuItemHolder) holder;
            WebMenuData data = items.get(position);
            // Rows are recycled, so background, text, colour and icon are all reset on each bind.
            h.itemView.setBackground(ResourceUtil.getItemBackground());
            MenuItemHolder.label(h).setText(data.itemName);
            MenuItemHolder.label(h).setTextColor(textColor);

            String iconName = data.getIcon();
            MenuItemHolder.icon(h).setImageDrawable(null);
            if (!TextUtils.isEmpty(iconName)) {
                Drawable drawable = ResourceUtil.getTintedDrawable(iconName, "default_iconcolor", textColor);
                if (drawable != null) {
                    MenuItemHolder.icon(h).setImageDrawable(drawable);
                }
            }

            // onClick reads this tag; the ui tag is kept under its own id.
            h.itemView.setTag(data);
            h.itemView.setTag(R.id.ui_auto, data.getUiTag());
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onResult((WebMenuData) v.getTag());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Rows come from the list-item layout and share the adapter as their click listener.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_common_web_menu_list_item, parent, false);
            view.setOnClickListener(this);
            return new MenuItemHolder(view);
        }

        public void setClickListener(ResultListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    /**
     * Where showAt placed the menu relative to the selection: TOP above, BOTTOM below, CENTER
     * neither. Only TOP triggers the reordering in applyPosition.
     */
    public enum Gravity {
        TOP,
        BOTTOM,
        CENTER
    }

    /**
     * Looks up the label and icon once per row view.
     */
    private static class MenuItemHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;

        MenuItemHolder(@NonNull View itemView) {
            super(itemView);
            this.label = itemView.findViewById(R.id.tv_name);
            this.icon = itemView.findViewById(R.id.iv_icon);
        }

        static ImageView icon(MenuItemHolder holder) {
            return holder.icon;
        }

        static TextView label(MenuItemHolder holder) {
            return holder.label;
        }
    }
}
