package com.talvovex.search;

import android.content.Context;
import android.text.TextUtils;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.talvovex.input.InputUtils;

import app.lookup.ActionHandler;
import app.util.BarHeightUtils;
import util.DimenUtil;

/**
 * The search window's top bar: back button, input field with its clear button, and search button.
 *
 * The bar talks to the window through {@link SearchStateListener}: a submitted query goes out as
 * onSearchError(triggerType, query), the entry on which the window shows the results and hands the
 * query to its widgets (the history and suggestion lists submit the same way); back goes out as
 * onSearchStateChanged(true, true), an exit by click.
 *
 * While the bar is inactive (on the result page) the window ignores typing; touching the input
 * makes it active again.
 */
public class ASSearchTopBar extends LinearLayout {

    private static final int BAR_CONTENT_HEIGHT = DimenUtil.dpToPx(56);

    private final SearchStateListener stateListener;

    private final ImageView backButton;
    private final FrameLayout inputContainer;
    private final EditText editText;
    private final ImageView clearButton;
    private final ImageView searchButton;

    private boolean active = true;

    /**
     * Set while the bar itself changes the text, so that change is not counted as user input.
     */
    boolean ignoreTextChange;

    /**
     * Whether the first user input has been reported; only that one is.
     */
    boolean pendingClick;

    /**
     * The observer is the window's action handler; the bar reaches the window through the state
     * listener alone.
     */
    public ASSearchTopBar(@NonNull Context context, @Nullable ActionHandler observer, @Nullable SearchStateListener stateListener) {
        super(context);
        this.stateListener = stateListener;

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The window lays the bar from the top of the screen, so the status bar is kept free.
        setPadding(DimenUtil.dpToPx(8), BarHeightUtils.getStatusBarHeight(), DimenUtil.dpToPx(16), 0);

        backButton = new ImageView(context);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.ai_video_preview_back_icon, "Icon_Black"));
        backButton.setOnClickListener(v -> onBackClick());
        addView(backButton, new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40)));

        inputContainer = new FrameLayout(context);
        inputContainer.setBackground(ResourceUtil.getRoundRectDrawable(DimenUtil.dpToPx(20), ResourceUtil.getColor("Button_Grey")));
        LayoutParams inputParams = new LayoutParams(0, DimenUtil.dpToPx(40), 1f);
        inputParams.leftMargin = DimenUtil.dpToPx(4);
        addView(inputContainer, inputParams);

        editText = new EditText(context);
        editText.setBackground(null);
        editText.setSingleLine(true);
        editText.setInputType(InputType.TYPE_CLASS_TEXT);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        editText.setTextColor(ResourceUtil.getColor("Text_Black"));
        editText.setHintTextColor(ResourceUtil.getColor("Text_Grey2"));
        editText.setGravity(Gravity.CENTER_VERTICAL);
        editText.setPadding(DimenUtil.dpToPx(16), 0, DimenUtil.dpToPx(40), 0);
        editText.addTextChangedListener(new SearchTopBarTextWatcher(this));
        editText.setOnEditorActionListener(new SearchEditorActionListener(this));
        editText.setOnTouchListener(this::onInputTouch);
        inputContainer.addView(editText, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        clearButton = new ImageView(context);
        clearButton.setScaleType(ImageView.ScaleType.CENTER);
        clearButton.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_ai_gen_edit_clear, "Default_Black80"));
        clearButton.setVisibility(GONE);
        clearButton.setOnClickListener(v -> onClearClick());
        FrameLayout.LayoutParams clearParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(36), DimenUtil.dpToPx(36));
        clearParams.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        clearParams.rightMargin = DimenUtil.dpToPx(4);
        inputContainer.addView(clearButton, clearParams);

        searchButton = new ImageView(context);
        searchButton.setScaleType(ImageView.ScaleType.CENTER);
        searchButton.setImageDrawable(ResourceUtil.getTintedDrawable(R.drawable.as_search_search_24, "Icon_Black"));
        // Any trigger other than 1 (the keyboard's search key) is reported as a button click.
        searchButton.setOnClickListener(v -> submitSearch(getInputText(true), 2));
        LayoutParams searchParams = new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40));
        searchParams.leftMargin = DimenUtil.dpToPx(4);
        addView(searchButton, searchParams);
    }

    /**
     * The whole bar height: the status bar plus the bar's content.
     */
    public static int getTopBarHeight() {
        return BarHeightUtils.getStatusBarHeight() + BAR_CONTENT_HEIGHT;
    }

    @NonNull
    public EditText getEditText() {
        return editText;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void showKeyboard(boolean show, long delay) {
        InputUtils.setKeyboardVisible(editText, show, delay);
    }

    /**
     * Sets the input and puts the cursor at its end. With ignoreChange the change is not counted as
     * user input; the window's own text listener still hears it.
     */
    public void setInputText(@Nullable String text, boolean ignoreChange) {
        boolean oldIgnore = ignoreTextChange;
        ignoreTextChange = ignoreChange;
        try {
            editText.setText(text == null ? "" : text);
            editText.setSelection(editText.getText().length());
        } finally {
            ignoreTextChange = oldIgnore;
        }
    }

    @NonNull
    public String getInputText(boolean trim) {
        CharSequence text = editText.getText();
        String input = text == null ? "" : text.toString();
        return trim ? input.trim() : input;
    }

    /**
     * Shows the clear button while there is input; with visible false it stays hidden.
     */
    public void updateClearButton(boolean visible) {
        boolean show = visible && !TextUtils.isEmpty(editText.getText());
        clearButton.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Submits the query to the window. An empty query is not submitted.
     */
    public void submitSearch(@Nullable String query, int triggerType) {
        if (TextUtils.isEmpty(query)) {
            return;
        }
        SearchStatTracker.INSTANCE.onQuerySubmit(query, triggerType);
        if (stateListener != null) {
            stateListener.onSearchError(triggerType, query);
        }
    }

    private boolean onInputTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN && !active) {
            active = true;
        }
        // The touch still goes on to the field (focus, cursor, keyboard).
        return false;
    }

    private void onBackClick() {
        if (stateListener != null) {
            stateListener.onSearchStateChanged(true, true);
        }
    }

    private void onClearClick() {
        SearchStatTracker.INSTANCE.onInputDeleteClick();
        editText.setText("");
        showKeyboard(true, 0L);
    }
}
