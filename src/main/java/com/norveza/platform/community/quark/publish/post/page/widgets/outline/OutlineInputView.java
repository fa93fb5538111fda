/*
 * Shows outline template groups as a horizontal strip of OutlineCardView cards and, when a card is
 * tapped, inserts that group's item texts into a linked EditText as separate lines. Callers wire
 * it up with setEditText, optionally setEditValidator and setOnSelectOutlineListener, then pass
 * groups to setOutlineGroups; the inner adapter drops null and invalid groups before showing them.
 * A tap runs the listener's onBeforeInsert, then insertOutline, then onAfterInsert, and
 * insertOutline logs a click event with the text and records the use, which isClickedOutline
 * reports. The background color follows the current skin while the view is attached.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.outline;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.emoji.InputLengthLimiter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import locator.ServiceLocator;
import app.service.api.EventService;

/**
 * 大纲组件
 */
public class OutlineInputView extends FrameLayout implements SkinAware {

    /**
     * Target of insertions; while it is null a card tap still logs the event and sets
     * clickedOutline but changes no text.
     */
    @Nullable
    private EditText editText;
    /**
     * When set, an insertion happens only if canInsert accepts the final string, including any
     * added newlines.
     */
    @Nullable
    private InputLengthLimiter editValidator;

    /**
     * Becomes true after the first tap on a card whose group has a non-null, non-empty item list,
     * and is never reset here.
     */
    private boolean clickedOutline;
    /**
     * Package-private so the inner adapter's click handler can reach it; may stay null.
     */
    @Nullable
    OnSelectOutlineListener listener;

    private GroupAdapter adapter;

    public OutlineInputView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public OutlineInputView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OutlineInputView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public boolean isClickedOutline() {
        return clickedOutline;
    }

    private void init(@NonNull Context context) {
        adapter = new GroupAdapter();
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);

        // 16dp side padding and 8dp top padding, with clipToPadding off so cards scroll through
        // the padded area instead of being cut at its edge.
        recyclerView.setPadding(DensityUtils.dip2px(getContext(), 16), DensityUtils.dip2px(getContext(), 8), DensityUtils.dip2px(getContext(), 16), 0);
        recyclerView.setClipToPadding(false);

