/*
 * Shows filter assets grouped by template in a horizontal list, with a tab strip of template names
 * kept in step with the list. Applying a filter sends it to the presenter at the seek bar's
 * intensity, after a download first if the asset needs one. Templates come from
 * DelegatingEditorCallback and pass through loadAssets and AssetsManager. The loaded list reaches
 * bindTemplates, which flattens it into the assets list shared with FilterAdapter and into the
 * tabNames list shared with TabAdapter, and builds two maps linking list positions to tabs. The
 * presenter reports back through onFilterChanged and the onDownload callbacks, and these update
 * the selection, seek bar and clear button. initView must run before any of these, since they all
 * use the views it looks up.
 */
package app.filter;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.AppUtils;
import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.editor.DelegatingEditorCallback;
import com.veltatix.editor.common.asset.AssetsManager;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.editor.common.view.colorpick.SpacingDecoration;
import com.veltatix.editor.filter.bean.FilterTemplateData;
import com.veltatix.editor.view.OperationLayout;
import com.bririlin.browser.R;

import app.caption.Analytics;
import gd.CaptionCallback;
import app.mvp2.BasePresenter2;
import app.mvp2.MvpFragment;
import ld.AudioBinderInterface;
import ld.FilterView;
import md.FilterPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FilterFragment extends MvpFragment<FilterPresenter> implements FilterView, View.OnClickListener {
    private OperationLayout operationLayout;
    private RecyclerView tabList;
    private TabAdapter tabAdapter;
    private TextView titleView;
    private FilterAdapter adapter;
    RecyclerView listView;
    private View clearView;
    /**
     * Position of the filter last sent to the presenter, starting at -1; applyFilter compares
     * against it to decide whether the intensity resets to 100.
     */
    private int selectedIndex = -1;
    /**
     * Asset last applied, or null; its package id goes into the save report on confirm.
     */
    private AssetInfo selectedInfo = null;
    /**
     * Shared by reference with TabAdapter, so bindTemplates refills it in place rather than
     * replacing it.
     */
    List<String> tabNames = new ArrayList<>(2);
    /**
     * Shared by reference with FilterAdapter; it holds the assets of every template one after
     * another.
     */
    private List<AssetInfo> assets = new ArrayList<>();
    /**
     * Keys are the flattened index of each template's first asset, so only those positions map to
     * a tab name.
     */
    private Map<Integer, String> positionToTab = new HashMap<>();
    /**
     * Tab name to tab index; duplicate names keep the index of the last template with that name.
     */
    private Map<String, Integer> tabToPosition = new HashMap<>();
    LinearLayoutManager layoutManager;
    private LinearSmoothScroller smoothScroller;
    /**
     * Position most recently tapped, set whether or not a download was needed; a finished download
     * is applied only if its position still equals this.
     */
    private int pendingPosition = -1;
    /**
     * State to restore, used once the templates are bound; setEditState must run before
     * bindTemplates for it to take effect.
     */
    private AudioBinderInterface editState;
    /**
     * When true, scrollListener stops moving the tab strip; tab clicks set it so their own smooth
     * scroll does not reselect tabs on the way.
     */
    boolean ignoreScroll;
    FilterCallback callback;
    /**
     * Defaults to 1 and is overwritten from the arguments only inside getLayoutRes, so code that
     * runs earlier sees 1.
     */
    private int mode = 1;

    /**
     * Mode is stored in the arguments Bundle rather than a field, so it is kept when the framework
     * recreates the fragment.
     */
    public static FilterFragment newInstance3(int mode) {
        FilterFragment fragment = new FilterFragment();
        Bundle bdl = new Bundle();
        bdl.putInt("mode", mode);
        fragment.setArguments(bdl);
        return fragment;
    }

    @Override
    protected int getLayoutRes() {
        // With no arguments, mode keeps its default of 1 and the default layout is used.
        Bundle bdl = getArguments();
        if (bdl != null) {
            mode = bdl.getInt("mode");
        }
        // Mode 2 gets the no-confirm splice layout and mode 3 the splice layout; 1 and any other
        // value fall to the default list layout.
        if (mode == 2) {
            return R.layout.view_filter_list_splice_no_confirm;
        } else if (mode == 3) {
            return R.layout.view_filter_list_splice;
        } else {
            return R.layout.view_filter_list;
        }
    }

    @Override
    protected void loadFilters() {
        // Inner editing is off only in mode 2, matching what initView sets on operationLayout.
        presenter.setInnerEdit(mode != 2);
        presenter.setEditorType("filter");
        presenter.initEditor();
        presenter.initData();
        // The templates are passed to the presenter's view, cast to FilterView, so they go through
        // loadAssets, AssetsManager and finally bindTemplates.
        BasePresenter2 basePresenter = presenter;
        List<FilterTemplateData> templates = DelegatingEditorCallback.getInstance().getFilterTemplates();
        ((FilterView) basePresenter.getView()).loadAssets(templates);
        presenter.release();
        // A new session starts at full intensity, which applyFilter later reads back as 1.0.
        operationLayout.setSeekBarProgress(100);
    }

    @Override
    protected void initView(View root) {
        operationLayout = root.findViewById(R.id.ll_operation_layout);
        titleView = root.findViewById(R.id.tv_title);
        operationLayout.setEditorType("filter");
        operationLayout.setIsInnerEdit(mode != 2);
        operationLayout.setSeekBarVisible(false);
        if (mode == 2) {
            operationLayout.setVisibility(View.VISIBLE);
        }

        listView = root.findViewById(R.id.rv_list);
        tabList = root.findViewById(R.id.tab_list);
        clearView = root.findViewById(R.id.iv_clear);
        // The clear button is dimmed to 0.3 while nothing is selected and raised to 1 whenever a
        // filter is applied or restored.
        clearView.setAlpha(0.3f);

        adapter = new FilterAdapter();
        listView.setAdapter(adapter);
        // The adapter keeps this list reference, so later changes in bindTemplates show after
        // notifyDataSetChanged without calling setAssets again.
        adapter.setAssets(assets);
        listView.setLayoutManager(layoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        int p = DensityUtils.dp2px(2);
        int pr = DensityUtils.dp2px(8);
        listView.addItemDecoration(new SpacingDecoration(p, p, pr, pr));

        tabList.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        p = DensityUtils.dp2px(19.5f);
        pr = DensityUtils.dp2px(18);
        tabList.addItemDecoration(new SpacingDecoration(p, p, pr, pr));

        tabList.setAdapter(adapter);
        tabAdapter = new TabAdapter();
        tabAdapter.setTabNames(tabNames);
        tabList.setAdapter(tabAdapter);

        View backView = root.findViewById(R.id.iv_back);
        // The null checks let layout variants that lack the back or complete button work with the
        // same code.
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        View complete = root.findViewById(R.id.iv_complete);
        if (complete != null) {
            complete.setOnClickListener(this);
        }
        clearView.setOnClickListener(this);

        // Reused by every tab click to scroll the filter list to a template's first asset.
        smoothScroller = new FilterSmoothScroller(this, getContext());

        // Both listeners wrap this fragment; FilterAdapter.onItemClick and TabAdapter.onTabClick
        // cast them back to these concrete classes to reach it, so another implementation would
        // throw ClassCastException.
        adapter.setItemListener(new FilterItemListener(this));
        tabAdapter.setTabListener(new TabSelectListenerImpl(this));

        // Keeps the tab strip following the filter list when the user scrolls it by hand.
        listView.setOnScrollListener(scrollListener);
        operationLayout.setOnSeekBarChangeListener(new SeekBarListener(this));
        operationLayout.setOperationEvent(new OperationListener(this));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_back) {
            // Cancelling marks the edit unconfirmed before the callback runs, so the presenter
            // already knows the outcome when the host reacts.
            presenter.setConfirmed(false);
            if (callback != null) {
                callback.onCancel();
            }
            Analytics.trackAction("filter", "cancel");
        } else if (id == R.id.iv_complete) {
            // With pending changes while the editor is not editing, confirming only exits the
            // editor and skips both the callback and the save report.
            if (presenter.hasChanges() && !DelegatingEditorCallback.getInstance().isEditing()) {
                DelegatingEditorCallback.getInstance().exitEditor();
                return;
            }
            presenter.setConfirmed(true);
            if (callback != null) {
                callback.onConfirm();
            }
            HashMap<String, String> items = new HashMap<>();
            int selectedTab = tabAdapter.getSelectedPosition();
            // No tab has been selected while the index is still -1, and the report's filter_type
            // then stays empty.
            String tabName = selectedTab >= 0 && selectedTab < tabNames.size() ? tabNames.get(selectedTab) : null;
            String type = "";
            // map the tab title to the reported category
            if (tabName != null) {
                // Only these five fixed tab titles have a category; any other title reports an
                // empty string.
                if (tabName.equals("\u4eba\u50cf")) {
                    type = "portrait";
                } else if (tabName.equals("\u98ce\u666f")) {
                    type = "landscape";
                } else if (tabName.equals("\u7f8e\u98df")) {
                    type = "delicacy";
                } else if (tabName.equals("\u80f6\u7247")) {
                    type = "film";
                } else if (tabName.equals("\u7535\u5f71")) {
                    type = "movie";
                }
            }
            items.put("filter_type", type);
            if (selectedInfo != null) {
                // filter_id is left out entirely, not sent empty, when no filter has been applied.
                items.put("filter_id", selectedInfo.getPackageId());
            }
            items.put("filter_source", "cloud");
            DelegatingEditorCallback.getInstance()
                    .reportEventWithCategory(Analytics.getPageName(), Analytics.buildEventPath(".filter.save"), "filter_save", items);
            Analytics.trackAction("filter", "confirm");
        } else if (id == R.id.iv_clear) {
            // Passing a null asset at position 0 and intensity 0 asks the presenter to remove the
            // filter; the list selection and clear button are reset to match.
            presenter.applyFilter(null, 0, 0);
            adapter.selectItem(-1);
            clearView.setAlpha(0.3f);
            // Only the event chosen differs here: trackAction when the presenter reports the
            // original state, otherwise a withdraw_click report.
            if (presenter.isOriginal()) {
                Analytics.trackAction("filter", "original");
            } else {
                HashMap<String, String> items = new HashMap<>();
                items.put("editor_type", "filter");
                items.put("button_type", "original");
                DelegatingEditorCallback.getInstance()
                        .reportEventWithCategory(Analytics.getPageName(), Analytics.buildEventPath(".withdraw.click"), "withdraw_click", items);
            }
        }
    }

    @Override
    public void loadAssets(List<FilterTemplateData> filters) {
        AssetsManager.getInstance().loadTemplateAssets(
                filters,
                1,
                new AssetsManager.RequestCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        // The result arrives as a raw List and is taken to hold
                        // FilterTemplateData; the static bridge passes it on unchecked.
                        List list = (List) data;
                        FilterFragment.bindTemplates(FilterFragment.this, list);
                    }
                }
        );
    }

    @Override
    public void onDownloadStart(int position) {
        AssetInfo info = adapter.getItem(position);
        if (info != null) {
            // State 4 is the value onBindViewHolder treats as downloading, so a full rebind also
            // shows the progress view.
            info.setDownloadState(4);
        }
        // The payload makes RecyclerView run the partial bind, which only swaps the progress and
        // download icons.
        adapter.notifyItemChanged(position, "download_start");
    }

    @Override
    public void onDownloadFinish(int position) {
        // Download results can arrive after the fragment is detached; returning early avoids
        // touching its views and resources then.
        if (!isAdded()) {
            return;
        }

        // update status
        AssetInfo info = adapter.getItem(position);
        if (info != null) {
            info.setDownloadState(2);
            // The title follows only the asset the user last tapped, not every download that
            // completes.
            if (position == pendingPosition) {
                if (titleView != null) {
                    titleView.setText(info.getName());
                }
            }
        }
        // Marks the asset as on disk so a later full bind hides its download icon.
        adapter.getItem(position).setHadDownloaded(true);
        adapter.notifyItemChanged(position, "download_finish");

        // Example: tap item 5, which needs a download, then item 7, which does not. Item 7 is
        // applied at once and pendingPosition becomes 7, so when 5 finishes it is only marked
        // downloaded and not applied.
        if (position == pendingPosition) {
            // apply effect after download finished
            applyFilter(adapter.getItem(position), position);
            adapter.selectItem(position);
            clearView.setAlpha(1);
            // Only handle pendingPosition, so clear the index once its download has finished
            pendingPosition = -1;
        }
    }

    @Override
    public void setEditState(AudioBinderInterface audioBinder) {
        // Only stored here; bindTemplates reads it after the assets load.
        this.editState = audioBinder;
    }

    public void I() {
        // Releases the presenter's editor resources.
        presenter.release();
    }

    public void A() {
        // Clears the presenter's preview by passing null.
        presenter.clearPreview(null);
    }

    public void applyFilter(AssetInfo info, int position) {
        float progress;
        // A different filter restarts at full intensity, while reapplying the same one keeps the
        // user's setting. Example: with filter 3 applied and the seek bar at 40, tapping 3 again
        // sends 0.4; tapping 4 sends 1.0 and moves the bar back to 100.
        if (selectedIndex != position) {
            progress = 100;
            operationLayout.setSeekBarProgress(100);
        } else {
            progress = operationLayout.getSeekProgress();
        }
        // The 0 to 100 seek progress is scaled to the 0 to 1 range the presenter takes.
        presenter.applyFilter(info, position, progress / 100f);
        selectedIndex = position;
        selectedInfo = info;
        // tracker
        if (mode == 2) {
            Analytics.track(Analytics.spliceNoConfirmEvent);
        } else if (mode == 3) {
            Analytics.track(Analytics.spliceEvent);
        }
    }

    public void setCallback(FilterCallback callback) {
        this.callback = callback;
    }

    /**
     * Holds its own selectedIndex, separate from the fragment's; it follows taps, clears and
     * presenter changes, while the fragment's field follows only what applyFilter sent.
     */
    private static class FilterAdapter extends RecyclerView.Adapter {
        private ItemSelectListener itemListener;
        private List<AssetInfo> items;
        private int selectedIndex = -1;

        public AssetInfo getItem(int position) {
            // No bounds check: callers must pass a position that exists in the shared assets list.
            return items.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // The cast hands the call to the BaseViewHolder overload below, which does the actual
            // binding.
            onBindViewHolder((BaseViewHolder) holder, position);
        }

        public void onBindViewHolder(@NonNull BaseViewHolder baseHolder, int position) {
            FilterViewHolder holder = (FilterViewHolder) baseHolder;
            // The position stored in the tag is what onItemClick reads back to find the tapped
            // asset.
            baseHolder.itemView.setTag(position);
            AssetInfo itemData = items.get(position);
            holder.nameView.setText(itemData.getName());
            boolean selected = selectedIndex == position;
            float alpha = selected ? 1 : 0.6f;
            holder.nameView.setAlpha(alpha);
            holder.selectedStateView.setVisibility(selected ? View.VISIBLE : View.GONE);
            // This visibility is provisional; the needUpdate check below sets the download icon
            // again and wins.
            holder.downloadView.setVisibility(itemData.isHadDownloaded() ? View.GONE : View.VISIBLE);
            // Cover paths starting with "assets:/" go through AssetImageLoader; every other path,
            // empty ones included, goes through ImageLoader.
            if (TextUtils.isEmpty(itemData.getCoverPath())
                    || !itemData.getCoverPath().startsWith("assets:/")) {
                ImageLoader.load(baseHolder.itemView.getContext(), itemData.getCoverPath(), holder.coverView, null, 0);
            } else {
                AssetImageLoader.load(baseHolder.itemView.getContext(), itemData.getCoverPath(), holder.coverView);
            }

            holder.tagView.setVisibility(itemData.isSVip() ? View.VISIBLE : View.GONE);
            // Assets that need no update show neither icon; otherwise download state 4 shows the
            // progress view and any other state shows the download icon.
            if (!itemData.needUpdate()) {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.GONE);
            } else if (itemData.getDownloadState() == 4) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.downloadView.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.GONE);
                holder.downloadView.setVisibility(View.VISIBLE);
            }
        }

        public static void onItemClick(FilterAdapter holder, View itemView, View v) {
            // The position comes from the tag set at bind time, so it is the row's position as of
            // its last bind.
            int position = (int) itemView.getTag();
            final ItemSelectListener listener = holder.itemListener;
            if (listener != null) {
                AssetInfo info = holder.items.get(position);
                FilterFragment.applyAsset(((FilterItemListener) listener).fragment, info, position);
            }
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_filter, null);
            // The lambda captures root so the handler can read the tag of the row that was
            // clicked.
            root.setOnClickListener(v -> {
                onItemClick(this, root, v);
            });
            return new FilterViewHolder(root);
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        public void setAssets(List<AssetInfo> items) {
            this.items = items;
        }

        public void setItemListener(ItemSelectListener listener) {
            this.itemListener = listener;
        }

        public void selectItem(int position) {
            // Both the old and the new rows are notified so the old one loses its highlight and
            // the new one gains it.
            notifyItemChanged(selectedIndex);
            selectedIndex = position;
            notifyItemChanged(selectedIndex);
        }

        public void selectById(String id) {
            notifyItemChanged(selectedIndex);
            // A null list or empty id clears the selection; otherwise the first asset whose
            // package id matches is selected.
            if (this.items == null || TextUtils.isEmpty(id)) {
                selectedIndex = -1;
            } else {
                for (int i = 0; i < this.items.size(); i++) {
                    if (id.equals(items.get(i).getPackageId())) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            notifyItemChanged(selectedIndex);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            super.onBindViewHolder(baseHolder, position, payloads);
            // No payload means a full bind; with payloads only the icon visibility named by each
            // string is changed, so text and cover stay as they are.
            if (payloads.size() < 1) {
                onBindViewHolder(baseHolder, position);
            } else {
                final FilterViewHolder viewHolder = (FilterViewHolder) baseHolder;
                for (Object object : payloads) {
                    if (object instanceof String) {
                        String val = (String) object;
                        // These strings must match the payloads sent by onDownloadStart,
                        // onDownloadFinish and onDownloadFailed.
                        if ("download_start".equals(val)) {
                            viewHolder.progressView.setVisibility(View.VISIBLE);
                            viewHolder.downloadView.setVisibility(View.GONE);
                        } else if ("download_finish".equals(val)) {
                            viewHolder.progressView.setVisibility(View.GONE);
                            viewHolder.downloadView.setVisibility(View.GONE);
                        } else if ("download_failed".equals(val)) {
                            viewHolder.progressView.setVisibility(View.GONE);
                            viewHolder.downloadView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }

        public AssetInfo getSelectedInfo() {
            // Returns null for -1 and for any index past the end, such as one left over after the
            // list shrank.
            if (selectedIndex >= 0 && selectedIndex < items.size()) {
                return items.get(selectedIndex);
            } else {
                return null;
            }
        }

        class FilterViewHolder extends BaseViewHolder {
            public final TextView nameView;
            public final ImageView coverView;
            public final View selectedStateView;
            public final View tagView;
            private final View progressView;
            private final View downloadView;

            public FilterViewHolder(View root) {
                super(root);
                nameView = root.findViewById(R.id.tv_name);
                coverView = root.findViewById(R.id.iv_cover);
                selectedStateView = root.findViewById(R.id.fl_selected_state);
                progressView = root.findViewById(R.id.iv_state_progress);
                downloadView = root.findViewById(R.id.iv_state_download);
                tagView = root.findViewById(R.id.iv_tag);
            }
        }
    }

    private static class TabAdapter extends RecyclerView.Adapter {

        private int selectedIndex = -1;
        private List<String> tabNames;
        private TabSelectListener tabListener;

        TabAdapter() {
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_filter, null);
            root.setOnClickListener(v -> {
                onTabClick(this, root, v);
            });
            return new TabViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            TabAdapter.TabViewHolder viewHolder = (TabAdapter.TabViewHolder) holder;
            holder.itemView.setTag(position);
            String tab = tabNames.get(position);
            viewHolder.nameView.setText(tab);
            // The selected tab is drawn at full opacity and the others at 0.6, like the filter
            // rows.
            boolean selected = selectedIndex == position;
            float alpha = selected ? 1 : 0.6f;
            viewHolder.nameView.setAlpha(alpha);
            viewHolder.itemView.setTag(position);
        }

        @Override
        public int getItemCount() {
            return tabNames == null ? 0 : tabNames.size();
        }

        public void setTabNames(List<String> names) {
            this.tabNames = names;
        }

        public void setTabListener(TabSelectListener listener) {
            this.tabListener = listener;
        }

        public static void onTabClick(TabAdapter holder, View itemView, View v) {
            // The tab is highlighted at once, before the list scrolls, whether or not a listener
            // is set.
            int position = (int) itemView.getTag();
            holder.selectTab(position);
            final TabSelectListener listener = holder.tabListener;
            if (listener != null) {
                String tab = holder.tabNames.get(position);
                ((TabSelectListenerImpl) listener).fragment.ignoreScroll = true;
                Map<Integer, String> positionToTab = ((TabSelectListenerImpl) listener).fragment.positionToTab;
                Set<Map.Entry<Integer, String>> entries = positionToTab.entrySet();
                // Finds the flattened position of the clicked template's first asset; entries with
                // a null name are skipped, and iteration stops at the first match.
                for (Map.Entry<Integer, String> entry : entries) {
                    Integer pos = entry.getKey();
                    String temp = entry.getValue();
                    if (temp == null) {
                        continue;
                    }
                    if (TextUtils.equals(temp, tab)) {
                        ((TabSelectListenerImpl) listener).fragment.smoothScroller.setTargetPosition(pos);
                        ((TabSelectListenerImpl) listener).fragment.layoutManager.startSmoothScroll(((TabSelectListenerImpl) listener).fragment.smoothScroller);
                        break;
                    }
                }
                ((TabSelectListenerImpl) listener).fragment.listView.addOnScrollListener(new TabScrollListener(((TabSelectListenerImpl) listener)));
            }
        }

        public void selectTab(int position) {
            // Notifies both the old and the new tab so each rebinds with the right opacity.
            notifyItemChanged(selectedIndex);
            selectedIndex = position;
            notifyItemChanged(selectedIndex);
        }

        public int getSelectedPosition() {
            return this.selectedIndex;
        }

        class TabViewHolder extends BaseViewHolder {
            public final TextView nameView;

            public TabViewHolder(View root) {
                super(root);
                nameView = root.findViewById(R.id.tv_name);
            }
        }
    }

    /**
     * Returns false before initView has run and true while the operation layout is INVISIBLE.
     * Otherwise, GONE included, the touch must fall inside its bounds and also be handled by it.
     */
    public boolean isTouchInside(MotionEvent ev) {
        if (operationLayout == null) {
            return false;
        } else if (operationLayout.getVisibility() == View.INVISIBLE) {
            return true;
        }
        operationLayout.getHitRect(hitRect);
        return hitRect.contains((int) ev.getX(), (int) ev.getY()) && operationLayout.handleTouchEvent(ev);
    }

    /**
     * One Rect is reused for every hit test rather than allocated per touch event.
     */
    private final Rect hitRect = new Rect();
    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        // Syncs the tab strip only when the first visible item begins a template. Example: with
        // templates of 3 and 4 assets, the keys are 0 and 3, so first position 3 selects tab 1.
        // Positions 1, 2, 4, 5 and 6 find no key and leave the tab as it was.
        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (ignoreScroll) {
                return;
            }
            try {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstPosition = layoutManager.findFirstVisibleItemPosition();
                String tab = positionToTab.get(firstPosition);
                if (TextUtils.isEmpty(tab)) {
                    return;
                }
                Integer integer = tabToPosition.get(tab);
                if (integer != null) {
                    tabList.scrollToPosition(integer);
                    tabAdapter.selectTab(integer);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    };

    @Override
    public void onFilterChanged(String filterId, float value) {
        // An empty id means no filter, so the seek bar is hidden. Otherwise the 0 to 1 value is
        // scaled back to seek progress, for example 0.75 becomes 75.
        if (!TextUtils.isEmpty(filterId)) {
            operationLayout.setSeekBarVisible(true);
            operationLayout.setSeekBarProgress((int) (value * 100));
        } else {
            operationLayout.setSeekBarVisible(false);
        }
        if (adapter != null) {
            adapter.selectById(filterId);
            AssetInfo info = adapter.getSelectedInfo();
            // The VIP state and clear button follow the row actually selected, so an id that
            // matches no asset leaves clearView dimmed.
            presenter.setVipState(info != null && info.isSVip());
            clearView.setAlpha(info != null ? 1 : 0.3f);
        }
    }

    @Override
    public void updateUndoRedo(boolean canUndo, boolean canRedo) {
        // The layout is shown as soon as undo or redo becomes possible and is not hidden here when
        // both turn false.
        if (canUndo || canRedo) {
            operationLayout.setVisibility(View.VISIBLE);
        }
        operationLayout.setUndoEnable(canUndo);
        operationLayout.setRedoEnable(canRedo);
        operationLayout.setContrastVisible(canUndo || canRedo);
    }

    /**
     * Adds no members; onClick uses the CaptionCallback methods onCancel and onConfirm through it.
     */
    public static abstract class FilterCallback implements CaptionCallback {
    }

    @Override
    public void onAssetSelected(AssetInfo assetInfo) {
        // The preview is cleared with null whatever asset arrives; the asset only decides whether
        // the seek bar is shown.
        presenter.previewAsset(null);
        if (assetInfo != null) {
            operationLayout.setSeekBarVisible(true);
        } else {
            operationLayout.setSeekBarVisible(false);
        }
    }


    /**
     * No methods: callers reach the fragment by casting to FilterItemListener instead.
     */
    interface ItemSelectListener {
    }

    /**
     * No methods: onTabClick reaches the fragment by casting to TabSelectListenerImpl.
     */
    interface TabSelectListener {
    }

    @Override
    public void onDownloadFailed(int position) {
        if (!isAdded()) {
            return;
        }
        // update state
        AssetInfo info = adapter.getItem(position);
        if (info != null) {
            // State 3 is neither the downloading value 4 nor a completed one, so a later full bind
            // shows the download icon again.
            info.setDownloadState(3);
        }
        adapter.notifyItemChanged(position, "download_failed");
        // The message comes from the app's string resources via AppUtils, so it does not depend on
        // the fragment being attached.
        DelegatingEditorCallback.getInstance().showToast(AppUtils.getApp().
                getString(R.string.edit_error_download_net_error));
    }

    private void bindTemplates(List<FilterTemplateData> data) {
        // All four collections are cleared first, so a reload never mixes old and new templates.
        tabNames.clear();
        assets.clear();
        positionToTab.clear();
        tabToPosition.clear();
        if (data == null) {
            return;
        }
        // p counts templates and becomes the tab index; assets.size() before the add is the index
        // of the template's first asset. Example: templates A with 3 assets and B with 2 give
        // positionToTab {0: A, 3: B} and tabToPosition {A: 0, B: 1}.
        int p = 0;
        for (FilterTemplateData template : data) {
            String name = template.getTemplateName();
            // Blank names become "" so every template still has a tab and a map key.
            if (TextUtils.isEmpty(name)) {
                name = "";
            }
            tabNames.add(name);
            // A template with no assets shares its key with the next template, whose name then
            // replaces it.
            positionToTab.put(assets.size(), name);
            tabToPosition.put(name, p);
            p++;
            if (template.assetsData != null
                    && !template.assetsData.isEmpty()) {
                assets.addAll(template.assetsData);
            }
        }
        adapter.notifyDataSetChanged();
        tabAdapter.notifyDataSetChanged();
        // The tab strip returns to the first tab after each reload.
        tabList.smoothScrollToPosition(0);

        // Restoring a previous edit shows the seek bar at the saved intensity and selects the
        // saved asset by package id.
        if (editState != null) {
            operationLayout.setSeekBarVisible(true);
            operationLayout.setVisibility(View.VISIBLE);
            int progress = (int) (editState.progress * 100);
            operationLayout.setSeekBarProgress(progress);
            adapter.selectById(editState.selectedId);
            AssetInfo info = adapter.getSelectedInfo();
            // If no asset matches the saved id, the title falls back to the filter menu string and
            // the clear button stays dimmed.
            if (info != null) {
                clearView.setAlpha(1);
                presenter.setVipState(info.isSVip());
                if (titleView != null) {
                    titleView.setText(info.getName());
                }
            } else {
                clearView.setAlpha(0.3f);
                if (titleView != null) {
                    titleView.setText(getResources().getString(R.string.main_menu_filter));
                }
            }
        } else {
            operationLayout.setSeekBarVisible(false);
        }
    }

    /**
     * Sends the same per-mode event as applyFilter; mode 1 sends none.
     */
    static void trackMode(FilterFragment filterFragment) {
        if (filterFragment.mode == 2) {
            Analytics.track(Analytics.spliceNoConfirmEvent);
        } else if (filterFragment.mode == 3) {
            Analytics.track(Analytics.spliceEvent);
        }
    }

    public static void applyAsset(FilterFragment filterFragment, AssetInfo info, int position) {
        // The asset is read from the fragment's own assets list, the same list the adapter shows,
        // so the click position indexes it directly.
        AssetInfo assetInfo = filterFragment.assets.get(position);
        // An asset that needs an update is downloaded first, and onDownloadFinish applies it later
        // if it is still the pending one; otherwise it is applied and selected now.
        if (assetInfo.needUpdate()) {
            // download asset
            filterFragment.presenter.downloadAsset(assetInfo, position);
        } else {
            // apply effect
            filterFragment.applyFilter(filterFragment.adapter.getItem(position), position);
            filterFragment.adapter.selectItem(position);
            filterFragment.clearView.setAlpha(1);
            if (filterFragment.titleView != null) {
                filterFragment.titleView.setText(info.getName());
            }
        }
        // Set on both paths, so the most recent tap always replaces any earlier download that has
        // not finished.
        filterFragment.pendingPosition = position;
    }

    /**
     * Lets the AssetsManager callback reach the private instance method with the raw list it
     * receives.
     */
    static void bindTemplates(FilterFragment filterFragment, List data) {
        filterFragment.bindTemplates(data);
    }
}
