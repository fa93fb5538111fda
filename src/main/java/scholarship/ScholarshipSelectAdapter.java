/*
 * Lists range, library or duration options in a RecyclerView and keeps selected and disable flags
 * on the ListData items themselves, so callers read choices through getSelectedItems or the
 * listener. In single mode, a tap clears the other items, marks the tapped one and reports it to
 * the listener. In multi mode, a tap toggles the item and applies the "all" rules, under which a
 * selected "all" item disables and deselects the rest. Multi-mode changes refresh every row with
 * payload 1, redrawing state without resetting layout. setShowIcon must come before rows are
 * created, because each ItemHolder fixes its mode when built.
 */
package scholarship;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.feature.searchpage.mellazo.ScholarshipSelectionListener;
import com.alrivik.feature.searchpage.cms.AiScholarshipData.ListData;
import com.alrivik.ui.resource.ResourceUtil;

import util.StringUtils2;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 学术列表选择适配器
 * <p>
 * 用于在 RecyclerView 中展示并处理范围/文库/时长的列表选择逻辑。
 */
public class ScholarshipSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // 热修复分发入口
    private static transient ISurgeon $surgeonFlag;
    /**
     * Row height in pixels for 40dp, computed once when the class loads and applied on full binds.
     */
    private static final int ITEM_HEIGHT = ResourceUtil.dp(40.0F);
    /**
     * Held by reference from setItems, so flag changes made here are visible to the list's owner;
     * setItems does not notify the adapter.
     */
    private List<ListData> items = new ArrayList<>();
    /**
     * true selects multi-select mode: checkbox icons in each row and toggling on tap.
     */
    private boolean showIcon;
    private ScholarshipSelectionListener selectionListener;

    /**
     * Stable ids let RecyclerView match rows across notifications; getItemId uses the position as
     * the id.
     */
    public ScholarshipSelectAdapter() {
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            return (Integer) surgeon.surgeon$dispatch("3", new Object[]{this});
        }
        // A null list counts as zero rows.
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int i) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (Long) surgeon.surgeon$dispatch("7", new Object[]{this, i});
        }
        return i;
    }

    /**
     * Returns a new list of the non-null items whose selected flag is set, in list order; it is
     * empty when nothing is selected.
     */
    public List<ListData> getSelectedItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            return (List) surgeon.surgeon$dispatch("13", new Object[]{this});
        }
        List<ListData> selectedItems = new ArrayList<>();
        if (items != null) {
            for (ListData data : items) {
                if (data == null) {
                    continue;
                }
                if (data.selected) {
                    selectedItems.add(data);
                }
            }
        }
        return selectedItems;
    }

    /**
     * Rows are bound in the payload overload below, which RecyclerView calls; this overload only
     * offers the call to surgeon$dispatch.
     */
    @Override
    public void onBindViewHolder(@NonNull @NotNull RecyclerView.ViewHolder holder, int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, holder, position});
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (RecyclerView.ViewHolder) surgeon.surgeon$dispatch("5", new Object[]{this, parent, viewType});
        }
        // showIcon is read at creation, so rows already created keep the mode they were built
        // with.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_page_scholarship_select_item, parent, false);
        return new ItemHolder(view, showIcon);
    }

    /**
     * 刷新已选状态
     */
    public void refreshSelectionState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this});
            return;
        }
        // Payload 1 tells onBindViewHolder to redraw state only, skipping the layout params reset.
        if (getItemCount() > 0) {
            for (int i = 0; i < getItemCount(); i++) {
                // 仅更新选中状态
                notifyItemChanged(i, 1);
            }
        }
    }

    /**
     * 设置数据
     *
     * @param listData 数据源
     */
    public void setItems(List<ListData> listData) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listData});
            return;
        }
        this.items = listData;
    }

    /**
     * 设置是否显示多选图标
     *
     * @param showIcon true 表示多选模式
     */
    public void setShowIcon(boolean showIcon) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, showIcon});
            return;
        }
        this.showIcon = showIcon;
    }

    /**
     * 设置选择监听器
     *
     * @param listener 选择监听器
     */
    public void setSelectionListener(ScholarshipSelectionListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this, listener});
            return;
        }
        selectionListener = listener;
    }

    /**
     * 处理列表项点击
     * <p>
     * 当处于单选模式时，更新选中状态并回调监听器；
     * 当处于多选模式时，切换当前项的选中状态。
     *
     * @param adapter 所属适配器
     * @param holder  点击的视图持有者
     * @param v       点击视图
     */
    public static void onItemClicked(ScholarshipSelectAdapter adapter, ItemHolder holder, View v) {
        // Single mode needs both showIcon false and a listener; with showIcon false but no
        // listener the tap falls through to the toggle branch. The single-mode branch refreshes no
        // rows itself.
        if (!adapter.showIcon && adapter.selectionListener != null) {
            for (ListData data : adapter.items) {
                if (data == null) {
                    continue;
                }
                data.selected = false;
            }
            holder.data.selected = true;
            adapter.selectionListener.onSelected(holder.data);
        } else {
            holder.data.selected = !holder.data.selected;
            boolean allSelected;
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "11")) {
                allSelected = (Boolean) surgeon.surgeon$dispatch("11", new Object[]{adapter});
            } else {
                // Stays true only when every non-null item other than "all" is selected; a list
                // with no such items also gives true.
                allSelected = true;
                for (ListData data : adapter.items) {
                    if (data == null || "all".equals(data.id)) continue;
                    if (!allSelected || !data.selected) {
                        allSelected = false;
                    }
                }
            }
            // When every item is selected, the "all" item is selected as well, which then disables
            // and deselects the rest. Picking each library one by one therefore collapses into
            // "all". Without an "all" item, nothing more happens beyond refreshing the rows.
            if (allSelected) {
                ISurgeon selectAllSurgeon = $surgeonFlag;
                if (InstrumentAPI.support(selectAllSurgeon, "12")) {
                    selectAllSurgeon.surgeon$dispatch("12", new Object[]{adapter});
                } else {
                    ListData all = null;
                    for (ListData data : adapter.items) {
                        if (data != null && "all".equals(data.id)) {
                            all = data;
                        }
                    }
                    if (all != null) {
                        all.selected = true;
                        adapter.applyAllSelection(all);
                    }
                    adapter.refreshSelectionState();
                }
            } else {
                // Only a tap on "all" changes other rows here, e.g. turning "all" off clears
                // disable on every item.
                adapter.applyAllSelection(holder.data);
                adapter.refreshSelectionState();
            }
        }
    }

    /**
     * 应用 "全部" 的选择态到其他项
     *
     * @param target 目标"全部"项
     */
    private void applyAllSelection(ListData target) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            surgeon.surgeon$dispatch("9", new Object[]{this, target});
            return;
        }
        // 仅响应"全部"的选中/取消，调整其他项的禁用与选中状态
        if (target != null && "all".equals(target.id)) {
            for (ListData candidate : items) {
                if (candidate == null) {
                    continue;
                }
                // Every item, "all" included, takes the target's selected flag as its disable
                // value, and disabled non-"all" items lose their selection; e.g. with all selected
                // over [all, A, B], A and B end disabled and unselected.
                candidate.disable = target.selected;
                if ("all".equals(candidate.id)) {
                    continue;
                }
                if (candidate.disable) {
                    candidate.selected = false;
                }
            }
            // The "all" item is re-enabled after the loop so it can be tapped again to undo.
            target.disable = false;
        }
    }

    /**
     * 列表项视图持有者
     */
    public static class ItemHolder extends RecyclerView.ViewHolder {
        private static transient ISurgeon $surgeonFlag;
        /**
         * Shadows the itemView field of RecyclerView.ViewHolder with the same view passed to the
         * constructor.
         */
        public View itemView;
        public ImageView iconView;
        public TextView titleView;
        public TextView subtitleView;
        /**
         * The item last bound; onItemClicked reads and changes its flags.
         */
        public ListData data;
        /**
         * Fixed at creation from the adapter's showIcon.
         */
        private final boolean multiSelect;

        public ItemHolder(@NonNull View itemView, boolean multiple) {
            super(itemView);
            this.itemView = itemView;
            this.multiSelect = multiple;
            titleView = itemView.findViewById(R.id.title_textView);
            subtitleView = itemView.findViewById(R.id.subtitle_textView);
            // 初始化标题样式：加粗、单行、尾部省略
            titleView.setTypeface(null, Typeface.BOLD);
            titleView.setSingleLine();
            titleView.setEllipsize(TextUtils.TruncateAt.END);
            iconView = itemView.findViewById(R.id.icon_imageView);
            // The checkbox is present only in multi-select rows.
            iconView.setVisibility(multiple ? View.VISIBLE : View.GONE);
        }

        /**
         * 绑定每个item的状态
         *
         * @param position 当前item位置
         * @param listData 列表数据
         */
        public void bind(int position, ListData listData) {
            ISurgeon surgeon = $surgeonFlag;
            if (InstrumentAPI.support(surgeon, "1")) {
                surgeon.surgeon$dispatch("1", new Object[]{this, position, listData});
                return;
            }
            // A null item leaves the row showing what it was last bound to, data included.
            if (listData == null) {
                return;
            }
            this.data = listData;
            String title = StringUtils2.isEmpty(listData.title) ? "" : listData.title;
            titleView.setText(title);
            String subtitle = StringUtils2.isEmpty(listData.subtitle) ? "" : listData.subtitle;
            subtitleView.setText(subtitle);

            // Multi-select rows show state through the checkbox image and dim disabled rows to 30%
            // alpha; a disabled view does not deliver click events, so tapping it does nothing.
            if (multiSelect) {
                if (listData.selected) {
                    iconView.setImageDrawable(ResourceUtil.getThemeDrawable("search_page_ai_tool_checkbox_on.png"));
                    iconView.setColorFilter(null);
                } else {
                    iconView.setImageDrawable(ResourceUtil.getThemeDrawable("search_page_ai_tool_checkbox_off.png"));
                    iconView.setColorFilter(ResourceUtil.getThemeColor("Line", 1f));
                }
                titleView.setTextColor(ResourceUtil.getThemeColor("Text_Black", 1f));
                if (listData.disable) {
                    itemView.setAlpha(0.3f);
                    itemView.setEnabled(false);
                } else {
                    itemView.setAlpha(1f);
                    itemView.setEnabled(true);
                }
            } else {
                // Single-select rows have no checkbox and mark the chosen item with the blue title
                // color.
                if (listData.selected) {
                    titleView.setTextColor(ResourceUtil.getThemeColor("Icon_Blue", 1f));
                } else {
                    titleView.setTextColor(ResourceUtil.getThemeColor("Text_Black", 1f));
                }
            }

            subtitleView.setTextColor(ResourceUtil.getThemeColor("Text_Grey2", 1f));
        }
    }

    /**
     * 绑定每个item的状态，payloads 用于控制是否重新设置布局参数
     *
     * @param holder   当前item的视图持有者
     * @param position 当前item位置
     * @param payloads 数据
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NotNull List payloads) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, holder, position, payloads});
            return;
        }

        ItemHolder itemHolder = (ItemHolder) holder;

        // A position past the list end binds null, which bind ignores.
        itemHolder.bind(position, items.size() > position ? items.get(position) : null);

        // flag = 1 表示更改选中状态
        if (payloads.isEmpty() || (Integer) payloads.get(0) != 1) {
            // No payload, or a first payload other than 1, is a full bind that resets the row to
            // match-parent width and ITEM_HEIGHT.
            itemHolder.itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));
        }

        // 设置点击事件
        itemHolder.itemView.setOnClickListener(view -> {
            // The listener is replaced on every bind and passes the holder, so the tap acts on
            // whatever data the holder holds at that moment.
            onItemClicked(this, itemHolder, view);
        });
    }

}
