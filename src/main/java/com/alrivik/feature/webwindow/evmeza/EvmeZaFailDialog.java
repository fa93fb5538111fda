/*
 * Builds a failure dialog with a bold title, a subtitle, and either retry-and-exit buttons or a
 * single exit button. Both texts start empty and are filled through setTitle and setSubtitle after
 * construction.
 */
package com.alrivik.feature.webwindow.evmeza;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class EvmeZaFailDialog extends BaseDialogLayer {
    private TextView titleView;
    private TextView subtitleView;


    /**
     * enableRetry only selects the button row; the text row above is the same in both cases.
     */
    public EvmeZaFailDialog(Context context, boolean enableRetry, AbsWindow window) {
        super(context, window);
        addRow(Gravity.NO_GRAVITY, null);
        // The title and subtitle stack in this row with the same toPx(30) side padding; the
        // subtitle sits closer, with a top padding of toPx(20) against the title's toPx(30).
        LinearLayout layout = getCurrentRow();
        layout.setOrientation(LinearLayout.VERTICAL);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(20));
        titleView.getPaint().setFakeBoldText(true);
        titleView.setPadding(DimenUtil.toPx(30), DimenUtil.toPx(30),
                DimenUtil.toPx(30), 0);
        // Both text views are registered for theming here, before applyThemeColors runs in
        // setupBtn, which is why setupBtn comes last.
        addThemedView(titleView, "default_maintext_gray");
        layout.addView(titleView);

        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getTextSize(14));
        subtitleView.setPadding(DimenUtil.toPx(30), DimenUtil.toPx(20),
                DimenUtil.toPx(30), 0);
        addThemedView(subtitleView, "default_maintext_gray");
        layout.addView(subtitleView);

        setupBtn(enableRetry);
    }

    /**
     * With retry there are two buttons, retry then exit; without it, only exit. The theme colours are applied
     * last, so every row must be added before it.
     */
    private void setupBtn(boolean enableRetry) {
        if (enableRetry) {
            addRow(Gravity.NO_GRAVITY, null);
            addTwoButtons(ResourceUtil.getString(R.string.evmeza_retry),
                    ResourceUtil.getString(R.string.evmeza_exit));
        } else {
            addRow(Gravity.NO_GRAVITY, null);
            addSingleButton(ResourceUtil.getString(R.string.evmeza_exit));
        }
        applyThemeColors();
    }


    /**
     * Works any time after construction, since both text views are created in the constructor.
     */
    public void setSubtitle(String msg) {
        subtitleView.setText(msg);
    }

    public void setTitle(String msg) {
        titleView.setText(msg);
    }
}
