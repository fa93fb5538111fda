/*
 * Builds the language picker: a white frame with a centred title and a four-column grid whose
 * cells come from the adapter made by createAdapter. A tap hands its position to the adapter,
 * which writes the code into the model's selected language, and the model then updates the pair.
 * While attached, the view watches which side is picked and both languages, and refreshes the
 * title and the grid on each change. The protected hooks run inside this constructor, before any
 * subclass field initializers.
 */
package com.alrivik.feature.study.main.translation.lang;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import util.DimenUtil;

/**
 * The language picker: a title saying which side is picked and a grid of languages (from
 * {@link #createAdapter}); a tap picks a language. Subclasses restyle it through the hooks.
 */
public class LangGridView extends FrameLayout {

    protected final LangModel viewModel;
    protected final TextView titleView;
    protected final GridView gridView;
    protected final ToolPanelNavigator adapter;
    /**
     * Kept as fields so that the same instances registered in onAttachedToWindow can be removed in
     * onDetachedFromWindow.
     */
    private final Observer<Object> selectingObserver;
    private final Observer<Object> langObserver;

    public LangGridView(@NonNull Context context, LangModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        setBackgroundColor(Color.WHITE);
        titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        titleView.setTextColor(Color.parseColor("#222222"));
        FrameLayout.LayoutParams titleParam = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL | Gravity.TOP);
        titleParam.topMargin = DimenUtil.dpToPx(16);
        // Called before addView, so margins or gravity a subclass sets here take effect.
        setTitleParam(titleParam);
        addView(titleView, titleParam);
        configTitleStyle();

        gridView = new GridView(context);
        gridView.setNumColumns(4);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        configGridView(gridView);
        adapter = createAdapter(viewModel);
        gridView.setAdapter(adapter);
        // Only the position is forwarded; the adapter checks its range before setting the model's
        // selected language.
        gridView.setOnItemClickListener((parent, view, position, id) -> adapter.onItemClick(position));
        FrameLayout.LayoutParams gridParam = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        gridParam.topMargin = DimenUtil.dpToPx(48);
        configGridLayoutParams(gridParam);
        addView(gridView, gridParam);

        // A null side counts as the source, as in the adapter. The grid is redrawn because the
        // target side drops auto, which changes the item count from 17 codes to 16.
        selectingObserver = source -> {
            titleView.setText(Boolean.FALSE.equals(source) ? "选择目标语言" : "选择源语言");
            adapter.notifyDataSetChanged();
        };
        langObserver = lang -> adapter.notifyDataSetChanged();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // With no model nothing is observed, and the grid stays as it was first built.
        if (viewModel != null) {
            viewModel.getSelectingSrc().observeForever(selectingObserver);
            viewModel.getSourceLang().observeForever(langObserver);
            viewModel.getTargetLang().observeForever(langObserver);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (viewModel != null) {
            viewModel.getSelectingSrc().removeObserver(selectingObserver);
            viewModel.getSourceLang().removeObserver(langObserver);
            viewModel.getTargetLang().removeObserver(langObserver);
        }
        super.onDetachedFromWindow();
    }

    /** The adapter of the language grid. */
    protected ToolPanelNavigator createAdapter(LangModel viewModel) {
        return new ToolPanelNavigator(viewModel);
    }

    protected void configGridLayoutParams(FrameLayout.LayoutParams params) {
    }

    protected void configGridView(GridView view) {
    }

    protected void configTitleStyle() {
    }

    protected void setTitleParam(FrameLayout.LayoutParams titleParam) {
    }
}
