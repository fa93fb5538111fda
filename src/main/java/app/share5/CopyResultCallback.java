/*
 * Wraps an action callback. Every result goes to the wrapped callback first. Only on success does
 * it also show a platform dialog whose custom body is a single-line, centred text view holding the
 * result message.
 */
package app.share5;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import bookshelf.ActionCallback;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.PlatformDialog;

public final class CopyResultCallback implements ActionCallback {
    public final ActionCallback delegate;
    public final Context context;

    public CopyResultCallback(ActionCallback delegate, Context context) {
        this.delegate = delegate;
        this.context = context;
    }

    @Override
    public final void onResult(boolean copySuccess, String message) {
        // The delegate may be null. When set, it is called for failures too, so the caller learns
        // of both outcomes before any dialog appears.
        ActionCallback action = delegate;
        if (action != null) {
            action.onResult(copySuccess, message);
        }

        // Failures end here without a dialog, so the message text is shown only when the copy
        // succeeded.
        if (!copySuccess) {
            return;
        }

        Context context = this.context;
        TextView textView = new TextView(context);
        textView.setText(message);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(context.getResources().getColor(R.color.CO2));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f);
        textView.setSingleLine(true);

        int color = context.getResources().getColor(R.color.CO8);
        // The same 8dp radius, converted to pixels once, rounds all four corners of the
        // background.
        int dp = DensityUtils.dip2px(context, 8.0f);
        textView.setBackground(SkinHelper.createRoundRectDrawable(color, dp, dp, dp, dp));
        // The height is fixed at 50dp.
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dip2px(context, 50.0f)));
        // The dialog is built on the stored context and has only a confirm button, with no click
        // listener.
        PlatformDialog.Builder builder = new PlatformDialog.Builder(context);
        builder.setTitle("复制成功");
        builder.setRequestCode(1003);
        builder.setPositiveButton("确定", null);
        builder.setCustomView(textView);
        builder.build().show();
    }
}
