/*
 * Builds the bar of action buttons below the long image from an inflated layout. Each tap becomes
 * an event posted on the shared preview model, and most buttons also send a click report. The
 * preview context is read only once, in the constructor, to decide which buttons show and which
 * label the main button carries, so later changes to the context do not reach a bar that is
 * already built.
 */
package com.alrivik.feature.study.main.detector.image.preview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

@SuppressLint("ViewConstructor")
public class LongImageBottomLayout extends FrameLayout {

    private final LongImagePreviewContext previewContext;
    private final LongImagePreviewModel model;

    public LongImageBottomLayout(@NonNull Context context, LongImagePreviewModel model, LongImagePreviewContext previewContext) {
        super(context);
        this.previewContext = previewContext;
        this.model = model;
        // Inflating with this as the root attaches the layout's views directly to this frame, so
        // the lookups below search inside it.
        View root = inflate(context, R.layout.layout_long_preview_bottom, this);

        ImageView mIvCloud = root.findViewById(R.id.iv_cloud);
        TextView mTvExport = root.findViewById(R.id.tv_export);
        View mLlShare = root.findViewById(R.id.ll_share);
        View mLlCloud = root.findViewById(R.id.ll_cloud);
        View mLlAssetDetail = root.findViewById(R.id.ll_asset_detail);
        View mLlCrop = root.findViewById(R.id.ll_crop);
        View mLlDownload = root.findViewById(R.id.ll_download);

        mIvCloud.setImageDrawable(ResourceUtil.getDrawable("edit_cloud_syn.png"));
        int dp12 = DimenUtil.dpToPx(12);
        // Uses the same 12 dp radius on all four corners, filled with the main button color.
        mLlShare.setBackground(ResourceUtil.getRoundRectShapeDrawable(dp12, dp12, dp12, dp12, Color.parseColor("#3B45EF")));
        mLlShare.setOnClickListener(v -> {
            // Posting null only signals that a tap happened; whoever observes the model's export
            // event does the work.
            this.model.getExportClick().post(null);
            LongImageTracker.trackClick(previewContext, "export");
        });
        mLlCloud.setOnClickListener(v -> {
            this.model.getCloudClick().post(null);
            LongImageTracker.trackClick(previewContext, "meltabex");
        });
        mLlAssetDetail.setOnClickListener(v -> {
            this.model.getAssetDetailClick().post(null);
            LongImageTracker.trackClick(previewContext, "more_edit");
        });
        mLlCrop.setOnClickListener(v -> {
            this.model.getCropClick().post(null);
            LongImageTracker.trackClick(previewContext, "cut");
        });
        mLlDownload.setOnClickListener(v -> {
            this.model.getDownloadClick().post(null);
        });
        // This only ever hides the row: when a picture URL is present and the flag allows it, the
        // row keeps whatever visibility the layout file gives it.
        if (TextUtils.isEmpty(previewContext.getPicUrl()) || !previewContext.isAssetDetailVisible()) {
            mLlAssetDetail.setVisibility(GONE);
        }
        mLlCrop.setVisibility(previewContext.isCropEnabled() ? VISIBLE : GONE);
        mLlDownload.setVisibility(previewContext.isDownloadVisible() ? VISIBLE : GONE);
        mLlCloud.setVisibility(previewContext.isCloudVisible() ? VISIBLE : GONE);
        // With no match the label stays as the layout file sets it; a fresh context has the EXPORT
        // type.
        if (previewContext.getBtnType() == LongImagePreviewContext.BtnType.EXPORT) {
            mTvExport.setText(ResourceUtil.getString(R.string.LongImageBottomLayout_c4bebe86));
        } else if(previewContext.getBtnType() == LongImagePreviewContext.BtnType.LOCAL) {
            mTvExport.setText(ResourceUtil.getString(R.string.LongImageBottomLayout_69368a18));
        } else if(previewContext.getBtnType() == LongImagePreviewContext.BtnType.SHARE) {
            mTvExport.setText(ResourceUtil.getString(R.string.LongImageBottomLayout_2a5bdcb0));
        }
    }
}
