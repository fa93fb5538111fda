/*
 * Shows long-click menu items as a grid of icon-and-label cells under an optional title, with a
 * chat button bar beneath, in a dialog placed at the last touch point. The constructor builds all
 * views in code. setItems picks a 3- or 4-column layout from the item count, resizes the grid and
 * the title limit, and passes the list to the private adapter. Cell taps and the chat button both
 * dismiss the dialog and then send a LongClickMenuItem to the MenuActionListener. The chat item is
 * built on the spot from the button text and chatMode. show registers for theme changes, and
 * onStop unregisters.
 */
package com.alrivik.feature.webwindow.longclickmenu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.WebToolboxIds;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

import contextmenu.ContextMenuManager;
import util.DimenUtil;
import theme.ThemeManager;
import ui.longclick.GridMenuOutsideDismissListener;
import ui.longclick.HolderExtras;
import longclick.ItemClickListener;
import ui.longclick.LongClickMenuItem;

public class LongClickGridDialog extends BaseLongClickMenuDialog implements ThemeManager.ThemeChangeListener {

    /**
     * Vertical container holding, in order, the title row, the grid and the chat bar. Its measured
     * size drives the placement in onStart.
     */
    private LinearLayout root;

    private TextView titleView;
    private RecyclerView gridView;
    private MenuActionListener listener;

    private GridMenuAdapter adapter;
    private LinearLayout chatButton;
    private ImageView chatIcon;      // 内部的图标 ImageView
    private TextView chatText;

    /** 决定对话按钮点击回调使用的 id：true 为 20117，false 为 20115 */
    private boolean chatMode = false;

    /**
     * Each size is converted from dp once, when the class loads.
     */
    private static final int MARGIN_10 = DimenUtil.dp(10.0F);
    private static final int BOTTOM_BAR_HEIGHT = DimenUtil.dp(44.0F);
    private static final int ICON_SIZE = DimenUtil.dp(20.0F);
    private static final int ICON_MARGIN_LEFT = DimenUtil.dp(16.0F);
    private static final int TEXT_MARGIN_LEFT = DimenUtil.dp(8.0F);
    private static final int CHAT_TEXT_SIZE = DimenUtil.dp(14.0F);
    private static final int CORNER_RADIUS = DimenUtil.dp(8.0F);
    /**
     * Width of one grid column. It matches the adapter's fixed cell size, and the grid width is
     * this value times the column count.
     */
    private static final int GRID_ITEM_WIDTH = DimenUtil.dp(72.0F);
    /**
     * Title width limit with four columns; NARROW_MAX_WIDTH applies with three.
     */
    private static final int GRID_MAX_WIDTH = DimenUtil.dp(280.0F);
    private static final int NARROW_MAX_WIDTH = DimenUtil.dp(200.0F);

    public LongClickGridDialog(Context context, String title, LongClickWebMenu.WebMenuType type) {
        super(context, R.style.contextmenu);

        root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        titleView = new TextView(getContext());
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tlp.topMargin = DimenUtil.dp(15.0F);
        tlp.bottomMargin = DimenUtil.dp(5.0F);
        tlp.leftMargin = DimenUtil.dp(20.0F);
        tlp.rightMargin = DimenUtil.dp(20.0F);
        titleView.setLayoutParams(tlp);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(12.0F));
        titleView.setMaxLines(1);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setMaxWidth(GRID_MAX_WIDTH);
        // An empty or null title hides the row from the start.
        if (TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(title);
            titleView.setVisibility(View.VISIBLE);
        }
        root.addView(titleView);

