/*
 * Shows a window for picking export directories. A vertical LinearLayout stacks a title bar, a
 * path indicator, a RecyclerView of ExportDirItem rows or an empty placeholder, a storage bar and
 * a bottom bar. Clicks from the title, the rows and the bottom bar go to the presenter, cast to
 * ExportDirPresenterImpl, so setPresenter must run before any of them. The view keeps a NORMAL or
 * SELECT state, worked out from how many items are selected, and an allSelected flag that drives
 * the title's right-button label. The presenter pushes data back through showItems, showPath,
 * showStoreUsage and showSelectedCount.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import util.DimenUtil;

import app.camera.contract.PageInfo;

import backup.BackupDevice;

import listener.SafeClickListener;

import exportdir.ExportDirPresenterImpl;

import format.SizeUtil;

public class SKExportDirViewer extends AbsWindow implements ExportDirView, PageInfo {

    /**
     * Most methods first pass this flag to InstrumentAPI.support with their own key. When support
     * is reported, the call goes to surgeon$dispatch with this and the arguments, and the local
     * body is skipped.
     */
    private static transient ISurgeon $surgeonFlag;
    private final SKExportDirTitleView titleView;
    private final SKPathIndicatorView pathIndicator;
    protected RecyclerView listView;
    private final ExportDirAdapter adapter;
    private final LinearLayout emptyView;
    private final SKStoreSetBar storeSetBar;
    private final SKOptBottomBar bottomBar;
    private exportdir.ExportDirPresenter presenter;
    /**
     * Path indicator selectability for NORMAL. Entering SELECT overrides it with false, and
     * leaving SELECT restores this value.
     */
    private boolean selectable;
    /**
     * Flag behind the title's select-all label. The recount, the toggle and cancel set it, and
     * every actual state change resets it to false.
     */
    private boolean allSelected;
    /**
     * Starts null so that the constructor's setState(NORMAL) passes the change check and lays out
     * NORMAL.
     */
    private SKExportDirViewer.STATE state = null;

    enum STATE {
        NORMAL,
        SELECT;

       private STATE(){}
    }

    public SKExportDirViewer(Context context) {
        super(context);
        this.setEnableSwipeGesture(false);
        this.setWillNotDraw(false);

        this.titleView = new SKExportDirTitleView(context);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        // The title bar is 60dp high and spans the full width.
        int titleHeight = DimenUtil.dp(60.0F);

        mainLayout.addView(this.titleView, new FrameLayout.LayoutParams(-1, titleHeight));
        this.titleView.setListener(new SKExportDirTitleView.TitleListener() {
            private static transient ISurgeon $surgeonFlag;

            public void onBack() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this});
                    return;
                }
                ((ExportDirPresenterImpl) SKExportDirViewer.this.presenter).onBack();
            }

            public void onToggleSelectAll() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this});
                    return;
                }
                // changeAllSelected flips the flag and selects or clears every item; the new value
                // is then passed to the presenter.
                SKExportDirViewer.updateAllSelected(SKExportDirViewer.this, !SKExportDirViewer.this.allSelected);
                ((ExportDirPresenterImpl) SKExportDirViewer.this.presenter).onSelectAllToggled(SKExportDirViewer.this.allSelected);
            }

            public void onCancel() {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "3")) {
                    surgeon.surgeon$dispatch("3", new Object[]{this});
                    return;
                }
                // Clears every item and returns to NORMAL. The explicit reset below still clears
                // the flag when the list is null or empty and applySelection does nothing.
                SKExportDirViewer.applySelectionTo(SKExportDirViewer.this, false);
                SKExportDirViewer.setAllSelected(SKExportDirViewer.this, false);
                ((ExportDirPresenterImpl) SKExportDirViewer.this.presenter).onCancel();
            }
        });
        this.pathIndicator = new SKPathIndicatorView(context);
        this.pathIndicator.setListener(new PathIndicatorListener(this));
        mainLayout.addView(this.pathIndicator, new LinearLayout.LayoutParams(-1, -2));
        this.listView = new RecyclerView(context);
        // Orientation 1 is vertical, and the layout is not reversed.
        this.listView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        this.adapter = new ExportDirAdapter();
        this.listView.setAdapter(this.adapter);
        this.setBackgroundColor(-1);
        this.adapter.setItemListener(new ItemListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "2")) {
                    surgeon.surgeon$dispatch("2", new Object[]{this, parent, view, position, id});
                    return;
                }

                List<ExportDirItem> dataList = SKExportDirViewer.this.adapter.getItems();
                // Clicks are ignored when the list is null or empty, or when the position is past
                // its end.
                if (dataList != null && !dataList.isEmpty()) {
                    if (position >= dataList.size()) {
                        return;
                    }

                    ExportDirItem item = dataList.get(position);
                    ((ExportDirPresenterImpl) SKExportDirViewer.this.presenter).onItemClick(item, position);
                }

            }

            public void onItemCheck(ExportDirItem item, int position) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, item, position});
                    return;
                }
                ((ExportDirPresenterImpl) SKExportDirViewer.this.presenter).onItemCheck(item, position);
                // The recount runs after the presenter call, so it reads the selection as the
                // presenter left it and then sets state, count and title to match.
                SKExportDirViewer.updateSelectionState(SKExportDirViewer.this);
            }
        });
        LinearLayout.LayoutParams listLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        // The list and the empty view both take weight 1. showItems keeps one of them GONE, so the
        // visible one fills the height between the path indicator and the bars.
        listLayoutParams.weight = 1.0F;
        mainLayout.addView(this.listView, listLayoutParams);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
        // The whole column goes into the window's layer container at full size.
        this.getLayerContainer().addView(mainLayout, params);
        this.emptyView = new LinearLayout(this.getContext());
        this.emptyView.setGravity(17);
        this.emptyView.setPadding(0, 0, 0, DimenUtil.dp(40.0F));
        this.emptyView.setOrientation(LinearLayout.VERTICAL);
        // Stays hidden until showItems receives a null or empty list.
        this.emptyView.setVisibility(View.GONE);
        ImageView imageView = new ImageView(this.getContext());
        imageView.setImageResource(R.drawable.sk_icon_file_picker_empty);
        int dims = DimenUtil.dp(120.0F);
        this.emptyView.addView(imageView, new LinearLayout.LayoutParams(dims, dims));

        TextView tipView = new TextView(this.getContext());
        tipView.setText(ResourceUtil.getString(R.string.SKExportDirViewer_593cfef8));
        tipView.setTextColor(Color.parseColor("#66000000"));
        // Unit 1 is dp, so the tip uses 12dp text.
        tipView.setTextSize(1, 12.0F);
        tipView.setGravity(1);
        this.emptyView.addView(tipView, -2, -2);

        LinearLayout.LayoutParams emptyLayoutParams = new LinearLayout.LayoutParams(-1, -1);
        emptyLayoutParams.weight = 1.0F;
        mainLayout.addView(this.emptyView, emptyLayoutParams);
        this.storeSetBar = new SKStoreSetBar(context);
        // The store bar and the bottom bar share one height resource. setState shows one of them
        // and hides the other.
        int storeHeight = (int) ResourceUtil.getDimen(R.dimen.common_bottom_titlebar_height);
        mainLayout.addView(this.storeSetBar, new LinearLayout.LayoutParams(-1, storeHeight));
        this.bottomBar = new SKOptBottomBar(context);
        int bottomHeight = (int)ResourceUtil.getDimen(R.dimen.common_bottom_titlebar_height);

        mainLayout.addView(this.bottomBar, new LinearLayout.LayoutParams(-1, bottomHeight));
        this.bottomBar.setOnClickListener(new SafeClickListener() {
            private static transient ISurgeon $surgeonFlag;

            @Override
            protected void onSafeClick(View v) {
                ISurgeon surgeon = $surgeonFlag;
                if (InstrumentAPI.support(surgeon, "1")) {
                    surgeon.surgeon$dispatch("1", new Object[]{this, v});
                    return;
                }
                ((ExportDirPresenterImpl) SKExportDirViewer.this.presenter).onConfirm();
            }
        });
        // Applies the NORMAL layout: store bar shown, bottom bar hidden, and the title showing its
        // back icon.
        this.setState(SKExportDirViewer.STATE.NORMAL);
    }


    private void setState(SKExportDirViewer.STATE state) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, state});
        } else if (this.state != state) {
            this.state = state;
            this.titleView.setState(state);

            SKExportDirViewer.STATE currentState = this.state;
            SKExportDirViewer.STATE state1 = STATE.SELECT;
            // SELECT shows the bottom bar in place of the store bar and locks the path indicator.
            // For example, checking the first item while in NORMAL leads here.
            if (currentState == state1) {
                this.bottomBar.setVisibility(View.VISIBLE);
                this.storeSetBar.setVisibility(View.GONE);
                // Reset before refreshTitle, so entering SELECT always starts with the not-all
                // label. A caller that needs true must set it after this call.
                this.allSelected = false;
                this.pathIndicator.setSelectable(false);
                this.refreshTitle();
            } else {
                // Leaving SELECT restores the value last given to setSelectable.
                this.pathIndicator.setSelectable(this.selectable);
                this.bottomBar.setVisibility(View.GONE);
                this.storeSetBar.setVisibility(View.VISIBLE);
                this.allSelected = false;
            }
        }

    }

    /**
     * Turns allSelected into one of the title's two right-button labels.
     */
    private void refreshTitle() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "8")) {
            surgeon.surgeon$dispatch("8", new Object[]{this});
        } else {
            this.titleView.setSelectAllState(this.allSelected);
        }

    }

    private int getSelectCount() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            return (Integer) surgeon.surgeon$dispatch("4", new Object[]{this});
        } else {
            int count = 0;
            List<ExportDirItem> dataList = this.adapter.getItems();
            if (dataList != null && !dataList.isEmpty()) {
                // The inner do-while skips unselected items and returns the count once the
                // iterator runs out. For example, items A (selected), B and C (selected) give 2.
                Iterator iterator = dataList.iterator();

                while(true) {
                    ExportDirItem data;
                    do {
                        if (!iterator.hasNext()) {
                            return count;
                        }

                        data = (ExportDirItem)iterator.next();
                    } while(!data.isSelected());

                    ++count;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * These static helpers expose private members of a given viewer; the anonymous listeners above
     * use several of them.
     */
    public static void requestRefresh(SKExportDirViewer viewer) {

        viewer.refreshPresenter();
    }

    static ExportDirAdapter adapterOf(SKExportDirViewer sKExportDirViewer) {

        return sKExportDirViewer.adapter;
    }

    static exportdir.ExportDirPresenter presenterOf(SKExportDirViewer viewer) {
        return viewer.presenter;
    }

    static boolean isAllSelected(SKExportDirViewer viewer) {
        return viewer.allSelected;
    }

    /**
     * Needs a presenter that is an ExportDirPresenterImpl; any other ExportDirPresenter fails the
     * cast.
     */
    private void refreshPresenter() {
        ((ExportDirPresenterImpl)this.presenter).onRefresh();
    }

    /**
     * Sets only the flag, with no effect on the items or the title.
     */
    static void setAllSelected(SKExportDirViewer viewer, boolean allSelected) {
        viewer.allSelected = allSelected;
    }

    static void updateAllSelected(SKExportDirViewer viewer, boolean allSelected) {
        viewer.changeAllSelected(allSelected);
    }

    // stores the new value and selects or deselects every item when it changes
    private void changeAllSelected(boolean allSelected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "5")) {
            surgeon.surgeon$dispatch("5", new Object[]{this, allSelected});
        } else if (this.allSelected != allSelected) {
            this.allSelected = allSelected;
            this.applySelection(allSelected);
        }
    }

    static void applySelectionTo(SKExportDirViewer viewer, boolean selected) {
        viewer.applySelection(selected);
    }

    static void updateSelectionState(SKExportDirViewer sKExportDirViewer) {
        sKExportDirViewer.refreshSelectionState();
    }

    private void refreshSelectionState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this});
        } else {
            List<ExportDirItem> items = this.adapter.getItems();
            if (items != null && !items.isEmpty()) {
                int selectCount = 0;
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    ExportDirItem item = (ExportDirItem)iterator.next();
                    if (item.isSelected()) {
                        ++selectCount;
                    }
                }

                // Example with 5 items: 2 selected gives SELECT, count 2 and allSelected false; 5
                // selected gives allSelected true; 0 selected returns to NORMAL.
                if (selectCount > 0) {
                    // setState runs before the flag is assigned because entering SELECT resets
                    // allSelected to false; in the reverse order a true value would be lost.
                    this.setState(SKExportDirViewer.STATE.SELECT);
                    this.showSelectedCount(selectCount);
                    if (selectCount == items.size()) {
                        this.allSelected = true;
                        this.refreshTitle();
                    } else {
                        this.allSelected = false;
                        this.refreshTitle();
                    }
                } else {
                    this.setState(SKExportDirViewer.STATE.NORMAL);
                }
            } else {
                // A null or empty list also means NORMAL.
                this.setState(SKExportDirViewer.STATE.NORMAL);
            }

        }
    }

    private void applySelection(boolean selected) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "6")) {
            surgeon.surgeon$dispatch("6", new Object[]{this, selected});
        } else {
            ExportDirAdapter adapter = this.adapter;
            List items = adapter.getItems();
            // With a null or empty list the state, count and title stay as they were.
            if (items != null && !items.isEmpty()) {
                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    ExportDirItem item = (ExportDirItem)iterator.next();
                    // Each item's flag changes in place, and notifyItemRangeChanged then rebinds
                    // rows 0 through size minus one.
                    item.setSelected(selected);
                }

                adapter.notifyItemRangeChanged(0, items.size());
                // Clearing returns to NORMAL, which also resets allSelected. Selecting shows the
                // full count, e.g. 7 for 7 items, and refreshes the label without changing state.
                if (!selected) {
                    this.setState(SKExportDirViewer.STATE.NORMAL);
                } else {
                    this.showSelectedCount(items.size());
                    this.refreshTitle();
                }

            }
        }
    }

    public void showItems(List<ExportDirItem> items) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "11")) {
            surgeon.surgeon$dispatch("11", new Object[]{this, items});
        } else {
            View listView = this.listView;

            // A non-empty list replaces the adapter's items. A null or empty list only swaps in
            // the empty view and leaves the adapter's earlier items in place.
            if (items != null && !items.isEmpty()) {
                this.emptyView.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                ExportDirAdapter adapter = this.adapter;
                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                // The new list may hold a different number of selected items, so the title count
                // is worked out again, but the state itself is not.
                if (this.state == STATE.SELECT) {
                    this.showSelectedCount(this.getSelectCount());
                }
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            }

        }
    }

    public void showPath(List<BackupDevice> pathList) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "15")) {
            surgeon.surgeon$dispatch("15", new Object[]{this, pathList});
        } else {
            boolean empty = pathList.isEmpty();
            SKPathIndicatorView indicator = this.pathIndicator;
            // An empty path list hides the indicator; otherwise it is shown with the new paths.
            if (empty) {
                indicator.setVisibility(View.GONE);
            } else {
                indicator.setVisibility(View.VISIBLE);
                indicator.setPaths(pathList);
            }

        }
    }

    public void showSelectedCount(int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "7")) {
            surgeon.surgeon$dispatch("7", new Object[]{this, count});
        } else {
            this.titleView.setSelectedCount(count);
        }

    }

    public void showStoreUsage(long used, long free) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "13")) {
            surgeon.surgeon$dispatch("13", new Object[]{this, used, free});
        } else {
            SKStoreSetBar bar = this.storeSetBar;
            // Shown unconditionally, including after hideStoreBar or while SELECT has hidden it.
            bar.setVisibility(View.VISIBLE);
            bar.setUsageText(SizeUtil.formatSize(used), SizeUtil.formatSize(free));
            // Progress is used divided by used plus free, in thousandths. For example, used 300
            // and free 900 give 0.25, which is 250 of 1000. The value never goes past 1000. With
            // both at 0, the int cast turns the NaN ratio into 0.
            float ratio = (float)used / ((float)used + (float)free);
            bar.setProgress((int)(1000.0F * ratio), 1000);
        }

    }

    @Override
    public String getPageName() {
        ISurgeon surgeon = $surgeonFlag;

        // Returns a fixed page name for PageInfo unless the call is dispatched.
        return InstrumentAPI.support(surgeon, "19") ? (String)surgeon.surgeon$dispatch("19", new Object[]{this}) : "folderlist_page";
    }

    @Override
    @Nullable
    public List<ExportDirItem> getSelectedItems() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "12")) {
            return (List)surgeon.surgeon$dispatch("12", new Object[]{this});
        } else {
            // Returns null for a null or empty list, but an empty list when items exist and none
            // is selected, so callers must handle both.
            List<ExportDirItem> items = this.adapter.getItems();
            if (items != null && !items.isEmpty()) {
                ArrayList<ExportDirItem> selectList = new ArrayList<>();

                Iterator iterator = items.iterator();

                while(iterator.hasNext()) {
                    ExportDirItem item = (ExportDirItem)iterator.next();
                    if (item.isSelected()) {
                        selectList.add(item);
                    }
                }

                return selectList;
            } else {
                return null;
            }
        }
    }

    @Override
    public String getSpm() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "18") ? (String)surgeon.surgeon$dispatch("18", new Object[]{this}) : "visual.scan_king";
    }

    public View getView() {
        ISurgeon surgeon = $surgeonFlag;
        // The window itself serves as both the view and the host window.
        return InstrumentAPI.support(surgeon, "9") ? (View)surgeon.surgeon$dispatch("9", new Object[]{this}) : this;
    }

    @Override
    public AbsWindow getHostWindow() {
        ISurgeon surgeon = $surgeonFlag;
        return InstrumentAPI.support(surgeon, "17") ? (AbsWindow)surgeon.surgeon$dispatch("17", new Object[]{this}) : this;
    }

    @Override
    public void setPresenter(exportdir.ExportDirPresenter presenter) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "16")) {
            surgeon.surgeon$dispatch("16", new Object[]{this, presenter});
        } else {
            this.presenter = presenter;
        }

    }

    public void hideStoreBar() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "14")) {
            surgeon.surgeon$dispatch("14", new Object[]{this});
        } else {
            this.storeSetBar.setVisibility(View.GONE);
        }

    }

    public void setSelectable(boolean selectable) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "10")) {
            surgeon.surgeon$dispatch("10", new Object[]{this, selectable});
        } else {
            this.selectable = selectable;
            // Applied at once, even in SELECT where setState had set it to false. The value is
            // also kept for the next return to NORMAL.
            this.pathIndicator.setSelectable(selectable);
        }

    }

    public void resetState() {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this});
        } else {
            // Has no effect when the view is already NORMAL, since setState ignores an unchanged
            // state.
            this.setState(SKExportDirViewer.STATE.NORMAL);
        }
    }


}
