package com.alrivik.feature.study.main.paint.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import java.lang.ref.WeakReference;

import paint.OpenWindowParams;
import study.pay.PaintBottomTitleObserver;
import util.DimenUtil;

/**
 * The bottom panel of the paint remove window. Its top row has the brush size bar with the size
 * ratio ("× 1.0" at the default size) and, on the automatic tab, the select-all switch; its bottom
 * row has the back button, the automatic tab switch and the remove button, whose label follows the
 * remover the view model names. Every tap goes to the view model as an event or a state change
 * (see the Paint*ClickListener classes); the window decides what happens.
 */
public class PaintBottomLayout extends LinearLayout {

    /** The seek bar position of the default brush size (see PaintBottomSeekBarListener). */
    private static final int DEFAULT_PROGRESS = 50;

    /** The layout last bound to a view model; the remover label goes to it. */
    private static WeakReference<PaintBottomLayout> sCurrent = new WeakReference<>(null);

    private final TextView sizeRatioView;
    private final SeekBar strokeSeekBar;
    private final TextView selectAllView;
    private final ImageView backButton;
    private final ImageView autoTabButton;
    private final TextView secondaryButton;
    @Nullable
    private PaintViewModel viewModel;
    @Nullable
    private OpenWindowParams windowParams;

    public PaintBottomLayout(@NonNull Context context) {
        super(context);
        setOrientation(VERTICAL);
        int padding = DimenUtil.dpToPx(16.0f);
        setPadding(padding, DimenUtil.dpToPx(10.0f), padding, DimenUtil.dpToPx(10.0f));

        // Brush row: size bar, size ratio, select-all.
        LinearLayout brushRow = new LinearLayout(context);
        brushRow.setOrientation(HORIZONTAL);
        brushRow.setGravity(Gravity.CENTER_VERTICAL);
        strokeSeekBar = new SeekBar(context);
        strokeSeekBar.setMax(100);
        strokeSeekBar.setProgress(DEFAULT_PROGRESS);
        brushRow.addView(strokeSeekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        sizeRatioView = createText(context, 12);
        sizeRatioView.setText("\u00d7 1.0");
        brushRow.addView(sizeRatioView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        selectAllView = createText(context, 13);
        selectAllView.setText(ResourceUtil.getString(R.string.sk_all_select));
        selectAllView.setVisibility(GONE);
        LayoutParams selectAllParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        selectAllParams.leftMargin = padding;
        brushRow.addView(selectAllView, selectAllParams);
        addView(brushRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        // Action row: back, automatic tab, remove.
        LinearLayout actionRow = new LinearLayout(context);
        actionRow.setOrientation(HORIZONTAL);
        actionRow.setGravity(Gravity.CENTER_VERTICAL);
        int iconSize = DimenUtil.dpToPx(40.0f);
        int iconPadding = DimenUtil.dpToPx(8.0f);
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.icon_paint_close_white);
        backButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        actionRow.addView(backButton, new LayoutParams(iconSize, iconSize));
        autoTabButton = new ImageView(context);
        autoTabButton.setImageResource(R.drawable.edit_window_toolbar_topic_auto_select);
        autoTabButton.setPadding(iconPadding, iconPadding, iconPadding, iconPadding);
        LayoutParams autoParams = new LayoutParams(iconSize, iconSize);
        autoParams.leftMargin = padding;
        actionRow.addView(autoTabButton, autoParams);
        View spacer = new View(context);
        actionRow.addView(spacer, new LayoutParams(0, 1, 1f));
        secondaryButton = createText(context, 15);
        secondaryButton.setGravity(Gravity.CENTER);
        int buttonPadding = DimenUtil.dpToPx(20.0f);
        secondaryButton.setPadding(buttonPadding, 0, buttonPadding, 0);
        secondaryButton.setBackgroundColor(Color.parseColor("#3B45EF"));
        actionRow.addView(secondaryButton, new LayoutParams(LayoutParams.WRAP_CONTENT, iconSize));
        LayoutParams actionParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        actionParams.topMargin = DimenUtil.dpToPx(10.0f);
        addView(actionRow, actionParams);
    }

    private static TextView createText(Context context, int sizeDp) {
        TextView text = new TextView(context);
        text.setTextColor(Color.WHITE);
        text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        text.setSingleLine(true);
        text.setEllipsize(TextUtils.TruncateAt.END);
        return text;
    }

    /** Ties the panel to the window's view model and stats params for as long as the owner lives. */
    public void bindData(@NonNull PaintViewModel viewModel, @Nullable OpenWindowParams windowParams,
                         @NonNull LifecycleOwner owner) {
        this.viewModel = viewModel;
        this.windowParams = windowParams;
        sCurrent = new WeakReference<>(this);

        strokeSeekBar.setOnSeekBarChangeListener(new PaintBottomSeekBarListener(this));
        selectAllView.setOnClickListener(new PaintBottomToggleClickListener(this));
        backButton.setOnClickListener(new PaintBottomBackClickListener(this));
        autoTabButton.setOnClickListener(new PaintBottomAutoTabClickListener(this));
        secondaryButton.setOnClickListener(new PaintBottomSecondaryClickListener(this));

        viewModel.getSelectAllState().observe(owner, new PaintBottomSelectAllObserver(this));
        viewModel.getDefaultTypeLive().observe(owner, new PaintBottomTitleObserver());
        viewModel.getCheckedTab().observe(owner, tab -> {
            boolean automatic = tab == PaintViewModel.CheckedTab.AUTOMATIC;
            autoTabButton.setImageResource(automatic
                    ? R.drawable.edit_window_toolbar_topic_auto_select_select
                    : R.drawable.edit_window_toolbar_topic_auto_select);
            // Select-all picks every detected shape, so it is offered on the automatic tab only.
            selectAllView.setVisibility(automatic ? VISIBLE : GONE);
        });
        viewModel.getHasPathState().observe(owner, enabled -> {
            boolean on = Boolean.TRUE.equals(enabled);
            secondaryButton.setEnabled(on);
            secondaryButton.setAlpha(on ? 1f : 0.3f);
        });
    }

    /** The remove button: the window removes what is marked, when removing is possible now. */
    static void handleSecondaryClick(PaintBottomLayout layout) {
        PaintViewModel model = layout.viewModel;
        if (model != null && Boolean.TRUE.equals(model.getHasPathState().getValue())) {
            model.getEraseClickEvent().emit(null);
        }
    }

    /** The remover's label, shown on the remove button of the bound panel; a remover type shows its label. */
    public static void onTitleChanged(@Nullable String title) {
        PaintBottomLayout layout = sCurrent.get();
        String label = title == null ? null : com.alrivik.feature.study.main.paint.PaintRemoveUtils.getRemoverLabels().get(title);
        if (label != null) {
            title = label;
        }
        if (layout != null) {
            layout.secondaryButton.setText(title);
            layout.secondaryButton.setVisibility(TextUtils.isEmpty(title) ? GONE : VISIBLE);
        }
    }

    static OpenWindowParams getWindowParams(PaintBottomLayout layout) {
        return layout.windowParams;
    }

    static PaintViewModel getViewModel(PaintBottomLayout layout) {
        return layout.viewModel;
    }

    static TextView getSizeRatioView(PaintBottomLayout layout) {
        return layout.sizeRatioView;
    }

    static TextView getSelectAllView(PaintBottomLayout layout) {
        return layout.selectAllView;
    }
}