        gridView = new RecyclerView(getContext());
        // The grid starts four cells wide, and setItems may narrow it to three columns.
        LinearLayout.LayoutParams glp = new LinearLayout.LayoutParams(GRID_ITEM_WIDTH * 4, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Without a title, the grid gets its own 10dp top gap, because the hidden title row
        // contributes no margins.
        glp.topMargin = TextUtils.isEmpty(title) ? MARGIN_10 : 0;
        gridView.setPadding(0, 0, 0, 0);
        gridView.setLayoutParams(glp);
        glp.gravity = Gravity.CENTER_HORIZONTAL;
        gridView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        gridView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        root.addView(gridView);

        adapter = new GridMenuAdapter();
        adapter.setItemClickListener(item -> dismissAndNotifyItem(this, item));
        gridView.setAdapter(adapter);

        // 底部对话按钮
        chatButton = new LinearLayout(getContext());
        chatButton.setOrientation(LinearLayout.HORIZONTAL);
        chatButton.setGravity(Gravity.CENTER_VERTICAL);
        // The bar is a fixed 44dp high, and its rounded background is set in onThemeChange.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, BOTTOM_BAR_HEIGHT);
        llp.topMargin = DimenUtil.dp(5.0F);
        llp.leftMargin = MARGIN_10;
        llp.rightMargin = MARGIN_10;
        llp.bottomMargin = MARGIN_10;
        chatButton.setLayoutParams(llp);

        // 图标
        chatIcon = new ImageView(getContext());
        LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(ICON_SIZE, ICON_SIZE);
        ilp.leftMargin = ICON_MARGIN_LEFT;
        chatIcon.setLayoutParams(ilp);
        // 文本
        chatText = new TextView(getContext());
        chatText.setText(ResourceUtil.getString(R.string.context_menu_chat));
        chatText.setTextSize(TypedValue.COMPLEX_UNIT_PX, CHAT_TEXT_SIZE);
        chatText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams tlp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tlp2.leftMargin = TEXT_MARGIN_LEFT;
        chatText.setLayoutParams(tlp2);
        chatButton.addView(chatIcon);
        chatButton.addView(chatText);
        // Clicks go through onChatClick rather than the adapter, because the chat entry is not
        // part of the item list.
        chatButton.setOnClickListener(v -> onChatClick(this, v));
        chatButton.setVisibility(View.VISIBLE);
        root.addView(chatButton);

        // Called only after every view exists, since it sets colours and drawables on the title,
        // chat text, icon and button.
        onThemeChange();

        setContentView(root);
        setCanceledOnTouchOutside(true);
        // Clicks on the root outside any child go to GridMenuOutsideDismissListener, which is
        // built with this dialog.
        root.setOnClickListener(new GridMenuOutsideDismissListener(this));
        getWindow().setWindowAnimations(R.style.contextmenu_anim);
    }

    /**
     * Dismisses before notifying. A null item or an absent listener only closes the menu.
     */
    public static void dismissAndNotifyItem(LongClickGridDialog dialog, LongClickMenuItem item) {
        dialog.dismiss();
        if (item != null && dialog.listener != null) {
            dialog.listener.onItemSelected(item);
        }
    }

