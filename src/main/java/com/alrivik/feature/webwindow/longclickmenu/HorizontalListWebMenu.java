/*
 * Shows long-click menu items as a single horizontally scrolling row in a dialog placed at the
 * last touch point. Items go from setItems into the private adapter. A tap on a cell reads the
 * item from the cell's tag, dismisses the dialog and then hands the item to the
 * MenuActionListener. onStart reports the show, subscribes to theme changes and computes the
 * window position, and onStop reports the dismissal and unsubscribes. onThemeChange re-reads the
 * background and the adapter's colours, and the constructor calls it once so the first show is
 * already themed.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import contextmenu.ContextMenuManager;
import theme.ThemeManager;
import longclick.AIGen2WidgetManager;
import longclick.BookShelfFeedLoadCallback;
import longclick.ItemClickListener;
import ui.longclick.LongClickMenuItem;

public class HorizontalListWebMenu extends BaseLongClickMenuDialog implements ThemeManager.ThemeChangeListener {

    private RecyclerView recyclerView;
    private MenuActionListener listener;
    private ViewGroup root;

    private List<LongClickMenuItem> items;
    private HorizontalMenuAdapter adapter;

    public HorizontalListWebMenu(Context context) {
        super(context, R.style.contextmenu);
        root = (ViewGroup) LayoutInflater.from(getContext()).inflate(R.layout.layout_long_click_horizontal_web_menu, null);
        recyclerView = root.findViewById(R.id.listView);

        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        adapter = new HorizontalMenuAdapter(getContext());
        // The adapter only knows the listener interface, so this lambda routes its clicks back to
        // the dialog's dismiss-and-notify path.
        adapter.setItemClickListener(item -> dismissAndNotifyItem(this, item));
        recyclerView.setAdapter(adapter);

        // Runs before setContentView so the background and the adapter colours are in place before
        // the view is first shown.
        onThemeChange();

        setContentView(root);
        setCanceledOnTouchOutside(true);
        root.setOnClickListener(new BookShelfFeedLoadCallback(this));

        Window window = getWindow();
        window.setWindowAnimations(R.style.contextmenu_anim);
    }

    /**
     * Dismisses first, then notifies. A null item, such as one read from a cell with no tag, or a
     * missing listener only closes the menu.
     */
    public static void dismissAndNotifyItem(HorizontalListWebMenu menu, LongClickMenuItem item) {
        menu.dismiss();
        if (item != null && menu.listener != null) {
            menu.listener.onItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) {
            listener.onDialogShow();
        }
        ThemeManager.getInstance().register(this);

        // Width and height come from the default display, so the placement below works in raw
        // display pixels.
        int screenW = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenH = getWindow().getWindowManager().getDefaultDisplay().getHeight();

        // Measures the list with no size limit to get its natural width and height before the
        // window is placed.
        recyclerView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        WindowManager.LayoutParams lp = getWindow().getAttributes();

        int eventX = ContextMenuManager.getInstance().getTouchX();
        int eventY = ContextMenuManager.getInstance().getTouchY();
        // Shifts the window left and up by the root padding so the list itself, not the padded
        // background, starts at the touch point.
        lp.x = eventX - root.getPaddingLeft();
        lp.y = eventY - root.getPaddingTop();
        lp.gravity = Gravity.LEFT | Gravity.TOP;

        // The padded size counts the left and top padding twice. Example: a touch at x 900,
        // padding 20 and a list 400 wide on a 1080-wide screen give lp.x 880 and oWidth 440.
        // Because 880 + 440 exceeds 1080, the menu opens leftwards at 440.
        int oWidth = recyclerView.getMeasuredWidth() + root.getPaddingLeft() * 2;
        int oHeight = recyclerView.getMeasuredHeight() + root.getPaddingTop() * 2;
        if (lp.x + oWidth > screenW) {
            // 位置不够，从相反的方向弹出菜单
            lp.x = lp.x - oWidth;
            // If opening leftwards would cross the left edge, the menu is pinned to the right edge
            // instead. For a 1040-wide menu on a 1080-wide screen, that puts lp.x at 40.
            if (lp.x < 0) {
                lp.x = screenW - oWidth;
            }
        }
        // There is no vertical flip. A menu that would run past the bottom is pushed up so its
        // bottom edge meets the screen edge.
        if (lp.y + oHeight > screenH) {
            lp.y = screenH - oHeight;
        }
    }

    @Override
    protected void onStop() {
        if (listener != null) {
            listener.onDialogDismiss();
        }
        // Pairs with the register call in onStart, so a stopped menu gets no further theme
        // callbacks.
        ThemeManager.getInstance().unregister(this);
    }

    @Override
    public void onThemeChange() {
        root.setBackgroundDrawable(ResourceUtil.getDrawable("webmenu_bg.9.png"));
        adapter.refreshColors();
    }


    @Override
    public void setActionListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void setItems(List<LongClickMenuItem> items) {
        // A null list is ignored, and the previous items stay shown.
        if (items == null) return;
        this.items = items;
        HorizontalMenuAdapter.bindItems(adapter, items);
    }

    /**
     * Binds menu items to inflated row cells and acts as the click listener for every cell it
     * creates.
     */
    private static class HorizontalMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private Context context;
        private List<LongClickMenuItem> items;
        private ItemClickListener itemClickListener;

        /**
         * Cached colours, reloaded by refreshColors on a theme change and applied on each bind.
         */
        private int textColor;
        private int dividerColor;

        public HorizontalMenuAdapter(Context context) {
            this.context = context;
            textColor = ResourceUtil.getColor("default_maintext_gray");
            dividerColor = ResourceUtil.getColor("line_grey4");
        }

        /**
         * Stores the given list by reference and rebinds every cell, so later changes to that list
         * show on the next rebind.
         */
        static void bindItems(HorizontalMenuAdapter adapter, List items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void refreshColors() {
            textColor = ResourceUtil.getColor("default_maintext_gray");
            dividerColor = ResourceUtil.getColor("line_grey4");
            // A full rebind is needed because colours are applied only in onBindViewHolder.
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            ItemViewHolder hd = (ItemViewHolder) holder;
            LongClickMenuItem item = items.get(i);
            ItemViewHolder.getDivider(hd).setBackgroundColor(dividerColor);
            // The first cell hides its divider, so dividers appear only between items. For
            // example, three items show two dividers.
            ItemViewHolder.getDivider(hd).setVisibility(i == 0 ? View.GONE : View.VISIBLE);
            hd.itemView.setBackgroundDrawable(ResourceUtil.getItemBackground());

            ItemViewHolder.getTitle(hd).setText(item.title);
            ItemViewHolder.getTitle(hd).setTextColor(textColor);
            // The item is stored on the cell so onClick can recover it. Recycled cells receive the
            // new item on each bind.
            hd.itemView.setTag(item);

            hd.itemView.setTag(R.id.ui_auto, item.getAutoTag());
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View inflate = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.layout_horizontal_web_menu_list_item, viewGroup, false);
            // One listener, this adapter, serves all cells. The tag set at bind time tells the
            // cells apart.
            inflate.setOnClickListener(this);
            ItemViewHolder holder = new ItemViewHolder(inflate, null);
            return holder;
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // getTag returns null on a cell that was never bound, and dismissAndNotifyItem
                // treats a null item as dismiss-only.
                LongClickMenuItem item = (LongClickMenuItem) v.getTag();
                itemClickListener.onItemClick(item);
            }
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

    }

    /**
     * Holds the title and divider views found once per cell, so binding does not search the view
     * tree again.
     */
    private static class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private View divider;

        ItemViewHolder(View view, AIGen2WidgetManager widgetManager) {
            super(view);

            title = view.findViewById(R.id.tv_name);
            divider = view.findViewById(R.id.divider);
        }

        static View getDivider(ItemViewHolder hd) {
            return hd.divider;
        }

        static TextView getTitle(ItemViewHolder hd) {
            return hd.title;
        }
    }

}
