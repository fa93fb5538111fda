package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

/**
 * The tool row of the license card edit window: the filter and typeset switches. Each switch tells
 * the view model which bottom panel to show; the typeset switch is shown only for cards whose
 * layout can be chosen.
 */
public class LicenseCardEditToolBar extends LinearLayout {

    private final LicenseCardEditViewModel viewModel;
    private final TextView filterView;
    private final TextView typesetView;
    private LicenseEditAdapter licenseAdapter;

    public LicenseCardEditToolBar(Context context, LicenseCardEditViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        filterView = createItem(context, ResourceUtil.getString(R.string.license_edit_toolbar_filter));
        typesetView = createItem(context, ResourceUtil.getString(R.string.license_edit_toolbar_typeset));
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        addView(filterView, lp);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        lp.setMarginStart(DimenUtil.dpToPx(20));
        addView(typesetView, lp);
        filterView.setOnClickListener(v -> this.viewModel.getTypesetVisibleEvent().send(false));
        typesetView.setOnClickListener(v -> this.viewModel.getTypesetVisibleEvent().send(true));
    }

    private static TextView createItem(Context context, String text) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextColor(Color.parseColor("#DB000000"));
        item.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        return item;
    }

    public void setLicenseAdapter(LicenseEditAdapter adapter) {
        this.licenseAdapter = adapter;
    }

    public void setTypesetEnabled(boolean enabled) {
        typesetView.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    /** The typeset switch, which the typeset tip points at. */
    public View getTypesetView() {
        return typesetView;
    }
}
