package com.alrivik.feature.study.main.license.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.main.license.LicenseCard;
import com.alrivik.feature.study.main.license.edit.LicenseEditSession;
import com.alrivik.ui.widget.RoundRectDrawable;

import util.DimenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The typeset panel of the licence edit window: a row of sheet layouts (how many card copies or
 * pages share one exported sheet). Each option view carries its layout mode as its tag, the mode
 * strings LicenseScanProcessor and LicenseCardEditWindow switch on. A click listener set on this
 * view is handed to every option, so the listener reads the chosen mode from the clicked view's
 * tag.
 *
 * Which layouts are offered depends on the page count of the bound session's card: a one-page
 * card can be repeated 1 to 4 times on a sheet, a two-page card (front and back) can be put on
 * one sheet upright or side by side, or repeated 2 to 4 times.
 */
public class TypesetView extends HorizontalScrollView {

    /** A layout: its mode, its label, and the grid the thumbnail draws (columns x rows). */
    static final class Option {
        final String mode;
        final String label;
        final int columns;
        final int rows;

        Option(String mode, String label, int columns, int rows) {
            this.mode = mode;
            this.label = label;
            this.columns = columns;
            this.rows = rows;
        }
    }

    private static final Option SINGLE = new Option("single", "单张", 1, 1);
    private static final Option DOUBLE = new Option("double", "两张", 1, 2);
    private static final Option HORIZON = new Option("horizon", "横排", 2, 1);
    private static final Option TRIPLE = new Option("triple", "三张", 1, 3);
    private static final Option QUADRUPLE = new Option("quadruple", "四张", 2, 2);
    private static final Option DOUBLE_DOUBLE = new Option("doubledouble", "两份", 2, 2);
    private static final Option DOUBLE_TRIPLE = new Option("doubletriple", "三份", 2, 3);
    private static final Option DOUBLE_QUADRUPLE = new Option("doublequadruple", "四份", 2, 4);

    private final LinearLayout container;
    private final List<View> optionViews = new ArrayList<>();
    @Nullable
    private OnClickListener optionClickListener;
    @Nullable
    private String selectedMode;
    private int pageCount = -1;

    public TypesetView(@NonNull Context context) {
        this(context, null);
    }

