/*
 * Extends LabelsView so an adapter can supply custom label views, and runs its own click-driven
 * selection. addLabel tags each custom view with its data and position and sends its clicks here.
 * onClick changes selection according to selectType, minSelect, maxSelect and compulsoryPositions,
 * then reports the click to clickListener. setItemSelected is the single place that changes a
 * child's selected state and keeps selectedPositions in step with it. setSelects uses it to apply
 * a selection from code. Long clicks are never consumed.
 */
package com.norveza.novel.platform.reader.cover;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.bravadex.android.templates.components.LabelsView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标题封面页标签 View，处理标签区域样式
 */
public class FlexibleLabelsView extends LabelsView  {

    /**
     * Receives every label click after selection handling. Setting it also makes the children
     * clickable.
     */
    protected ClickListener clickListener;

    /**
     * 设置标签点击监听
     *
     * @param listener 监听器
     */
    public void setFlexibleLabelClickListener(ClickListener listener) {
        clickListener = listener;
        // This refreshes clickability only for children that are already added.
        updateClickable();
    }

    /**
     * 设置标签长按监听
     *
     * @param listener 监听器
     */
    public void setFlexibleLabelLongClickListener(LongClickListener listener) {
        updateClickable();
    }


    /**
     * 设置标签选中变化监听
     *
     * @param listener 监听器
     */
    public void setFlexibleLabelSelectChangeListener(SelectChangeListener listener) {
        updateClickable();
    }


    public FlexibleLabelsView(Context context) {
        super(context);
    }

    public FlexibleLabelsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FlexibleLabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onInitStyle() {
    }

    @Override
    protected <T> void addLabel(T label, int position, LabelBinder<T> adapter) {
        if (adapter instanceof LabelAdapter) {
            LabelAdapter<T> labelAdapter = (LabelAdapter<T>) adapter;
            // If isCustomView is true but createCustomView returns null, the label is skipped and
            // no view is added for that position.
            if (labelAdapter.isCustomView(position, label)) {
                View customView = labelAdapter.createCustomView(position, label);
                if (customView != null) {
                    if (customView.getBackground() == null) {
                        // newDrawable gives each custom view its own drawable instance built from
                        // the shared constant state, so each label draws its own selected or
                        // pressed state.
                        customView.setBackgroundDrawable(labelBackground.getConstantState().newDrawable());
                    }
                    // onClick and setItemSelected read these tags, and KEY_POSITION must hold an
                    // Integer.
                    customView.setTag(KEY_DATA, label);
                    customView.setTag(KEY_POSITION, position);
                    customView.setOnClickListener(this);
                    customView.setOnLongClickListener(this);
                    addView(customView);
                }
            } else {
                super.addLabel(label, position, adapter);
            }
        } else {
            super.addLabel(label, position, adapter);
        }
    }

