/*
 * Shows a centered dialog with one tappable row per non-null ShareLinkItem. Tapping a row reports
 * its export type through onSelect straight away, with no selection state kept. A VIP tips strip,
 * hidden at construction for VIP members, reports PDF through onSelect, and the close button
 * reports onClose. Clicks on close, the tips strip and the row container go through the dialog's
 * onClick, while item rows use their own listener. Both paths read the callback at click time, so
 * setCallback can be called after construction.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.MemberManager;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ShareLinkSelectDialog extends BaseDialogLayer {
    private ImageView closeButton;
    private LinearLayout contentLayout;

    private final List<ShareLinkItem> items;
    private LinearLayout vipTipsLayout;
    private ImageView vipTipsIcon;
    private ImageView vipTipsArrow;

    private ShareLinkSelectCallback callback;

    /**
     * Views are found before setItemsContent and onThemeChanged use them, and listeners are
     * attached after the content exists.
     */
    public ShareLinkSelectDialog(@NonNull Context context, @NonNull List<ShareLinkItem> items) {
        super(context);
        this.items = items;

        addCenteredRow();
        View root = getLayoutInflater().inflate(R.layout.camera_share_link_select_dialog, getCurrentRow(), false);
        TextView titleView = root.findViewById(R.id.dialog_title);
        closeButton = root.findViewById(R.id.dialog_close_btn);
        contentLayout = root.findViewById(R.id.dialog_content);
        vipTipsLayout = root.findViewById(R.id.pdf_vip_tips);
        vipTipsIcon = root.findViewById(R.id.pdf_vip_tips_icon);
        vipTipsArrow = root.findViewById(R.id.pdf_vip_tips_arrow);
        getCurrentRow().addView(root);
        setItemsContent(items);
        onThemeChanged();

        closeButton.setOnClickListener(this);
        vipTipsLayout.setOnClickListener(this);
        getCurrentRow().setOnClickListener(this);

        // VIP status is checked once here, so a later change in membership does not hide or show
        // the strip while the dialog is open.
        if (MemberManager.getInstance().isVip()) {
            vipTipsLayout.setVisibility(View.GONE);
        }
    }

    public void setCallback(ShareLinkSelectCallback callback) {
        this.callback = callback;
    }

    public ShareLinkSelectCallback getCallback() {
        return callback;
    }

    /**
     * Null items are skipped, and rows are appended to contentLayout in list order.
     */
    protected void setItemsContent(List<ShareLinkItem> items) {
        for (ShareLinkItem item : items) {
            if (item == null) {
                continue;
            }
            ShareLinkItemView itemView = new ShareLinkItemView(getContext(), contentLayout, item);
            contentLayout.addView(itemView.rootView);
            itemView.rootView.setOnClickListener(new ShareLinkItemClickListener(this, item));
        }
    }

    /**
     * Reports the row's export type each time it is tapped. If no callback is set, the tap is
     * ignored.
     */
    protected static class ShareLinkItemClickListener implements View.OnClickListener {
        private final ShareLinkItem item;
        private final ShareLinkSelectDialog dialog;

        public ShareLinkItemClickListener(ShareLinkSelectDialog dialog, ShareLinkItem item) {
            this.dialog = dialog;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
            if (dialog.callback != null) {
                dialog.callback.onSelect(item.exportType);
            }
        }
    }

    /**
     * Inflates one row with a 12dp white rounded background. iconRes is used as a drawable
     * resource id.
     */
    public static class ShareLinkItemView {
        public View rootView;


        public ShareLinkItemView(@NonNull Context context, @NonNull ViewGroup parent, @NonNull ShareLinkItem item) {
            rootView = LayoutInflater.from(context).inflate(R.layout.camera_share_link_select_item, parent, false);
            ImageView iconView = rootView.findViewById(R.id.item_icon);
            TextView nameView = rootView.findViewById(R.id.item_name);
            ImageView arrowView = rootView.findViewById(R.id.item_arrow);

            rootView.setBackgroundDrawable(new RoundRectDrawable(DimenUtils.dpToPxI(12),
                    0xFFFFFFFF));
            iconView.setImageResource(item.iconRes);
            nameView.setText(item.text);
            arrowView.setImageResource(R.drawable.sk_home_asset_title_arrow);
        }

    }

    /**
     * A tap on the tips strip is reported as a PDF selection. A tap on the row container passes
     * through super.onClick only, since it matches neither branch.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (callback == null) {
            return;
        }
        if (v == closeButton) {
            callback.onClose();
        } else if (v == vipTipsLayout) {
            callback.onSelect(IExportManager.ExportResultType.PDF);
        }
    }

    /**
     * The dialog background is a fixed color, not one taken from the theme. The VIP icon and arrow
     * are loaded at density 320.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        setDialogBgColor(0xFFF7F9FC);
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        vipTipsLayout.setBackgroundResource(R.drawable.camera_share_link_tip_bg);
        vipTipsIcon.setBackgroundDrawable(ResourceUtil.getDrawableForDensity("home_camera_vip.png", 320));
        vipTipsArrow.setBackgroundDrawable(ResourceUtil.getDrawableForDensity("edit_window_camera_member_tips_arrow.png", 320));
    }


    public interface ShareLinkSelectCallback {
        void onClose();

        void onSelect(IExportManager.ExportResultType exportResultType);
    }

    /**
     * Plain row model: exportType is what onSelect reports, iconRes is a drawable resource id, and
     * text is the row label.
     */
    public static class ShareLinkItem {
        public IExportManager.ExportResultType exportType;
        public int iconRes;
        public String text;

        public ShareLinkItem(IExportManager.ExportResultType exportType, int iconRes, String text) {
            this.exportType = exportType;
            this.iconRes = iconRes;
            this.text = text;
        }
    }
}