    /**
     * Uses the button's current label, which setChatText may have changed, and falls back to the
     * resource string when the label is missing. A new item is made on every click, with its id
     * chosen by chatMode.
     */
    public static void onChatClick(LongClickGridDialog dialog, View v) {
        String text = ResourceUtil.getString(R.string.context_menu_chat);
        if (dialog.chatText != null && dialog.chatText.getText() != null) {
            text = dialog.chatText.getText().toString();
        }
        LongClickMenuItem item = new LongClickMenuItem(text,
                dialog.chatMode ? 20117 : 20115);
        dialog.dismiss();
        if (dialog.listener != null) {
            dialog.listener.onItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (listener != null) listener.onDialogShow();

        // Bottom limit for the placement check: a menu that would reach into the last
        // search-bar-height of the screen is moved.
        int searchBarHeight = (int) ResourceUtil.getDimen(R.dimen.search_bar_max_height);
        int screenW = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        int screenH = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        int safeH = screenH - searchBarHeight;

        // Measures the whole root, including the title and the chat bar, with no limits to get the
        // popup's natural size.
        root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int oWidth = root.getMeasuredWidth();
        int oHeight = root.getMeasuredHeight();

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int eventX = ContextMenuManager.getInstance().getTouchX();
        int eventY = ContextMenuManager.getInstance().getTouchY();
        // Offset by the root padding so the content, not the padded background, starts at the
        // touch point.
        int x = eventX - root.getPaddingLeft();
        int y = eventY - root.getPaddingTop();

        lp.x = x;
        lp.y = y;
        lp.gravity = Gravity.START | Gravity.TOP;
        // A menu that would cross the right edge opens leftwards from the touch point. If that
        // goes below 0, it is pinned to the right edge.
        if (x + oWidth > screenW) {
            lp.x = x - oWidth;
            if (lp.x < 0) lp.x = screenW - oWidth;
        }
        // A menu reaching past safeH flips above the touch point. Example: a 2000-high screen with
        // a 150 search bar gives safeH 1850, and a 500-high menu touched at y 1600 reaches 2100,
        // so lp.y becomes 1100. If the flip goes above 0, the menu is aligned to the screen bottom
        // without the search-bar margin.
        if (y + oHeight > safeH) {
            lp.y = y - oHeight;
            if (lp.y < 0) lp.y = screenH - oHeight;
        }
    }

    @Override
    protected void onStop() {
        if (listener != null) listener.onDialogDismiss();
        // Theme registration happens in show rather than onStart, and it is undone here.
        ThemeManager.getInstance().unregister(this);
    }

    @Override
    public void onThemeChange() {
        // Reloads every themed drawable and colour, then has the adapter rebind its cells with the
        // new text colour.
        root.setBackground(ResourceUtil.getDrawable("webmenu_bg.9.png"));
        titleView.setTextColor(ResourceUtil.getColor("default_assisttext_gray"));
        chatText.setTextColor(ResourceUtil.getColor("Default_Grey80"));
        chatIcon.setImageDrawable(ResourceUtil.getTintedDrawable("webmenu_chat.png",
                "default_iconcolor", ResourceUtil.getColor("Default_Black100")));
        chatButton.setBackground(ResourceUtil.getRoundedBackground(CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS, CORNER_RADIUS,
                ResourceUtil.getColor("Default_Black5")));

        if (adapter != null) adapter.refreshColors();
    }

    @Override
    public void setActionListener(MenuActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        ThemeManager.getInstance().register(this);
    }

    @Override
    public void setItems(List<LongClickMenuItem> items) {
        // A null list is ignored, and the previous layout and items stay.
        if (items == null) return;
        GridLayoutManager gm = (GridLayoutManager) gridView.getLayoutManager();
        if (gm != null) {
            int itemCount = items.size();
            // Column rule: four columns for up to four items or any multiple of four. Otherwise
            // three columns are tried, and four are kept only when three would not fill its last
            // row and four leaves at least as many items in its last row. Examples: 5 items leave
            // 1 and 2, so 3 columns; 6 divide by 3, so 3; 7 leave 3 and 1, so 4; 9 divide by 3, so
            // 3; 10 leave 2 and 1, so 4.
            int spanCount = 4;
            if (itemCount > 4) {
                int remainder4 = itemCount % 4;
                if (remainder4 != 0) {
                    spanCount = 3;
                    int remainder3 = itemCount % 3;
                    if (remainder3 != 0 && remainder4 >= remainder3) {
                        spanCount = 4;
                    }
                }
            }
            gm.setSpanCount(spanCount);

            if (gridView.getLayoutParams() != null) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) gridView.getLayoutParams();
                // Four columns are 288dp wide with no padding. Three columns are 216dp plus 10dp
                // of padding on each side, 236dp in all.
                int totalW = GRID_ITEM_WIDTH * spanCount;

                if (spanCount == 4) {
                    lp.width = totalW;
                    gridView.setPadding(0, 0, 0, 0);
                } else {
                    int padding = MARGIN_10;
                    lp.width = totalW + padding * 2;
                    gridView.setPadding(padding, 0, padding, 0);
                }
            }
            // The title limit follows the column count: 280dp with four columns and 200dp with
            // three. Longer titles are cut with an ellipsis.
            titleView.setMaxWidth(spanCount == 4 ? GRID_MAX_WIDTH : NARROW_MAX_WIDTH);
        }
        // Items are bound even when the layout manager is missing. In that case the column count
        // and widths stay as they were.
        GridMenuAdapter.bindItems(adapter, items);
    }

    /** 设置对话按钮文字 */
    public void setChatText(String text) {
        if (chatText != null) chatText.setText(text);
    }

    /** 设置对话按钮点击回调的 id：true 为 20117，false 为 20115 */
    public void setChatMode(boolean chatMode) {
        this.chatMode = chatMode;
    }

    /** Shows the text in the menu's own title row; an empty text hides the row. */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    public void setHeaderVisible(boolean visible) {
        // Changes only visibility and leaves the text as last set.
        titleView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Creates fixed 72dp square cells, each with an icon above a one-line label, and serves as the
     * click listener for every cell.
     */
    private static class GridMenuAdapter extends RecyclerView.Adapter implements View.OnClickListener {

        private static final int CELL_SIZE = DimenUtil.dp(72.0F);
        private static final int CELL_ICON_SIZE = DimenUtil.dp(24.0F);
        private static final int CELL_TEXT_MARGIN = DimenUtil.dp(6.0F);
        /**
         * Holds a pixel value converted from dp, which is why the label size is applied with
         * COMPLEX_UNIT_PX.
         */
        private static final float CELL_TEXT_SIZE = DimenUtil.dp(13.0F);

        private List<LongClickMenuItem> items;
        private ItemClickListener itemClickListener;
        /**
         * Read when the adapter is created and again in refreshColors. It is used for labels and
         * icon tints.
         */
        private int textColor = ResourceUtil.getColor("Default_Black100");

        public GridMenuAdapter() {}

        static void bindItems(GridMenuAdapter adapter, List items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void refreshColors() {
            textColor = ResourceUtil.getColor("Default_Black100");
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
            GridViewHolder gh = (GridViewHolder) holder;
            LongClickMenuItem item = items.get(i);

            gh.itemView.setBackground(ResourceUtil.getItemBackground());
            GridViewHolder.getTitle(gh).setText(item.title);
            // A non-empty altText replaces the title as the label.
            if (!TextUtils.isEmpty(item.altText)) {
                GridViewHolder.getTitle(gh).setText(item.altText);
            }
            GridViewHolder.getTitle(gh).setTextColor(textColor);

            // The icon is looked up by item id and tinted in the text colour. The icon stays empty
            // when there is no icon name or no drawable.
            String iconName = WebToolboxIds.getIconName(item.id);
            // Cleared first so a recycled cell does not keep the previous item's icon when this
            // item has none.
            GridViewHolder.getIcon(gh).setImageDrawable(null);
            if (!TextUtils.isEmpty(iconName)) {
                Drawable tintIcon = ResourceUtil.getTintedDrawable(iconName, "default_iconcolor", textColor);
                if (tintIcon != null) {
                    GridViewHolder.getIcon(gh).setImageDrawable(tintIcon);
                }
            }

            // A non-empty imagePath takes priority over the id-based icon. The file's bitmap
            // replaces it and is tinted to the text colour with SRC_IN, which keeps its shape but
            // not its own colours. If decodeFile cannot read the file, it returns null and the
            // icon ends up empty.
            if (!TextUtils.isEmpty(item.imagePath)) {
                Bitmap iconBitmap = BitmapFactory.decodeFile(item.imagePath);
                GridViewHolder.getIcon(gh).setImageBitmap(iconBitmap);
                GridViewHolder.getIcon(gh).setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }

            // The tag lets onClick recover the item, and ui_auto holds the item's auto tag.
            gh.itemView.setTag(item);
            gh.itemView.setTag(R.id.ui_auto, item.getAutoTag());
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Context context = parent.getContext();

            LinearLayout root = new LinearLayout(context);
            root.setLayoutParams(new ViewGroup.LayoutParams(CELL_SIZE, CELL_SIZE));
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER);
            // The background is set again at each bind.
            root.setBackground(ResourceUtil.getItemBackground());

            ImageView icon = new ImageView(context);
            LinearLayout.LayoutParams ilp = new LinearLayout.LayoutParams(CELL_ICON_SIZE, CELL_ICON_SIZE);
            icon.setLayoutParams(ilp);

            TextView title = new TextView(context);
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            tlp.topMargin = CELL_TEXT_MARGIN;
            title.setLayoutParams(tlp);
            title.setGravity(Gravity.CENTER);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, CELL_TEXT_SIZE);

            root.addView(icon);
            root.addView(title);
            root.setOnClickListener(this);
            // The one-line limit keeps long labels from wrapping inside the fixed-height cell.
            title.setMaxLines(1);

            return new GridViewHolder(root, icon, title, null);
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The item was stored as the tag at bind time.
                LongClickMenuItem item = (LongClickMenuItem) v.getTag();
                itemClickListener.onItemClick(item);
            }
        }

        public void setItemClickListener(ItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }

    /**
     * Keeps direct references to the icon and label created in onCreateViewHolder, so binding
     * needs no view lookup.
     */
    private static class GridViewHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView title;

        GridViewHolder(View itemView, ImageView icon, TextView title, HolderExtras holderExtras) {
            super(itemView);
            this.icon = icon;
            this.title = title;
        }

        static ImageView getIcon(GridViewHolder gh) {
            return gh.icon;
        }

        static TextView getTitle(GridViewHolder gh) {
            return gh.title;
        }
    }
}
