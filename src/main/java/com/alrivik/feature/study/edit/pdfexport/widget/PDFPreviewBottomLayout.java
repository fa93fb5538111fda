/*
 * Builds the white bottom action bar of the PDF preview screen from an inflated layout and turns
 * each button tap into an event on the shared PDFExportViewModel. The constructor does all the
 * work: it loads the icons, attaches one listener per button, then changes visibility and labels
 * based on the PDFExportParams it was given. Compress and page management fire their events with
 * postValue; the other buttons use setValue. Form change and tools taps go to separate listener
 * classes, which read this layout's two fields through the static accessors at the end.
 */
package com.alrivik.feature.study.edit.pdfexport.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.PDFExportParams;
import com.alrivik.feature.study.edit.pdfexport.PDFExportViewModel;
import com.alrivik.feature.study.edit.pdfexport.PDFPreviewActions;
import com.alrivik.ui.resource.ResourceUtil;
import dimen.DimenUtils;
import preview.PreviewKeys;

/**
 * 预览页面底部分享框
 */
@SuppressLint("ViewConstructor")
public class PDFPreviewBottomLayout extends FrameLayout {

    /**
     * Receives every button's event, and is also read by the form change and tools listeners
     * through getController.
     */
    private final PDFExportViewModel controller;
    /**
     * Read once in the constructor to pick visibility and labels, and later by the external
     * listeners through getPreviewInfo.
     */
    private final PDFExportParams previewInfo;

    /**
     * The inflated layout must contain every id looked up below; if one is missing, findViewById
     * returns null and the next call on that view throws.
     */
    public PDFPreviewBottomLayout(@NonNull Context context, PDFExportViewModel controller, PDFExportParams previewInfo) {
        super(context);
        this.controller = controller;
        this.previewInfo = previewInfo;
        setBackgroundColor(Color.WHITE);
        View view = View.inflate(context, R.layout.layout_preview_bottom, this);

        ImageView cloudIcon = view.findViewById(R.id.iv_cloud);
        ImageView settingIcon = view.findViewById(R.id.iv_pdf_setting);
        ImageView addSignIcon = view.findViewById(R.id.iv_pdf_add_sign);
        ImageView compressIcon = view.findViewById(R.id.iv_pdf_compress);
        ImageView pageMgrIcon = view.findViewById(R.id.iv_pdf_page_mgr);

        View shareLayout = view.findViewById(R.id.ll_share);
        View cloudLayout = view.findViewById(R.id.ll_cloud);
        View settingLayout = view.findViewById(R.id.ll_pdf_setting);
        View addSignLayout = view.findViewById(R.id.ll_pdf_add_sign);
        View pageMgrLayout = view.findViewById(R.id.ll_pdf_page_mgr);
        View compressLayout = view.findViewById(R.id.ll_pdf_compress);
        View pdfToolsLayout = view.findViewById(R.id.ll_pdf_tools);
        View formChangeLayout = view.findViewById(R.id.ll_pdf_form_change);

        settingIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_setting_icon.png"));
        addSignIcon.setImageDrawable(ResourceUtil.getDrawable("edit_window_sign.png"));
        cloudIcon.setImageDrawable(ResourceUtil.getDrawable("edit_cloud_syn.png"));
        compressIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_preview_compress.png"));
        pageMgrIcon.setImageDrawable(ResourceUtil.getDrawable("pdf_preview_mgr_icon.png"));

        // The same radius is passed for all four corners, so the blue share background is rounded
        // evenly.
        int radius = DimenUtils.dpToPx(10);
        shareLayout.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#0D53FF")));
        shareLayout.setOnClickListener(v -> {
            controller.getShareEvent().setValue(null);
        });

        cloudLayout.setOnClickListener(v -> {
            controller.getCloudEvent().setValue(null);
        });

        cloudLayout.setVisibility(GONE);

        settingLayout.setOnClickListener(v -> {
            controller.getSettingEvent().setValue(false);
        });
        // prepareAddSign runs before the event fires, so whatever it sets up is already in place
        // when the event is handled.
        addSignLayout.setOnClickListener(v -> {
            controller.prepareAddSign();
            controller.getAddSignEvent().setValue(null);
        });

        // The compress action is recorded from the export params first, and then the event is
        // posted.
        compressLayout.setOnClickListener(v -> {
            PDFPreviewActions.onCompressAction(previewInfo);
            controller.getCompressEvent().postValue(null);

        });
        pageMgrLayout.setOnClickListener(v->{
            controller.getPageManageEvent().postValue(null);
        });
        // Both listeners take this layout and reach its controller and params only through the
        // static accessors below.
        formChangeLayout.setOnClickListener(new PdfFormChangeListener(this));
        pdfToolsLayout.setOnClickListener(new PdfToolsClickListener(this));

        // TextUtils.isEmpty treats null and "" the same, so the asset detail button appears only
        // when a real asset id is set.
        if (!TextUtils.isEmpty(previewInfo.getAssetId())) {
            View assetDetailLayout = view.findViewById(R.id.ll_asset_detail);
            assetDetailLayout.setVisibility(VISIBLE);
            assetDetailLayout.setOnClickListener(v -> {
                controller.getAssetDetailEvent().setValue(null);
            });

            // This replaces whatever width the inflated layout gave the share button with a fixed
            // 88dp, because the asset detail button now takes space next to it.
            ViewGroup.LayoutParams params = shareLayout.getLayoutParams();
            params.width = DimenUtils.dpToPx(88);
            shareLayout.setLayoutParams(params);

            TextView shareText = view.findViewById(R.id.tv_share);
            shareText.setText(ResourceUtil.getString(R.string.PDFPreviewBottomLayout_bbc93da6));
        }
        if (previewInfo.shouldReplaceScanText()) {
            TextView textView = view.findViewById(R.id.tv_camera_scan);
            textView.setText(ResourceUtil.getString(R.string.PDFPreviewBottomLayout_4683f9a3));
        }
        // The default is null, and the literals are compared on the left, so a missing extra or
        // entry just fails each check and leaves the cloud button as it was.
        String fromModule = previewInfo.getStringExtra(PreviewKeys.KEY_FROM, null);
        if ("asset".equals(previewInfo.getEntry()) || "scan_king_alltools".equals(fromModule) || "pic_tools_box".equals(fromModule)) {
            cloudLayout.setVisibility(GONE);
        }
    }

    /**
     * This accessor and getController are package-private, for the click listeners in this package
     * that receive only the layout instance.
     */
    static PDFExportParams getPreviewInfo(PDFPreviewBottomLayout layout) {
        return layout.previewInfo;
    }

    static PDFExportViewModel getController(PDFPreviewBottomLayout layout) {
        return layout.controller;
    }
}
