package com.alrivik.feature.setting.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.chat_native.share.UI4SmallSelectItemView;
import com.alrivik.ui.prodialog.ProDialog;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

/**
 * A row of selectable items (icon over title), one item view per entry. expectFillCount items
 * fill the visible width; more items scroll sideways, and with lastItemObvious the cell width is
 * cut so that half of the next item peeks out. Fewer items spread across the row when
 * divideEqually is on, otherwise they keep the cell width (from the left with useLeftAlign, centred
 * else). A tap reports the id of the item to the listener and, when the list is selectable, marks
 * that item as selected.
 */
public class UI4ItemSelectListView extends LinearLayout {

    /** The data an item view shows. */
    public interface SelectItemData {
        /** An explicit icon, which wins over the icon names; null when the names are used. */
        @Nullable
        Drawable icon();

        @Nullable
        String lightIconName();

        @Nullable
        String darkIconName();

        /** Colour key the light icon is tinted with when there is no dark icon name. */
        String iconColor();

        @Nullable
        String title();

        int getId();
    }

    /** A view that shows one item. Implementations need a (Context) or (Context, int, int) constructor. */
    public interface SelectItemView {
        View getView();

        void onThemeChanged();

        void setData(@NonNull SelectItemData data);

        void setSelected(boolean selected);
    }

    /** Receives the id of the tapped item. */
    public interface ItemSelectEntry extends ProDialog.DialogActionListener {
        void onItemClick(int dataIdx);

        @Override
        default void onDialogAction(int action) {
            onItemClick(action);
        }
    }

    /** A menu entry: id, icon name (or icon) and title. */
    public static class MenuItem2 implements SelectItemData {
        public static final String DEFAULT_ICON_COLOR = "default_maintext_gray";

        private final int id;
        @Nullable
        private String iconName;
        @Nullable
        private String darkIconName;
        @Nullable
        private Drawable icon;
        @Nullable
        private final String title;
        private final boolean needHint;
        private String iconColor = DEFAULT_ICON_COLOR;
        private boolean clickable = true;
        @Nullable
        private String platformIconName;
        @Nullable
        private String textColorName;

        public MenuItem2(int id, @Nullable String iconName, @Nullable String title) {
            this(id, iconName, title, false);
        }

        public MenuItem2(int id, @Nullable String iconName, @Nullable String title, boolean needHint) {
            this.id = id;
            this.iconName = iconName;
            this.title = title;
            this.needHint = needHint;
        }

        public MenuItem2(int id, @Nullable Drawable icon, @Nullable String title) {
            this(id, (String) null, title, false);
            this.icon = icon;
        }

        @Override
        public int getId() {
            return id;
        }

        @Nullable
        public String getTitle() {
            return title;
        }

        @Nullable
        public String getIconName() {
            return iconName;
        }

        public void setIconName(@Nullable String iconName) {
            this.iconName = iconName;
        }

        public void setDarkIconName(@Nullable String darkIconName) {
            this.darkIconName = darkIconName;
        }

        public void setIcon(@Nullable Drawable icon) {
            this.icon = icon;
        }

        public void setIconColor(String iconColor) {
            this.iconColor = iconColor;
        }

        /** Same as {@link #setIconName}: the drawable name of the icon in the light skin. */
        public void setIconDrawableName(@Nullable String iconName) { setIconName(iconName); }

        /** Same as {@link #setIconColor}: the color resource name the icon is tinted with. */
        public void setIconColorName(String iconColor) { setIconColor(iconColor); }

        /** Whether the item takes clicks; an item whose resources are not ready is shown unclickable. */
        public void setClickable(boolean clickable) {
            this.clickable = clickable;
        }

        public boolean isClickable() {
            return clickable;
        }

        /** The drawable name of the third-party platform's icon, for platform items only. */
        public void setPlatformIconName(@Nullable String platformIconName) {
            this.platformIconName = platformIconName;
        }

        @Nullable
        public String getPlatformIconName() {
            return platformIconName;
        }

        /** The color resource name of the title text; null keeps the list's own color. */
        public void setTextColorName(@Nullable String textColorName) {
            this.textColorName = textColorName;
        }

        @Nullable
        public String getTextColorName() {
            return textColorName;
        }

        /** Whether the item shows a hint (a red dot) on its icon. */
        public boolean isNeedHint() {
            return needHint;
        }

