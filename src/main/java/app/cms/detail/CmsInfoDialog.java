/*
 * Dialog that shows one block of text in an inflated layout. It is sized relative to the screen
 * and can be dismissed by back or by a tap outside.
 */
package app.cms.detail;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;

public class CmsInfoDialog extends Dialog {
    private final TextView detailInfoText;

    public CmsInfoDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.cms_info_dialog, null);
        this.setContentView(view);
        this.detailInfoText = (TextView)view.findViewById(R.id.tv_detail_info);
        Window window = this.getWindow();
        // The window may be null, in which case the default size is kept.
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            // Takes 80% of screen width and 70% of height, truncated to int: a 1080 by 2340 screen
            // gives 864 by 1638.
            attributes.width = (int)(displayMetrics.widthPixels * 0.8);
            attributes.height = (int)(displayMetrics.heightPixels * 0.7);
            window.setAttributes(attributes);
        }

        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    /**
     * Replaces the text in the view looked up during construction.
     */
    public void setDetailInfo(String text) {
        this.detailInfoText.setText(text);
    }
}
