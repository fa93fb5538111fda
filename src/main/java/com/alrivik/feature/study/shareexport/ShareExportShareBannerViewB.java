/*
 * Builds a rounded white banner of share actions (WeChat, send to PC, link, print, more) for an
 * export panel. The actions shown depend on the panel data, the view model, the global export
 * config and a policy check for each action. bind stores the view model, owner and panel data that
 * item creation and clicks read later. It then asks getItemViews for the slots, maps each slot to
 * an export result type and builds its view with createItemView. A click checks the policy again
 * and passes the view's tagged type to the callback as a LOCAL export. One action is drawn as a
 * full-width 44dp row with an arrow; several are drawn as equal-weight inflated tiles in a 68dp
 * row.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.bririlin.scank.ScankHolder;
import com.bririlin.scank.config.DefaultSKConfigProvider;
import com.bririlin.scank.config.ExportPolicyChecker;
import com.bririlin.scank.config.ISKExportPolicy;
import com.bririlin.scank.config.SKExportConfig;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import dimens.DimenUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 新业务面板 分享栏 B类
 */
public class ShareExportShareBannerViewB extends FrameLayout implements ThemeChangeListener {

    /**
     * Horizontal row that holds every item view; it is created once in init and filled only by
     * bind.
     */
    private LinearLayout itemContainer;

    /**
     * Set by bind; getItemViews, getMoreItemViewType and isDocStyle dereference it, so they must
     * run after bind.
     */
    private ExportParams panelData;
    private LifecycleOwner owner;
    private ShareExportViewModel viewModel;
    /**
     * Receiver for item clicks; while it is null, clicks are ignored.
     */
    private ExportCallback2 callback;

    public ShareExportShareBannerViewB(@NonNull Context context) {
        super(context);
        init();
    }

