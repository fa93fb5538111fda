/*
 * Builds a white title bar for the export directory screen. On the left it holds a back icon and a
 * text button in the same spot; a count text sits in the center and another text button on the
 * right. setState picks the controls to show: NORMAL shows only the back icon and a fixed title,
 * any other state shows both text buttons. Clicks on the three controls are forwarded to the
 * TitleListener given to setListener. setSelectedCount and setSelectAllState update the center
 * count and the right button's label.
 */
package com.meltabex.file.view;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Locale;

public class SKExportDirTitleView extends FrameLayout {
    private static transient ISurgeon $surgeonFlag;
    /**
     * All three click handlers call this without a null check, so setListener has to run before
     * the first click.
     */
    private SKExportDirTitleView.TitleListener listener;
    private final ImageView backIcon;
    private final TextView selectAllView;
    private final TextView countText;
    private final TextView doneView;

    public interface TitleListener {
        void onBack();

        void onCancel();

        void onToggleSelectAll();
    }

    public SKExportDirTitleView(@NonNull Context context) {
        super(context);
        setBackgroundColor(-1);
        this.backIcon = new ImageView(getContext());

        this.backIcon.setImageResource(R.drawable.sk_icon_paper_edit_back);
        this.backIcon.setOnClickListener((v) -> {
            this.listener.onBack();
        });

        // The back icon is a 24dp square, 24dp from the left edge; gravity 19 is left plus
        // vertical center.
        FrameLayout.LayoutParams leftParam = new FrameLayout.LayoutParams((int)ResourceUtil.dp(this.getContext(), 24.0F), (int)ResourceUtil.dp(this.getContext(), 24.0F));
        leftParam.leftMargin = (int)ResourceUtil.dp(this.getContext(), 24.0F);
        leftParam.gravity = 19;
        this.addView(this.backIcon, leftParam);
        this.selectAllView = new TextView(context);
        this.selectAllView.setTextSize(14.0F);
        this.selectAllView.setTextColor(-872415232);
        this.selectAllView.setTypeface(Typeface.DEFAULT_BOLD);
        this.selectAllView.setGravity(17);
        this.selectAllView.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_2a58937d));
        // Uses the same left margin and gravity as the back icon, so this text covers the icon's
        // place; setState keeps only one of the two visible.
        FrameLayout.LayoutParams leftBtnParam = new FrameLayout.LayoutParams(-2, (int)ResourceUtil.dp(this.getContext(), 24.0F));
        leftBtnParam.leftMargin = (int)ResourceUtil.dp(this.getContext(), 24.0F);
        leftBtnParam.gravity = 19;
        // Clicking this left text reports onCancel, not a select-all toggle.
        this.selectAllView.setOnClickListener((v) -> {
            this.listener.onCancel();
        });
        this.addView(this.selectAllView, leftBtnParam);
        this.countText = new TextView(this.getContext());
        this.countText.setTextColor(-13421773);
        this.countText.setTypeface(Typeface.DEFAULT_BOLD);
        // Unit 0 means raw pixels, which is needed because ResourceUtil.dp has already turned 16dp
        // into pixels.
        this.countText.setTextSize(0, ResourceUtil.dp(this.getContext(), 16.0F));
        this.countText.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_c3d61ee1));
        FrameLayout.LayoutParams centerParam = new FrameLayout.LayoutParams(-2,-2);
        centerParam.gravity = 17;
        this.addView(this.countText, centerParam);
        this.doneView = new TextView(context);
        this.doneView.setTextSize(14.0F);
        this.doneView.setTextColor(-15903745);
        this.doneView.setTypeface(Typeface.DEFAULT_BOLD);
        this.doneView.setGravity(17);
        this.doneView.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_267e14de));
        FrameLayout.LayoutParams rightBtnParam = new FrameLayout.LayoutParams(-2, (int)ResourceUtil.dp(this.getContext(), 24.0F));
        rightBtnParam.rightMargin = (int)ResourceUtil.dp(this.getContext(), 24.0F);
        rightBtnParam.gravity = 21;
        // The right text reports onToggleSelectAll, and setSelectAllState sets its label.
        this.doneView.setOnClickListener((v) -> {
            this.listener.onToggleSelectAll();
        });
        this.addView(this.doneView, rightBtnParam);
    }


    public void setState(SKExportDirViewer.STATE state) {
        ISurgeon surgeon = $surgeonFlag;
        // When InstrumentAPI.support reports that $surgeonFlag handles key "3", the call goes to
        // surgeon$dispatch with this and the arguments, and none of the local body runs. Each of
        // the four setters here starts with the same check under its own key.
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, state});
        } else {
            // In NORMAL the count text is overwritten with a fixed title. The other branch leaves
            // the count text as setSelectedCount last wrote it.
            if (state == SKExportDirViewer.STATE.NORMAL) {
                String str = ResourceUtil.getString(R.string.SKExportDirTitleView_a75897aa);

                this.countText.setText(str);
                this.doneView.setVisibility(View.GONE);
                this.selectAllView.setVisibility(View.GONE);
                this.backIcon.setVisibility(View.VISIBLE);
            } else {
                this.doneView.setVisibility(View.VISIBLE);
                this.selectAllView.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the icon's space, and the left text drawn over
                // that space is what the user sees and taps.
                this.backIcon.setVisibility(View.INVISIBLE);
            }
        }

    }

    public void setSelectAllState(boolean isAll) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, isAll});
            return;
        }

        // True and false each pick their own label string for the right button.
        if (isAll) {
            this.doneView.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_a145b578));
        } else {
            this.doneView.setText(ResourceUtil.getString(R.string.SKExportDirTitleView_1caffda7));
        }

    }

    public void setSelectedCount(int count) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, count});
        } else {
            // The count is formatted into the string resource with a fixed Chinese locale, so
            // number formatting does not follow the device locale.
            this.countText.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.SKExportDirTitleView_f9c235f2), count));
        }

    }

    public void setListener(SKExportDirTitleView.TitleListener listener) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, listener});
        } else {
            this.listener = listener;
        }

    }
}
