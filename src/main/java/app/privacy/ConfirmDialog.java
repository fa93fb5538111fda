/*
 * Shows a two-button confirmation dialog with a bold one-line title and a message of up to two
 * lines. It calls a ConfirmListener when the yes button is handled. The dialog is built on a skin
 * context and registers itself for skin updates in the constructor, then unregisters in dismiss.
 * onSkinUpdate sets the text and button colors and also runs once at the end of construction.
 * Yes-button clicks are handled here, and all other clicks go to BaseProDialog.
 */
package app.privacy;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;

import quark.novel.util.SkinImageUtils;

import util.DimenUtil;

import b60.SkinAware;

public class ConfirmDialog extends BaseProDialog implements SkinAware {
    /**
     * May be null, in which case handling the yes button only dismisses the dialog.
     */
    private ConfirmListener listener;
    private TextView titleView;
    private TextView messageView;

    public ConfirmDialog(Context context, @NonNull String title, String message, String yesBtnText, String noBtnText, ConfirmListener listener) {
        super(SkinImageUtils.getSkinContext(context));
        SkinHelper.applySkinContextToDialog(this);
        this.listener = listener;
        SkinHelper.registerSkinListener(getContext(), this);
        // 标题和说明
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = ResourceUtil.defaultMargin;
        params.topMargin = DimenUtil.dpToPx(30);
        params.leftMargin = DimenUtil.dpToPx(30);
        params.rightMargin = DimenUtil.dpToPx(30);
        // The title goes in a new top row with 30dp margins on the top, left and right.
        addNewRow(Gravity.TOP, params);
        titleView = new TextView(getContext());
        titleView.setSingleLine(true);
        titleView.getPaint().setFakeBoldText(true);
        // The title is kept to one line and cut with an ellipsis at its end.
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setIncludeFontPadding(false);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        titleView.setText(title);
        getCurrentRow().addView(titleView);

        messageView = new TextView(getContext());
        messageView.setMaxLines(2);
        messageView.setEllipsize(TextUtils.TruncateAt.END);
        messageView.setIncludeFontPadding(false);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);

        messageView.setText(message);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DimenUtil.dpToPx(30);
        params.topMargin = DimenUtil.dpToPx(21);
        // The message is added to mRoot directly rather than to a row, 21dp below the title row.
        mRoot.addView(messageView, params);

        // The yes and no buttons get their own row, labelled with the constructor's text
        // arguments.
        addNewRow().addYesNoButton(yesBtnText, noBtnText);
        // Applies the initial colors now that the title, message and buttons exist.
        onSkinUpdate();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void onClick(View v) {
         // Only the yes button is handled here; its click calls the listener first and then
         // dismisses, which also unregisters the skin listener.
         if (v.getId() == ProDialog3.ID_BUTTON_YES) {
            if (ClickUtils.isFastClick()) {
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
            }
        } else {
            super.onClick(v);
        }
    }

    public interface ConfirmListener {
        void confirm();
    }

    /**
     * The title, message and no-button text use CO1, and the yes-button text uses CO10. Each
     * button's second background color is its first color passed through SkinHelper.applyAlpha
     * with 0.6. The null checks let this run whether or not the views and buttons exist yet.
     */
    @Override
    public void onSkinUpdate() {
        if (titleView != null) {
            titleView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if (messageView != null) {
            messageView.setTextColor(getContext().getResources().getColor(R.color.CO1));
        }
        if (getNoButton() != null) {
            getNoButton().setTextColor(getContext().getResources().getColor(R.color.CO1));
            getNoButton().setBackgroundColors(getContext().getResources().getColor(R.color.CO7),
                    SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO7), 0.6f));
        }
        if (getYesButton() != null) {
            getYesButton().setTextColor(getContext().getResources().getColor(R.color.CO10));
            getYesButton().setBackgroundColors(getContext().getResources().getColor(R.color.CO10_35),
                    SkinHelper.applyAlpha(getContext().getResources().getColor(R.color.CO10_35), 0.6f));
        }

        onThemeChange();
    }
}
