/*
 * Builds a filter picker inside a FrameLayout: a rounded background, a horizontal list of filter
 * items driven by a FaceFilterMenu adapter, a horizontal list of groups driven by an
 * AppBarOffsetListener adapter, and a compare button pinned to the end edge. Picking a group loads
 * that group's items into the item list. Picking an item stores it and refreshes the compare
 * button. The button swaps between the selected group's first item and the item chosen before it,
 * and reports each swap to the EffectValueListener. selectedItem, selectedGroup, showingOrigin and
 * previousItem are the shared state that all of these paths read and write.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.FilterItem;
import com.alrivik.feature.study.main.certificate.model.FilterItemWrapper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import util.DimenUtil;

import adapter.AppBarOffsetListener;
import app.certificate.adapter.FaceFilterMenu;

/**
 * 滤镜选择的View。分上下两部分，上表示某个具体滤镜的条目，下面表示具体风格组合。
 */
public class BaseFilterMenuView<T extends FilterItem> extends FrameLayout {

    /**
     * The highlighted item. It is null until an item is picked or selectItem finds a match, and
     * while it is null the compare button stays disabled.
     */
    protected T selectedItem;
    protected FilterItemWrapper<T> selectedGroup;
    /**
     * Searched by selectItem. Nothing in this class adds to it, so selectItem returns at once
     * until it is filled.
     */
    protected List<FilterItemWrapper<T>> groups = new ArrayList<>();

    protected AppBarOffsetListener.TemplateSelectListener groupSelectListener;
    protected FaceFilterMenu.FilterListener filterListener;
    /**
     * True while the compare button has swapped in the origin item. The next press restores
     * previousItem instead.
     */
    private boolean showingOrigin = false;
    /**
     * The item that was selected when the origin was swapped in. The next compare press selects it
     * again.
     */
    private T previousItem;

    protected EffectValueListener effectValueListener;
    protected RecyclerView filterRecyclerView;
    protected FaceFilterMenu filterAdapter;

    protected RecyclerView groupRecyclerView;
    protected AppBarOffsetListener<FilterItemWrapper<T>> groupAdapter;

    protected int groupHeight;

    protected Drawable compareDrawable;
    private Drawable filterDrawable;
    protected Drawable compareDisabledDrawable;

    protected ImageView compareButton;

    public interface EffectValueListener {

        void onEffectRestored(FilterItem item);

        void onOriginShown(FilterItem originItem);
    }

    public BaseFilterMenuView(Context context) {
        this(context, null);
    }

    public BaseFilterMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View bg = new View(getContext());
        bg.setBackground(new RoundRectDrawable(DimenUtil.dp(16.0F), -1));
        LayoutParams bgParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bgParam.setMarginStart(DimenUtil.dp(12.0F));
        bgParam.setMarginEnd(DimenUtil.dp(12.0F));
        addView(bg, bgParam);

        filterRecyclerView = new RecyclerView(getContext());
        filterRecyclerView.setClipToPadding(false);
        filterRecyclerView.setClipChildren(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        filterRecyclerView.setLayoutManager(layoutManager);

        filterAdapter = new FaceFilterMenu();
        filterAdapter.attachToRecyclerView(filterRecyclerView);
        // The adapter hands back a FilterItem, which is cast unchecked to T. Picking any item
        // whose id is not "origin" ends the origin comparison state, so the next compare press
        // starts a new swap.
        filterAdapter.setItemSelectListener((position, model) -> {
            selectedItem = (T) model;
            refreshCompareState();
            if (!TextUtils.equals(selectedItem.getId(), "origin")) {
                showingOrigin = false;
            }
            if (filterListener != null) {
                filterListener.onFilterSelected(position, model);
            }
        });
        filterRecyclerView.setAdapter(filterAdapter);

        LayoutParams filterRecyclerParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(filterRecyclerView, filterRecyclerParam);

        groupRecyclerView = new RecyclerView(getContext());
        groupRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        groupAdapter = new AppBarOffsetListener<>();
        groupAdapter.bindRecyclerView(groupRecyclerView);
        groupRecyclerView.setAdapter(groupAdapter);

        groupHeight = DimenUtil.dp(54.0F);

        LayoutParams groupParam = new LayoutParams(LayoutParams.MATCH_PARENT, groupHeight);
        groupParam.setMarginStart(DimenUtil.dp(12.0F));
        addView(groupRecyclerView, groupParam);

        // Switching group replaces the item list with that group's items and re-applies the
        // selected item's id. The highlight therefore carries over when the same item is also in
        // the new group.
        groupAdapter.setTemplateSelectListener((position, model, preSelected) -> {
            selectedGroup = model;
            filterAdapter.setModelList(model.getModelList());
            if (selectedItem != null) {
                filterAdapter.setSelectedId(selectedItem.getId());
            }
            filterAdapter.notifyDataSetChanged();
            refreshCompareState();
            if (groupSelectListener != null) {
                groupSelectListener.onTemplateSelected(position, model, preSelected);
            }
        });

        compareDrawable = ResourceUtil.getImage("camera_certificate_compare.png", 320);
        filterDrawable = ResourceUtil.getImage("camera_compare_filter.png", 320);
        compareDisabledDrawable = ResourceUtil.getImage("camera_certificate_compare_disable.png", 320);

        compareButton = new ImageView(getContext());
        compareButton.setImageDrawable(compareDisabledDrawable);
        compareButton.setClickable(true);
        compareButton.setOnClickListener(v -> {
            if (effectValueListener == null) {
                return;
            }
            // First press: remember the current item, select entry 0 of the selected group as the
            // origin, and report it. This reads selectedGroup, so a group must have been chosen
            // before the button is used.
            if (!showingOrigin) {
                showingOrigin = true;
                previousItem = selectedItem;
                FilterItem originItem = selectedGroup.getModelList().get(0);
                selectItem((T) originItem);
                effectValueListener.onOriginShown(originItem);
                refreshCompareState();
            } else {
                showingOrigin = false;
                if (previousItem != null) {
                    selectItem(previousItem);
                    effectValueListener.onEffectRestored(previousItem);
                    refreshCompareState();
                }
            }
        });
        int size = DimenUtil.dp(48.0F);
        int padding = DimenUtil.dp(12.0F);
        compareButton.setPadding(padding, padding, padding, padding);
        LayoutParams param = new LayoutParams(size, size);
        param.setMarginEnd(DimenUtil.dp(12.0F));
        param.gravity = Gravity.END;
        addView(compareButton, param);
        // Starts disabled, because no item is selected yet.
        updateCompareButton(false, false);
    }

