package com.meltabex.homepage.view.main.asset;

import android.content.Context;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.meltabex.homepage.HomePresenter;
import com.meltabex.homepage.SKHomeWindowContext;
import com.meltabex.homepage.model.asset.AssetLoadState;
import com.meltabex.homepage.model.asset.AssetModelListener;
import com.meltabex.homepage.model.asset.AssetResult;
import com.meltabex.homepage.model.asset.SKHomeAssetModel;
import com.alrivik.feature.cameraasset.document.mainpage.MainPageDocContract;
import com.ucweb.common.util.msg.MessageDef;
import com.ucweb.common.util.network.URLUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import app.home.main.HomeViewContract;
import camerarecord.CameraRecord;
import contract.AssetPresenter;
import lu.IAccountPresenter;
import messaging.MessageBus;

/**
 * Presenter of the scan home's asset list (SKAssetListView in the main page). start shows the
 * loading state and runs the model's first load (cached list and recovery record, then the
 * remote list, through AssetListListener); pull to refresh and load more go to the model, whose
 * results come back through AssetUpdateCallback / AssetLoadCallback. A tapped asset opens in the
 * asset window; the recovery header offers the unfinished camera session (tap recovers it, close
 * drops it). Asset notifications of the page are handed to the model.
 */
public class SKAssetListPresenter implements AssetListContract, AssetPresenter, AssetModelListener {

    private final SKHomeWindowContext windowContext;
    private final SKHomeAssetModel assetModel;
    private final Context context;
    private final IAccountPresenter accountModel;
    private final MainPageDocContract docPresenter;
    private final String entry;
    @Nullable
    private HomeViewContract pageView;
    @Nullable
    private AssetListView listView;
    @Nullable
    private HomePresenter homePresenter;
    private boolean started;

    public SKAssetListPresenter(SKHomeWindowContext windowContext, SKHomeAssetModel assetModel, Context context,
                                IAccountPresenter accountModel, MainPageDocContract docPresenter, String entry) {
        this.windowContext = windowContext;
        this.assetModel = assetModel;
        this.context = context;
        this.accountModel = accountModel;
        this.docPresenter = docPresenter;
        this.entry = entry;
        assetModel.addListener(this);
    }

    /** The main page and its list view; must come before start. */
    public void attach(@NonNull HomeViewContract pageView, @NonNull AssetListView listView) {
        this.pageView = pageView;
        this.listView = listView;
        listView.bindLifecycle(pageView.getLifecycle());
    }

    /** The home presenter of the page shown last; asset deep links go through it. */
    public void setHomePresenter(@Nullable HomePresenter homePresenter) {
        this.homePresenter = homePresenter;
    }

    /** Runs the first load once; later calls do nothing. */
    public void start() {
        if (listView == null || started) {
            return;
        }
        started = true;
        listView.showLoadingView();
        if (!assetModel.loadInitial(true, new AssetListListener(this))) {
            listView.hideLoadingView();
        }
    }

    public void refresh() {
        startRefresh();
    }

    /** Refreshes the first page; false when the model is busy with another load. */
    public boolean startRefresh() {
        AssetLoadState state = new AssetLoadState(false, 20, true);
        state.setRefreshing(true);
        boolean refreshing = assetModel.refresh(state, new AssetUpdateCallback(this));
        if (listView != null) {
            listView.setRefreshing(refreshing);
        }
        return refreshing;
    }

    public void loadMore() {
        if (listView == null) {
            return;
        }
        if (!assetModel.hasMore()) {
            listView.setLoadMoreEnabled(false);
            return;
        }
        if (assetModel.loadMore(new AssetLoadCallback(this))) {
            listView.showLoadMoreFooter();
        }
    }

