/*
 * Lays out a colour picker panel over a 100dp white rounded backdrop, with a horizontal group
 * strip along the top and a horizontal colour list 48dp down. Picking a group loads that group's
 * models into the colour list, re-highlights the current colour and forwards the event. Tapping a
 * colour stores it as selectedModel and forwards it. setGroupsAndSelection loads the groups before
 * locating the preselected colour, so selectMatchingModel can only match after groups are set.
 */
package com.alrivik.feature.study.main.certificate.color.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioGroup;
import com.alrivik.feature.study.main.certificate.color.model.DravoLioModel;
import com.alrivik.ui.widget.RoundRectDrawable;

import java.util.ArrayList;
import java.util.List;

import coloradapter.AccountSwitchAction;
import coloradapter.AddMorePageData;
import dimen.DimenUtil;

/**
 * 拍摄背景色列表界面
 */
public class DravoLioMenuView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;

    /**
     * Filled only by setGroupsAndSelection, which replaces any groups already held with the new
     * data.
     */
    private final List<DravoLioGroup> groups = new ArrayList<>();
    private RecyclerView colorRecycler;
    private RecyclerView groupRecycler;
    private AddMorePageData colorAdapter;
    private AccountSwitchAction groupAdapter;

    /**
     * Set by a group event or by a colour match in selectMatchingModel; null until one of these
     * happens.
     */
    private DravoLioGroup selectedGroup;
    /**
     * Set by a colour tap or a match, and highlighted again in the colour list whenever a group is
     * picked.
     */
    private DravoLioModel selectedModel;

    private AccountSwitchAction.CMSStoreSingleton groupClickListener;
    private AddMorePageData.HorizontalItemHolder itemClickListener;

    private int groupListHeight;

    public DravoLioMenuView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public DravoLioMenuView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
            return;
        }
        Context appContext = getContext();
        View windowBackground = new View(appContext);
        windowBackground.setBackground(new RoundRectDrawable(DimenUtil.dpToPxI(16), Color.WHITE));
        addView(windowBackground, new LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPxI(100)) {{
            setMarginStart(DimenUtil.dpToPxI(12));
            setMarginEnd(DimenUtil.dpToPxI(12));
        }});

        colorRecycler = new RecyclerView(getContext());
        // Children are clipped neither to the padding nor to their bounds, so items may draw past
        // the list's edges.
        colorRecycler.setClipToPadding(false);
        colorRecycler.setClipChildren(false);
        colorRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        colorAdapter = new AddMorePageData();
        // The selection is stored before forwarding, so a listener that calls getSelectedItem sees
        // the tapped model.
        colorAdapter.setOnItemClickListener((position, data) -> {
            selectedModel = data;
            if (itemClickListener != null) {
                itemClickListener.onItemClick(position, data);
            }
        });
        colorRecycler.setAdapter(colorAdapter);
        addView(colorRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT) {{
            topMargin = DimenUtil.dpToPxI(48);
            leftMargin = DimenUtil.dpToPxI(20);
            rightMargin = DimenUtil.dpToPxI(20);
        }});

        groupRecycler = new RecyclerView(getContext());
        groupRecycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        groupAdapter = new AccountSwitchAction();
        groupAdapter.bindRecyclerView(groupRecycler);
        groupRecycler.setAdapter(groupAdapter);
        groupListHeight = DimenUtil.dpToPxI(54);
        // The strip has no top margin and is 54dp tall, while the colour list starts at 48dp. The
        // two overlap by 6dp, and the strip is drawn above because it is added later.
        addView(groupRecycler, new LayoutParams(LayoutParams.MATCH_PARENT, groupListHeight) {{
            setMarginStart(DimenUtil.dpToPxI(12));
        }});
        // Routes group events to onGroupSelected, the only place where the colour list contents
        // change.
        groupAdapter.setOnGroupClickListener((position, data, userClick) -> onGroupSelected(position, data, userClick));
    }

    /**
     * Replaces the colour list with the group's models and re-highlights the current colour when
     * one is set. notifyDataSetChanged then redraws the whole list. userClick is passed on
     * unchanged.
     */
    private void onGroupSelected(int position, DravoLioGroup data, boolean userClick) {
        selectedGroup = data;
        colorAdapter.setItems(data.list);
        if (selectedModel != null) {
            colorAdapter.setSelectedItem(selectedModel);
        }
        colorAdapter.notifyDataSetChanged();
        if (groupClickListener != null) {
            groupClickListener.onGroupClick(position, data, userClick);
        }
    }

    public void setGroupsAndSelection(List<DravoLioGroup> data, DravoLioModel selectedItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, data, selectedItem});
            return;
        }
        // Null or empty input returns early and keeps the groups and selection already shown.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The groups are copied into this view's own list, so later adds or removes on the
        // caller's list don't change what is shown here.
        groups.clear();
        groups.addAll(data);

        // 更新分组列表
        groupAdapter.setGroups(groups);
        // The strip is refreshed before the preselection runs, so setSelectedGroup refers to a
        // group the strip already holds.
        groupAdapter.notifyDataSetChanged();
        // 预选择结果
        selectMatchingModel(selectedItem);
    }

    public void selectMatchingModel(DravoLioModel selectedItem) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, selectedItem});
            return;
        }
        // Searches groups in order, then their models. The first model whose parsed start and end
        // colours both equal selectedItem's wins. For example, #FFFFFF/#FFFFFF matches a model
        // stored as #FFFFFFFF/#FFFFFFFF.
        int index = 0;

        DravoLioGroup matchGroup = null;
        DravoLioModel matchColor = null;
        while (index < groups.size()) {
            DravoLioGroup group = groups.get(index);

            if (group.list != null) {
                int colorIndex = 0;
                while (colorIndex < group.list.size()) {
                    matchColor = group.list.get(colorIndex);
                    if (selectedItem.getStartColor() == matchColor.getStartColor() && selectedItem.getEndColor() == matchColor.getEndColor()) {
                        matchGroup = group;
                        break;
                    }
                    colorIndex++;
                }
            }
            // matchColor is read only once matchGroup is set, so the last model checked in a group
            // with no match is never taken.
            if (matchGroup != null) {
                selectedModel = matchColor;
                selectedGroup = matchGroup;
                break;
            }
            index++;
        }
        // Runs whether or not a match was found. With no match, any group chosen earlier is
        // applied again; if no group was ever chosen, nothing is selected.
        if (selectedGroup != null && groupAdapter != null) {
            groupAdapter.setSelectedGroup(selectedGroup);
        }
    }

    @Nullable
    public String getCurrentDefaultGroup() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (String) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return selectedGroup != null ? selectedGroup.groupName : null;
    }

    /**
     * Null before any tap or match. After a match it is the model instance from the group list,
     * not the one passed to selectMatchingModel.
     */
    public DravoLioModel getSelectedItem() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            return (DravoLioModel) surgeon.surgeon$dispatch("7", new Object[]{this});
        }
        return selectedModel;
    }

    public void setGroupClickListener(AccountSwitchAction.CMSStoreSingleton listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, listener});
            return;
        }
        this.groupClickListener = listener;
    }

    public void setItemClickListener(AddMorePageData.HorizontalItemHolder listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, listener});
            return;
        }
        this.itemClickListener = listener;
    }

}
