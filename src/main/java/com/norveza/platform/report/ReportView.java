/*
 * Builds the report panel: a three-column grid of reason tags, a description box with a length
 * limit, and a submit button whose look follows whether submitting is allowed. The constructor
 * inflates the layout, wires the input filter and click handler, sets up the grid and asks
 * ReportReasonLoader for reasons. onCategorySelected and canSubmit keep the button state in step
 * with the chosen reason and, when the feature switch is on, the description text. A click
 * validates the input, copies the description and reason tag into the shared ReportConfig, and
 * hands it to ReportSubmitter. The result is forwarded to the listener set through
 * setOnReportResultListener.
 */
package com.norveza.platform.report;

import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.framework.util.NetworkUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.recycler.SpacingItemDecoration;

import org.jetbrains.annotations.NotNull;

import locator.ServiceLocator;
import b60.SkinAware;
import app.service.api.LegacyToastService;

/**
 * 通用的外部举报页面
 */

public class ReportView extends LinearLayout implements SkinAware {

    private ReportReasonLoader presenter;
    private ReportReasonAdapter reasonAdapter;

    private RecyclerView reasonRecycler;

    private EditText descInput;
    private TextView descTitle;
    private TextView submitButton;

    /**
     * Cached so that refreshSkin can redraw the button in its current state. It starts false, so
     * the button is first drawn as disabled.
     */
    private boolean submitEnabled;

    /**
     * Set only by onCategorySelected and read by canSubmit. The click handler ignores it and reads
     * the selection flags from the adapter instead.
     */
    private ReportReasonData.Category selectedCategory;
    private final ReportConfig reportConfig;
    private ReportCallback resultListener;

    /**
     * Blocks repeat submits while a request is in flight. It is set just before
     * ReportSubmitter.submit and cleared only in that call's result callback.
     */
    private boolean submitting = false;

    public ReportView(@NonNull @NotNull Context context, ReportConfig reportConfig) {
        super(context);
        this.reportConfig = reportConfig;

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.novel_report_layout, this);
        TextView titleView = (TextView) findViewById(R.id.report_reason_title);
        descTitle = (TextView) findViewById(R.id.report_desc_title);
        descInput = (EditText) findViewById(R.id.report_desc_content);

        InputFilter[] filters = new InputFilter[1];
        filters[0] = new ContentLengthFilter();
        descInput.setFilters(filters);

        descInput.addTextChangedListener(new BookStatParams(this));

        submitButton = (TextView) findViewById(R.id.report_submit_btn);
        // The handler goes on only when ClickUtils.isFastClick() returns true, and it does nothing
        // while an earlier submit is still pending.
        submitButton.setOnClickListener(v -> {
            if (ClickUtils.isFastClick()) {
                if (submitting) {
                    return;
                }
                String content = descInput.getText().toString();
                // The text is stored before validation, so the config holds the latest description
                // even when the submit is then refused.
                this.reportConfig.setReportDesc(content);
                // 取第一个选中的举报原因
                ReportReasonData.Category category = null;
                // Takes the first selected category in adapter order; if none is selected, a
                // "choose a reason" toast is shown instead.
                for (ReportReasonData.Category item : reasonAdapter.getCategories()) {
                    if (item.isSelected()) {
                        category = item;
                        break;
                    }
                }
                if (category != null) {
                    this.reportConfig.setSubTypes(String.valueOf(category.getTag()));
                    // Checked only when the feature switch is on; an empty description then stops
                    // the submit with a toast.
                    if (isReportDescRequired() && TextUtils.isEmpty(content)) {
                        ServiceLocator.get(LegacyToastService.class).showToast("请输入举报描述");
                        return;
                    }
                    if (!NetworkUtil.isNetworkConnected()) {
                        ServiceLocator.get(LegacyToastService.class).showToast("网络不给力，请重试");
                        return;
                    }
                    // Set before the UI callback and the request. ReportSubmitter calls back even
                    // on its own early returns, such as a missing userId, so the flag is always
                    // cleared again.
                    submitting = true;
                    if (this.reportConfig.getUiCallback() != null) {
                        this.reportConfig.getUiCallback().onSubmit(category, content);
                    }

                    // 上报举报内容
                    ReportSubmitter.submit(this.reportConfig, new ReportCallback() {
                        @Override
                        public void onReportResult(boolean success, String message) {
                            submitting = false;
                            if (resultListener != null) {
                                resultListener.onReportResult(success, message);
                            }
                        }
                    });
                } else {
                    ServiceLocator.get(LegacyToastService.class).showToast("请选择举报原因");
                }
            }
        });
        // Runs after descInput and submitButton are assigned, because refreshSkin uses both of
        // them.
        refreshSkin();
        presenter = new ReportReasonLoader();
        reasonAdapter = new ReportReasonAdapter(presenter);

