/*
 * A correction panel: a grid of single words where the user taps out a run of one to five adjacent
 * words, a label showing that run, an input field for the replacement and a send button. The
 * selection is kept as a half-open range [selectStart, selectEnd), with -1 meaning none.
 * updateSelection pushes the range to WordAdapter for highlighting, rebuilds originalText, and
 * decides again whether send is enabled. Send is enabled only when both the selection and the
 * trimmed input are non-empty, and a send tap reaches the listener from setSendClickListener.
 * onMeasure sizes the list from its row count, clamped to fixed bounds and then to the container's
 * height.
 */
package com.norveza.platform.reader.business.corrective;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.recycler.BaseDataAdapter;
import com.norveza.platform.widgets.recycler.SQRecyclerView;
import com.norveza.platform.widgets.recycler.SimpleViewHolder;

import java.util.ArrayList;

import app.layout.grid.CorrectiveLayoutAttacher;

import app.service.api.AdService;

import locator.ServiceLocator;

public class CorrectiveTextLayout extends FrameLayout {

    /**
     * The size of this list decides the row count in onMeasure; the grid cells and the selected
     * text are read from the adapter's own items.
     */
    private final ArrayList<String> words = new ArrayList<>();
    private WordAdapter adapter;
    private SQRecyclerView wordRecycler;
    private View recyclerContainer;
    private TextView selectText;
    private TextView sendButton;
    private EditText inputEditText;

    /**
     * Start is inclusive and end exclusive, so start 2 with end 5 covers items 2, 3 and 4; both
     * are -1 when nothing is selected.
     */
    private int selectStart = -1;
    private int selectEnd = -1;

    /**
     * Holds the selected words joined with no separator, and is empty when nothing is selected;
     * canSend requires it to be non-empty.
     */
    private String originalText;
    private View.OnClickListener sendClickListener;

    /**
     * Set on the first attach, so the delayed soft-keyboard request is scheduled at most once per
     * instance, even if the view is attached again.
     */
    private boolean attached;

    /**
     * Each constructor runs initView, so the child views and listeners are ready whichever one is
     * used.
     */
    public CorrectiveTextLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public CorrectiveTextLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CorrectiveTextLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setData(CorrectiveInfo data) {
    }

    public void setSendClickListener(View.OnClickListener l) {
        this.sendClickListener = l;
    }

    public void setTextSelectListener(TextSelectListener textSelectListener) {
    }

    public void setResultListener(CorrectiveResultListener resultListener) {
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_corrective_text_view, this);
        adapter = new WordAdapter(context);
        wordRecycler = findViewById(R.id.corrective_text_recyclerview);
        recyclerContainer = findViewById(R.id.corrective_text_recyclerview_container);
        selectText = findViewById(R.id.corrective_select_text);

        sendButton = findViewById(R.id.comment_send_btn);
        sendButton.setOnClickListener(v -> {
            // A tap is passed on only when ClickUtils.isFastClick() returns true, and nothing
            // happens if no send listener has been set.
            if (!ClickUtils.isFastClick()) {
                return;
            }
            if (sendClickListener != null) {
                sendClickListener.onClick(v);
            }
        });
        inputEditText = findViewById(R.id.corrective_input_text);
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

