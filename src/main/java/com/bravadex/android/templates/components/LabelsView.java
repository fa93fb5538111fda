package com.bravadex.android.templates.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A flow of text labels (tags) that wraps onto further lines. Labels are built from a data list
 * and a {@link LabelTextProvider}; they can be clicked, and selected one at a time or several at
 * once ({@link SelectType}). The number of lines and of labels per line can be capped; labels
 * past the cap are not shown.
 */
public class LabelsView extends ViewGroup implements View.OnClickListener, View.OnLongClickListener {

    /** Tag key of the data a label shows (an id in the app's range, as setTag requires). */
    protected static final int KEY_DATA = 0x7f0efff1;
    /** Tag key of a label's position in the data list. */
    protected static final int KEY_POSITION = 0x7f0efff2;

    protected Drawable labelBackground;
    protected ColorStateList labelTextColor;
    protected float labelTextSizePx;
    protected int labelPaddingLeft;
    protected int labelPaddingTop;
    protected int labelPaddingRight;
    protected int labelPaddingBottom;
    /** Horizontal gap between two labels of a line (px). */
    protected int wordMargin;
    /** Vertical gap between two lines (px). */
    protected int lineMargin;

    protected SelectType selectType = SelectType.NONE;
    /** Most labels selectable at once in MULTI mode; 0 or less means no limit. */
    protected int maxSelect;
    /** In MULTI mode, a click never brings the selection below this count. */
    protected int minSelect;
    /** Most lines shown; 0 or less means no limit. */
    protected int maxLines;
    /** Most labels on one line; 0 or less means no limit. */
    protected int maxColumns;
    protected boolean singleLine;
    /** While true, clicks don't change the selection. */
    protected boolean selectionLocked;

    protected final ArrayList<Object> labels = new ArrayList<>();
    protected final ArrayList<Integer> selectedPositions = new ArrayList<>();
    /** Positions that stay selected in MULTI mode whatever is clicked. */
    protected final ArrayList<Integer> compulsoryPositions = new ArrayList<>();

    protected OnLabelClickListener labelClickListener;
    protected OnLabelSelectChangeListener labelSelectChangeListener;

