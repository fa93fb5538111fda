/*
 * Shows a centered dialog that lists export choices as checkable rows and reports the chosen row's
 * export type when Save is tapped. The constructor inflates the layout, builds one row per
 * non-null item, applies theme styling and then wires the clicks. A row tap goes to
 * SendToPCItemClickListener, which moves the check mark by updating the dialog's selectedItemView
 * and calling setChecked on the old and new rows. setChecked writes the flag back into the shared
 * SendToPCItem and shows the VIP banner only for a checked item with vipVisible. Close and Save
 * taps reach the callback through the dialog's onClick.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import dimen.DimenUtils;

import java.util.List;

import assertion.Asserts;

public class SendToPCSelectDialog extends BaseDialogLayer {
    private TextView titleView;

    private ImageView closeButton;
    private LinearLayout contentLayout;
    private final List<SendToPCItem> items;

    private TextView saveButton;
    private TextView bottomTipView;

    private SendToPCSelectCallback callback;

    /**
     * 这里面也记录了选中的index，能够自动取消另外index的选中状态
     */
    private SendToPCItemView selectedItemView;


    /**
     * The order matters: views must be found before setItemsContent fills contentLayout and before
     * onThemeChanged styles them. Listeners are attached last. Taps on the row container also go
     * through onClick, but only the close and save buttons reach the callback.
     */
    public SendToPCSelectDialog(Context context, @NonNull List<SendToPCItem> items) {
        super(context);
        this.items = items;

        addCenteredRow();
        View root = getLayoutInflater().inflate(R.layout.camera_send_to_pc_select_dialog, getCurrentRow(), false);
        titleView = root.findViewById(R.id.dialog_title);
        closeButton = root.findViewById(R.id.dialog_close_btn);
        contentLayout = root.findViewById(R.id.dialog_content);
        saveButton = root.findViewById(R.id.dialog_save_btn);
        bottomTipView = root.findViewById(R.id.dialog_bottom_tip);
        getCurrentRow().addView(root);
        setItemsContent(items);
        onThemeChanged();

        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        getCurrentRow().setOnClickListener(this);
    }

    public void setBottomTip(String tip) {
        bottomTipView.setText(tip);
    }

    public void setCallback(SendToPCSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Null items are skipped. If several items start with selected set, the last one becomes
     * selectedItemView, but the earlier rows still show as checked. If none is selected,
     * selectedItemView stays null until a row is tapped.
     */
    protected void setItemsContent(List<SendToPCItem> items) {
        for (SendToPCItem item : items) {
            if (item == null) {
                continue;
            }
            SendToPCItemView itemView = new SendToPCItemView(getContext(), contentLayout, item);
            contentLayout.addView(itemView.rootView);
            itemView.rootView.setOnClickListener(new SendToPCItemClickListener(this, item, itemView));
            itemView.vipBanner.setOnClickListener(new SendToPCItemVipClickListener(this, item));

            // Example: for items [A(selected=false), B(selected=true)], B's row view becomes
            // selectedItemView, so Save reports B's exportType unless another row is tapped.
            if (item.selected) {
                selectedItemView = itemView;
            }
        }
    }

    /**
     * Keeps a single tracked selection: it unchecks the previously tracked row and checks the
     * tapped one, so the rows behave like a radio group.
     */
    protected static class SendToPCItemClickListener implements View.OnClickListener {
        private final SendToPCItem item;
        private final SendToPCItemView itemView;
        private final SendToPCSelectDialog dialog;

        public SendToPCItemClickListener(SendToPCSelectDialog dialog, SendToPCItem item, SendToPCItemView itemView) {
            this.dialog = dialog;
            this.item = item;
            this.itemView = itemView;
        }

        @Override
        public void onClick(View v) {
            // Tapping the row that is already selected does nothing, so a selection can never be
            // cleared by tapping it again.
            if (dialog.selectedItemView == itemView) {
                return;
            }
            // The old row is unchecked first, which also hides its VIP banner. Only then does the
            // new row become the tracked one.
            if (dialog.selectedItemView != null) {
                dialog.selectedItemView.setChecked(false);
            }
            dialog.selectedItemView = itemView;
            itemView.setChecked(true);
        }
    }

    protected static class SendToPCItemVipClickListener implements View.OnClickListener {
        private final SendToPCItem item;
        private final SendToPCSelectDialog dialog;

        public SendToPCItemVipClickListener(SendToPCSelectDialog dialog, SendToPCItem item) {
            this.dialog = dialog;
            this.item = item;
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Holds one inflated row and the SendToPCItem it shows. The item is the caller's own object,
     * so setChecked changes the caller's selected flag as well.
     */
    public static class SendToPCItemView {
        public SendToPCItem item;
        public View rootView;
        public ImageView checkBox;
        public LinearLayout vipBanner;


        public SendToPCItemView(@NonNull Context context, @NonNull ViewGroup parent, @NonNull SendToPCItem item) {
            this.item = item;
            rootView = LayoutInflater.from(context).inflate(R.layout.camera_send_to_pc_select_item, parent, false);
            checkBox = rootView.findViewById(R.id.item_checkbox);
            ImageView iconView = rootView.findViewById(R.id.item_icon);
            TextView nameView = rootView.findViewById(R.id.item_name);
            vipBanner = rootView.findViewById(R.id.item_vip_banner);
            ImageView vipIconView = rootView.findViewById(R.id.item_vip_icon);
            TextView vipTipView = rootView.findViewById(R.id.item_vip_tip);
            ImageView vipArrowView = rootView.findViewById(R.id.item_vip_arrow);
            // Sets the checkbox image and the banner visibility from the item's starting selected
            // flag. This works here because checkBox and vipBanner were already looked up above.
            setChecked(item.selected);

            checkBox.setImageDrawable(item.selected ?
                    ResourceUtil.getDrawable("camera_checked.png") : ResourceUtil.getDrawable("camera_uncheck.png"));
            iconView.setImageDrawable(ResourceUtil.getIconDrawable(item.iconName));
            nameView.setText(item.title);
            nameView.setTextColor(ResourceUtil.getColor("text_black"));
            // The VIP banner gets a rounded background with a 6dp corner radius.
            vipBanner.setBackgroundDrawable(
                    new RoundRectDrawable(DimenUtils.dpToPxI(6f), 0xFFFFF1E2));
            vipIconView.setImageResource(R.drawable.icon_camera_vip);
            vipTipView.setText(item.vipTip);
            vipArrowView.setImageDrawable(ResourceUtil.getDrawableForDensity("edit_window_camera_member_tips_arrow.png", 320));
        }

        /**
         * Stores the flag in the shared item and then swaps the checkbox image. The banner shows
         * only when the row is checked and vipVisible is true; for example, selected=true with
         * vipVisible=false leaves it GONE.
         */
        public void setChecked(boolean checked) {
            item.selected = checked;
            Drawable checkBoxDrawable = checked ?
                    ResourceUtil.getDrawable("camera_checked.png") : ResourceUtil.getDrawable("camera_uncheck.png");
                checkBox.setImageDrawable(checkBoxDrawable);
            if (item.selected && item.vipVisible) {
                vipBanner.setVisibility(View.VISIBLE);
            } else {
                vipBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * super.onClick runs first. Without a callback nothing else happens. Save expects
     * selectedItemView to be non-null (checked by Asserts) and passes that row's item exportType.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (callback == null) {
            return;
        }
        if (v == closeButton) {
            callback.onClose();
        } else if (v == saveButton) {
            Asserts.notNull(selectedItemView);
            callback.onSave(selectedItemView.item.exportType);
        }
    }

    /**
     * Re-reads colors and drawables from ResourceUtil so a theme switch restyles the dialog. The
     * save button's background is rebuilt as a 12dp rounded rect in icon_blue.
     */
    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        saveButton.setTextColor(ResourceUtil.getColor("default_panel_white"));
        bottomTipView.setTextColor(ResourceUtil.getColor("text_grey2"));
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        saveButton.setBackgroundDrawable(new RoundRectDrawable(
                DimenUtils.dpToPxI(12), ResourceUtil.getColor("icon_blue")));
    }

    public interface SendToPCSelectCallback {
        void onClose();

        void onSave(IExportManager.ExportResultType exportResultType);
    }

    /**
     * Mutable row model. selected is both the starting state passed in and the live state updated
     * by setChecked, so the caller can read the final choice from its own list.
     */
    public static class SendToPCItem {
        public IExportManager.ExportResultType exportType;
        public boolean selected;
        public String iconName;
        public String title;
        public boolean vipVisible;
        public String vipTip;

        public SendToPCItem(IExportManager.ExportResultType exportType, boolean selected,
                            String iconName, String title, boolean vipVisible, String vipTip) {
            this.exportType = exportType;
            this.selected = selected;
            this.iconName = iconName;
            this.title = title;
            this.vipVisible = vipVisible;
            this.vipTip = vipTip;
        }
    }
}
