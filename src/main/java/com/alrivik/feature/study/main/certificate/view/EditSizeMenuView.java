package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.certificate.model.SizeGroup;

import java.util.ArrayList;
import java.util.List;

import app.certificate.adapter.SizeListAdapter;

/**
 * The photo size menu of the ID photo editor: a row of size groups (as the CMS names them) over a
 * horizontal list of the chosen group's sizes. A size the user picks becomes the selected size
 * and is handed to the size action listener; the editor moves the selection with
 * setSelectedSize when the size changes elsewhere.
 */
public class EditSizeMenuView extends LinearLayout {

    private static final int COLOR_TAB = Color.parseColor("#99000000");
    private static final int COLOR_TAB_SELECTED = Color.parseColor("#222222");

    private final LinearLayout groupTabs;
    private final RecyclerView sizeList;
    private final SizeListAdapter adapter = new SizeListAdapter();
    private final List<SizeGroup> groups = new ArrayList<>();
    private int selectedGroup = -1;
    @Nullable
    private PhotoSizeModel selectedSize;
    @Nullable
    private SizeListAdapter.SizeActionListener sizeActionListener;

    public EditSizeMenuView(Context context) {
        this(context, null);
    }

    public EditSizeMenuView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = getResources().getDisplayMetrics().density;

        HorizontalScrollView tabScroller = new HorizontalScrollView(context);
        tabScroller.setHorizontalScrollBarEnabled(false);
        groupTabs = new LinearLayout(context);
        groupTabs.setOrientation(HORIZONTAL);
        groupTabs.setGravity(Gravity.CENTER_VERTICAL);
        tabScroller.addView(groupTabs, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(tabScroller, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (40 * density)));

        sizeList = new RecyclerView(context);
        sizeList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        adapter.setOnSizeActionListener(new EditSizeMenuListener(this));
        adapter.attachRecyclerView(sizeList);
        sizeList.setAdapter(adapter);
        addView(sizeList, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The size groups to offer; the group of the selected size (else the first) is shown. */
    public void setData(@Nullable List<SizeGroup> sizeGroups) {
        groups.clear();
        if (sizeGroups != null) {
            for (SizeGroup group : sizeGroups) {
                if (group != null) {
                    groups.add(group);
                }
            }
        }
        buildTabs();
        int index = groupIndexOf(selectedSize);
        showGroup(index >= 0 ? index : 0);
    }

    /** Hears the user's size picks and the header action of the list. */
    public void setListener(@Nullable SizeListAdapter.SizeActionListener listener) {
        this.sizeActionListener = listener;
    }

    /**
     * Whether the menu should come forward for this size: it is one of the menu's sizes and not
     * the one already selected.
     */
    public boolean shouldFocus(@Nullable PhotoSizeModel size) {
        if (size == null || groupIndexOf(size) < 0) {
            return false;
        }
        return selectedSize == null || selectedSize.getSizeId() != size.getSizeId();
    }

    /** Selects the size: its group is shown and the list scrolls to it. */
    public void setSelectedSize(@Nullable PhotoSizeModel size) {
        selectedSize = size;
        int index = groupIndexOf(size);
        if (index >= 0 && index != selectedGroup) {
            showGroup(index);
        }
        adapter.findAndSelect(size, true);
    }

    /** The user picked a size in the list: the menu keeps it as its selection. */
    static void updateSelectedSize(EditSizeMenuView view, PhotoSizeModel size) {
        view.selectedSize = size;
    }

    @Nullable
    static SizeListAdapter.SizeActionListener getSizeActionListener(EditSizeMenuView view) {
        return view.sizeActionListener;
    }

    private void buildTabs() {
        groupTabs.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        int padding = (int) (12 * density);
        for (int i = 0; i < groups.size(); i++) {
            final int index = i;
            TextView tab = new TextView(getContext());
            tab.setText(groups.get(i).getGroupName());
            tab.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(v -> showGroup(index));
            groupTabs.addView(tab, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void showGroup(int index) {
        if (index < 0 || index >= groups.size()) {
            selectedGroup = -1;
            adapter.setDataList(new ArrayList<>());
            adapter.notifyDataSetChanged();
            return;
        }
        selectedGroup = index;
        for (int i = 0; i < groupTabs.getChildCount(); i++) {
            TextView tab = (TextView) groupTabs.getChildAt(i);
            boolean selected = i == index;
            tab.setTextColor(selected ? COLOR_TAB_SELECTED : COLOR_TAB);
            tab.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        List<PhotoSizeModel> sizes = groups.get(index).getPhotoSizeList();
        adapter.setDataList(sizes != null ? sizes : new ArrayList<>());
        adapter.notifyDataSetChanged();
        // Keeps the selection highlighted when its group is shown again.
        adapter.findAndSelect(selectedSize, false);
    }

    /** The index of the group holding the size (by size id); -1 when none does. */
    private int groupIndexOf(@Nullable PhotoSizeModel size) {
        if (size == null) {
            return -1;
        }
        for (int i = 0; i < groups.size(); i++) {
            List<PhotoSizeModel> sizes = groups.get(i).getPhotoSizeList();
            if (sizes == null) {
                continue;
            }
            for (PhotoSizeModel candidate : sizes) {
                if (candidate != null && candidate.getSizeId() == size.getSizeId()) {
                    return i;
                }
            }
        }
        return -1;
    }
}
