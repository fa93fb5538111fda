/*
 * A horizontal, non-scrolling row of eight slots: an "add" item at index 0 and seven color slots
 * that start empty. addSelectedColor fills the first empty slot, or, when all are full, inserts at
 * the front and drops the last. Clicks arrive through ColorItemClickListener and handleItemClick
 * at onItemClick. There a filled slot reports its color to the panel layout's colorChangedListener
 * and becomes selected, and "add" turns the panel's pick mode on. The event listener must be a
 * ColorSelectListenerWrapper, since it is cast to reach the panel layout.
 */
package com.veltatix.editor.common.view.colorpick;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.editor.common.view.SelectCircleColorImageView;
import com.veltatix.engine.bean.EffectColor;
import com.bririlin.browser.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择颜色列表
 */
public class ColorSelectLayout extends RecyclerView {

    class ColorAdapter extends Adapter{
        List<ColorItem> items;
        OnColorItemClickListener itemClickListener;
        /**
         * -1 means no slot is selected.
         */
        private int selectedIndex = -1;

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ColorItem info = items.get(position);
            SelectCircleColorImageView view = (SelectCircleColorImageView) holder.itemView;
            // The icon is cleared first because views are reused, so a color slot bound to a
            // former "add" view does not keep its icon.
            view.setIconRes(0,0);
            if (info.resId > 0) {
                // The icon is sized to the item minus the item's padding on both sides.
                view.setIconRes(info.resId, itemSize - info.resPadding * 2);
            } else if (info.colorInfo != null) {
                view.setCircleColor(info.colorInfo.r, info.colorInfo.g, info.colorInfo.b
                        , info.colorInfo.a, selectedIndex == position);
            } else {
                // An empty slot is drawn with all channels 0 and never shown as selected.
                view.setCircleColor(0, 0, 0, 0, false);
            }
            // The bound position is stored on the view as its tag.
            holder.itemView.setTag(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            SelectCircleColorImageView imageView = new SelectCircleColorImageView(parent.getContext());
            imageView.setOnClickListener(new BackupSubCardListener(this, imageView));
            // Every item is a fixed square of itemSize.
            imageView.setLayoutParams(new LayoutParams(itemSize, itemSize));
            return new ColorViewHolder(imageView);
        }


        /**
         * Puts the color into the first empty slot; if none is left, inserts it at the front and drops the last one.
         */
        public void fillColorSlot(float alpha, float red, float green, float blue) {
            ColorItem.ColorInfo color = new ColorItem.ColorInfo(alpha, red, green, blue);
            // The scan starts at 1 to skip the "add" item at index 0.
            int slotPos = 1;
            while (slotPos < items.size()) {
                ColorItem info = items.get(slotPos);
                if (info.colorInfo == null) {
                    info.colorInfo = color;
                    notifyItemChanged(slotPos);
                    break;
                }
                slotPos++;
            }
            // No empty slot was found.
            if (slotPos >= items.size()) {
                // Inserting at 1 and removing the last keeps the list at its size: a full [add,
                // c1..c7] becomes [add, new, c1..c6].
                items.add(1, new ColorItem(color, 0, "select_color", 0));
                items.remove(items.size() - 1);
                if (selectedIndex >= 1) {
                    // The selection moves with its item; a selection at 7 would move to 8, which
                    // is past the end, so it becomes -1 as that color was dropped.
                    selectedIndex = selectedIndex + 1 < items.size() ? selectedIndex + 1 : -1;
                }
                notifyDataSetChanged();
            }

        }


        class ColorViewHolder extends BaseViewHolder {

            public ColorViewHolder(View itemView) {
                super(itemView);
            }
        }


        /**
         * Refreshes the old and new rows so only the new one is drawn as selected; an index
         * outside the list only clears the old one.
         */
        public void setSelectedIndex(int index) {
            int lastSelect = selectedIndex;
            if (lastSelect >= 0) {
                notifyItemChanged(lastSelect);
            }
            selectedIndex = index;
            if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
                notifyItemChanged(selectedIndex);
            }
        }