        @Nullable
        @Override
        public Drawable icon() {
            return icon;
        }

        @Nullable
        @Override
        public String lightIconName() {
            return iconName;
        }

        @Nullable
        @Override
        public String darkIconName() {
            return darkIconName;
        }

        @Override
        public String iconColor() {
            return iconColor;
        }

        @Nullable
        @Override
        public String title() {
            return title;
        }
    }

    public static class Item extends MenuItem2 {
        public Item(int id, @Nullable String iconName, @Nullable String title) {
            super(id, iconName, title);
        }
    }

    public static class ItemData extends MenuItem2 {
        public ItemData(int id, @Nullable String iconName, @Nullable String title, boolean needHint) {
            super(id, iconName, title, needHint);
        }
    }

    public static class SelectItem extends MenuItem2 {
        public SelectItem(int id, @Nullable String iconName, @Nullable String title) {
            super(id, iconName, title);
        }

        public SelectItem(int id, @Nullable Drawable icon, @Nullable String title) {
            super(id, icon, title);
        }
    }

    private final Class<? extends SelectItemView> itemViewClass;
    /** Item view size in dp, 0 for the item view's own default. */
    private final int itemWidthDp;
    private final int itemHeightDp;
    /** Fixed cell width in px, 0 to derive it from the row width. */
    private final int columnWidth;

    private final HorizontalScrollView scrollView;
    private final LinearLayout row;

    private final List<SelectItemData> items = new ArrayList<>();
    private final List<SelectItemView> itemViews = new ArrayList<>();
    private List<? extends SelectItemData> defaultItems;

    private int expectFillCount = 5;
    private boolean lastItemObvious;
    private boolean selectable = true;
    private boolean divideEqually = true;
    private boolean useLeftAlign;
    private boolean forceObvious;
    private int horizontalMargin;
    private int selectedIndex = -1;
    @Nullable
    private ProDialog.DialogActionListener selectedItemListener;

    public UI4ItemSelectListView(Context context, Class<? extends SelectItemView> itemViewClass) {
        this(context, itemViewClass, 0, 0, 0);
    }

    /** Items shown by the small icon-over-title item view. */
    public UI4ItemSelectListView(Context context, int itemWidthDp, int itemHeightDp) {
        this(context, UI4SmallSelectItemView.class, itemWidthDp, itemHeightDp, 0);
    }

    public UI4ItemSelectListView(Context context, Class<? extends SelectItemView> itemViewClass, int itemWidthDp, int itemHeightDp) {
        this(context, itemViewClass, itemWidthDp, itemHeightDp, 0);
    }

