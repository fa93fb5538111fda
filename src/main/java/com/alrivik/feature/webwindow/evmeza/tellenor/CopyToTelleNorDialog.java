/*
 * Builds a dialog layer that guides the user to copy content to a cloud note. It shows a bold
 * title, a subtitle preset to the location string, a guide image scaled to the screen width, and
 * buttons for opening and for not showing the tip again. Rows are appended with addRow and filled
 * through getCurrentRow, so each row's views go in before the next addRow call. The title and
 * subtitle are fields so callers can change them after construction.
 */
package com.alrivik.feature.webwindow.evmeza.tellenor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.base.system.DeviceInfo3;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import dimen.DimenUtil;

/**
 *
 *
 *  复制内容到云笔记功能
 *
 */
@SuppressLint("ViewConstructor")
public class CopyToTelleNorDialog extends BaseDialogLayer {

    /**
     * Empty until setTitle is called, since the constructor never sets its text.
     */
    private TextView titleView;
    /**
     * Starts with the location string, and setSubTitleView replaces it.
     */
    private TextView subTitleView;

    public CopyToTelleNorDialog(Context context, AbsWindow window) {
        super(context, window);

        // 标题
        addRow(Gravity.NO_GRAVITY, null);
        LinearLayout currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(20.0F));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(DimenUtil.dpToPxInt(30.0F), DimenUtil.dpToPxInt(30.0F), DimenUtil.dpToPxInt(30.0F), 0);
        addThemedView(titleView, "default_maintext_gray");
        currentRow.addView(titleView);

        subTitleView = new TextView(getContext());
        subTitleView.setText(ResourceUtil.getString(R.string.evmeza_location));
        subTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0F));
        subTitleView.setPadding(DimenUtil.dpToPxInt(30.0F), DimenUtil.dpToPxInt(20.0F), DimenUtil.dpToPxInt(30.0F), 0);
        addThemedView(subTitleView, "default_maintext_gray");
        currentRow.addView(subTitleView);

        // 内容
        addRow(Gravity.NO_GRAVITY, null);

        // 引导图片
        currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);
        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        currentRow.setPadding(DimenUtil.dpToPxInt(30.0F), DimenUtil.dpToPxInt(20.0F), DimenUtil.dpToPxInt(30.0F), 0);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("evmeza_copy_to_cloud_note.png"));
        // Width is the screen width minus 30dp on each side; a 1080px screen at density 3 gives
        // 1080 - 180 = 900.
        int width = DeviceInfo3.INSTANCE.getScreenWidth() - DimenUtil.dpToPxInt(30.0F) * 2;
        // Uses a 630:380 ratio, taller than the success dialog's; width 900 gives 342000 / 630 =
        // 542.86, truncated to 542.
        int height = (int) (width * 380 / 630.0F);
        currentRow.addView(imageView, new LinearLayout.LayoutParams(width, height));

        // 底栏
        addRow(Gravity.NO_GRAVITY, null);
        // The second label is the don't-show-again text rather than a category link.
        addTwoButtons(ResourceUtil.getString(R.string.evmeza_goto_open), ResourceUtil.getString(R.string.evmeza_no_tips_again));
    }

    /**
     * Sets only the subtitle text, replacing the location string set in the constructor.
     */
    public void setSubTitleView(String subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }
}
