/*
 * Lays out three equal-width rounded buttons in one row at construction and ties the row's
 * visibility to the view model's page index; after that nothing is added or removed, the row is
 * only shown or hidden.
 */
package com.alrivik.feature.study.main.universal.result.widget;

import android.app.Activity;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.CameraEventHub;
import com.alrivik.feature.study.main.universal.result.UniversalResultViewModel;
import com.alrivik.feature.study.result.CameraResultState;
import com.alrivik.ui.resource.ResourceUtil;

import livedata.ClickCallback;
import util.DimenUtil;

/**
 * The bar under the universal result sheet with the word page's actions: copy the picked words,
 * search them, explain them. Each button sends its item on the view model (the window reads the
 * words from the word page); the bar shows while the word page (page 1) is open.
 */
public class UniversalResultBottomLayout extends LinearLayout {

    public UniversalResultBottomLayout(Activity activity, UniversalResultViewModel viewModel,
                                       CameraResultState.ResultConfigProvider resultData, LifecycleOwner lifecycleOwner) {
        super(activity);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(Color.parseColor("#F4F4F4"));
        int padding = DimenUtil.dpToPx(16);
        setPadding(padding, 0, padding, 0);
        // The order of these calls is the left-to-right order on screen; each label is paired with
        // the view model item its tap feeds.
        addButton(R.string.universal_result_bottom_copy, viewModel.getTranslatedItem());
        addButton(R.string.universal_result_bottom_search, viewModel.getHighlightItem());
        addButton(R.string.universal_result_bottom_explain, viewModel.getMaskItem());
        // A null index or any index other than 1 hides the bar; the observer is bound to
        // lifecycleOwner, so it stops once that owner is destroyed.
        viewModel.getPageIndex().observe(lifecycleOwner, index -> setVisibility(index != null && index == 1 ? View.VISIBLE : View.GONE));
    }

    private void addButton(int textId, ClickCallback<CameraEventHub.StudyMainEvent> item) {
        TextView button = new TextView(getContext());
        button.setText(ResourceUtil.getString(textId));
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        button.setBackground(ResourceUtil.getRoundRectShapeDrawable(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20),
                DimenUtil.dpToPx(20), DimenUtil.dpToPx(20), 0xff0d53ff));
        // Each tap sends a fresh, empty event, so receivers learn only that this button was
        // tapped.
        button.setOnClickListener(v -> item.sendData(new CameraEventHub.StudyMainEvent()));
        // Zero width with weight 1 splits the row evenly among the buttons whatever their label
        // lengths.
        LayoutParams lp = new LayoutParams(0, DimenUtil.dpToPx(40), 1f);
        int margin = DimenUtil.dpToPx(6);
        lp.leftMargin = margin;
        lp.rightMargin = margin;
        addView(button, lp);
    }
}