    /**
     * isFilterShow chooses between the two enabled icons: true shows the compare icon and false
     * shows the filter icon. A disabled button always shows the disabled icon.
     */
    public void updateCompareButton(boolean enable, boolean isFilterShow) {
        compareButton.setEnabled(enable);
        if (enable) {
            compareButton.setImageDrawable(isFilterShow ? compareDrawable : filterDrawable);
        } else {
            compareButton.setImageDrawable(compareDisabledDrawable);
        }
    }

    /**
     * No item, or the origin item picked directly, disables the button. The origin shown through
     * the compare button enables it with the filter icon. Any other item enables it with the
     * compare icon.
     */
    public void refreshCompareState() {
        if (selectedItem != null) {
            if (TextUtils.equals(selectedItem.getId(), "origin") && !showingOrigin) {
                updateCompareButton(false, false);
            } else if (TextUtils.equals(selectedItem.getId(), "origin") && showingOrigin) {
                updateCompareButton(true, false);
            } else {
                updateCompareButton(true, true);
            }
        } else {
            updateCompareButton(false, false);
        }
    }

    public void setEffectValueChangeListener(EffectValueListener listener) {
        this.effectValueListener = listener;
    }

    /**
     * 选中具体的Item
     */
    public void selectItem(T item) {
        // Returns without doing anything while there are no groups, even for the origin item.
        if (groups.isEmpty()) {
            return;
        }
        // An "origin" id is matched only inside the selected group. A match updates only the item
        // list highlight and leaves selectedGroup and the group list as they are.
        if (TextUtils.equals(item.getId(), "origin") && selectedGroup != null) {
            for (int i = 0; i < selectedGroup.getModelList().size(); i++) {
                FilterItem currentItem = selectedGroup.getModelList().get(i);
                if (TextUtils.equals(currentItem.getId(), item.getId())) {
                    selectedItem = (T) currentItem;
                    filterAdapter.setSelectedId(currentItem.getId());
                    filterAdapter.notifyDataSetChanged();
                    break;
                }
            }
            return;
        }
        // Any other id is searched across all groups in list order, and the first match wins.
        // Groups whose item list is null are skipped.
        FilterItemWrapper<T> targetGroup = null;
        T targetItem = null;

        for (int i = 0; i < groups.size(); i++) {
            FilterItemWrapper<T> group = groups.get(i);
            List<T> itemList = group.getModelList();
            if (itemList == null) {
                continue;
            }
            for (int j = 0; j < itemList.size(); j++) {
                T currentItem = itemList.get(j);
                if (TextUtils.equals(currentItem.getId(), item.getId())) {
                    targetItem = currentItem;
                    targetGroup = group;
                    break;
                }
            }
            if (targetGroup != null) {
                break;
            }
        }

        // With no match the earlier selection is kept, and the group list is re-synced to it if
        // one exists.
        if (targetItem != null && targetGroup != null) {
            selectedItem = targetItem;
            selectedGroup = targetGroup;
        }
        if (selectedItem != null && selectedGroup != null) {
            groupAdapter.selectModel(selectedGroup);
        }
    }

    public void setGroupSelectListener(AppBarOffsetListener.TemplateSelectListener groupSelectListener) {
        this.groupSelectListener = groupSelectListener;
    }

    public void setListener(FaceFilterMenu.FilterListener filterListener) {
        this.filterListener = filterListener;
    }

}