    @Override
    protected void updateClickable() {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View childView = getChildAt(i);
            // A child is clickable when a click listener is set or selection is enabled.
            childView.setClickable(clickListener != null || selectType != SelectType.NONE);
        }
    }

    @Deprecated
    @Override
    public void setData(@NonNull Object label) {
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves long presses unconsumed.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (!selectionLocked && selectType != SelectType.NONE) {
            if (v.isSelected()) {  // 当前被选中状态
                // A selected label stays selected in three cases: it is compulsory in multi mode,
                // multi mode already has minSelect or fewer selected, or the mode is irrevocable
                // single. For example, with minSelect 1 and one selection, clicking that label
                // does nothing. In plain SINGLE mode a click deselects the label.
                if (!(selectType == SelectType.MULTI && compulsoryPositions.contains(v.getTag(KEY_POSITION))
                        || (selectType == SelectType.MULTI && selectedPositions.size() <= minSelect) || selectType == SelectType.SINGLE_IRREVOCABLY)) {   // 满足取消选中的条件
                    setItemSelected(v, false);
                }
            } else {  // 当前未被选中状态
                if (selectType == SelectType.SINGLE || selectType == SelectType.SINGLE_IRREVOCABLY) {  // 单选
                    // Single modes clear every child first and then select the clicked one, so at
                    // most one label stays selected.
                    int size = getChildCount();
                    for (int i = 0; i < size; i++) {
                        View tv = getChildAt(i);
                        setItemSelected(tv, false);
                    }
                    selectedPositions.clear();
                    setItemSelected(v, true);
                } else if (selectType == SelectType.MULTI) {  // 多选
                    // A maxSelect of 0 or less means there is no limit. With maxSelect 3 and three
                    // labels already selected, further clicks add nothing.
                    if (maxSelect <= 0 || maxSelect > selectedPositions.size()) {
                        setItemSelected(v, true);
                    }
                }
            }
        }

        // This runs on every click, even when selection is locked or did not change.
        if (clickListener != null) {
            Object labelObject = v.getTag(KEY_DATA);
            int position = (int) v.getTag(KEY_POSITION);
            clickListener.onLabelClick(v, labelObject, position);
        }
    }

    private void setItemSelected(View v, boolean isSelect) {
        // Acting only on a real change keeps duplicates out of selectedPositions.
        if (v.isSelected() != isSelect) {
            v.setSelected(isSelect);
            Integer position = (Integer) v.getTag(KEY_POSITION);
            if (isSelect) {
                selectedPositions.add(position);
            } else {
                // The boxed Integer removes the position value, not the element at that index.
                selectedPositions.remove((Integer) position);
            }
        }
    }

    @Override
    public void setSelects(int... select) {
        if (selectType == SelectType.NONE) {
            return;
        }
        List<View> selectViews = new ArrayList<>();
        int childCount = getChildCount();
        // Single modes accept one position, and multi mode caps at maxSelect, where 0 or less
        // means no cap.
        int selectCount = (selectType == SelectType.SINGLE || selectType == SelectType.SINGLE_IRREVOCABLY) ? 1 : maxSelect;
        for (int position : select) {
            if (position < childCount) {
                View childView = getChildAt(position);
                if (!selectViews.contains(childView)) {
                    setItemSelected(childView, true);
                    selectViews.add(childView);
                }
            } else {
                continue;
            }

            // For example, in multi mode with maxSelect 2, four children and setSelects(0, 0, 3,
            // 5): 0 is selected, the duplicate is skipped, 3 is selected and the loop stops.
            if (selectCount > 0 && selectViews.size() == selectCount) {
                break;
            }
        }
        // Every child not chosen above is deselected, so the call replaces the previous selection
        // instead of adding to it.
        for (int i = 0; i < childCount; i++) {
            View childView = getChildAt(i);
            if (!selectViews.contains(childView)) {
                setItemSelected(childView, false);
            }
        }
    }

    /**
     * 设置选中改变拦截事件的监听器
     *
     * @param listener 监听器
     */
    public void setOnFlexibleSelectChangeIntercept(SelectChangeInterceptListener listener) {
        updateClickable();
    }

    /**
     * 监听选中 Label
     */
    public interface SelectChangeListener {
    }

    /**
     * 监听点击 Label
     */
    public interface ClickListener {
        /**
         * @param view     被点击的 TAG
         * @param data     标签携带的数据
         * @param position 位置
         */
        void onLabelClick(View view, Object data, int position);
    }

    /**
     * 监听长点击 Label
     */
    public interface LongClickListener {
    }

    /**
     * 当 Label 的选中状态即将改变的时候通知
     */
    public interface SelectChangeInterceptListener {
    }

    /**
     * 自定义 TAG viewAdapter
     *
     * @see LabelsView.LabelBinder
     * @param <T> bean 类型
     */
    public interface LabelAdapter<T> extends LabelBinder<T> {
        /**
         * @param position 当前位置
         * @param label    label
         * @return 是否使用自定义 View
         */
        boolean isCustomView(int position, T label);

        /**
         * @param position 当前位置
         * @param label    label
         * @return 自定义的标签 View
         */
        View createCustomView(int position, T label);
    }

}
