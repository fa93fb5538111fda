/*
 * Builds a horizontal banner of export and share entries and turns taps on them into export
 * requests. After construction, bind supplies the view model and export settings, then lays out
 * the row: the first configured result type (or WeChat by default), then PC asset and share link
 * when the settings and export policy allow, and always a "more" entry. Taps go through onClick,
 * which checks the export policy again and passes the item's type to the callback from
 * setCallback. Until setCallback is called, taps are ignored. Theme changes repaint the rounded
 * white background.
 */
package com.alrivik.feature.study.shareexport;

import android.content.Context;
import android.graphics.Color;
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
import com.bririlin.scank.config.ExportPolicyChecker;
import com.bririlin.scank.config.ISKExportPolicy;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.shareexport.viewmodel.ExportFormatTagConfig;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import util.DimenUtils;

import java.util.ArrayList;

public class ShareExportShareBannerView extends FrameLayout implements View.OnClickListener, ThemeChangeListener {

    private LifecycleOwner lifecycleOwner;
    private ShareExportViewModel viewModel;
    private LinearLayout exportContainer;
    private ExportCallback2 callback;
    private ExportParams exportConfig;
    /**
     * Holds the first entry. Its type comes from the first configured result type, so it is not
     * always a WeChat item.
     */
    private View wechatView;
    private View shareLinkView;
    private View pcAssetView;
    private View shareMoreView;
    public ShareExportShareBannerView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ShareExportShareBannerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        // The container must exist before the theme background is applied. Nothing else is ordered
        // here, because the items are only added later in bind.
        initExportContainer();
        onThemeChanged();
    }

    /**
     * Sets up the row that holds every entry. It fills this frame, keeps 14dp side margins and
     * centres its children vertically.
     */
    private void initExportContainer() {
        exportContainer = new LinearLayout(getContext());
        exportContainer.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        int margin = ResourceUtil.sDensity;
        layoutParams.leftMargin = DimenUtils.dpToPx(14);
        layoutParams.rightMargin = DimenUtils.dpToPx(14);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(exportContainer, layoutParams);
    }

    /**
     * Must run before any click can work, because it creates the four entry views that
     * initListeners relies on. Each call appends a fresh set of items to the container without
     * removing earlier ones.
     */
    public void bind(ShareExportViewModel viewModel, LifecycleOwner lifecycleOwner, @NonNull ExportParams exportConfig) {
        this.viewModel = viewModel;
        this.lifecycleOwner = lifecycleOwner;
        this.exportConfig = exportConfig;
        initWxAndMiniprogramView();
        initListeners();
    }

    /**
     * 第一个入口取配置中的首个类型，未配置时展示"微信"
     */
    private void initWxAndMiniprogramView() {
        IExportManager.ExportResultType defaultType = IExportManager.ExportResultType.SHARE_WX;
        // Uses the first configured result type. A null or empty list falls back to SHARE_WX.
        IExportManager.ExportResultType preferType = exportConfig.getExportResultTypes() != null
                && exportConfig.getExportResultTypes().size() > 0
                ? exportConfig.getExportResultTypes().get(0) : defaultType;
        ArrayList<View> exportItemViewList = new ArrayList<>();
        wechatView = createExportItem(preferType, exportContainer);
        // Whatever type the first entry has, its place in the row depends on the WECHAT_SHARE
        // action being allowed.
        if (ExportPolicyChecker.canShare(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.WECHAT_SHARE)) {
            exportItemViewList.add(wechatView);
        }
        // Both views are always created, even when they stay out of the row. This way
        // initListeners never meets a null field.
        shareLinkView = createExportItem(IExportManager.ExportResultType.SHARE_LINK, exportContainer);
        pcAssetView = createExportItem(IExportManager.ExportResultType.PC_ASSET, exportContainer);

        // Three things must all hold: the setting allows the entry, the view model does not report
        // limited share options, and the policy permits the action.
        if (exportConfig.isSendPCAsset() && !viewModel.getShareOptionsLimited().getValue()
                && ExportPolicyChecker.canShare(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.SEND_TO_PC)) {
            exportItemViewList.add(pcAssetView);
        }
        if (exportConfig.isShowShareLink() && !viewModel.getShareOptionsLimited().getValue()
                && ExportPolicyChecker.canShare(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.LINK_SHARE)) {
            exportItemViewList.add(shareLinkView);
        }
        // The "more" entry is added on every path, so the list always holds at least one item.
        shareMoreView = createExportItem(IExportManager.ExportResultType.SHARE_MORE, exportContainer);
        exportItemViewList.add(shareMoreView);

        // With two items or fewer, weighted spacers go at both ends. For example, WeChat plus More
        // gives spacer, item, separator, item, spacer; each of the three weight-1 parts takes a
        // third of the free width. With three or four items there are no end spacers, so the outer
        // items sit against the margins.
        if (exportItemViewList.size() <= 2)
            addDivider(exportContainer);

        int index = 0;
        for (View view : exportItemViewList) {
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            exportContainer.addView(view, layoutParams);
            // Separators go only between neighbouring items. N items get N-1 separators.
            if (index < exportItemViewList.size() - 1) {
                addSeparator(exportContainer);
            }
            index++;
        }
        if (exportItemViewList.size() <= 2)
            addDivider(exportContainer);
    }

    // 按权重占满剩余宽度的空白占位
    private void addDivider(ViewGroup viewGroup) {
        if (!(viewGroup instanceof LinearLayout)) return;
        View divider = new View(getContext());
        // Zero width with weight 1 means the spacer takes only a share of the width left after the
        // wrap-content items. The 1px height keeps it from affecting the row height.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, 1);
        lp.weight = 1;
        viewGroup.addView(divider, lp);
    }

    // 两个入口之间居中的竖向分隔线
    private void addSeparator(ViewGroup viewGroup) {
        if (!(viewGroup instanceof LinearLayout)) return;
        FrameLayout wrapper = new FrameLayout(getContext());
        // The wrapper also uses zero width and weight 1, so separators and end spacers split the
        // leftover width equally. The 1dp by 25dp line stays centred inside its share.
        LinearLayout.LayoutParams wrapperLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT);
        View line = new View(getContext());
        line.setBackgroundColor(0xFFF7F7F7);
        int margin = ResourceUtil.sDensity;
        LayoutParams lineLp = new LayoutParams(DimenUtils.dpToPx(1.0f), DimenUtils.dpToPx(25.0f));
        lineLp.gravity = Gravity.CENTER;
        wrapper.addView(line, lineLp);
        wrapperLp.weight = 1;
        viewGroup.addView(wrapper, wrapperLp);
    }

    private View createExportItem(IExportManager.ExportResultType itemType, ViewGroup parent) {
        View basicItem = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_export_recommend_export_item, parent, false);
        // The tag carries the result type that onClick reads back to decide what to export.
        basicItem.setTag(itemType);

        AppCompatImageView icon = basicItem.findViewById(R.id.export_icon);
        if (icon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) icon.getLayoutParams()).topMargin = 0;
        }

        TextView textView = basicItem.findViewById(R.id.export_text);
        textView.setTextColor(ResourceUtil.getColor("popmenu_text_normal"));

        // The badge is filled in only when the config for this scene and type has non-empty text.
        // Otherwise the badge keeps whatever the inflated layout gives it.
        ExportFormatTagConfig.ExportFormatTagConfigItem exportTagConfigItem = ShareExportConstants.getExportFormatTagItem(viewModel.getExportScene(), itemType);
        if (exportTagConfigItem != null && !TextUtils.isEmpty(exportTagConfigItem.getText())) {
            TextView tag = basicItem.findViewById(R.id.export_tag);
            tag.setTextColor(Color.WHITE);
            tag.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(8f), DimenUtils.dpToPx(8f), 0, DimenUtils.dpToPx(8f), 0xFFFF594D));
            tag.setText(exportTagConfigItem.getText());
            tag.setVisibility(VISIBLE);
        }

        // Only these four types get an icon and label. Any other type keeps the layout's defaults.
        switch (itemType) {
            case SHARE_WX:
            case SHARE_MINIPROGRAM:
                icon.setImageResource(R.drawable.share_wechat_big);
                // When the export data type is TEXT, the WeChat item uses a different label
                // string.
                if (viewModel.getExportDataType().getValue() == IExportManager.ExportDataType.TEXT) {
                    textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_b4090c60));
                } else {
                    textView.setText(R.string.share_we_chat_friends);
                }
                break;
            case PC_ASSET:
                icon.setImageResource(R.drawable.export_asset);
                textView.setText(ResourceUtil.getString(R.string.ShareExportShareBannerView_26bdbb84));
                break;
            case SHARE_LINK:
                icon.setImageResource(R.drawable.share_link_big);
                textView.setText(R.string.download_share_url);
                break;
            case SHARE_MORE:
                icon.setImageResource(R.drawable.share_more_big);
                textView.setText(R.string.share_more);
                break;
            default:
                break;
        }
        return basicItem;
    }

    /**
     * Listeners are attached to all four views, including ones left out of the row. Calling this
     * before bind would fail on null fields.
     */
    private void initListeners() {
        wechatView.setOnClickListener(this);
        shareLinkView.setOnClickListener(this);
        pcAssetView.setOnClickListener(this);
        shareMoreView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Without a callback, a tap is dropped before the policy check, so nothing happens.
        if (callback == null) return;
        if (view.getTag() instanceof IExportManager.ExportResultType) {
            IExportManager.ExportResultType tag = (IExportManager.ExportResultType) view.getTag();
            // The policy is asked again when the user taps, so a refusal at that moment stops the
            // export even if the item was shown.
            boolean passCheckPolicy = checkClickPolicy(tag);
            if (!passCheckPolicy) return;
            // Every entry is exported with ExportType.LOCAL. Only the result type differs.
            callback.onExport(false, true,
                    new Pair<>(tag, IExportManager.ExportType.LOCAL));
        }
    }

    // 点击入口时按导出策略校验对应动作是否允许，其余类型直接放行
    private boolean checkClickPolicy(IExportManager.ExportResultType type) {
        // Uses the same type-to-action mapping as the layout checks, so WeChat and mini program
        // both map to WECHAT_SHARE.
        if (type == IExportManager.ExportResultType.PC_ASSET) {
            return ExportPolicyChecker.canShare(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.SEND_TO_PC);
        }
        if (type == IExportManager.ExportResultType.SHARE_LINK) {
            return ExportPolicyChecker.canShare(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.LINK_SHARE);
        }
        if (type == IExportManager.ExportResultType.SHARE_WX || type == IExportManager.ExportResultType.SHARE_MINIPROGRAM) {
            return ExportPolicyChecker.canShare(ISKExportPolicy.Scene.LEGACY_EXPORT_PANEL, ISKExportPolicy.Action.WECHAT_SHARE);
        }
        // SHARE_MORE and any unmapped type always pass.
        return true;
    }

    @Override
    public void onThemeChanged() {
        int margin = ResourceUtil.sDensity;
        setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPx(6.0f), Color.WHITE));
    }

    /**
     * May be called before or after bind. Taps before this call are ignored, as onClick shows.
     */
    public void setCallback(ExportCallback2 callback) {
        this.callback = callback;
    }

}
