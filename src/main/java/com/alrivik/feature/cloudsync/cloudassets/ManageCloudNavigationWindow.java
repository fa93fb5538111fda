/*
 * Window for managing two sets of navigation entries: a grid of the type-0 entries in the
 * IDataSource, and a horizontal strip of the entries held in the CloudNavigationStore. On opening,
 * it drops from the store every entry whose URL is already in the data source, so the two lists
 * start with no URL in common. Tapping a grid cell's button moves the entry into the store, and
 * tapping a strip cell's button moves it back into the data source. Each step saves both sides and
 * refreshes both adapters. The window can also clear the store, run a sync, and switch day and
 * night styling. On exit it broadcasts reload and sync messages.
 */
package com.alrivik.feature.cloudsync.cloudassets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.async.ResultCallback;

import com.bririlin.browser.R;
import com.uc.picturemode.pictureviewer.ui.SelectIdxComparator;
import com.alrivik.feature.navigation.CloudSyncHelper;
import com.alrivik.feature.navigation.model.CloudNavigationStore;
import com.alrivik.feature.navigation.model.IDataSource;
import com.alrivik.feature.navigation.view.WidgetInfo;
import com.alrivik.ui.DefaultWindow;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallBacks;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.CommonTipsDialog;
import com.alrivik.ui.prodialog.DialogCommandTarget;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TitleBar;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.msg.MessageDef;

