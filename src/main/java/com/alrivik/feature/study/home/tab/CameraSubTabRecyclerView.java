/*
 * Horizontal strip of CameraSubTab items shown through SubTabAdapter, reporting each selection to
 * an OnSubTabChangeListener. A tap smooth-scrolls to the item, and the selection is made later,
 * when the layout manager reports a new centered item through onCenterItemChanged; a non-smooth
 * scrollToTab selects at once. smoothScrollPending carries whether the move was animated from the
 * scroll call to the listener. Nothing is selected until setSubTabs has supplied a list.
 */
package com.alrivik.feature.study.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.feature.study.home.base.CenterScrollRecyclerView;
import com.alrivik.feature.study.main.tab.CameraTabID.CameraSubTab;

import java.util.List;

import w52.SubTabAdapter;

import wd2.PerfTrace;
import wd2.TraceMarker;

public class CameraSubTabRecyclerView extends CenterScrollRecyclerView {
    /**
     * When InstrumentAPI.support reports a handler for a method's key, the call goes to
     * surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private List<CameraSubTab> subTabs;

    private SubTabAdapter adapter;

    /**
     * Passed to the listener as isAnim and cleared only after a listener was told, so with no
     * listener it keeps its last value.
     */
    private boolean smoothScrollPending;

    public interface OnSubTabChangeListener{
        void onSubTabSelected(CameraSubTab tab, int position, boolean isAnim);
    }

    OnSubTabChangeListener tabChangeListener;

    public CameraSubTabRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CameraSubTabRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            adapter = new SubTabAdapter();
            adapter.setOnItemClickListener(position -> {
                int currentPos = galleryLayoutManager.getCurrentPosition();
                // Taps on the item already centered, or before any position is current (-1), are
                // ignored; galleryLayoutManager must exist by then, which needs the view to have
                // been attached.
                if (position != currentPos && currentPos != -1){
                    PerfTrace.onTabClick();
                    PerfTrace.onTabSwitch();
                    TraceMarker.markTabSwitch();
                    scrollToTab(position, true);
                }
            });
            this.setAdapter(adapter);
        }
    }

    @Override
    protected void onCenterItemChanged(int position) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, position});
            return;
        }
        // A center change comes from a scroll, so the selection is reported as animated.
        smoothScrollPending = true;
        selectTab(position);
    }

    public void scrollToTab(int pos, boolean smooth){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, pos, smooth});
            return;
        }
        smoothScrollPending = smooth;
        // The smooth path only starts the scroll, and selection follows when the new item settles
        // at the center; the direct path selects right away.
        if(smooth){
            smoothScrollToPosition(pos);
        }else{
            scrollToPosition(pos);
            selectTab(pos);
        }
    }

    public void selectTab(int position){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, position});
            return;
        }
        // Negative positions are dropped, and positions past the end fall back to the first tab:
        // with 5 tabs, position 7 selects tab 0.
        if (subTabs == null || position < 0 || subTabs.isEmpty()){
            return;
        }
        if (position >= subTabs.size()){
            position = 0;
        }
        // Any search state on the chosen tab is cancelled before the listener hears of the
        // selection.
        this.cancelSearch(position);
        if(tabChangeListener != null){
            tabChangeListener.onSubTabSelected(subTabs.get(position), position, smoothScrollPending);
            smoothScrollPending = false;
        }
    }

    /**
     * 取消选中子tab的搜索状态
     */
    private void cancelSearch(int pos){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, pos});
            return;
        }
        if (pos < 0 || pos >= subTabs.size()){
            return;
        }
        CameraSubTab item = subTabs.get(pos);
        if(!item.isSearching()){
            return;
        }
        // The centered snap view is the one cancelled, and only when it is a HomeSubTabItemView.
        View view = galleryLayoutManager.getSnapHelper().findSnapView(galleryLayoutManager);
        if (view instanceof HomeSubTabItemView){
            ((HomeSubTabItemView) view).cancelSearch();
        }
    }

    /**
     * 设置tab数据
     */
    public void setSubTabs(List<CameraSubTab> tabs, int pos){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, tabs, pos});
            return;
        }
        if(tabs == null){
            return;
        }
        PerfTrace.mark("start_create_sub_tab");
        // The list is kept by reference and shared with the adapter.
        subTabs = tabs;
        adapter.setData(subTabs);
        adapter.notifyDataSetChanged();
        // A single tab hides the strip while keeping its space and forces position 0; otherwise
        // the strip is shown.
        if(subTabs.size() == 1){
            setVisibility(View.INVISIBLE);
            pos = 0;
        } else{
            setVisibility(View.VISIBLE);
        }
        // Jumps without animation, then reports the selection even if the position is unchanged.
        scrollToPosition(pos);
        selectTab(pos);
        PerfTrace.mark("end_create_sub_tab");
    }

    public List<CameraSubTab> getDataList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            return (List) surgeon.surgeon$dispatch("11", new Object[]{this});
        }
        return subTabs;
    }

    public OnSubTabChangeListener getTabChangeListener() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (OnSubTabChangeListener) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return tabChangeListener;
    }

    public void setTabChangeListener(OnSubTabChangeListener tabChangeListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, tabChangeListener});
            return;
        }
        this.tabChangeListener = tabChangeListener;
    }

    /**
     * Counts the adapter's items; the adapter exists from construction unless the constructor was
     * dispatched.
     */
    public int getTabSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            return (Integer) surgeon.surgeon$dispatch("6", new Object[]{this});
        }
        return adapter.getItemCount();
    }


}
