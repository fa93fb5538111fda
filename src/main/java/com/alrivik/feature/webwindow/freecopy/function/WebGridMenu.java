/*
 * Shows selection actions as an icon grid with a chat entry row beneath it, inside one padded
 * vertical container. setItems stores the list, chooses three or four columns, hands the list to
 * the adapter and measures the view to cache menuHeight. showAt then uses that height and the
 * selection's vertical bounds to set the top margin. Grid cells and the chat row both report
 * clicks to the one WebMenuListener, together with the stored list. show registers for theme
 * callbacks and hide unregisters; onThemeChange reapplies backgrounds, colours and icons and makes
 * the adapter rebind.
 */
package com.alrivik.feature.webwindow.freecopy.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.webwindow.freecopy.model.ChatEntryModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import app.util2.ResultListener;

import theme.ThemeManager;

import util.DimenUtil;

import app.webmenu.WebMenu2;
import app.webmenu.WebMenuData;
import app.webmenu.WebMenuListener;

/**
 * web划词对应的菜单
 */
public class WebGridMenu extends FrameLayout implements WebMenu2, ThemeManager.OnThemeChangeListener {

    /**
     * Grid of item cells; every non-null setItems resets the span count of its GridLayoutManager.
     */
    RecyclerView recyclerView;
    private GridMenuAdapter adapter;
    private ArrayList<WebMenuData> items;
    private WebMenuListener listener;
    private LinearLayout toolboxContainer;
    private TextView toolboxText;
    private ImageView toolboxIcon;
    /**
     * Natural height cached by setItems and read by showAt. It stays 0 until setItems receives a
     * list, so showAt called earlier places the menu as if it had no height.
     */
    private int menuHeight;
    /**
     * The field initializer runs after super(context), so getContext() already returns the
     * constructor's context here.
     */
    private LinearLayout container = new LinearLayout(getContext());

    /**
     * Pixel sizes, converted once from dp when the class is loaded.
     */
    private static final int PADDING = DimenUtil.dpToPx(10.0F);
    private static final int TOOLBOX_ROW_HEIGHT = DimenUtil.dpToPx(44.0F);
    private static final int TOOLBOX_ICON_SIZE = DimenUtil.dpToPx(20.0F);
    private static final int TOOLBOX_ICON_MARGIN = DimenUtil.dpToPx(16.0F);
    private static final int TOOLBOX_TEXT_MARGIN = DimenUtil.dpToPx(8.0F);
    /**
     * Already in pixels, which is why the text size is applied with COMPLEX_UNIT_PX rather than as
     * sp.
     */
    private static final int TOOLBOX_TEXT_SIZE = DimenUtil.dpToPx(14.0F);
    private static final int TOOLBOX_CORNER_RADIUS = DimenUtil.dpToPx(8.0F);