    public TypesetView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(16), Color.WHITE));
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtil.dpToPx(12);
        container.setPadding(padding, 0, padding, 0);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        buildOptions(1);
    }

    /**
     * Shows the layouts that fit the session's card and marks the session's current mode. A null
     * session keeps the one-page layouts and clears the mark.
     */
    public void bindSession(@Nullable LicenseEditSession session) {
        int count = 1;
        String mode = null;
        if (session != null) {
            LicenseCard card = session.getLicense();
            count = LicenseCard.isMultiPage(card) ? Math.max(2, session.getPages().size()) : 1;
            mode = session.getMode();
        }
        if (count != pageCount) {
            buildOptions(count);
        }
        setSelectedMode(mode);
    }

    /** Marks the option with this mode; an unknown or null mode marks none. */
    public void setSelectedMode(@Nullable String mode) {
        selectedMode = mode;
        for (View view : optionViews) {
            view.setSelected(TextUtils.equals((String) view.getTag(), mode));
        }
    }

    @Nullable
    public String getSelectedMode() {
        return selectedMode;
    }

    /** The listener gets the clicked option view; its tag is the layout mode. */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        optionClickListener = listener;
        for (View view : optionViews) {
            view.setOnClickListener(listener);
        }
    }

    static List<Option> optionsFor(int pageCount) {
        List<Option> options = new ArrayList<>();
        if (pageCount <= 1) {
            options.add(SINGLE);
            options.add(DOUBLE);
            options.add(TRIPLE);
            options.add(QUADRUPLE);
        } else if (pageCount == 2) {
            options.add(SINGLE);
            options.add(DOUBLE);
            options.add(HORIZON);
            options.add(DOUBLE_DOUBLE);
            options.add(DOUBLE_TRIPLE);
            options.add(DOUBLE_QUADRUPLE);
        } else {
            options.add(SINGLE);
            options.add(pageCount == 3 ? TRIPLE : QUADRUPLE);
        }
        return options;
    }

    private void buildOptions(int count) {
        pageCount = count;
        container.removeAllViews();
        optionViews.clear();
        int spacing = DimenUtil.dpToPx(8);
        for (Option option : optionsFor(count)) {
            View view = createOptionView(option);
            view.setTag(option.mode);
            view.setOnClickListener(optionClickListener);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DimenUtil.dpToPx(64), LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = spacing / 2;
            lp.rightMargin = spacing / 2;
            container.addView(view, lp);
            optionViews.add(view);
        }
        setSelectedMode(selectedMode);
    }

    private View createOptionView(Option option) {
        LinearLayout item = new LinearLayout(getContext());
        item.setOrientation(LinearLayout.VERTICAL);
        item.setGravity(Gravity.CENTER_HORIZONTAL);
        item.setClickable(true);
        LayoutThumbView thumb = new LayoutThumbView(getContext(), option.columns, option.rows);
        item.addView(thumb, new LinearLayout.LayoutParams(DimenUtil.dpToPx(44), DimenUtil.dpToPx(56)));
        TextView label = new TextView(getContext()) {
            @Override
            public void setSelected(boolean selected) {
                super.setSelected(selected);
                setTextColor(selected ? SELECTED_COLOR : NORMAL_TEXT_COLOR);
            }
        };
        label.setText(option.label);
        label.setTextSize(12);
        label.setTextColor(NORMAL_TEXT_COLOR);
        label.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DimenUtil.dpToPx(6);
        item.addView(label, lp);
        return item;
    }

    static final int SELECTED_COLOR = 0xFF0D53FF;
    static final int NORMAL_TEXT_COLOR = 0xFF222222;
    static final int NORMAL_FRAME_COLOR = 0xFFDDDDDD;
    static final int CELL_COLOR = 0xFFB8C4D6;

    /** A sheet outline with the layout's grid of cards; the outline turns blue when selected. */
    static final class LayoutThumbView extends View {
        private final int columns;
        private final int rows;
        private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cellPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final RectF rect = new RectF();

        LayoutThumbView(Context context, int columns, int rows) {
            super(context);
            this.columns = Math.max(1, columns);
            this.rows = Math.max(1, rows);
            framePaint.setStyle(Paint.Style.STROKE);
            framePaint.setStrokeWidth(DimenUtil.dpToPx(1.5f));
            cellPaint.setStyle(Paint.Style.FILL);
            cellPaint.setColor(CELL_COLOR);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float stroke = framePaint.getStrokeWidth();
            float radius = DimenUtil.dpToPx(4);
            rect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
            framePaint.setColor(isSelected() ? SELECTED_COLOR : NORMAL_FRAME_COLOR);
            canvas.drawRoundRect(rect, radius, radius, framePaint);

            float inset = DimenUtil.dpToPx(6);
            float gap = DimenUtil.dpToPx(3);
            float areaW = rect.width() - inset * 2;
            float areaH = rect.height() - inset * 2;
            float cellW = (areaW - gap * (columns - 1)) / columns;
            float cellH = Math.min((areaH - gap * (rows - 1)) / rows, cellW * 0.63f * 1.6f);
            float totalH = cellH * rows + gap * (rows - 1);
            float top = rect.top + inset + (areaH - totalH) / 2;
            for (int r = 0; r < rows; r++) {
                for (int c = 0; c < columns; c++) {
                    float left = rect.left + inset + c * (cellW + gap);
                    float cellTop = top + r * (cellH + gap);
                    canvas.drawRoundRect(left, cellTop, left + cellW, cellTop + cellH, radius / 2, radius / 2, cellPaint);
                }
            }
        }
    }
}