        public void setItems(List<ColorItem> items) {
            this.items = items;
        }

        public void setOnItemClickListener(OnColorItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }

        public void selectColor(EffectColor color) {
            if (color == null) {
                setSelectedIndex(-1);
            } else {
                // Channels are compared with exact float equality, and the first matching slot
                // wins.
                for (int i = 0; i < items.size(); i++) {
                    ColorItem.ColorInfo info = items.get(i).colorInfo;
                    if (info == null) {
                        continue;
                    }
                    if (info.r == color.r && info.g == color.g
                            && info.b == color.b && info.a == color.a) {
                        // Skipping an unchanged selection avoids refreshing the row again.
                        if (selectedIndex != i) {
                            setSelectedIndex(i);
                        }
                        return;
                    }
                }
                // No slot matches, so the selection is cleared.
                setSelectedIndex(-1);
            }
        }
    }

    interface OnColorItemClickListener {}

    private OnEventChangedListener eventListener;
    private ColorAdapter adapter;
    /**
     * 34 dp in pixels, computed once when the class loads and shared by the adapter and the
     * spacing math.
     */
    private static final int itemSize;

    static {
        itemSize = DensityUtils.dp2px(34.0F);
    }

    public ColorSelectLayout(@NonNull Context context) {
        this(context, null);
    }

    public ColorSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ColorSelectLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutManager(new NonScrollableLinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int paddingLR = DensityUtils.dp2px(20.0F);
        // At a density of 3 on a 1080 px screen: (1080 - 60 * 2 - 102 * 8) / 14 = 10 px.
        int itemSpacing = (ScreenUtils.getScreenWidth() - paddingLR * 2 - itemSize * 8) / 14;
        addItemDecoration(new SpacingDecoration(itemSpacing, itemSpacing, paddingLR, paddingLR));

        adapter = new ColorAdapter();
        List<ColorItem> items = getColorList();
        adapter.setItems(items);
        setAdapter(adapter);
        adapter.setOnItemClickListener(new ColorItemClickListener(this));

    }

    /**
     * Lets the click listener reach the private onItemClick.
     */
    public static void handleItemClick(ColorSelectLayout layout, ColorItem item, int position) {
        layout.onItemClick(item, position);
    }

    private List<ColorItem> getColorList() {
        ArrayList<ColorItem> colorList = new ArrayList<>();
        // Index 0 is the "add" item with an icon; seven empty color slots follow, eight items in
        // all to match the spacing math.
        colorList.add(new ColorItem(null, R.mipmap.icon_eidt_pick_color_add, "add", 0));
        for (int i = 0; i < 7; i++) {
            colorList.add(new ColorItem(null, 0, "select_color", 0));
        }
        return colorList;
    }

    private void onItemClick(ColorItem item, int index) {
        String cmd = item.cmd;
        // Without an event listener, clicks do nothing.
        if (this.eventListener != null) {
            if ("select_color".equals(cmd)) {
                // Empty color slots ignore clicks.
                if (item.colorInfo != null) {
                    ColorPanelLayout panelLayout = ((ColorSelectListenerWrapper) this.eventListener).panelLayout;
                    if (panelLayout.colorChangedListener != null) {
                        panelLayout.colorChangedListener.onColorSelected(item.colorInfo.a, item.colorInfo.r, item.colorInfo.g, item.colorInfo.b);
                    }
                    adapter.setSelectedIndex(index);
                }
            } else if ("add".equals(cmd)) {
                ColorPanelLayout.setPickMode(((ColorSelectListenerWrapper) this.eventListener).panelLayout, true);
            }

        }
    }

    public void addSelectedColor(float alpha, float red, float green, float blue) {
        adapter.fillColorSlot(alpha, red, green, blue);
    }

    public void setOnEventChangedListener(OnEventChangedListener listener) {
        this.eventListener = listener;
    }

    public void setSelect(EffectColor color) {
        // Guards calls made before the adapter exists.
        if (adapter != null) {
            adapter.selectColor(color);
        }
    }


    public interface OnEventChangedListener {}
}