import dimen.DimenUtils;
import binding.BindProgressDialog;
import decoration.ItemSpacingDecoration;
import message.MessageCenter;
import appcontext.AppContextHolder;
import sync.NavigationSyncManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("ViewConstructor")
public class ManageCloudNavigationWindow extends DefaultWindow implements
        WindowCallBacks, View.OnClickListener {
    private TextView navigationTextView;
    private TextView timeTextView;
    private LottieAnimationViewEx syncImageView;
    private RecyclerView navigationRecyclerView;
    private View lineView;
    private TextView noShowTextView;
    private TextView cleanTextView;
    private RecyclerView horizontalRecyclerView;
    private final WindowManager2 windowManager;
    private final IDataSource dataSource;
    private final CloudNavigationStore cloudStore;
    private CloudNavigationAdapter gridAdapter;
    private CloudNavigationHorizontalAdapter horizontalAdapter;
    private TextView tipTextView;
    /**
     * Set only when the data source gains or loses an entry. It is sent with
     * MSG_REFRESH_EVO_NAVIGATION on exit.
     */
    private boolean dataChanged = false;

    public ManageCloudNavigationWindow(Context context, WindowManager2 windowManager, IDataSource ds, CloudNavigationStore cns) {
        super(context);
        this.windowManager = windowManager;
        dataSource = ds;
        cloudStore = cns;
        setWindowCallBacks(this);
        setEnableSwipeGesture(false);
        mTitleBar.setTitle(ResourceUtil.getString(R.string.title_manage_cloud_navigation));
        LayoutInflater inflator = LayoutInflater.from(getContext());
        View contentView = inflator.inflate(R.layout.cloud_manage_navigation,null);
        navigationTextView = contentView.findViewById(R.id.navigation_textView);
        timeTextView = contentView.findViewById(R.id.time_textView);
        syncImageView = contentView.findViewById(R.id.sync_imageView);
        syncImageView.setOnClickListener(this);
        navigationRecyclerView = contentView.findViewById(R.id.navigation_recycleView);
        lineView = contentView.findViewById(R.id.line_view);
        noShowTextView = contentView.findViewById(R.id.no_show_textView);
        cleanTextView = contentView.findViewById(R.id.clean_textView);
        cleanTextView.setOnClickListener(this);
        tipTextView = contentView.findViewById(R.id.tip_textView);
        horizontalRecyclerView = contentView.findViewById(R.id.horizontalRecyclerView);
        int columns = 5;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), columns);
        navigationRecyclerView.setLayoutManager(layoutManager);
        int screenWidth = SelectIdxComparator.getScreenWidth(AppContextHolder.getAppContext());
        // Leaves the width after 324dp to split into four gaps between the five columns. Example:
        // a 1080px screen at density 3 gives 1080 - 972 = 108, so the spacing is 27px.
        int gridContentWidth = screenWidth - DimenUtils.dpToPx(324f);
        ItemSpacingDecoration gridDecoration =
                new ItemSpacingDecoration(columns, gridContentWidth / 4);
        navigationRecyclerView.addItemDecoration(gridDecoration);
        // Mode 0, so grid cells show the delete icon.
        gridAdapter = new CloudNavigationAdapter(0);
        navigationRecyclerView.setAdapter(gridAdapter);
        horizontalRecyclerView.setLayoutManager(
                new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        horizontalAdapter = new CloudNavigationHorizontalAdapter();
        horizontalRecyclerView.setAdapter(horizontalAdapter);
        setContentView(contentView);
        // Runs after both adapters exist, because onThemeChanged reads their item counts. Both are
        // still empty here, so it only styles views and does not load items.
        onThemeChanged();
        // Removes from the store every type-0 data-source entry found by URL, then saves the store
        // once. Null entries and other types are skipped.
        if (ds != null && cns != null) {
            List<WidgetInfo> allWidgetList = ds.getNavigationList();
            for (WidgetInfo info : allWidgetList) {
                if (info == null || info.getType() != 0) {
                    continue;
                }
                WidgetInfo hinfo = cns.findByUrl(info.getUrl());
                if (hinfo != null) {
                    cns.remove(hinfo);
                }
            }
            cns.save();
        }
        // The listeners are crossed over: grid taps go to applyEditAdd, which moves an entry into
        // the store, and strip taps go to applyEditRemove, which moves it back. Without a store,
        // no listener is set and taps do nothing.
        if (cloudStore != null) {
            gridAdapter.setListener((info, pos) -> applyEditAdd(info, pos));
            horizontalAdapter.setListener((info, pos) -> applyEditRemove(info, pos));
        }
        updateGridItems();
        refreshHorizontalItems();
    }

    /**
     * Moves an entry from the store back into the data source. If the data source is full, it
     * shows a toast and changes nothing, so the entry stays in the strip.
     */
    private void applyEditRemove(WidgetInfo info, int pos) {
        if (dataSource.isFull()) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_cloud_navigation_is_full), 1);
            return;
        }
        WidgetInfo navigation = dataSource.findByUrl(info.getUrl());
        // A copy is added only when no entry with this URL exists yet. The copy has its sync id
        // set to 0, and only this path marks dataChanged. If the URL is already there, the entry
        // is simply dropped from the store below.
        if (navigation == null) {
            WidgetInfo newInfo = info.clone();
            newInfo.setSyncId(0);
            dataSource.addNavigation(newInfo, true);
            updateGridItems();
            String status = BindProgressDialog.getStatusName(13);
            BindProgressDialog.recordNavigation(info, "", "", status);
            dataChanged = true;
            dataSource.saveData();
        }
        // Runs whether or not an entry was added: the entry leaves the store and the strip, the
        // store is saved, and the strip's visibility is rechecked.
        cloudStore.delete(info);
        horizontalAdapter.removeItem(info);
        cloudStore.save();
        updateEmptyState();
    }

    /**
     * Moves an entry from the data source into the store. The store gets a copy with its sync id
     * set to 0 only if it does not already contain the entry. The data-source entry with the same
     * URL is then recorded, removed and saved.
     */
    private void applyEditAdd(WidgetInfo info, int pos) {
        if (!cloudStore.contains(info)) {
            if (cloudStore != null) {
                WidgetInfo newInfo = info.clone();
                newInfo.setSyncId(0);
                cloudStore.add(newInfo);
                // Only redraws. The strip keeps the list it got from cloudStore.getList() in
                // refreshHorizontalItems, so the new entry shows only as far as that list reflects
                // the store.
                horizontalAdapter.notifyDataSetChanged();
                cloudStore.save();
                updateEmptyState();
            }
        }
        WidgetInfo navigation = dataSource.findByUrl(info.getUrl());
        if (navigation != null) {
            CloudSyncHelper.recordOperation(navigation,"cloud_manager","","");
            dataSource.removeNavigation(navigation);
        }
        updateGridItems();
        // Marked and saved even when no entry with that URL was found in the data source.
        dataChanged = true;
        dataSource.saveData();
    }

    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.clean_textView) {
            //清空网址
            cleanAllNavigations();
        } else if (view.getId() == R.id.sync_imageView) {
            //同步网址
            syncImageView.startPlay();
            NavigationSyncManager.getInstance().sync(new ResultCallback() {
                @Override
                public void onSuccess() {
                    updateGridItems();
                    refreshHorizontalItems();
                    ToastManager.getInstance()
                            .showToast(ResourceUtil.getString(R.string.text_sync_finished), 1);
                }

                @Override
                public void onError() {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.text_sync_navigation_error), 1);
                }
            });
        }
    }

    /**
     * Does nothing, without a dialog, when the store is already empty. Otherwise the store is
     * cleared only after the user confirms.
     */
    private void cleanAllNavigations() {
        if (cloudStore.getList().isEmpty()) {
            return;
        }
        CommonTipsDialog showClearDlg = new CommonTipsDialog(getContext(), false, false);
        showClearDlg.setDialogType(1);
        showClearDlg.setTitleText(
                ResourceUtil.getString(R.string.text_ensure_clean_navigation_title));
        showClearDlg.setTipsText(ResourceUtil.getString(R.string.text_ensure_clean_navigation_subtitle));
        showClearDlg.setButtonTexts(ResourceUtil.getString(R.string.confirm),
                ResourceUtil.getString(R.string.cancel));
        showClearDlg.setOnClickListener((id, index, data) -> {
            // Only the confirm button clears and saves the store. Any other button just closes the
            // dialog.
            if (index == DialogCommandTarget.YES_BUTTON_ID) {
                if (cloudStore != null) {
                    cloudStore.clear();
                    horizontalAdapter.notifyDataSetChanged();
                    cloudStore.save();
                    updateEmptyState();
                }
            }
            return false;
        });
        showClearDlg.show();
    }

    @Override
    public View onGetViewBehind(View view) {
        return windowManager.getBehindView(windowManager.getCurrentWindow());
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setBackgroundColor(ResourceUtil.getColor("default_background_white"));
        mTitleBar.onThemeChanged();
        mTitleBar.setLeftIcon(ResourceUtil.getDrawable("back.svg"));
        navigationTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        timeTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        noShowTextView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        cleanTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        tipTextView.setTextColor(ResourceUtil.getColor("default_commentstext_gray"));
        lineView.setBackgroundColor(ResourceUtil.getColor("default_bubble"));
        GradientDrawable itemBg = new GradientDrawable();
        itemBg.setCornerRadius(ResourceUtil.dpToPixel(12));
        itemBg.setColor(ResourceUtil.getColor("default_frame_gray"));
        //修改动画源
        if (ResourceUtil.isNightMode()) {
            syncImageView.setImageAssetsFolder("lottie/navigation/night/images");
            syncImageView.setAnimation("lottie/navigation/night/data.json");

        } else {
            syncImageView.setImageAssetsFolder("lottie/navigation/day/images");
            syncImageView.setAnimation("lottie/navigation/day/data.json");
        }
        syncImageView.setRepeatCount(1);
        // Items are rebound only when the adapter already has some, so that icons and colours
        // follow the new theme.
        if (horizontalAdapter.getItemCount() > 0) {
            refreshHorizontalItems();
        }
        if (gridAdapter.getItemCount() > 0) {
            updateGridItems();
        }
    }

    @Override
    public void onWindowExitEvent(boolean animated) {
        // Tells other parts of the app to reload navigation data and to upload and sync it, and
        // passes along whether the data source changed while this window was open.
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_NAVIGATION_RELOAD_DATA);
        MessageCenter.getInstance().sendMessage(MessageDef.MSG_UPLOAD_AND_SYNC_NAVIGATION);
        MessageCenter.getInstance().sendMessageWithArgs(MessageDef.MSG_REFRESH_EVO_NAVIGATION, 0, 0, dataChanged);
        windowManager.animateFullScreenIn(animated);
    }


    @Override
    public void onWindowStateChange(AbsWindow absWindow, byte b) {

    }

    @Override
    public boolean onWindowKeyEvent(AbsWindow absWindow, int key, KeyEvent keyEvent) {
        switch (key) {
            // Exits and consumes the key only on key-up. Key-down and every other key fall through
            // to return false.
            case KeyEvent.KEYCODE_BACK:
                if (keyEvent.getAction() == KeyEvent.ACTION_UP) {
                    onWindowExitEvent(true);
                    return true;
                }
        }
        return false;
    }

    @Override
    public void onTitleBarLeftClick(TitleBar titleBar, View view, TitleBar.LeftItem leftItem) {
        getUICallbacks().onWindowExitEvent(true);
    }

    @Override
    public void onTitleBarRightClick(TitleBar titleBar, View view, TitleBar.RightItem rightItem) {

    }

    @Override
    public void popBackgroundWindow(AbsWindow absWindow) {

    }

    /**
     * Builds a new list of the non-null type-0 entries on every call. This matters because
     * CloudNavigationAdapter.setItems clears the list it held before, and that list is then only
     * an earlier copy, never the data source's own list.
     */
    private void updateGridItems() {
        if (dataSource == null) {
            return;
        }
        List<WidgetInfo> widgetInfoList = new ArrayList<>();
        List<WidgetInfo> navigations = dataSource.getNavigationList();
        for (WidgetInfo widgetInfo : navigations) {
            if (widgetInfo != null && widgetInfo.getType() == 0) {
                widgetInfoList.add(widgetInfo);
            }
        }
        gridAdapter.setItems(widgetInfoList);
    }

    private void refreshHorizontalItems() {
        if (cloudStore == null) {
            return;
        }
        // Reloads the store from storage before handing its list to the strip, so the strip shows
        // what was last saved or synced.
        cloudStore.load();
        List<WidgetInfo> cloudList = cloudStore.getList();
        horizontalAdapter.setItems(cloudList);
        updateEmptyState();
    }

    /**
     * Shows the divider, the labels, the clean button, the strip and the tip when the store has
     * entries, and hides all five when it is empty or returns null.
     */
    private void updateEmptyState() {
        if (cloudStore == null) {
            return;
        }
        List<WidgetInfo> cloudList = cloudStore.getList();
        if (null == cloudList || cloudList.isEmpty()) {
            //隐藏显示区
            if (horizontalRecyclerView.getVisibility() == View.GONE) {
                return;
            }
            lineView.setVisibility(View.GONE);
            noShowTextView.setVisibility(View.GONE);
            cleanTextView.setVisibility(View.GONE);
            horizontalRecyclerView.setVisibility(View.GONE);
            tipTextView.setVisibility(View.GONE);
        } else {
            //显示区
            if (horizontalRecyclerView.getVisibility() == View.VISIBLE) {
                return;
            }
            lineView.setVisibility(View.VISIBLE);
            noShowTextView.setVisibility(View.VISIBLE);
            cleanTextView.setVisibility(View.VISIBLE);
            horizontalRecyclerView.setVisibility(View.VISIBLE);
            tipTextView.setVisibility(View.VISIBLE);
        }
    }
}
