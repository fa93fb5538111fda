/*
 * Builds a confirm-delete dialog with a title, a close icon in the top-right corner, a body tip
 * text, and yes/no buttons. The constructor creates every view and keeps references to them. The
 * three setters then attach click handlers to those views and return the dialog for chaining.
 * onThemeChange re-applies the tip text colour after the base class handles the theme.
 */
package com.alrivik.feature.study.edit;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.auto.theme.ATTextView;

import util.DimenUtil;

public class CyleRioDeleteDialog extends BaseProDialog {
    private ImageView closeIcon;
    private TextView tipsText;
    private DialogButton confirmButton;
    private DialogButton cancelButton;

    public CyleRioDeleteDialog(Context context) {
        super(context);
        // The title row is created with empty text, and the real string is set through getTitle
        // right after.
        addNewRow().addTitle("");
        getTitle().setText(ResourceUtil.getString(R.string.CyleRioDeleteDialog_8578dd0a));
        {
            closeIcon = new ImageView(context);
            closeIcon.setImageDrawable(ResourceUtil.getDrawable("camera_privacy_cancel.png"));
            closeIcon.setColorFilter(Color.BLACK);
            // The icon is 24dp square, pinned top-right with 20dp right and 25dp top margins. It
            // is added to the root container, so it overlays the rows instead of taking a row of
            // its own.
            FrameLayout.LayoutParams closeIconLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0F),
                    DimenUtil.dpToPx(24.0F));
            closeIconLp.rightMargin = DimenUtil.dpToPx(20.0F);
            closeIconLp.topMargin = DimenUtil.dpToPx(25.0F);
            closeIconLp.gravity = Gravity.RIGHT | Gravity.TOP;
            mRootParentContainer.addView(closeIcon, closeIconLp);
        }

        // The shared common_dialog layout is inflated with no parent. Only its tips text view is
        // used, and it is made visible because the layout may hide it.
        View commonView = getLayoutInflater().inflate(R.layout.common_dialog, null);
        {
            tipsText = (ATTextView) commonView.findViewById(R.id.bm_tv_tips);
            tipsText.setText(ResourceUtil.getString(R.string.CyleRioDeleteDialog_5dde4cc5));
            tipsText.setVisibility(View.VISIBLE);
        }
        addNewRow().addView(commonView);

        addNewRow().addYesNoButton(ResourceUtil.getString(R.string.CyleRioDeleteDialog_b1be2946), ResourceUtil.getString(R.string.CyleRioDeleteDialog_25495558));
        // addYesNoButton creates the buttons, so they can only be looked up by their fixed ids
        // after that call.
        confirmButton = (DialogButton) findViewById(ProDialog3.YES_BUTTON_ID);
        cancelButton = (DialogButton) findViewById(ProDialog3.NO_BUTTON_ID);
    }

    @Override
    public void onThemeChange() {
        super.onThemeChange();
        // The colour is read again from the theme resources on every theme change.
        tipsText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
    }

    /**
     * Each setter skips a null view and returns this, so calls chain, e.g.
     * dialog.setConfirmClickListener(a).setCancelClickListener(b).
     */
    public CyleRioDeleteDialog setCloseClickListener(View.OnClickListener onClickListener) {
        if (closeIcon != null) {
            closeIcon.setOnClickListener(onClickListener);
        }
        return this;
    }

    public CyleRioDeleteDialog setCancelClickListener(View.OnClickListener onClickListener) {
        if (cancelButton != null) {
            cancelButton.setOnClickListener(onClickListener);
        }

        return this;
    }

    public CyleRioDeleteDialog setConfirmClickListener(View.OnClickListener onClickListener) {
        if (confirmButton != null) {
            confirmButton.setOnClickListener(onClickListener);
        }
        return this;
    }
}