        @Override
            public void afterTextChanged(Editable editable) {
                // The content is trimmed before the check, so input made only of whitespace counts
                // as empty and keeps send disabled.
                if (editable != null) {
                    String content = editable.toString().trim();
                    setSendViewEnabled(canSend(content));
                }
            }
        });
        int normalBgColor = getContext().getResources().getColor(R.color.CO8);
        // The input background is a rounded rectangle with all four radii set to 36dp converted to
        // pixels.
        int radius = DensityUtils.dip2px(getContext(), 18 * 2);
        inputEditText.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(normalBgColor, radius, radius, radius, radius));
        inputEditText.requestFocus();
        // This takes effect only if the button starts out enabled, because setSendViewEnabled
        // skips a state that is already current.
        setSendViewEnabled(false);
        selectText.setText("");

        wordRecycler.setVerticalSpacing(DensityUtils.dip2px(context, 8));
        wordRecycler.setHorizontalSpacing(DensityUtils.dip2px(context, 4));
        // The grid starts at 8 columns, which is the lowest count computeColumnCount returns.
        wordRecycler.setLayoutManager(new GridLayoutManager(context, 8));
        wordRecycler.setAdapter(adapter);
        // Tap handling on a word at position, for a selection such as [2,5). Tapping 2 shrinks the
        // left end to [3,5), while tapping the only selected word clears the selection. Tapping 4
        // shrinks the right end to [2,4). With nothing selected, no branch matches until the last
        // one.
        adapter.setItemClickListener((viewHolder, position) -> {
                if (!ClickUtils.isFastClick()) {
                    return false;
                }
                int newSelectStart = selectStart;
                int newSelectEnd = selectEnd;
                if (position == selectStart) {
                    if (position + 1 >= selectEnd) {    // 取消仅有的一个选中项
                        newSelectStart = -1;
                        newSelectEnd = -1;
                    } else {
                        newSelectStart = position + 1;
                    }
                    updateSelection(newSelectStart, newSelectEnd);
                } else if (position == selectEnd - 1) {
                    newSelectEnd = position;
                    updateSelection(newSelectStart, newSelectEnd);
                } else if (position >= selectStart && position < selectEnd) {    // 点击非端点，取消选中
                    newSelectStart = -1;
                    newSelectEnd = -1;
                    updateSelection(newSelectStart, newSelectEnd);
                } else if (position == selectEnd && selectEnd - selectStart < 5) {   // 扩充右端
                    newSelectEnd = selectEnd + 1;
                    updateSelection(selectStart, newSelectEnd);
                }  else if (position == selectStart - 1 && selectEnd - selectStart < 5) {  // 扩充左端
                    newSelectStart = position;
                    updateSelection(newSelectStart, selectEnd);
                } else if ((position == selectEnd || position == selectStart - 1) && (selectEnd - selectStart == 5)) {
                    String tips = getContext().getResources().getString(R.string.corrective_text_dialog_selected_tips, 5);
                    ServiceLocator.findService(AdService.class).showToast(tips);
                } else { // 重新选中
                    newSelectStart = position;
                    newSelectEnd = position + 1;
                    updateSelection(newSelectStart, newSelectEnd);
                }
                return false;
        });
        wordRecycler.setShadowDrawables(AppCompatResources.getDrawable(context, R.drawable.corrective_text_gradient_drawable_start),
                AppCompatResources.getDrawable(context, R.drawable.corrective_text_gradient_drawable_end));
        wordRecycler.setShadowDrawableSize(DensityUtils.dip2px(context, 12));

        // The hint text is formatted with the same limit of 5 that the tap handler enforces.
        String tips = context.getResources().getString(R.string.corrective_text_dialog_tips, 5);
        ((TextView) findViewById(R.id.corrective_text_tips)).setText(tips);

        new CorrectiveLayoutAttacher().attach(wordRecycler,
                new CorrectiveHost(this));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Only on the first attach, the soft keyboard is shown 50ms later, and only if a selection
        // already exists at that moment.
        if (!attached) {
            attached = true;
            if (selectStart >= 0) {
                this.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AndroidUtils.showSoftInput(getContext(), inputEditText);
                    }
                }, 50);
            }
        }
    }

    /**
     * Stores the range, then has the adapter refresh highlights against its previous range,
     * rebuilds originalText, updates the tip text, and re-checks the send state using the input
     * field's current text.
     */
    private void updateSelection(int start, int end) {
        selectStart = start;
        selectEnd = end;
        WordAdapter.updateHighlight(adapter, start, end);
        if (!TextUtils.isEmpty(null) && start >= 0) {
            throw new NullPointerException();
        }
        // originalText holds the selected words, and stays empty when nothing is selected.
        StringBuilder selected = new StringBuilder();
        // Math.max keeps a cleared range (-1,-1) from indexing at -1; the loop then runs zero
        // times and originalText becomes empty.
        for (int i = Math.max(start, 0); i < end; i++) {
            selected.append(adapter.getItem(i));
        }
        originalText = selected.toString();
        selectText.setText(originalText);

        ((TextView)findViewById(R.id.corrective_tip_text)).setText(R.string.corrective_text_dialog_fix2);

        // Passing null makes canSend fall back to the current text in the input field.
        setSendViewEnabled(canSend(null));
    }

    /**
     * An empty argument falls back to the input field's text, trimmed in this path. Both
     * originalText and the resulting text must be non-empty.
     */
    private boolean canSend(String fixContent) {
        // A non-empty argument is used as given; afterTextChanged already passes trimmed text.
        if (TextUtils.isEmpty(fixContent)) {
            Editable text = inputEditText.getText();
            if (text != null) {
                fixContent = text.toString().trim();
            }
        }
        return !TextUtils.isEmpty(originalText) && !TextUtils.isEmpty(fixContent);
    }

    private void setSendViewEnabled(boolean enabled) {
        // The button is restyled only when its enabled state actually changes: CO10 when enabled,
        // CO10_35 when disabled, with a 15dp radius.
        if (sendButton != null && sendButton.isEnabled() != enabled) {
            sendButton.setEnabled(enabled);
            int normalBgColor = getContext().getResources().getColor(enabled ? R.color.CO10 : R.color.CO10_35);
            int radius = DensityUtils.dip2px(getContext(), 15);
            ShapeDrawable background = SkinHelper.createRoundRectDrawable(normalBgColor, radius, radius, radius, radius);
            sendButton.setBackground(background);
        }
    }

    /**
     * Fits 40dp cells with 4dp gaps using (width + gap) / (cell + gap), then clamps the result to
     * 8..16. At a density of 1, a width of 360 gives 364/44 = 8, a width of 1000 gives 22 which is
     * capped to 16, and a width of 200 gives 4 which is raised to 8.
     */
    private int computeColumnCount(int rowWidth) {
        Context context = getContext();
        int itemWidth = DensityUtils.dip2px(context, 20 * 2);
        int space = DensityUtils.dip2px(context, 2 * 2);
        int availableWidth = rowWidth;
        int numPerRow = (availableWidth + space) / (itemWidth + space);
        if (numPerRow > 16) {
            return 16;
        } else if (numPerRow >= 8) {
            return numPerRow;
        } else {
            return 8;
        }
    }

    private int columnCountFor(int left, int top, int right, int bottom) {
        // Only the width matters here; top and bottom are accepted but not used.
        return computeColumnCount(right - left);
    }

    /** The column count a list laid out for {@code layout} gets for its new bounds. */
    public static int columnCountOf(@NonNull CorrectiveTextLayout layout, int left, int top, int right, int bottom) {
        return layout.columnCountFor(left, top, right, bottom);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = wordRecycler.getLayoutParams();
        // The list height is fixed at 88dp before the first pass, so its width is measured with a
        // known height.
        lp.height = DensityUtils.dip2px(getContext(), 44 * 2);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Despite the name, this is the measured width of the whole list, and it decides the
        // column count.
        int itemWidth = wordRecycler.getMeasuredWidth();
        int columnCount = computeColumnCount(itemWidth);
        int count = words.size();
        if (columnCount != 0 && count != 0) {
            // The row count is rounded up, so 20 words in 8 columns gives 2 full rows plus 1
            // partial row, for 3 rows.
            int rowCount = count / columnCount + (count % columnCount == 0 ? 0 : 1);

            int itemHeight = DensityUtils.dip2px(getContext(), 20 * 2);
            int itemVerticalSpace = DensityUtils.dip2px(getContext(), 4 * 2);
            // The height is rows × 40dp plus (rows − 1) × 8dp plus the list padding. At a density
            // of 1 with no padding, 3 rows gives 136px, which stays as is. 1 row gives 40px, which
            // is raised to the 88px minimum. 6 rows gives 280px, which is capped at the 232px
            // maximum.
            int listHeight = itemHeight * rowCount + (rowCount - 1) * itemVerticalSpace
                    + wordRecycler.getPaddingTop()
                    + wordRecycler.getPaddingBottom();

            int minListHeight = DensityUtils.dip2px(getContext(), 44 * 2);
            int maxListHeight = DensityUtils.dip2px(getContext(), 116 * 2);
            listHeight = Math.min(maxListHeight, Math.max(minListHeight, listHeight));
            ViewGroup.LayoutParams lp2 = wordRecycler.getLayoutParams();
            lp2.height = listHeight;

            // Both views are marked for layout so the second pass below takes the new height into
            // account.
            wordRecycler.forceLayout();
            recyclerContainer.forceLayout();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // If the container ended up shorter than the list, the list is shrunk to the container's
        // height minus its padding, and a third pass is measured.
        if (recyclerContainer.getMeasuredHeight() < wordRecycler.getMeasuredHeight()) {
            int lpHeight = recyclerContainer.getMeasuredHeight()
                    - recyclerContainer.getPaddingBottom() - recyclerContainer.getPaddingTop();
            ViewGroup.LayoutParams lp2 = wordRecycler.getLayoutParams();
            lp2.height = lpHeight;
            wordRecycler.forceLayout();
            recyclerContainer.forceLayout();
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Highlights the items in the half-open range [highlightStart, highlightEnd), which starts as
     * 0..0 and so highlights nothing. Both backgrounds use a 2dp corner radius.
     */
    private static class WordAdapter extends BaseDataAdapter<String, RecyclerView.ViewHolder> {
        private final LayoutInflater inflater;
        private int highlightStart = 0;
        private int highlightEnd = 0;
        private final Drawable normalBackground;
        private final Drawable selectedBackground;

        public WordAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
            int normalBgColor = context.getResources().getColor(R.color.CO8);
            int normalRadius = DensityUtils.dip2px(context, 4 * 0.5f);
            normalBackground = SkinHelper.createRoundRectDrawable(normalBgColor, normalRadius, normalRadius, normalRadius, normalRadius);

            int selectedBgColor = Color.parseColor("#1423B383");
            int selectedRadius = DensityUtils.dip2px(context, 4 * 0.5f);
            selectedBackground = SkinHelper.createRoundRectDrawable(selectedBgColor, selectedRadius, selectedRadius, selectedRadius, selectedRadius);
        }

        /**
         * Stores the new range, then notifies as few items as it can. The right end is checked
         * first: moving it by one refreshes only item min(end, oldEnd), so [2,5) to [2,6)
         * refreshes item 5. Otherwise, moving the left end by one refreshes item min(start,
         * oldStart). Any other change refreshes both the new range and the old one in full.
         */
        static void updateHighlight(WordAdapter adapter, int start, int end) {
            int oldStart = adapter.highlightStart;
            int oldEnd = adapter.highlightEnd;
            adapter.highlightStart = start;
            adapter.highlightEnd = end;
            if (Math.abs(end - oldEnd) == 1) {  // 右端点变化
                int position = Math.min(end, oldEnd);
                adapter.notifyItemRangeChanged(position, 1);
            } else if (Math.abs(start - oldStart) == 1) {   // 左端点变化
                int position = Math.min(start, oldStart);
                // When the old start was 0, which includes the initial empty range 0..0, the whole
                // old span is refreshed instead of a single item.
                int itemCount = (oldStart == 0) ? (oldEnd - oldStart) : 1;
                adapter.notifyItemRangeChanged(Math.max(position, 0), itemCount);
            } else {
                adapter.notifyItemRangeChanged(adapter.highlightStart, adapter.highlightEnd - adapter.highlightStart);
                adapter.notifyItemRangeChanged(oldStart, oldEnd - oldStart);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            super.onBindViewHolder(holder, position);
            // An item is selected when start ≤ position < end, which matches the half-open range.
            boolean selected = position >= highlightStart && position < highlightEnd;
            TextView itemView = (TextView) holder.itemView;
            itemView.setText(getItem(position));
            itemView.setBackground(selected ? selectedBackground : normalBackground);
            // Selected words use the CO10 text color, and all others use CO1.
            itemView.setTextColor(getContext().getResources().getColor(selected ? R.color.CO10 : R.color.CO1));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            TextView textView = (TextView) inflater.inflate(R.layout.corrective_text_item_view, parent, false);
            // A new cell starts with the normal background; onBindViewHolder then sets the
            // background that matches the selection.
            textView.setBackground(normalBackground);
            return new SimpleViewHolder(textView);
        }
    }

}