    /** The list's title opens the assets page with all files. */
    public void onTitleClick() {
        JSONObject params = new JSONObject();
        params.put("entry", entry);
        params.put("scan_king_tab", "home");
        String url = "https://www.app.example/?qk_tech=flutter&qk_biz=camera_assets&qk_module=home_page";
        url = URLUtil.appendParam(url, "qk_params", URLEncoder.encode(params.toJSONString()), true);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_FLUTTER_APP, 0, 0, url);
    }

    /** The item's select button was pressed; the tap that follows decides. */
    public void onSelectDown(AssetUiItem item) {
    }

    /** A tap on the item's select button opens the item, as a tap on the row does. */
    public void onSelectTap(AssetUiItem item) {
        onItemClick(item);
    }

    @Override
    public void onItemClick(AssetUiItem item) {
        if (item == null || item.getItem() == null) {
            return;
        }
        JSONObject params = new JSONObject();
        params.put("asset", JSONObject.toJSON(item.getItem()));
        params.put("file_name", item.getItem().getFileName());
        params.put("entry", entry);
        params.put("replaceWindow", false);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_OPEN_ASSET_EDIT_WINDOW, 0, 0, params);
    }

    @Override
    public void onItemLongClick(AssetUiItem item) {
        onSelectTap(item);
    }

    /** Asset notifications of the page (upload, delete, reload ...) go to the model. */
    public void onNotification(int what, Message message) {
        assetModel.onNotify(what, message != null ? message.obj : null);
    }

    /** Tap on the recovery header: the session is recovered and its record opened. */
    @Override
    public void onAssetDeselected(CameraRecord.CameraRecordInfo asset) {
        assetModel.recover(new AssetCallbackReceiver(asset));
    }

    /** Close on the recovery header: the offer is dropped. */
    @Override
    public void onAssetSelected(CameraRecord.CameraRecordInfo asset) {
        assetModel.clearRecovery();
    }

    @Override
    public void onLoadFinished() {
        if (listView != null) {
            listView.setHeaderCallback(assetModel.getRecoveryInfo());
        }
    }

    /** A load the model queued while it was busy: run it as a refresh. */
    @Override
    public void onStateChanged(AssetLoadState state) {
        assetModel.refresh(state, new AssetUpdateCallback(this));
    }

    /** Items whose details were queried again replace their rows. */
    @Override
    public void onAssetsLoaded(List<AssetUiItem> list) {
        if (listView != null && list != null) {
            listView.replaceItems(list);
        }
    }

    /** Whether the list's first item is an asset just added, whose update tip is still due. */
    public boolean shouldShowUpdateTip(AssetUiItem item) {
        return assetModel.isNewlyAdded(item);
    }

    /** The update tip of the item was shown; it is not shown again for it. */
    public void onUpdateTipShown(AssetUiItem item) {
        assetModel.markRecentlyAdded(item);
    }

    /** A load-more page arrived. */
    public static void onAssetsLoaded(SKAssetListPresenter presenter, AssetResult result) {
        AssetListView view = presenter.listView;
        if (view == null) {
            return;
        }
        if (result != null && result.getCode() == 0 && result.getAssets() != null) {
            view.appendItems(result.getAssets(), presenter.assetModel.hasMore());
        }
        view.setLoadMoreEnabled(presenter.assetModel.hasMore());
    }

    /** A refresh finished: the list shows the model's assets. */
    public static void onAssetsUpdated(SKAssetListPresenter presenter, AssetResult result) {
        AssetListView view = presenter.listView;
        if (view == null) {
            return;
        }
        view.setRefreshing(false);
        if (result != null && result.getCode() == 0) {
            view.setItems(presenter.assetModel.getAssets());
            view.setLoadMoreEnabled(presenter.assetModel.hasMore());
        }
    }

    public static void showContent(SKAssetListPresenter presenter) {
        AssetListView view = presenter.listView;
        if (view == null) {
            return;
        }
        view.hideLoadingView();
        view.setItems(presenter.assetModel.getAssets());
        view.setLoadMoreEnabled(presenter.assetModel.hasMore());
    }

    public static void showEmpty(SKAssetListPresenter presenter) {
        AssetListView view = presenter.listView;
        if (view == null) {
            return;
        }
        view.hideLoadingView();
        view.setItems(new ArrayList<>());
        view.setLoadMoreEnabled(false);
    }

    /** The list view, whose header shows the recovery record. */
    @Nullable
    public static AssetListView getWebViewPageProxy(SKAssetListPresenter presenter) {
        return presenter.listView;
    }

    public static Context getContext(SKAssetListPresenter presenter) {
        return presenter.context;
    }
}
