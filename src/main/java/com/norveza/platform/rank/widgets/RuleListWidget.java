/*
 * Holds the vertical list of rule entries and keeps exactly one of them marked as selected after a
 * user click. Each row is a RankRuleItemView made by RuleItemViewCreator. bindItem fills the row
 * and onBindCompleted then applies its skin so the selected look shows. A click on an unselected
 * row clears every other row's flag, rebinds the whole list and then tells the
 * OnSelectChangeListener. The two getters scan the adapter's data for the first selected item.
 */
package com.norveza.platform.rank.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norveza.platform.rank.data.RuleItem;
import com.norveza.platform.widgets.ListWidget;

import java.util.List;

public class RuleListWidget extends ListWidget<RuleItem> {

    private OnSelectChangeListener selectChangeListener;

    public RuleListWidget(@NonNull Context context) {
        this(context, null);
    }

    public RuleListWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RuleListWidget(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void initView() {
        super.initView();

        // Vertical, non-reversed layout, so rule rows stack top to bottom in list order.
        setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        setItemViewCreator(() -> new RuleItemViewCreator());
    }

    /**
     * Returns the index of the first selected item. It also returns 0 when there is no adapter, no
     * list or no selection, so 0 does not prove the first item is selected.
     */
    public int getCurrentPosition() {
        if (adapter == null) {
            return 0;
        }
        List<RuleItem> rankList = adapter.getDataList();
        if (rankList != null) {
            for (int i = 0; i < rankList.size(); i++) {
                RuleItem item = rankList.get(i);
                if (item.isSelect()) {
                    return i;
                }
            }
        }
        return 0;
    }

    /**
     * Unlike getCurrentPosition, returns null when there is no adapter or nothing is selected.
     */
    public RuleItem getCurrentRuleItem() {
        if (adapter == null) {
            return null;
        }
        List<RuleItem> rankList = adapter.getDataList();
        if (rankList != null) {
            for (RuleItem ruleItem : rankList) {
                if (ruleItem.isSelect()) {
                    return ruleItem;
                }
            }
        }
        return null;
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    private class RuleItemViewCreator extends ItemCreator {

        /**
         * Holds the view made by createView; bindItem and onBindCompleted act on this field rather
         * than on the convertView they receive.
         */
        private RankRuleItemView rankRuleItemView;

        @Override
        public View createView(Context context) {
            rankRuleItemView = new RankRuleItemView(context);
            return rankRuleItemView;
        }

        @Override
        public void onBindCompleted() {
            // Applies selection colours and boldness after setData, which sets only visibility,
            // text and wings.
            rankRuleItemView.onSkinUpdate();
        }

        @Override
        public void bindItem(@NonNull View convertView, @NonNull Object object, int position) {
            RuleItem ruleItem = (RuleItem) object;
            rankRuleItemView.setData(ruleItem);
        }

        @Override
        public void onItemClick(@NonNull View view, @NonNull Object object, int position) {
            RuleItem ruleItem = (RuleItem) object;
            // Clicks on the row that is already selected do nothing, and the listener is not
            // called for them.
            if (!ruleItem.isSelect()) {
                if (adapter != null) {
                    List<RuleItem> rankList = adapter.getDataList();
                    if (rankList != null) {
                        for (int i = 0; i < rankList.size(); i++) {
                            RuleItem item = rankList.get(i);
                            // Flags are set by index, not by identity. Example: with item 2
                            // selected, a click on position 0 leaves only item 0 true.
                            item.setSelect(position == i);
                        }
                        // A full rebind is needed because the row losing its selection also has to
                        // redraw.
                        adapter.notifyDataSetChanged();
                    }
                }

                if (selectChangeListener != null) {
                    // Called even when there is no adapter, with the clicked item and its adapter
                    // position.
                    selectChangeListener.onSelect(ruleItem, position);
                }
            }
        }
    }

    public interface OnSelectChangeListener {

        void onSelect(@NonNull RuleItem ruleItem, int position);
    }
}