    public UI4ItemSelectListView(Context context, Class<? extends SelectItemView> itemViewClass, int itemWidthDp, int itemHeightDp, int columnWidth) {
        super(context);
        this.itemViewClass = itemViewClass;
        this.itemWidthDp = itemWidthDp;
        this.itemHeightDp = itemHeightDp;
        this.columnWidth = columnWidth;
        setOrientation(VERTICAL);
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setOverScrollMode(OVER_SCROLL_NEVER);
        row = new LinearLayout(context);
        row.setOrientation(HORIZONTAL);
        scrollView.addView(row, new HorizontalScrollView.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setExpectFillCount(int expectFillCount) {
        this.expectFillCount = Math.max(1, expectFillCount);
        requestLayout();
    }

    public void setLastItemObvious(boolean lastItemObvious) {
        this.lastItemObvious = lastItemObvious;
        requestLayout();
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
        if (!selectable) {
            applySelection(-1);
        }
    }

    public void setDivideEqually(boolean divideEqually) {
        this.divideEqually = divideEqually;
        requestLayout();
    }

    public void setUseLeftAlign(boolean useLeftAlign) {
        this.useLeftAlign = useLeftAlign;
        requestLayout();
    }

    /**
     * Gives the cells the width of the scrolling layout (see lastItemObvious) even when every item
     * fits, so that two rows of which one scrolls keep their columns lined up.
     */
    public void setUseLeftAlignByForceObvious(boolean forceObvious) {
        this.forceObvious = forceObvious;
        requestLayout();
    }

    public void setHorizontalMargin(int horizontalMargin) {
        this.horizontalMargin = horizontalMargin;
        requestLayout();
    }

    public void setSelectedItemListener(@Nullable ProDialog.DialogActionListener listener) {
        this.selectedItemListener = listener;
    }

    /** Shows the given items and selects the one at selectedIndex (-1 for none). */
    public void setItems(@Nullable List<? extends SelectItemData> list, int selectedIndex) {
        items.clear();
        itemViews.clear();
        row.removeAllViews();
        if (list != null) {
            items.addAll(list);
        }
        for (int i = 0; i < items.size(); i++) {
            SelectItemView itemView = createItemView();
            if (itemView == null) {
                continue;
            }
            itemView.setData(items.get(i));
            final int position = i;
            View view = itemView.getView();
            view.setOnClickListener(v -> onItemClicked(position));
            itemViews.add(itemView);
            row.addView(view, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        applySelection(selectable ? selectedIndex : -1);
        requestLayout();
    }

    public void setData(@Nullable List<? extends SelectItemData> list, int selectedIndex) {
        setItems(list, selectedIndex);
    }

    /** Shows the default items of the list; they are kept so resetToDefault can show them again. */
    public void setDefaultItems(@Nullable List<? extends SelectItemData> list, int selectedIndex) {
        defaultItems = list;
        setItems(list, selectedIndex);
    }

    public void resetToDefault() {
        if (defaultItems != null) {
            setItems(defaultItems, -1);
        }
    }

    public int getItemCount() {
        return items.size();
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Nullable
    public SelectItemData getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    public void onThemeChanged() {
        for (SelectItemView itemView : itemViews) {
            itemView.onThemeChanged();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (SelectItemView itemView : itemViews) {
            itemView.getView().setEnabled(enabled);
        }
    }

    private void onItemClicked(int position) {
        if (!isEnabled() || position < 0 || position >= items.size()) {
            return;
        }
        if (selectable) {
            applySelection(position);
        }
        ProDialog.DialogActionListener listener = selectedItemListener;
        if (listener != null) {
            listener.onDialogAction(items.get(position).getId());
        }
    }

    private void applySelection(int index) {
        selectedIndex = index >= 0 && index < itemViews.size() ? index : -1;
        for (int i = 0; i < itemViews.size(); i++) {
            itemViews.get(i).setSelected(i == selectedIndex);
        }
    }

    @Nullable
    private SelectItemView createItemView() {
        Context context = getContext();
        try {
            if (itemWidthDp > 0 && itemHeightDp > 0) {
                try {
                    Constructor<? extends SelectItemView> sized = itemViewClass.getConstructor(Context.class, int.class, int.class);
                    return sized.newInstance(context, itemWidthDp, itemHeightDp);
                } catch (NoSuchMethodException ignored) {
                    // falls back to the plain constructor below
                }
            }
            return itemViewClass.getConstructor(Context.class).newInstance(context);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create item view " + itemViewClass.getName(), e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0) {
            layoutCells(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /** Sets the cell width of every item for a row of the given width. */
    private void layoutCells(int width) {
        int count = row.getChildCount();
        int available = Math.max(0, width - getPaddingLeft() - getPaddingRight() - 2 * horizontalMargin);
        int cell;
        if (columnWidth > 0) {
            cell = columnWidth;
        } else if ((count > expectFillCount || forceObvious) && lastItemObvious) {
            // e.g. 5 expected: the width holds 5.5 cells, so half of the sixth item shows
            cell = (int) (available / (expectFillCount + 0.5f));
        } else if (count > 0 && count < expectFillCount && divideEqually && !useLeftAlign) {
            cell = available / count;
        } else {
            cell = available / expectFillCount;
        }
        int contentWidth = cell * count;
        int extra = 0;
        if (columnWidth > 0 && count > 0 && count <= expectFillCount && !useLeftAlign && contentWidth < available) {
            // fixed cells spread the free space between them
            extra = (available - contentWidth) / count;
        }
        for (int i = 0; i < count; i++) {
            View child = row.getChildAt(i);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) child.getLayoutParams();
            params.width = cell + extra;
            params.gravity = Gravity.CENTER_VERTICAL;
        }
        contentWidth = (cell + extra) * count;
        int start = horizontalMargin;
        if (!useLeftAlign && contentWidth < available) {
            start += (available - contentWidth) / 2;
        }
        row.setPadding(start, 0, horizontalMargin, 0);
    }
}