        reasonRecycler = (RecyclerView) findViewById(R.id.report_reason_rcv);
        // Three columns; the adapter's ReportSpanSizeLookup decides how many columns each item
        // spans, and setSpanCount gives the adapter the same count.
        int span = 3;
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), span);
        ReportReasonAdapter.ReportSpanSizeLookup spanSizeLookup = new ReportReasonAdapter.ReportSpanSizeLookup(reasonAdapter);
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        reasonRecycler.setLayoutManager(layoutManager);
        reasonAdapter.setSpanCount(span);
        reasonAdapter.setRecyclerView(reasonRecycler);
        reasonAdapter.setSelectionListener(new ReportViewSelectionListener(this));
        reasonRecycler.setAdapter(reasonAdapter);
        SpacingItemDecoration decoration = new SpacingItemDecoration();
        decoration.setItemSpacing(DensityUtils.dpToPx(getContext(), 10.0F));
        decoration.setRowSpacing(DensityUtils.dpToPx(getContext(), 8.0F));
        decoration.setEvenlyDistributed(false);
        reasonRecycler.addItemDecoration(decoration);

        // A null result leaves the grid as it is; otherwise the adapter gets the data's category
        // list.
        presenter.requestReasons(reportConfig, data -> {
            if (data != null) {
                reasonAdapter.setCategories(data.getCategory());
            }
        });


        // The title is formatted with the configured maximum length, and a leading "*" marks the
        // description as required when the switch is on.
        String descTip = getContext().getResources().getString(R.string.report_dialog_desc, this.reportConfig.getContentMaxLength());
        if (isReportDescRequired()) {
            descTip = "*" + descTip;
        }
        descTitle.setText(descTip);

    }

    /**
     * With the switch on, a reason and non-empty text are both needed; with it off, a reason alone
     * is enough. A null descInput counts as not submittable.
     */
    final boolean canSubmit() {
        // 开关打开时，举报原因和举报描述都必填
        if (isReportDescRequired()) {
            if (selectedCategory != null && descInput != null) {
                Editable editable = descInput.getText();
                return editable != null && !TextUtils.isEmpty(editable.toString());
            }
            return false;
        } else { // 无开关的情况下，举报原因必填，举报描述非必填
            return selectedCategory != null;
        }

    }

    /**
     * @param enabled 是否可提交
     */
    final void updateSubmitState(boolean enabled) {
        // Stored first so that a later refreshSkin redraws the same state. Both drawables are
        // built on every call and one is picked.
        submitEnabled = enabled;

        int normalColor = getResources().getColor(R.color.CO10);
        int radius = DensityUtils.dpToPx(getContext(), 8.0F);
        ShapeDrawable normalDrawable = SkinHelper.createRoundRectDrawable(normalColor, radius, radius, radius, radius);

        // The base disabled colour depends on the feature switch. Either way it is then set to 0.3
        // alpha through applyAlpha.
        int disableColor = 0;
        if (FeatureSwitch.isEnabled()) {
            disableColor = getResources().getColor(R.color.CO10_35);
        } else {
            disableColor = getResources().getColor(R.color.CO10);
        }
        disableColor = SkinHelper.applyAlpha(disableColor, 0.3f);

        int disableRadius = DensityUtils.dpToPx(getContext(), 8.0F);
        ShapeDrawable disableDrawable = SkinHelper.createRoundRectDrawable(disableColor, disableRadius, disableRadius, disableRadius, disableRadius);

        submitButton.setBackground(enabled ? normalDrawable : disableDrawable);
        submitButton.setEnabled(enabled);
    }

    /**
     * Limits the description to getContentMaxLength characters, counting text that is being
     * replaced as freed room. With max 500 and 498 characters already present, typing 1 character
     * returns null, so the input is kept. Pasting 5 characters keeps the first 2 and shows a
     * toast. At 500 characters, any insert is rejected with "". If 3 selected characters are
     * replaced, remain becomes 3 again.
     */
    class ContentLengthFilter implements InputFilter {

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            int max = reportConfig.getContentMaxLength();
            int remain = max - (dest.length() - (dend - dstart));
            if (remain <= 0) {
                ServiceLocator.get(LegacyToastService.class).showToast("最多输入" + max + "字");
                return "";
            } else if (remain >= end - start) {
                return null;
            } else {
                ServiceLocator.get(LegacyToastService.class).showToast("最多输入" + max + "字");
                return source.subSequence(start, start + remain);
            }

        }
    }

    /**
     * Reads the global feature switch on every call, so the rule follows the switch's current
     * value.
     */
    private boolean isReportDescRequired(){
        return FeatureSwitch.isEnabled();
    }

    /**
     * Records the reason, recomputes and redraws the submit button, and then tells the UI
     * callback, if one is set, about the change.
     */
    void onCategorySelected(ReportReasonData.Category category) {
        selectedCategory = category;
        boolean enabled = canSubmit();
        updateSubmitState(enabled);
        if (reportConfig.getUiCallback() != null) {
            reportConfig.getUiCallback().onCategoryChanged(category);
        }
    }


    public void setOnReportResultListener(ReportCallback listener) {
        this.resultListener = listener;
    }

    @Override
    public void refreshSkin() {
        int radius = DensityUtils.dpToPx(getContext(), 8.0F);
        ShapeDrawable drawable = SkinHelper.createRoundRectDrawable(getContext().getResources().getColor(R.color.CO8), radius, radius, radius, radius);
        descInput.setBackground(drawable);

        updateSubmitState(submitEnabled);
    }
}
