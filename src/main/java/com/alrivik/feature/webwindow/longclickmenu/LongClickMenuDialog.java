/*
 * Shows a long-press menu in a dialog placed at the touch point that ContextMenuManager recorded.
 * setItems lays the items out either as one vertical RecyclerView list or as a row of up to three
 * icon buttons above a list of the rest, depending on the menu type given to the constructor.
 * Every pick, whether a top button, a list row or the toolbox entry, first dismisses the dialog
 * and then calls onItemSelected if a listener is set. Between onStart and onStop the dialog is
 * registered with ThemeManager, so colors and drawables are read again when the theme changes.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebToolboxIds;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.msg.MessageDef;

import java.util.List;

import contextmenu.ContextMenuManager;
import util.DimenUtil;
import message.MessageBus;
import theme.ThemeManager;
import longclick.AIGen2WidgetManager;
import longclick.BackClickListener;
import longclick.BookShelfFeedLoadCallback;
import longclick.ItemClickListener;
import ui.longclick.LongClickMenuItem;

public class LongClickMenuDialog extends BaseLongClickMenuDialog implements ThemeManager.ThemeListener {
    public static final int DEFAULT_INDEX = 0;
    /**
     * Set through setActionListener and may stay null, so every callback below checks it first;
     * set it before show() to receive onDialogShow.
     */
    private BaseLongClickMenuDialog.MenuActionListener listener;
    protected ViewGroup rootView;
    private List<LongClickMenuItem> menuItems;
    private TextView titleView;
    private LinearLayout topMenuLayout;
    protected View divideLine;
    private RecyclerView listView;
    private MenuItemAdapter adapter;
    private View bottomDivideLine;
    private TextView smartHelperView;
    private ImageView toolboxIconView;

    /**
     * setItems tests only for VERTICAL_LIST; any other value, null included, gives the top-row
     * layout.
     */
    private LongClickWebMenu.WebMenuType menuType;

    public LongClickMenuDialog(Context context, String title, LongClickWebMenu.WebMenuType menuType) {
        super(context, R.style.contextmenu);
        this.menuType = menuType;
        // Inflated without a parent, so layout attributes on the root element are not applied; the
        // whole view becomes the dialog's content further down.
        rootView = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_long_click_web_menu, null);
        titleView = rootView.findViewById(R.id.top_title);
        titleView.setOnClickListener(new BackClickListener());
        // A null or empty title hides the title row instead of leaving a blank line.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        topMenuLayout = rootView.findViewById(R.id.top_menu);
        divideLine = rootView.findViewById(R.id.divide_line);
        listView = rootView.findViewById(R.id.listView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listView.setLayoutManager(linearLayoutManager);
        listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new MenuItemAdapter(getContext());
        adapter.setClickListener(item -> {
            dismissAndNotifyItem(this, item);
        });
        listView.setAdapter(adapter);
        bottomDivideLine = rootView.findViewById(R.id.divide_line_bottom);
        smartHelperView = rootView.findViewById(R.id.smart_helper);
        toolboxIconView = rootView.findViewById(R.id.toolbox_icon);
        rootView.findViewById(R.id.toolbox_container).setOnClickListener(v -> onToolboxClick(this, v));
        // Asks for the current top web window; the reply goes to TopWindowCallback, which is given
        // this dialog.
        MessageBus.getInstance().sendRequest(MessageDef.MSG_GET_CURRENT_TOP_WEBWINDOW, 0, 0, new TopWindowCallback(this));

        // Runs before setContentView and needs every view looked up above to be non-null, or it
        // throws.
        onThemeChange();
        setContentView(rootView);
        setCanceledOnTouchOutside(true);
        rootView.setOnClickListener(new BookShelfFeedLoadCallback(this));
        Window window = getWindow();
        window.setWindowAnimations(R.style.contextmenu_anim);
    }

    /**
     * Clears the top row and adds one 62dp square button per item, so a second call replaces the
     * buttons instead of appending. A disabled item is drawn at 0.3 alpha and its view is
     * disabled, so touches do not reach its click listener.
     */
    private void addTopItems(List<LongClickMenuItem> items) {
        topMenuLayout.removeAllViews();

        for (int i = 0; i < items.size(); i++) {
            LongClickMenuItem item = items.get(i);
            View itemRoot = LayoutInflater.from(getContext()).inflate(R.layout.layout_long_click_web_menu_top_item, null);
            itemRoot.setBackgroundDrawable(ResourceUtil.getListItemBackground());
            TextView nameTv = itemRoot.findViewById(R.id.tv_name);
            ImageView iconVw = itemRoot.findViewById(R.id.iv_icon);
            nameTv.setText(item.title);
            float alpha = item.enabled ? 1.0f : 0.3f;
            nameTv.setTextColor(ResourceUtil.getColorWithAlpha("default_maintext_gray", alpha));
            String iconPath = WebToolboxIds.getIconPath(item.iconKey);
            // With no icon path for the key, the layout's own image is kept.
            if (!TextUtils.isEmpty(iconPath)) {
                Drawable drawable = ResourceUtil.getTintedDrawable(iconPath, ResourceUtil.getColorWithAlpha("default_maintext_gray", alpha));
                iconVw.setImageDrawable(drawable);
            }
            itemRoot.setEnabled(item.enabled);
            itemRoot.setOnClickListener(v -> onTopItemClick(this, item, v));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DimenUtil.dp(62.0f), DimenUtil.dp(62.0f));
            // With three items the left margins are 0, 3dp and 3dp, so space falls only between
            // buttons.
            params.leftMargin = (i == LongClickMenuDialog.DEFAULT_INDEX) ? LongClickMenuDialog.DEFAULT_INDEX : DimenUtil.dp(3.0f);
            topMenuLayout.addView(itemRoot, params);
        }

    }

    /**
     * A null item or a null listener still dismisses the dialog; only the notification is skipped.
     */
    public static void dismissAndNotifyItem(LongClickMenuDialog dialog, LongClickMenuItem item) {
        dialog.dismiss();
        if (item != null && dialog.listener != null) {
            dialog.listener.onItemSelected(item);
        }
    }

    /** Shows or hides the toolbox entry. */
    public static void setToolboxVisible(LongClickMenuDialog dialog, boolean visible) {
        dialog.rootView.findViewById(R.id.toolbox_container).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Builds a new item titled "toolbox" with id 20114 on each click instead of taking one from
     * the item list, so it works even if setItems was never called.
     */
    public static void onToolboxClick(LongClickMenuDialog dialog, View view) {
        LongClickMenuItem item = new LongClickMenuItem("toolbox", 20114);
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onItemSelected(item);
        }
    }

    public static void onTopItemClick(LongClickMenuDialog dialog, LongClickMenuItem item, View view) {
        dialog.dismiss();
        if (item != null && dialog.listener != null) {
            dialog.listener.onItemSelected(item);
        }
    }

    /**
     * Reports onDialogShow, starts theme tracking and then works out the window position; onStop
     * undoes the first two.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onDialogShow();
        }
        ThemeManager.getInstance().registerListener(this);

        // Subtracted from the display height to give the lower limit used by the vertical check
        // below.
        int screenThreshold = (int) ResourceUtil.getDimension(R.dimen.search_bar_max_height);
        // Window的长宽
        int dialogWidth = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int dialogHeight = screenHeight - screenThreshold;
        // view的长宽
        rootView.measure(0, 0);
        // measure(0, 0) above passes UNSPECIFIED for both axes, so these are the menu's natural
        // size with its current items.
        int viewWidth = rootView.getMeasuredWidth();
        int viewHeight = rootView.getMeasuredHeight();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The top-left corner of the menu's content goes at this point once the padding is
        // subtracted; LEFT|TOP gravity makes x and y offsets from the top-left of the screen.
        int clickX = ContextMenuManager.getInstance().getX();
        int clickY = ContextMenuManager.getInstance().getY();
        params.x = clickX - rootView.getPaddingLeft();
        params.y = clickY - rootView.getPaddingTop();
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // Flips the menu to the left of the touch point if it would run past the right edge, and
        // pins it to the right edge if flipping makes x negative. Example: width 1080, menu 400, x
        // 900 gives 500; menu 700, x 500 gives -200 and then 380.
        if (params.x + viewWidth > dialogWidth) {
            params.x -= viewWidth;
            if (params.x < 0) {
                params.x = dialogWidth - viewWidth;
            }
        }
        // The same flip upward against the lower limit, but the fallback uses the full display
        // height. Example: height 2000, band 200, menu 500, y 1500: 2000 exceeds 1800, so y
        // becomes 1000.
        if (params.y + viewHeight > dialogHeight) {
            params.y -= viewHeight;
            if (params.y < 0) {
                params.y = screenHeight - viewHeight;
            }
        }
    }

    /**
     * Mirrors onStart: it reports the dismissal and stops theme callbacks, so ThemeManager no
     * longer refers to this dialog.
     */
    @Override
    protected void onStop() {
        if (listener != null) {
            listener.onDialogDismiss();
        }
        ThemeManager.getInstance().unregisterListener(this);
    }

    /**
     * Reads the background nine-patch, the divider and text colors and the toolbox icon again by
     * resource name. List rows keep the text color the adapter read when it was created.
     */
    @Override
    public void onThemeChange() {
        rootView.setBackgroundDrawable(ResourceUtil.getNinePatchDrawable("webmenu_bg.9.png"));
        divideLine.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        titleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        bottomDivideLine.setBackgroundColor(ResourceUtil.getColor("line_grey4"));
        smartHelperView.setTextColor(ResourceUtil.getColor("text_black"));
        toolboxIconView.setImageDrawable(ResourceUtil.getDrawable("home_toolbar_toolbox.png"));
    }

    private static class MenuItemViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;
        private ImageView iconView;

        MenuItemViewHolder(View itemView, AIGen2WidgetManager widgetManager) {
            super(itemView);
            titleView = itemView.findViewById(R.id.tv_name);
            iconView = itemView.findViewById(R.id.iv_icon);
        }
    }

    /**
     * Adapter for the list part of the menu. It keeps the item list by reference, stores each item
     * in its row's tag when binding, and acts as the click listener of every row, so a click can
     * read the item back.
     */
    private static class MenuItemAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private List<LongClickMenuItem> items;
        private ItemClickListener clickListener;
        private Context context;
        private int textColor;

        public MenuItemAdapter(Context context) {
            this.context = context;
            this.textColor = ResourceUtil.getColor("default_maintext_gray");
        }

        /**
         * Swaps in the list and redraws all rows; the list is not copied, so a subList stays
         * backed by the caller's list.
         */
        static void updateItems(MenuItemAdapter adapter, List<LongClickMenuItem> items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // With no list yet the RecyclerView is empty instead of failing on null.
            return items != null ? items.size() : 0;
        }

        public void setClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            MenuItemViewHolder itemViewHolder = (MenuItemViewHolder) holder;
            LongClickMenuItem item = items.get(position);
            itemViewHolder.itemView.setBackgroundDrawable(ResourceUtil.getListItemBackground());
            itemViewHolder.titleView.setText(item.title);
            itemViewHolder.titleView.setTextColor(textColor);
            // The icon is tinted with the cached text color; if there is no path or no drawable,
            // the icon view is left as it was.
            String iconPath = WebToolboxIds.getIconPath(item.iconKey);
            if (!TextUtils.isEmpty(iconPath)) {
                Drawable drawable = ResourceUtil.getTintedDrawable(iconPath, "default_iconcolor", textColor);
                if (drawable != null) {
                    itemViewHolder.iconView.setImageDrawable(drawable);
                }
            }
            // onClick reads this tag to find the item, so it has to be set on every bind; the
            // second tag, under its own key, stores the item's auto tag.
            itemViewHolder.itemView.setTag(item);
            itemViewHolder.itemView.setTag(R.id.ui_auto, item.getAutoTag());
        }

        /**
         * A row whose tag is not a LongClickMenuItem fails the cast; with no listener set, clicks
         * do nothing.
         */
        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                LongClickMenuItem item = (LongClickMenuItem) v.getTag();
                clickListener.onItemClick(item);
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            View v = LayoutInflater.from(context).inflate(R.layout.layout_long_click_web_menu_list_item, parent, false);
            v.setOnClickListener(this);
            return new MenuItemViewHolder(v, null);
        }
    }

    @Override
    public void setActionListener(MenuActionListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores null. In VERTICAL_LIST mode every item goes to the list, and the top row and its
     * divider are hidden. Otherwise the first three items become top buttons and any others go to
     * the list, with the divider shown only then; for five items, indices 0 to 2 are buttons and 3
     * to 4 are rows.
     */
    @Override
    public void setItems(List<LongClickMenuItem> items) {
        if (items != null) {
            menuItems = items;
            if (menuType == LongClickWebMenu.WebMenuType.VERTICAL_LIST) {
                MenuItemAdapter.updateItems(adapter, items);
                adapter.notifyDataSetChanged();
                topMenuLayout.setVisibility(View.GONE);
                divideLine.setVisibility(View.GONE);
            } else {
                topMenuLayout.setVisibility(View.VISIBLE);
                if (items.size() > 3) {
                    List<LongClickMenuItem> topItemList = items.subList(0, 3);
                    addTopItems(topItemList);
                    List<LongClickMenuItem> dataList = items.subList(3, items.size());
                    MenuItemAdapter.updateItems(adapter, dataList);
                    adapter.notifyDataSetChanged();
                    divideLine.setVisibility(View.VISIBLE);
                } else {
                    // Three or fewer items all become buttons; the adapter is not updated here, so
                    // it keeps any list it had before.
                    addTopItems(items);
                    divideLine.setVisibility(View.GONE);
                }
            }
        }
    }
}