    public WebGridMenu(@NonNull Context context) {
        super(context);
        container.setOrientation(LinearLayout.VERTICAL);
        // Inside this FrameLayout subclass, LayoutParams means FrameLayout.LayoutParams, which
        // fits because the container becomes this view's only child.
        LayoutParams containerLp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(containerLp);
        container.setPadding(PADDING, PADDING, PADDING, PADDING);

        recyclerView = new RecyclerView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        recyclerView.setLayoutParams(lp);
        // Starts at four columns; setItems may switch it to three.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        toolboxContainer = new LinearLayout(getContext());
        toolboxContainer.setOrientation(LinearLayout.HORIZONTAL);
        toolboxContainer.setGravity(android.view.Gravity.CENTER_VERTICAL);
        toolboxContainer.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, TOOLBOX_ROW_HEIGHT));
        toolboxContainer.setVisibility(GONE);

        toolboxIcon = new ImageView(getContext());
        LinearLayout.LayoutParams iconLp = new LinearLayout.LayoutParams(TOOLBOX_ICON_SIZE, TOOLBOX_ICON_SIZE);
        iconLp.leftMargin = TOOLBOX_ICON_MARGIN;
        toolboxIcon.setLayoutParams(iconLp);
        toolboxText = new TextView(getContext());
        // The label is read from ChatEntryModel once, when the menu is built.
        toolboxText.setText(ChatEntryModel.INSTANCE.getTitle());
        toolboxText.setTextSize(TypedValue.COMPLEX_UNIT_PX, TOOLBOX_TEXT_SIZE);
        toolboxText.setTypeface(Typeface.DEFAULT_BOLD);
        LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLp.leftMargin = TOOLBOX_TEXT_MARGIN;
        toolboxText.setLayoutParams(textLp);
        toolboxContainer.addView(toolboxIcon);
        toolboxContainer.addView(toolboxText);
        // A click builds a new item from the chat title and a fixed id and sends it with the
        // stored list. Without a listener the click does nothing.
        toolboxContainer.setOnClickListener(v -> {
            WebMenuData data = new WebMenuData(ChatEntryModel.INSTANCE.getTitle(), 20115);
            if (listener != null) {
                listener.onMenuItemClick(data, items);
            }
        });
        // Overrides the GONE set above, so the chat row is shown from construction on; nothing
        // else in this class hides it again.
        toolboxContainer.setVisibility(VISIBLE);
        // Adding the grid first keeps the chat row below it.
        container.addView(recyclerView);
        container.addView(toolboxContainer);
        addView(container);

        adapter = new GridMenuAdapter();
        // Cells report their tagged item; a null item or a missing listener drops the click.
        adapter.setClickListener(data -> {
            if (data != null && listener != null) {
                listener.onMenuItemClick(data, items);
            }
        });
        recyclerView.setAdapter(adapter);
        // Applies the current theme once. This must come after the adapter exists, because
        // onThemeChange calls into it.
        onThemeChange();
    }

    /**
     * Turns the selection's vertical bounds into a top margin. menuTop and menuBottom are the
     * smaller and larger y of start and end; if either point is null, both stay 0. isTopError and
     * isBottomError are true when that edge lies inside [minY, maxY]. topSpace is the room above
     * the selection after topOffset, and bottomSpace the room below after menuMargin. The menu
     * goes above or below only when that room exceeds menuHeight.
     */
    @Override
    public void showAt(Point start, Point end, int minY, int maxY, int topOffset, int menuMargin) {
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

        if (isTopError && isBottomError) {
            // Both edges in range: above is tried first and subtracts only a sixth of topOffset.
            // Example: menuTop 800, topOffset 120, menuHeight 300 and minY 0 give topSpace 680, so
            // top = 800 - 20 - 300 = 480.
            if (topSpace > menuHeight) {
                top = menuTop - topOffset / 6 - menuHeight;
            } else if (bottomSpace > menuHeight) {
                top = menuBottom + menuMargin;
            } else {
                // Centres the menu on the selection span; a span shorter than menuHeight puts top
                // above menuTop.
                top = menuTop + (menuBottom - menuTop - menuHeight) / 2;
            }
        } else if (isTopError) {
            // Only the top edge in range: above uses the full topOffset as gap; otherwise the menu
            // centres in the band from menuTop to maxY.
            if (topSpace > menuHeight) {
                top = menuTop - topOffset - menuHeight;
            } else {
                top = menuTop + (maxY - menuTop - menuHeight) / 2;
            }
        } else if (isBottomError) {
            // Only the bottom edge in range: below if it fits, else centred in the band from minY
            // to menuBottom. Example: minY 0, menuBottom 500 and menuHeight 300 give top = 0 +
            // (500 - 0 - 300) / 2 = 100.
            if (bottomSpace > menuHeight) {
                top = menuBottom + menuMargin;
            } else {
                top = minY + (menuBottom - minY - menuHeight) / 2;
            }
        } else {
            // Neither edge is in range, so the menu's centre lands on the midpoint. For example,
            // (0 + 2000) / 2 - 300 / 2 = 850.
            top = (minY + maxY) / 2 - menuHeight / 2;
        }
        // Requires this view to already carry FrameLayout.LayoutParams, for example from being
        // added to a FrameLayout parent.
        FrameLayout.LayoutParams params = (LayoutParams) getLayoutParams();
        params.topMargin = top;
        // Only vertical placement is computed; the left margin is reset to 0 on every call.
        params.leftMargin = 0;
        setLayoutParams(params);
        requestLayout();
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public void hide() {
        // Stops theme callbacks while hidden. isShowing reports false because it checks only for
        // VISIBLE.
        ThemeManager.getInstance().unregister(this);
        setVisibility(INVISIBLE);
    }

    @Override
    public boolean isShowing() {
        return getVisibility() == VISIBLE;
    }

    @Override
    public void onThemeChange() {
        // Every resource is looked up by name on each call, so a theme switch picks up the new
        // assets. adapter.refreshTheme then rebinds every cell with the new text colour.
        setBackground(ResourceUtil.getNinePatchDrawable("webmenu_bg.9.png"));
        toolboxText.setTextColor(ResourceUtil.getColor("Default_Grey80"));
        toolboxIcon.setImageDrawable(ResourceUtil.getTintedDrawable("webmenu_chat.png", "default_iconcolor", ResourceUtil.getColor("Default_Black100")));
        toolboxContainer.setBackground(ResourceUtil.getRoundRectDrawable(TOOLBOX_CORNER_RADIUS, TOOLBOX_CORNER_RADIUS, TOOLBOX_CORNER_RADIUS, TOOLBOX_CORNER_RADIUS, ResourceUtil.getColor("Default_Black5")));
        adapter.refreshTheme();
    }

    /**
     * A null list is ignored, leaving the previous items, columns and menuHeight in place.
     */
    @Override
    public void setItems(ArrayList<WebMenuData> items) {
        if (items != null) {
            this.items = items;

            GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
            if (layoutManager != null) {
                int spanCount = 4;
                int size = items.size();
                // Three columns are used for more than four items when four does not divide the
                // count and either three does or four leaves the smaller remainder. Examples: 5
                // gives remainders 1 and 2, so three columns (3+2); 6 gives three; 7 gives 3 and
                // 1, so four (4+3); 8 gives four; 9 gives three. Four or fewer items stay at four.
                if (size > 4 && size % 4 != 0 && (size % 3 == 0 || size % 4 < size % 3)) {
                    spanCount = 3;
                }

                layoutManager.setSpanCount(spanCount);
            }

            // The adapter keeps this same list object, so later changes to the list show on the
            // next rebind.
            GridMenuAdapter.setItemList(adapter, items);

            // Measuring with UNSPECIFIED specs yields the natural height for the new content,
            // which showAt needs before the view has been laid out.
            int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            measure(widthMeasureSpec, heightMeasureSpec);
            menuHeight = getMeasuredHeight();
        }
    }

    @Override
    public void setWebMenuListener(WebMenuListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Registers for theme changes while shown; hide undoes this.
        ThemeManager.getInstance().register(this);
        setVisibility(VISIBLE);
    }

    /**
     * One adapter instance is the click listener for every cell and finds the clicked item through
     * the cell's tag.
     */
    private static class GridMenuAdapter extends RecyclerView.Adapter implements OnClickListener {

        private List<WebMenuData> items;
        private ResultListener clickListener;
        private int textColor = ResourceUtil.getColor("Default_Black100"); // 随主题刷新的文本颜色
        private static final int ITEM_SIZE = DimenUtil.dpToPx(72.0F);
        private static final int ITEM_ICON_SIZE = DimenUtil.dpToPx(24.0F);
        private static final int ITEM_TEXT_MARGIN = DimenUtil.dpToPx(6.0F);
        /**
         * A pixel value, kept as float for setTextSize with COMPLEX_UNIT_PX.
         */
        private static final float ITEM_TEXT_SIZE = DimenUtil.dpToPx(13.0F);


        /**
         * Replaces the list by reference and rebinds every cell; a null list shows no cells.
         */
        static void setItemList(GridMenuAdapter adapter, List<WebMenuData> items) {
            adapter.items = items;
            adapter.notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        /**
         * Rereads the text colour and rebinds all cells, so labels and tinted icons pick it up.
         */
        public void refreshTheme() {
            textColor = ResourceUtil.getColor("Default_Black100");
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            GridItemHolder h = (GridItemHolder) holder;
            WebMenuData data = items.get(position);
            // Holders are recycled between items, so each bind resets the background and clears
            // the icon.
            h.itemView.setBackgroundColor(Color.TRANSPARENT);
            GridItemHolder.label(h).setText(data.itemName);
            // A non-empty title replaces itemName as the label.
            if (!TextUtils.isEmpty(data.getTitle())) {
                GridItemHolder.label(h).setText(data.getTitle());
            }
            GridItemHolder.label(h).setTextColor(textColor);

            String iconName = data.getIcon();
            GridItemHolder.icon(h).setImageDrawable(null);
            // Named icons are tinted with the current text colour. The icon stays empty when the
            // name is empty or the drawable cannot be resolved.
            if (!TextUtils.isEmpty(iconName)) {
                Drawable drawable = ResourceUtil.getTintedDrawable(iconName, "default_iconcolor", textColor);
                if (drawable != null) {
                    GridItemHolder.icon(h).setImageDrawable(drawable);
                }
            }

            // A non-empty subtitle is read as an image file path. The decoded bitmap replaces any
            // named icon and is tinted with the text colour. BitmapFactory returns null for an
            // unreadable file, which leaves the icon empty.
            String iconPath = data.getSubtitle();
            if (!TextUtils.isEmpty(iconPath)) {
                long start = System.currentTimeMillis();
                Bitmap bitmap = BitmapFactory.decodeFile(iconPath);
                long end = System.currentTimeMillis();
                GridItemHolder.icon(h).setImageBitmap(bitmap);
                GridItemHolder.icon(h).setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
            }
            // onClick reads back the item tag; the ui tag is stored separately under its own id.
            h.itemView.setTag(data);
            h.itemView.setTag(R.id.ui_auto, data.getUiTag());
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                // This is the item tagged in onBindViewHolder; WebGridMenu's listener drops it if
                // it is null.
                clickListener.onResult((WebMenuData) v.getTag());
            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Builds a 72dp square cell with centred content: a 24dp icon above a single-line
            // label.
            Context context = parent.getContext();
            LinearLayout itemView = new LinearLayout(context);
            itemView.setLayoutParams(new ViewGroup.LayoutParams(ITEM_SIZE, ITEM_SIZE));
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(android.view.Gravity.CENTER);
            itemView.setBackgroundColor(Color.TRANSPARENT);

            ImageView imageView = new ImageView(context);
            imageView.setLayoutParams(new LinearLayout.LayoutParams(ITEM_ICON_SIZE, ITEM_ICON_SIZE));

            TextView textView = new TextView(context);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.topMargin = ITEM_TEXT_MARGIN;
            textView.setLayoutParams(lp);
            textView.setGravity(android.view.Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ITEM_TEXT_SIZE);

            itemView.addView(imageView);
            itemView.addView(textView);
            itemView.setOnClickListener(this);
            textView.setMaxLines(1);
            return new GridItemHolder(itemView, imageView, textView);
        }

        public void setClickListener(ResultListener clickListener) {
            this.clickListener = clickListener;
        }
    }

    public enum Gravity {
        TOP,
        BOTTOM,
        CENTER
    }

    /**
     * Keeps the cell's icon and label, so binding needs no view lookups.
     */
    private static class GridItemHolder extends RecyclerView.ViewHolder {
        private final ImageView icon;
        private final TextView label;

        GridItemHolder(@NonNull View itemView, ImageView icon, TextView label) {
            super(itemView);
            this.icon = icon;
            this.label = label;
        }

        static ImageView icon(GridItemHolder holder) {
            return holder.icon;
        }

        static TextView label(GridItemHolder holder) {
            return holder.label;
        }
    }
}