    private int lineCount;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onInitStyle();
    }

    /** Sets the default label style: 14sp dark text on a light rounded background. */
    protected void onInitStyle() {
        labelTextSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics());
        labelTextColor = ColorStateList.valueOf(Color.parseColor("#FF333333"));
        labelPaddingLeft = labelPaddingRight = dp(10);
        labelPaddingTop = labelPaddingBottom = dp(5);
        wordMargin = dp(5);
        lineMargin = dp(5);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(Color.parseColor("#FFF2F2F2"));
        labelBackground = background;
    }

    private int dp(float value) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()) + 0.5f);
    }

    // ---- layout ----

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : widthSize - getPaddingLeft() - getPaddingRight();
        int lines = 0;
        int lineWidth = 0;
        int lineHeight = 0;
        int columns = 0;
        int contentWidth = 0;
        int contentHeight = 0;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            boolean newLine = lines == 0
                    || (maxColumns > 0 && columns >= maxColumns)
                    || lineWidth + wordMargin + w > maxWidth;
            if (newLine) {
                if (lines > 0 && (singleLine || (maxLines > 0 && lines >= maxLines))) {
                    break;
                }
                if (lines > 0) {
                    contentHeight += lineHeight + lineMargin;
                }
                lines++;
                lineWidth = w;
                lineHeight = h;
                columns = 1;
            } else {
                lineWidth += wordMargin + w;
                lineHeight = Math.max(lineHeight, h);
                columns++;
            }
            contentWidth = Math.max(contentWidth, lineWidth);
        }
        contentHeight += lineHeight;
        lineCount = lines;
        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lines = 0;
        int lineHeight = 0;
        int columns = 0;
        boolean full = false;
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (!full) {
                boolean newLine = lines == 0
                        || (maxColumns > 0 && columns >= maxColumns)
                        || x - getPaddingLeft() + wordMargin + w > maxWidth;
                if (newLine) {
                    if (lines > 0 && (singleLine || (maxLines > 0 && lines >= maxLines))) {
                        full = true;
                    } else {
                        if (lines > 0) {
                            y += lineHeight + lineMargin;
                        }
                        lines++;
                        x = getPaddingLeft();
                        lineHeight = 0;
                        columns = 0;
                    }
                } else {
                    x += wordMargin;
                }
            }
            if (full) {
                // Past the line cap: laid out empty so it takes no room and can't be clicked.
                child.layout(0, 0, 0, 0);
                continue;
            }
            child.layout(x, y, x + w, y + h);
            x += w;
            lineHeight = Math.max(lineHeight, h);
            columns++;
        }
    }

    /** Number of lines the labels took at the last measure. */
    public int getLinecount() {
        return lineCount;
    }

    public int getLineMargin() {
        return lineMargin;
    }

    public void setLineMargin(int margin) {
        lineMargin = margin;
        requestLayout();
    }

    public void setWordMargin(int margin) {
        wordMargin = margin;
        requestLayout();
    }

    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
        requestLayout();
    }

    public void setMaxColumns(int maxColumns) {
        this.maxColumns = maxColumns;
        requestLayout();
    }

    public void setSingleLine(boolean singleLine) {
        this.singleLine = singleLine;
        requestLayout();
    }

    // ---- labels ----

    /** Shows one label per item of [labels], its text given by [provider]. */
    public <T> void setLabels(List<T> labels, LabelTextProvider<T> provider) {
        removeAllViews();
        this.labels.clear();
        selectedPositions.clear();
        if (labels != null) {
            this.labels.addAll(labels);
            for (int i = 0; i < labels.size(); i++) {
                addLabel(labels.get(i), i, provider);
            }
            updateClickable();
        }
        if (selectType == SelectType.SINGLE_IRREVOCABLY) {
            setSelects(0);
        }
    }

    /** Shows a single label with the text of [label]. */
    @Deprecated
    public void setData(Object label) {
        setLabels(Collections.singletonList(label), new LabelTextProvider<Object>() {
            @Override
            public CharSequence getLabelText(TextView textView, int position, Object data) {
                return String.valueOf(data);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public <T> List<T> getLabels() {
        return (List<T>) new ArrayList<>(labels);
    }

    /** Builds the label view of [label] at [position] and adds it. */
    protected <T> void addLabel(T label, int position, LabelBinder<T> adapter) {
        TextView textView = new TextView(getContext());
        textView.setPadding(labelPaddingLeft, labelPaddingTop, labelPaddingRight, labelPaddingBottom);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, labelTextSizePx);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (labelTextColor != null) {
            textView.setTextColor(labelTextColor);
        }
        if (labelBackground != null && labelBackground.getConstantState() != null) {
            textView.setBackgroundDrawable(labelBackground.getConstantState().newDrawable());
        }
        textView.setTag(KEY_DATA, label);
        textView.setTag(KEY_POSITION, position);
        textView.setOnClickListener(this);
        textView.setOnLongClickListener(this);
        // The provider may restyle the view (background, colour, typeface) before giving the text.
        textView.setText(adapter != null ? adapter.getLabelText(textView, position, label)
                : String.valueOf(label));
        addView(textView);
    }

    /** Labels are clickable while a click listener is set or selection is on. */
    protected void updateClickable() {
        boolean clickable = labelClickListener != null || selectType != SelectType.NONE;
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            getChildAt(i).setClickable(clickable);
        }
    }

    /** Removes every label and the selection. */
    public void clear() {
        removeAllViews();
        labels.clear();
        selectedPositions.clear();
        requestLayout();
    }

    public void setLabelBackgroundDrawable(Drawable drawable) {
        labelBackground = drawable;
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            child.setBackgroundDrawable(drawable == null || drawable.getConstantState() == null
                    ? drawable : drawable.getConstantState().newDrawable());
        }
    }

    public void setLabelTextColor(int color) {
        setLabelTextColor(ColorStateList.valueOf(color));
    }

    public void setLabelTextColor(ColorStateList color) {
        labelTextColor = color;
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView && color != null) {
                ((TextView) child).setTextColor(color);
            }
        }
    }

    public void setLabelTextSize(float px) {
        labelTextSizePx = px;
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextSize(TypedValue.COMPLEX_UNIT_PX, px);
            }
        }
    }

    // ---- selection ----

    public void setSelectType(SelectType type) {
        if (type == null || type == selectType) {
            return;
        }
        selectType = type;
        clearAllSelect();
        if (selectType == SelectType.SINGLE_IRREVOCABLY) {
            setSelects(0);
        }
        updateClickable();
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public void setMaxSelect(int maxSelect) {
        this.maxSelect = maxSelect;
    }

    public void setMinSelect(int minSelect) {
        this.minSelect = minSelect;
    }

    public void setSelectionLocked(boolean locked) {
        selectionLocked = locked;
    }

    /** Positions selected in MULTI mode that a click can't deselect. */
    public void setCompulsorys(List<Integer> positions) {
        compulsoryPositions.clear();
        if (positions != null) {
            compulsoryPositions.addAll(positions);
        }
        if (selectType == SelectType.MULTI && positions != null) {
            for (Integer position : positions) {
                if (position != null && position < getChildCount()) {
                    setItemSelected(getChildAt(position), true);
                }
            }
        }
    }

    /** The selected positions, in the order they were selected. */
    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selectedPositions);
    }

    public void setSelects(List<Integer> positions) {
        if (positions == null) {
            return;
        }
        int[] array = new int[positions.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = positions.get(i);
        }
        setSelects(array);
    }

    /** Selects the labels at [select] (within the mode's limit) and deselects every other. */
    public void setSelects(int... select) {
        if (selectType == SelectType.NONE || select == null) {
            return;
        }
        List<View> chosen = new ArrayList<>();
        int childCount = getChildCount();
        int limit = (selectType == SelectType.SINGLE || selectType == SelectType.SINGLE_IRREVOCABLY)
                ? 1 : maxSelect;
        for (int position : select) {
            if (position < 0 || position >= childCount) {
                continue;
            }
            View child = getChildAt(position);
            if (!chosen.contains(child)) {
                setItemSelected(child, true);
                chosen.add(child);
            }
            if (limit > 0 && chosen.size() == limit) {
                break;
            }
        }
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (!chosen.contains(child)) {
                setItemSelected(child, false);
            }
        }
    }

    /** Deselects every label. */
    public void clearAllSelect() {
        int size = getChildCount();
        for (int i = 0; i < size; i++) {
            setItemSelected(getChildAt(i), false);
        }
        selectedPositions.clear();
    }

    private void setItemSelected(View view, boolean selected) {
        if (view.isSelected() == selected) {
            return;
        }
        view.setSelected(selected);
        Integer position = (Integer) view.getTag(KEY_POSITION);
        if (selected) {
            selectedPositions.add(position);
        } else {
            selectedPositions.remove(position);
        }
        if (labelSelectChangeListener != null && view instanceof TextView) {
            labelSelectChangeListener.onLabelSelectChange((TextView) view, view.getTag(KEY_DATA),
                    selected, position == null ? -1 : position);
        }
    }

    // ---- clicks ----

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        labelClickListener = listener;
        updateClickable();
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        labelSelectChangeListener = listener;
    }

    @Override
    public void onClick(View v) {
        if (!selectionLocked && selectType != SelectType.NONE) {
            if (v.isSelected()) {
                boolean keep = (selectType == SelectType.MULTI
                        && compulsoryPositions.contains(v.getTag(KEY_POSITION)))
                        || (selectType == SelectType.MULTI && selectedPositions.size() <= minSelect)
                        || selectType == SelectType.SINGLE_IRREVOCABLY;
                if (!keep) {
                    setItemSelected(v, false);
                }
            } else if (selectType == SelectType.SINGLE || selectType == SelectType.SINGLE_IRREVOCABLY) {
                clearAllSelect();
                setItemSelected(v, true);
            } else if (selectType == SelectType.MULTI
                    && (maxSelect <= 0 || maxSelect > selectedPositions.size())) {
                setItemSelected(v, true);
            }
        }
        if (labelClickListener != null && v instanceof TextView) {
            Object position = v.getTag(KEY_POSITION);
            labelClickListener.onLabelClick((TextView) v, v.getTag(KEY_DATA),
                    position instanceof Integer ? (Integer) position : -1);
        }
    }

    /** Long presses are not handled by the plain label view. */
    @Override
    public boolean onLongClick(View v) {
        return false;
    }

    // ---- types ----

    public enum SelectType {
        /** Labels can't be selected. */
        NONE,
        /** One label at a time; clicking it again deselects it. */
        SINGLE,
        /** One label at a time, and one is always selected. */
        SINGLE_IRREVOCABLY,
        /** Several labels, within maxSelect / minSelect. */
        MULTI
    }

    /** Gives the text of a label and may style its view. */
    public interface LabelBinder<T> {
        CharSequence getLabelText(TextView label, int position, T data);
    }

    /** Gives the text of a label and may style its view. */
    public interface LabelTextProvider<T> extends LabelBinder<T> {
    }

    public interface OnLabelClickListener {
        void onLabelClick(TextView label, Object data, int position);
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(TextView label, Object data, boolean isSelect, int position);
    }
}