        addView(recyclerView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, int position, @NonNull RecyclerView parent) {
                super.getItemOffsets(outRect, position, parent);
                // Each card after the first gets an 8dp gap on its left, giving 8dp between
                // neighbours while the first card starts right at the 16dp padding.
                if (position != 0) {
                    outRect.left = DensityUtils.dip2px(getContext(), 8);
                }
            }
        });
    }

    /**
     * Inserts the group's item texts into the edit text, each on its own line,
     * and places the cursor after the first line.
     */
    private void insertOutline(OutlineTemple.TempleGroup group) {
        List<OutlineTemple.TempleItem> items = group.getItems();
        if (items != null && items.size() != 0) {
            StringBuilder builder = new StringBuilder();
            // Length of the first item's text, used to put the cursor just after that line; stays
            // 0 if the first item is null or has empty text.
            int cursorOffset = 0;
            for (int index = 0; index < items.size(); index++) {
                OutlineTemple.TempleItem item = items.get(index);
                if (item != null && !TextUtils.isEmpty(item.getItemText())) {
                    // Newlines go only between kept items, so skipped items leave no blank lines.
                    if (builder.length() > 0) {
                        builder.append("\n");
                    }
                    builder.append(item.getItemText());
                    if (index == 0) {
                        cursorOffset = item.getItemText().length();
                    }
                }
            }
            String content = builder.toString();
            HashMap<String, String> params = new HashMap<>();
            params.put("text", content);
            ServiceLocator.get(EventService.class).trackClick("page_new_post", "page_new_post", "page_new_post_quick_input_template_clk", params);
            if (editText != null) {
                CharSequence text = editText.getText();
                if (text == null) {
                    text = "";
                }
                int selectionStart;
                // A focused field inserts at its selection start; an unfocused one appends at the
                // end.
                if (editText.isFocused()) {
                    selectionStart = editText.getSelectionStart();
                } else {
                    selectionStart = editText.length();
                }
                int length = text.length();
                // Example: items "Intro" and "Body" give "Intro\nBody" with offset 5; with "abc"
                // in an unfocused field, selectionStart is 3 and 'c' is not a newline, so content
                // becomes "\nIntro\nBody" and the offset 6, no trailing newline is added since 3
                // equals the length, and the cursor lands at 9, right after "Intro".
                if (selectionStart > 0) {
                    int prevIndex = selectionStart - 1;
                    if (prevIndex < length && text.charAt(prevIndex) != '\n') {
                        content = "\n".concat(content);
                        cursorOffset++;
                    }
                }
                // A trailing newline is added only when text follows the insertion point and does
                // not already start with a newline, so the inserted block never merges with the
                // following line.
                if (selectionStart < length && text.charAt(selectionStart) != '\n') {
                    content = content.concat("\n");
                }
                // If the validator rejects the string nothing is inserted and the cursor stays
                // put, but the event above is already logged and clickedOutline is still set
                // below.
                if (editValidator == null || editValidator.canInsert(editText, content)) {
                    editText.getText().insert(selectionStart, content);
                    editText.setSelection(selectionStart + cursorOffset);
                }
            }
            clickedOutline = true;
        }
    }

    public void setEditText(EditText editText) {
        this.editText = editText;
    }

    public void setEditValidator(InputLengthLimiter editValidator) {
        this.editValidator = editValidator;
    }

    public void setOnSelectOutlineListener(OnSelectOutlineListener listener) {
        this.listener = listener;
    }

    public void setOutlineGroups(List<OutlineTemple.TempleGroup> groups) {
        adapter.setGroups(groups);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void applySkin() {
        setBackgroundColor(getResources().getColor(R.color.CO8));
    }

    class GroupAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final List<OutlineTemple.TempleGroup> groups = new ArrayList<>();

        /**
         * Copies only non-null groups that pass isValid, so every bound card has a name and at
         * least one row; a null or empty argument clears the strip.
         */
        public void setGroups(List<OutlineTemple.TempleGroup> group) {
            groups.clear();
            if (group != null && group.size() > 0) {
                for (OutlineTemple.TempleGroup item : group) {
                    if (item != null && item.isValid()) {
                        groups.add(item);
                    }
                }
            }
            // A full refresh, since the whole list is replaced.
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return groups.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ((OutlineCardView) holder.itemView).setOutlineGroup(groups.get(position));
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            OutlineCardView cardView = new OutlineCardView(getContext());
            // Each card is 200dp wide and as tall as the strip, with a 30dp bottom margin.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dip2px(getContext(), 200), ViewGroup.LayoutParams.MATCH_PARENT);
            layoutParams.bottomMargin = DensityUtils.dip2px(getContext(), 30);
            cardView.setLayoutParams(layoutParams);
            // The group is read from the card at tap time, not captured here, because a recycled
            // card is rebound to other groups after this listener is set; both listener calls run
            // even when no text is inserted.
            cardView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onBeforeInsert(cardView.getOutlineGroup());
                }
                insertOutline(cardView.getOutlineGroup());
                if (listener != null) {
                    listener.onAfterInsert(cardView.getOutlineGroup());
                }
            });
            // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass is enough to
            // hold the card.
            return new RecyclerView.ViewHolder(cardView) {};
        }


    }

    /**
     * Callbacks around each card tap: onBeforeInsert runs before the EditText changes and
     * onAfterInsert after insertOutline returns.
     */
    public interface OnSelectOutlineListener {

        void onBeforeInsert(OutlineTemple.TempleGroup group);

        void onAfterInsert(OutlineTemple.TempleGroup group);
    }
}
