/*
 * Shows caption or watermark style assets in a four-column grid and applies the one the user
 * picks. initData reads the isWaterCaption argument, which chooses between installing asset
 * packages and loading caption assets. The CaptionAssetController presenter then reports back
 * through the MaterialView methods here. A tap runs through handleItemClick to selectAsset: assets
 * that need an update are downloaded first, and selectedIndex remembers the position so
 * onDownloadFinish can apply it. onAssetSelected passes the result to the CaptionEditFragment held
 * by the CaptionControllerCallback.
 */
package com.veltatix.editor.caption.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.caption.Analytics;
import contract.MaterialView;
import app.mvp2.MvpFragment;
import app.caption.edit.CaptionAssetController;
import app.caption.edit.WaterMarkCaptionController;

import com.veltatix.base.manager.GridLayoutManagerWrapper;
import com.veltatix.base.third.adpater.BaseViewHolder;
import com.veltatix.base.utils.AppUtils;
import com.veltatix.base.utils.AssetImageLoader;
import com.veltatix.base.utils.DensityUtils;
import com.veltatix.base.utils.ImageLoader;
import com.veltatix.base.utils.ScreenUtils;
import com.veltatix.editor.DelegatingEditorCallback;
import com.veltatix.editor.common.asset.bean.AssetInfo;
import com.veltatix.engine.core.EffectContainerEditor;
import com.veltatix.engine.core.EffectEditorManager;
import com.veltatix.engine.effect.fx.EffectCaption;
import com.bririlin.browser.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class CaptionMaterialFragment extends MvpFragment<CaptionAssetController> implements MaterialView {
    private RecyclerView recyclerView;
    /**
     * The same list the adapter holds once loaded, so a position indexes both alike.
     */
    private List<AssetInfo> assets;
    private CaptionStyleAdapter adapter;
    private MaterialCallback callback;
    /**
     * Position waiting for its download to finish before it is applied; -1 means none.
     */
    private int selectedIndex = -1;
    /**
     * Read only in initData, so setVipEnabled must be called before initData for the presenter to
     * see it.
     */
    private boolean vipEnabled = false;
    private boolean waterCaption = true;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_caption_material;
    }

    @Override
    protected void initData() {
        Bundle bundle = this.getArguments();
        // Without arguments the fragment runs in text caption mode, whatever the field's initial
        // value.
        waterCaption = false;
        if (null != bundle) {
            waterCaption = bundle.getBoolean("isWaterCaption");
        }

        presenter.setSyncEnabled(vipEnabled);
        if (waterCaption) {
            presenter.installAssetPackages();
        } else {
            presenter.loadCaptionAssets();
        }
    }

    @Override
    protected void initView(View rootView) {
        this.recyclerView = rootView.findViewById(R.id.rv_list);
        int spacing = DensityUtils.dp2px(4.5F);
        // The width left for items is the screen minus 2 x 20dp plus 6 x 4.5dp. If dp2px scales by
        // 2, that is 40 x 2 + 9 x 6 = 134 px, and a 1080 px screen gives (1080 - 134) / 4 = 236 px
        // per item after integer division.
        int gridSpacing = DensityUtils.dp2px(20.0F) * 2 + spacing * 6;
        int itemWidth = (ScreenUtils.getScreenWidth() - gridSpacing) / 4;
        this.adapter = new CaptionStyleAdapter(itemWidth, null);
        this.recyclerView.setAdapter(this.adapter);
        // Four columns, matching the divisor above and the row math in LastRowItemDecoration.
        GridLayoutManagerWrapper layoutManager = new GridLayoutManagerWrapper(this.getContext(), 4, 1, false);
        this.recyclerView.setLayoutManager(layoutManager);
        LastRowItemDecoration itemDecoration = new LastRowItemDecoration();
        this.recyclerView.addItemDecoration(itemDecoration);
        // The handler keeps this fragment so the adapter's click path can call selectAsset with
        // it.
        this.adapter.setItemClickListener(new MaterialItemClickHandler(this));
    }

    public void setCallback(MaterialCallback callback) {
        this.callback = callback;
    }

    public void setVipEnabled(boolean value) {
        this.vipEnabled = value;
    }

    /**
     * Watermark mode selects the presenter's index. Text mode looks up the current caption's style
     * id in the editor, and a missing editor, caption or id selects position 0.
     */
    public void refreshSelection() {
        String styleId;
        int selectedIndex;
        if (waterCaption) {
            selectedIndex = presenter.getWaterMarkIndex();
            if (this.adapter != null) {
                this.adapter.selectItem(selectedIndex);
            }
        } else {
            styleId = null;
            EffectContainerEditor editor = EffectEditorManager.getInstance().getEditor();
            if (editor != null) {
                EffectCaption caption = editor.getCaption();
                if (caption != null)
                    styleId = caption.getStyleId();
            }

            if (null != this.adapter) {
                this.adapter.selectByStyleId(styleId);
            }
        }
    }

    @Override
    public void onAssetsLoaded(List<AssetInfo> assets) {
        this.assets = assets;
        this.adapter.setAssets(assets);
        // The selection comes from the presenter's watermark index as soon as the list arrives.
        this.adapter.selectItem(this.presenter.getWaterMarkIndex());
    }

    @Override
    public void onDefaultAssetsLoaded(List<AssetInfo> assets) {
        // Adds an entry at the front, marked as downloaded. Position 0 shows the null view and is
        // tracked as original, and selectByStyleId picks it for an empty style id. The given list
        // is changed in place.
        AssetInfo item = new AssetInfo();
        item.setHadDownloaded(true);
        assets.add(0, item);
        this.assets = assets;
        this.adapter.setAssets(assets);
        EffectContainerEditor editor = EffectEditorManager.getInstance().getEditor();
        EffectCaption caption = null;
        if (editor != null) {
            caption = editor.getCaption();
        }

        this.adapter.selectByStyleId(caption == null ? null : caption.getStyleId());
    }

    @Override
    public void onDownloadStart(int position) {
        AssetInfo item = adapter.getItem(position);
        if (item != null) {
            // State 4 is the one onBindViewHolder draws with the progress view.
            item.setDownloadState(4);
        }

        // The payload string is matched in the payload-aware onBindViewHolder, which toggles only
        // the progress and download views.
        this.adapter.notifyItemChanged(position, "download_start");
    }

    @Override
    public void onDownloadFinish(int position) {
        // Updates are dropped once the fragment is no longer added to its activity.
        if (this.isAdded()) {
            AssetInfo item = this.adapter.getItem(position);
            item.setHadDownloaded(true);
            item.setDownloadState(2);
            this.adapter.notifyItemChanged(position, "download_finish");
            // Only the position picked last is applied when it finishes. Clearing the pending
            // position means another download finishing later is only marked as downloaded.
            if (this.selectedIndex == position) {
                this.presenter.applyAsset(item, position);
                this.adapter.selectItem(position);
                this.selectedIndex = -1;
            }

        }
    }

    @Override
    public void onDownloadFailed(int position) {
        if (this.isAdded()) {
            AssetInfo item = this.adapter.getItem(position);
            if (item != null) {
                // Failure sets state 3, so a full bind shows the download icon again while the
                // item still needs an update.
                item.setDownloadState(3);
            }

            this.adapter.notifyItemChanged(position, "download_failed");
            DelegatingEditorCallback.getInstance().showToast(AppUtils.getApp().getString(R.string.edit_error_download_net_error));
        }
    }

    @Override
    public void onAssetSelected(AssetInfo asset, int position) {
        if (this.callback != null) {
            // The callback must be a CaptionControllerCallback, or this cast throws
            // ClassCastException; its field gives direct access to the CaptionEditFragment's
            // state.
            CaptionControllerCallback controller = (CaptionControllerCallback) this.callback;
            // Package ids of SVip assets are collected into the edit fragment's styleIds set,
            // created on first use; being a set, it keeps each id only once.
            if (asset.isSVip()) {
                if(controller.controller.styleIds == null) {
                    controller.controller.styleIds = new HashSet<>();
                }
                controller.controller.styleIds.add(asset.getPackageId());
            }

            if (null != controller.controller.listener) {
                // This runs only when a listener is set. Type 24 calls onWaterMarkSelected, stores
                // watermarkAsset and sets the seek bar to 100; any other type is stored as
                // textAsset before onTextStyleSelected(false).
                if (asset.getType() == 24) {
                    controller.controller.listener.onWaterMarkSelected();
                    controller.controller.watermarkAsset = asset;
                    controller.controller.operationLayout.setSeekBarProgress(100);
                } else {
                    controller.controller.textAsset = asset;
                    controller.controller.listener.onTextStyleSelected(false);
                }
            }

            // Position 0 is the front entry, tracked separately per mode.
            if (position == 0) {
                if (controller.controller.isWaterCaption) {
                    Analytics.trackEvent("watermark", "original");
                } else {
                    Analytics.trackEvent("text", "original");
                }
            }

            // The second page is taken to be the CaptionStyleFragment. It becomes editable only
            // when the presenter reports a watermark for the current mode.
            if (controller.controller.fragments.size() > 1) {
                CaptionStyleFragment f = (CaptionStyleFragment) controller.controller.fragments.get(1);
                boolean enable = ((WaterMarkCaptionController) controller.controller.presenter).hasWaterMark(controller.controller.isWaterCaption);
                f.setEditable(enable);
                f.updateViews();
            }

            ((WaterMarkCaptionController) controller.controller.presenter).refreshWaterMark();
        }
    }

    /**
     * Static entry point for the adapter's click path. The item is read from fragment.assets,
     * while asset comes from the adapter's list, which is the same list after loading. Both
     * branches set selectedIndex, so a download started here is applied by onDownloadFinish.
     */
    public static void selectAsset(CaptionMaterialFragment fragment, AssetInfo asset, int position) {
        AssetInfo item = fragment.assets.get(position);
        if (item.needUpdate()) {
            fragment.presenter.downloadAsset(item, position);
        } else {
            fragment.presenter.applyAsset(asset, position);
            fragment.adapter.selectItem(position);
        }

        fragment.selectedIndex = position;
    }

    public interface MaterialCallback {}

    interface ItemClickListener {}

    /**
     * Draws each AssetInfo as a cover with overlays for selection, download, progress, the SVip
     * tag and the null entry.
     */
    private static class CaptionStyleAdapter extends RecyclerView.Adapter {
        private List<AssetInfo> assets;
        /**
         * -1 until something is selected.
         */
        private int selectedPosition = -1;
        private final int itemWidth;
        private ItemClickListener clickListener;

        CaptionStyleAdapter(int width, LastRowItemDecoration itemDecoration) {
            this.itemWidth = width;
        }

        public static void handleItemClick(CaptionStyleAdapter adapter, View itemView, View clickedView) {
            // The position comes from the tag set at bind time, so a recycled view maps to its
            // current item; the listener must be a MaterialItemClickHandler.
            int position = (Integer) itemView.getTag();
            ItemClickListener listener = adapter.clickListener;
            if (listener != null) {
                AssetInfo asset = adapter.assets.get(position);
                CaptionMaterialFragment.selectAsset(((MaterialItemClickHandler) listener).fragment, asset, position);
            }
        }

        @Override
        public int getItemCount() {
            // A null list shows an empty grid.
            return this.assets == null ? 0 : this.assets.size();
        }

        public AssetInfo getItem(int position) {
            return this.assets.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            this.onBindViewHolder((BaseViewHolder) holder, position);
        }

        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root layout params are set here: width itemWidth,
            // height WRAP_CONTENT.
            final View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_caption_style, (ViewGroup) null);
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -2);
            layoutParams.width = itemWidth;
            rootView.setLayoutParams(layoutParams);
            rootView.setOnClickListener(view -> handleItemClick(CaptionStyleAdapter.this, rootView, view));
            return new CaptionMaterialFragment.CaptionStyleAdapter.CaptionStyleViewHolder(rootView);
        }

        public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
            CaptionMaterialFragment.CaptionStyleAdapter.CaptionStyleViewHolder viewHolder = (CaptionMaterialFragment.CaptionStyleAdapter.CaptionStyleViewHolder) holder;
            // Set on every bind because a recycled holder changes position.
            holder.itemView.setTag(position);
            AssetInfo item = this.assets.get(position);
            // Covers with the assets:/ prefix load from packaged app assets; any other path goes
            // to ImageLoader.
            if (!TextUtils.isEmpty(item.getCoverPath()) && item.getCoverPath().startsWith("assets:/")) {
                AssetImageLoader.loadFromAssets(holder.itemView.getContext(), item.getCoverPath(), viewHolder.coverView);
            } else {
                ImageLoader.loadImage(holder.itemView.getContext(), item.getCoverPath(), viewHolder.coverView, (String) null, 0);
            }

            // 8 is GONE and 0 is VISIBLE. The download and progress values set here are replaced
            // by the needUpdate branch below.
            viewHolder.downloadView.setVisibility(item.isHadDownloaded() ? 8 : 0);
            viewHolder.progressView.setVisibility(8);
            viewHolder.nullView.setVisibility(position == 0 ? 0 : 8);
            viewHolder.maskView.setVisibility(this.selectedPosition == position ? 0 : 8);
            viewHolder.tagView.setVisibility(item.isSVip() ? 0 : 8);
            // No update needed hides both views. An item that needs one shows progress in state 4
            // and the download icon otherwise.
            if (!item.needUpdate()) {
                viewHolder.progressView.setVisibility(8);
                viewHolder.downloadView.setVisibility(8);
            } else if (item.getDownloadState() == 4) {
                viewHolder.progressView.setVisibility(0);
                viewHolder.downloadView.setVisibility(8);
            } else {
                viewHolder.progressView.setVisibility(8);
                viewHolder.downloadView.setVisibility(0);
            }

        }

        public void setAssets(List<AssetInfo> assets) {
            this.assets = assets;
            this.notifyItemChanged(0);
        }

        public void setItemClickListener(ItemClickListener listener) {
            this.clickListener = listener;
        }

        /**
         * Both the old and the new position are notified so the mask moves from one to the other.
         */
        public void selectItem(int selectedPosition) {
            this.notifyItemChanged(this.selectedPosition);
            this.selectedPosition = selectedPosition;
            this.notifyItemChanged(this.selectedPosition);
        }

        /**
         * The old position is redrawn first. With no matching package id the selection stays where
         * it was, and an empty or null id selects 0.
         */
        public void selectByStyleId(String styleId) {
            this.notifyItemChanged(this.selectedPosition);
            if (!TextUtils.isEmpty(styleId)) {
                for (int i = 0; i < this.assets.size(); ++i) {
                    Object asset = this.assets.get(i);
                    if (styleId.equals(((AssetInfo) asset).getPackageId())) {
                        this.selectedPosition = i;
                        break;
                    }
                }
            } else {
                this.selectedPosition = 0;
            }

            this.notifyItemChanged(this.selectedPosition);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
            BaseViewHolder baseHolder = (BaseViewHolder) holder;
            super.onBindViewHolder(baseHolder, position, payloads);
            // No payloads means a full bind. Otherwise each known string payload toggles just the
            // progress and download views, and other payloads are ignored.
            if (payloads.size() < 1) {
                this.onBindViewHolder(baseHolder, position);
            } else {
                CaptionStyleViewHolder viewHolder = (CaptionStyleViewHolder) baseHolder;
                Iterator iterator = payloads.iterator();

                while (true) {
                    while (iterator.hasNext()) {
                        Object payload = iterator.next();
                        if (payload instanceof String) {
                            if ("download_start".equals(payload)) {
                                viewHolder.progressView.setVisibility(0);
                                viewHolder.downloadView.setVisibility(8);
                            } else if ("download_finish".equals(payload)) {
                                viewHolder.progressView.setVisibility(8);
                                viewHolder.downloadView.setVisibility(8);
                            } else if ("download_failed".equals(payload)) {
                                viewHolder.progressView.setVisibility(8);
                                viewHolder.downloadView.setVisibility(0);
                            }
                        }
                    }

                    return;
                }
            }
        }

        /**
         * Looks up the item's child views once per inflated item.
         */
        class CaptionStyleViewHolder extends BaseViewHolder {
            public final ImageView coverView;
            public final ImageView tagView;
            private final View progressView;
            private final View downloadView;
            public final View maskView;
            public final ImageView nullView;

            public CaptionStyleViewHolder(View itemView) {
                super(itemView);
                this.coverView = itemView.findViewById(R.id.iv_cover);
                this.progressView = itemView.findViewById(R.id.iv_state_progress);
                this.downloadView = itemView.findViewById(R.id.iv_state_download);
                this.nullView = itemView.findViewById(R.id.null_item);
                this.tagView = itemView.findViewById(R.id.iv_tag);
                this.maskView = itemView.findViewById(R.id.mask_view);
            }
        }
    }
}
