/*
 * Shows a save-success dialog layer with a bold title and a location line, a guide image scaled to
 * the screen width, and a bar of two buttons. Each row is appended with addRow and then filled
 * through getCurrentRow, so a row's views must be added before the next addRow call. The location
 * line and both button labels come from string resources. The title stays empty until setTitle is
 * called.
 */
package com.alrivik.feature.webwindow.evmeza;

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
 * 保存成功弹窗
 */
@SuppressLint("ViewConstructor")
public class EvmeZaSuccessDialog extends BaseDialogLayer {

    /**
     * Kept as a field so setTitle can change the text after construction; the other views are only
     * held in locals.
     */
    private TextView titleView;

    /**
     * Builds three rows in order: the title with the location text, the guide image, then the
     * buttons. Views are added to the row fetched right after each addRow call.
     */
    public EvmeZaSuccessDialog(Context context, AbsWindow window) {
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

        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.evmeza_location));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.convertDpToPixel(14.0F));
        textView.setPadding(DimenUtil.dpToPxInt(30.0F), DimenUtil.dpToPxInt(20.0F), DimenUtil.dpToPxInt(30.0F), 0);
        addThemedView(textView, "default_maintext_gray");
        currentRow.addView(textView);

        // 内容
        addRow(Gravity.NO_GRAVITY, null);

        // 引导图片
        currentRow = getCurrentRow();
        currentRow.setOrientation(LinearLayout.VERTICAL);
        currentRow.setGravity(Gravity.CENTER_HORIZONTAL);
        currentRow.setPadding(DimenUtil.dpToPxInt(30.0F), DimenUtil.dpToPxInt(20.0F), DimenUtil.dpToPxInt(30.0F), 0);

        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ResourceUtil.getDrawable("save_success_guide.png"));
        // The image spans the screen minus 30dp on each side, matching the row's side padding; on
        // a 1080px screen at density 3, 30dp is 90px, so width = 1080 - 180 = 900.
        int width = DeviceInfo3.INSTANCE.getScreenWidth() - DimenUtil.dpToPxInt(30.0F) * 2;
        // Keeps a 630:340 aspect ratio; width 900 gives 900*340 = 306000, divided by 630 is 485.7,
        // truncated to 485.
        int height = (int) (width * 340 / 630.0F);
        currentRow.addView(imageView, new LinearLayout.LayoutParams(width, height));

        // 底栏
        addRow(Gravity.NO_GRAVITY, null);
        // The open label goes first and the category label second; both are placed in the row
        // added just above.
        addTwoButtons(ResourceUtil.getString(R.string.evmeza_goto_open), ResourceUtil.getString(R.string.evmeza_goto_category));
    }

    /**
     * The constructor never sets a title, so the title view shows nothing until this is called.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }
}