    public ShareExportShareBannerViewB(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * The container fills the banner, and onThemeChanged is called here so the rounded white
     * background exists before bind runs.
     */
    private void init() {
        itemContainer = new LinearLayout(getContext());
        itemContainer.setGravity(Gravity.CENTER_VERTICAL);
        itemContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams rowLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        rowLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(itemContainer, rowLayoutParams);
        onThemeChanged();
    }

    /**
     * True only for the WORD, EXCEL, PDF and PPT file types of the bound panel data.
     */
    private boolean isDocStyle(){
        boolean b = panelData.getExportFileType() == IExportManager.ExportFileType.WORD
                || panelData.getExportFileType() == IExportManager.ExportFileType.EXCEL
                || panelData.getExportFileType() == IExportManager.ExportFileType.PDF
                || panelData.getExportFileType() == IExportManager.ExportFileType.PPT;
        return b;
    }

    /**
     * Sets icon and label for one result type. WeChat and mini-program share one look, as do both
     * print types. Types with no case, such as SHARE_WORD, leave the icon and text untouched; the
     * More tile is always built as SHARE_MORE and only retagged afterwards.
     */
    private void bindItemIconAndText(IExportManager.ExportResultType type, AppCompatImageView icon, TextView textView) {
        switch (type) {
            case SHARE_WX:
            case SHARE_MINIPROGRAM:
                icon.setImageResource(R.drawable.share_wechat_big_line_icon);
                // The label is chosen from the data type current at creation time and is not
                // refreshed if the view model value changes later.
                if (viewModel.getExportDataType().getValue() == IExportManager.ExportDataType.TEXT) {
                    textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_b4090c60));
                } else {
                    textView.setText(R.string.share_we_chat_friends);
                }
                break;
            case SHARE_LINK:
                icon.setImageResource(R.drawable.share_link_big_line_icon);
                textView.setText(R.string.download_share_url);
                break;
            case PC_ASSET:
                icon.setImageResource(R.drawable.export_asset_line_icon);
                textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_26bdbb84));
                break;
            case SHARE_MORE:
                icon.setImageResource(R.drawable.share_more_big_line_icon);
                textView.setText(R.string.share_more);
                break;
            case PRINT_STANDARD_PDF:
            case PRINT:
                icon.setImageResource(R.drawable.share_banner_print_line_icon);
                textView.setText(R.string.share_banner_print);
                break;
        }
    }

    /**
     * Visual slots that bind maps to result types; getItemViews, not this declaration order, fixes
     * the display order.
     */
    enum ViewType {
        //微信分享
        WX,
        //文档分享
        LINK,
        //发送到电脑
        SEND_ASSET_TO_PC,
        //更多
        MORE,
        //打印
        PRINT
    }

    /**
     * Produces slots in the order WX, SEND_ASSET_TO_PC, LINK, PRINT, MORE, each kept only if its
     * panel flag and its policy check both pass.
     */
    private List<ViewType> getItemViews() {
        List<ViewType> itemViewTypes = new ArrayList<>();
        // In MORE_ONLY mode at most the More slot is returned, with no policy check; the cast
        // requires the config provider to be a DefaultSKConfigProvider.
        if (((DefaultSKConfigProvider) ScankHolder.getInstance().getConfigProvider()).getExportConfig().getSharePanelUiMode()
                == SKExportConfig.SharePanelUiMode.MORE_ONLY) {
            if (panelData.isShowMore()) {
                itemViewTypes.add(ViewType.MORE);
            }
            return itemViewTypes;
        }
        if (panelData.isShowWechat() && ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.WECHAT_SHARE)) {
            itemViewTypes.add(ViewType.WX);
        }
        // Send to PC and link share both drop out when the view model says online sharing is
        // hidden.
        if (panelData.isSendPCAsset() && !viewModel.getHideOnlineShare().getValue() && ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.SEND_TO_PC)) {
            itemViewTypes.add(ViewType.SEND_ASSET_TO_PC);
        }
        if (panelData.isShowLink() && !viewModel.getHideOnlineShare().getValue() && ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.LINK_SHARE)) {
            itemViewTypes.add(ViewType.LINK);
        }
        // Print appears if either print result type is among the export types; the null check here
        // is what lets bind call getExportTypes for PRINT without guarding.
        if (null != panelData.getExportTypes()
                && (panelData.getExportTypes().contains(IExportManager.ExportResultType.PRINT) || panelData.getExportTypes().contains(IExportManager.ExportResultType.PRINT_STANDARD_PDF))
                && ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.PRINT)) {
            itemViewTypes.add(ViewType.PRINT);
        }
        // More is appended only after another action, so outside MORE_ONLY mode it never stands
        // alone. For example, no WeChat, link, PC or print leaves an empty list, and bind hides
        // the banner even when isShowMore is true.
        if (!itemViewTypes.isEmpty() && panelData.isShowMore()) {
            itemViewTypes.add(ViewType.MORE);
        }
        return itemViewTypes;
    }

    /**
     * The view's tag carries the result type that the click listener exports. In the single-row
     * form, the title's 46dp left margin clears the 16dp icon offset plus the 24dp icon. Its 42dp
     * right margin clears the arrow's 18dp margin plus its 16dp width, with 8dp to spare.
     */
    private View createItemView(IExportManager.ExportResultType type, ViewGroup itemContainer, boolean isSingleRow) {
        View itemView = null;
        if (isSingleRow) {
            FrameLayout frameLayout = new FrameLayout(getContext());
            itemView = frameLayout;
            frameLayout.setTag(type);
            AppCompatImageView showItemView = new AppCompatImageView(getContext());
            TextView titleTv = new TextView(getContext());
            titleTv.setTextSize(12);
            titleTv.setTextColor(0xFF222222);
            // Typeface weight 500 needs API 28; older devices fall back to bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                titleTv.setTypeface(android.graphics.Typeface.create(android.graphics.Typeface.DEFAULT, 500, false));
            } else {
                titleTv.setTypeface(android.graphics.Typeface.DEFAULT_BOLD);
            }
            LayoutParams lp = new LayoutParams(DimenUtils.dpToPx(24), DimenUtils.dpToPx(24));
            lp.leftMargin = DimenUtils.dpToPx(16);
            lp.gravity = Gravity.CENTER_VERTICAL;
            frameLayout.addView(showItemView, lp);
            lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            lp.leftMargin = DimenUtils.dpToPx(46);
            lp.rightMargin = DimenUtils.dpToPx(42);
            lp.gravity = Gravity.CENTER_VERTICAL|Gravity.LEFT;
            frameLayout.addView(titleTv, lp);
            final AppCompatImageView imageView = new AppCompatImageView(getContext());
            imageView.setImageResource(R.drawable.share_link_right_arrow);
            lp = new LayoutParams(DimenUtils.dpToPx(16), DimenUtils.dpToPx(16));
            lp.rightMargin = DimenUtils.dpToPx(18);
            lp.gravity = Gravity.CENTER_VERTICAL|Gravity.RIGHT;
            frameLayout.addView(imageView, lp);

            bindItemIconAndText(type, showItemView, titleTv);
        } else {
            // The parent is passed only so the layout's params are honoured; attach is false
            // because bind adds the view itself.
            itemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_recommend_export_item_b, itemContainer, false);
            itemView.setTag(type);
            AppCompatImageView showItemView = itemView.findViewById(R.id.export_icon);
            TextView titleTv = itemView.findViewById(R.id.export_text);
            titleTv.setTextColor(0xFF222222);
            titleTv.setSingleLine(true);
            // The coloured badge is shown only when the format tag config has non-empty text for
            // this type; otherwise the badge keeps its layout default.
            ExportFormatTagConfig.ExportFormatTagConfigItem exportFormatTagItem = ShareExportConstants.getExportFormatTagItem(viewModel.getExportFormatTagConfig(), type);
            if (exportFormatTagItem != null && !TextUtils.isEmpty(exportFormatTagItem.getTagText())) {
                final TextView tagTv = itemView.findViewById(R.id.export_tag);
                tagTv.setTextColor(Color.WHITE);
                int color = 0xFFFF594D;
                tagTv.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8), DimenUtils.dpToPx(8), 0, DimenUtils.dpToPx(8), color));
                tagTv.setText(exportFormatTagItem.getTagText());
                tagTv.setVisibility(View.VISIBLE);
            }
            bindItemIconAndText(type, showItemView, titleTv);
        }
        // The type is read from the tag at click time, not from the method argument, so the tag
        // bind sets on the More tile is what gets exported. The policy is checked again on click,
        // so an action denied since bind does nothing.
        itemView.setOnClickListener(v -> {
            if (callback == null) return;
            if (v.getTag() instanceof IExportManager.ExportResultType) {
                IExportManager.ExportResultType exportType = (IExportManager.ExportResultType) v.getTag();
                boolean bool = true;
                if (exportType == IExportManager.ExportResultType.PC_ASSET) {
                    bool = ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.SEND_TO_PC);
                } else if (exportType == IExportManager.ExportResultType.SHARE_LINK) {
                    bool = ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.LINK_SHARE);
                } else if (exportType == IExportManager.ExportResultType.PRINT
                        || exportType == IExportManager.ExportResultType.PRINT_STANDARD_PDF) {
                    bool = ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.PRINT);
                } else if (exportType == IExportManager.ExportResultType.SHARE_WX
                        || exportType == IExportManager.ExportResultType.SHARE_MINIPROGRAM) {
                    bool = ExportPolicyChecker.canShare(ISKExportPolicy.Scene.NEW_EXPORT_PANEL, ISKExportPolicy.Action.WECHAT_SHARE);
                }
                if (!bool) {
                    return;
                }
                // Types with no branch above, such as SHARE_MORE, SHARE_WORD and SHARE_EXCEL, keep
                // bool true and always reach the callback.
                callback.onExport(false, true, new Pair<>(exportType, IExportManager.ExportType.LOCAL));
            }
        });
        return itemView;
    }

    /**
     * Fills the banner from the given data. New item views are appended without removing existing
     * ones, and the view's layout params must already exist because their height is written
     * directly.
     */
    public void bind(ShareExportViewModel viewModel, LifecycleOwner owner, @NonNull ExportParams panelData) {
        this.viewModel = viewModel;
        this.owner = owner;
        this.panelData = panelData;

        // The WeChat slot exports the first share result type, falling back to SHARE_WX when that
        // list is null or empty.
        IExportManager.ExportResultType firstExportType = IExportManager.ExportResultType.SHARE_WX;
        if (this.panelData.getShareResultTypes() != null && this.panelData.getShareResultTypes().size() > 0) {
            firstExportType = this.panelData.getShareResultTypes().get(0);
        }
        List<View> itemViews = new ArrayList<>();
        List<ViewType> itemViewTypes = getItemViews();
        // With no slots the banner is hidden and its height and container are left as they were.
        if (itemViewTypes.isEmpty()) {
            this.setVisibility(GONE);
            return;
        }
        // Single-row layout is chosen by slot count alone. For example, only LINK gives one
        // full-width 44dp row, while LINK plus MORE gives two 68dp tiles.
        boolean isSingleRow = itemViewTypes.size() == 1;
        for (ViewType viewType : itemViewTypes) {
            View itemView = null;
            switch (viewType) {
                case WX:
                    itemView = createItemView(firstExportType, itemContainer, isSingleRow);
                    break;
                case LINK:
                    itemView = createItemView(IExportManager.ExportResultType.SHARE_LINK, itemContainer, isSingleRow);
                    break;
                case MORE:
                    IExportManager.ExportResultType exportResultType = IExportManager.ExportResultType.SHARE_MORE;
                    itemView = createItemView(exportResultType, itemContainer, isSingleRow);
                    // The More tile keeps the SHARE_MORE icon and label, but its tag may become
                    // SHARE_WORD or SHARE_EXCEL, which changes what a click exports.
                    exportResultType = getMoreItemViewType();
                    itemView.setTag(exportResultType);
                    break;
                case PRINT:
                    // When both print types are listed, the standard PDF print is preferred.
                    IExportManager.ExportResultType printExportResultType = this.panelData.getExportTypes().contains(IExportManager.ExportResultType.PRINT_STANDARD_PDF)
                            ? IExportManager.ExportResultType.PRINT_STANDARD_PDF : IExportManager.ExportResultType.PRINT;
                    itemView = createItemView(printExportResultType, itemContainer, isSingleRow);
                    break;
                case SEND_ASSET_TO_PC:
                    itemView = createItemView(IExportManager.ExportResultType.PC_ASSET, itemContainer, isSingleRow);
                    break;
            }
            if (itemView != null) {
                itemViews.add(itemView);
            }
        }
        ViewGroup.LayoutParams viewGroupLp = getLayoutParams();
        if (isSingleRow) {
            viewGroupLp.height = DimenUtils.dpToPx(44);
        } else {
            viewGroupLp.height = DimenUtils.dpToPx(68);
        }
        for (View itemView : itemViews) {
            LinearLayout.LayoutParams linearLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // Equal weights split the row's width evenly among the items.
            linearLp.weight = 1;
            itemContainer.addView(itemView, linearLp);
        }
    }

    /**
     * Only in MORE_ONLY mode with TEXT data does More map to SHARE_WORD for WORD files or
     * SHARE_EXCEL for EXCEL files. Every other case, including PDF or PPT files, yields
     * SHARE_MORE.
     */
    private IExportManager.ExportResultType getMoreItemViewType() {
        if (((DefaultSKConfigProvider) ScankHolder.getInstance().getConfigProvider()).getExportConfig().getSharePanelUiMode()
                == SKExportConfig.SharePanelUiMode.MORE_ONLY
                && viewModel.getExportDataType().getValue() == IExportManager.ExportDataType.TEXT) {
            if (panelData.getExportFileType() == IExportManager.ExportFileType.WORD) {
                return IExportManager.ExportResultType.SHARE_WORD;
            } else if (panelData.getExportFileType() == IExportManager.ExportFileType.EXCEL) {
                return IExportManager.ExportResultType.SHARE_EXCEL;
            }
        }
        return IExportManager.ExportResultType.SHARE_MORE;
    }

    /**
     * Always applies the same white 12dp rounded background whatever the theme; init also calls
     * it.
     */
    @Override
    public void onThemeChanged() {
        int color = Color.WHITE;
        setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(12), color));
    }

    /**
     * The listener reads this field at click time, so it may be set before or after bind.
     */
    public void setCallback(ExportCallback2 callback) {
        this.callback = callback;
    }
}
