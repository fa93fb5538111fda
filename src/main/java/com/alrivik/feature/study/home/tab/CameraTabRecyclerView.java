/*
 * Horizontal strip of TabItem entries shown through TabAdapter: a tap smooth-scrolls to the item,
 * onCenterItemChanged selects it once it settles at the center, and a non-smooth scrollToTab
 * selects at once. A selection is sent to HomeScrollTabBar.dispatchTabChanged with the tab bar
 * held by the listener, so the listener must be a HomeScrollTabClickListener. A tab's selected
 * flag is cleared, along with its view's search, after each center change.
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
import com.alrivik.feature.study.main.tab.CameraTabConfig.TabItem;

import java.util.List;

import w52.TabAdapter;

import wd2.PerfTrace;
import wd2.TraceMarker;

public class CameraTabRecyclerView extends CenterScrollRecyclerView {
    /**
     * When InstrumentAPI.support reports a handler for a method's key, the call goes to
     * surgeon$dispatch and the local body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;

    private List<TabItem> tabs;

    private TabAdapter adapter;
    /**
     * Sent as the animation flag with a selection and cleared only when a listener is set.
     */
    private boolean smoothScrollPending;

    /**
     * Both interfaces declare no methods; the listener is used only through the cast in selectTab.
     */
    public interface OnTabChangeListener{}

    public interface ScrollCallback{}

    OnTabChangeListener tabChangeListener;

    public CameraTabRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public CameraTabRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs){
        super(context, attrs);
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this});
        } else {
            adapter = new TabAdapter();
            adapter.setOnItemClickListener(position -> {
                int currentPos = galleryLayoutManager.getCurrentPosition();
                // Taps on the current item, or with position -1, are ignored.
                if (position != currentPos && position != -1){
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
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, position});
            return;
        }
        // The tab bar is told about the new tab first; only then is that tab's selected flag
        // cleared and its view's search cancelled.
        smoothScrollPending = true;
        selectTab(position);
        cancelSearch(position);
    }

    public void scrollToTab(int pos, boolean smooth){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, pos, smooth});
            return;
        }
        smoothScrollPending = smooth;
        if(smooth){
            smoothScrollToPosition(pos);
        }else{
            scrollToPosition(pos);
            selectTab(pos);
        }
    }

    public void selectTab(int position){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, position});
            return;
        }
        if (tabs == null || position < 0 || tabs.isEmpty()){
            return;
        }
        // Positions past the end select the first tab: with 3 tabs, position 4 selects tab 0.
        if (position >= tabs.size()){
            position = 0;
        }

        if (tabChangeListener != null){
            TabItem item = tabs.get(position);
            // Any other OnTabChangeListener implementation makes this cast throw
            // ClassCastException.
            HomeScrollTabBar.dispatchTabChanged(((HomeScrollTabClickListener)tabChangeListener).tabBar, item, position, smoothScrollPending);
            smoothScrollPending = false;
        }
    }

    private void cancelSearch(int pos){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this, pos});
            return;
        }
        // Needs tabs to be set; the item is left alone unless its selected flag is on.
        if (pos < 0 || pos >= tabs.size()){
            return;
        }
        TabItem item = tabs.get(pos);
        if(!item.isSelected()){
            return;
        }
        item.setSelected(false);
        // The centered snap view is cast to HomeCameraTabItemView for the cancel.
        View view = galleryLayoutManager.getSnapHelper().findSnapView(galleryLayoutManager);
        if (view != null){
            ((HomeCameraTabItemView)view).cancelSearch();
        }
    }

    /**
     * 设置数据
     */
    public void setTabs(List<TabItem> tabs, int pos){
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, tabs, pos});
            return;
        }
        if(tabs == null){
            return;
        }
        this.tabs = tabs;
        adapter.setData(this.tabs);
        adapter.notifyDataSetChanged();
        // A single tab forces position 0 and keeps the strip visible only when that item is
        // non-null and reports itself visible.
        if(tabs.size() == 1){
            TabItem item = tabs.get(0);
            if(item!= null && item.isVisible()){
                setVisibility(View.VISIBLE);
            } else {
                setVisibility(View.INVISIBLE);
            }
            pos = 0;
        } else{
            setVisibility(View.VISIBLE);
        }
        // Jumps without animation and reports the selection even if the position is unchanged.
        scrollToPosition(pos);
        selectTab(pos);
        PerfTrace.mark("end_create_sub_tab");
    }

    public List<TabItem> getDataList() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "9")) {
            return (List) surgeon.surgeon$dispatch("9", new Object[]{this});
        }
        return tabs;
    }

    public void setTabChangeListener(OnTabChangeListener tabChangeListener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, tabChangeListener});
            return;
        }
        this.tabChangeListener = tabChangeListener;
    }

    public int getTabSize() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            return (Integer) surgeon.surgeon$dispatch("5", new Object[]{this});
        }
        return adapter.getItemCount();
    }


}
