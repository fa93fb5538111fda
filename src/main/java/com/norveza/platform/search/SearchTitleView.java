/*
 * Draws a search bar with back, search and clear icons, a text box, a search button and an
 * optional scope switch, and reports user actions to a TitleListener. Edits pass through a text
 * watcher that toggles the clear icon and reports the trimmed text, unless suppressTextChange
 * marks the change as made by code. Enter and the search button go through submitSearch, which
 * falls back to the custom hint when the box is empty. Gaining focus reports the current text at
 * once or, when it happens during hideKeyboard, defers it to the next tap on the box. The scope
 * switch exists only after setSwitchVisible(true), and its popup hands scope changes to helper
 * listeners.
 */
package com.norveza.platform.search;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.FeatureSwitch;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;

import event.EventSubscriber;
import locator.ServiceLocator;
import app.service.api.LegacyToastService;
import appconfig.ConfigHelper;
import b60.SkinAware;

public class SearchTitleView extends LinearLayout implements View.OnClickListener, SkinAware, View.OnFocusChangeListener {
    private ImageView backIcon;
    private ImageView searchIcon;
    EditText keywordEditor;
    private ImageView clearIcon;
    private TextView searchButton;
    /**
     * Hint from setHintSearchWord, used as the query when the box is submitted empty.
     */
    private String customHint;
    /**
     * Set by setSearchFrameDrawable; applySkin prefers it over the default frame shape.
     */
    private Drawable searchFrameBackground;

    public static final int DEFAULT_MODE = 0;

    public String getCustomHint() {
        return customHint;
    }

    private View searchFrame;

    public void markKeyboardShown() {
        this.keyboardShown = true;
    }

    /**
     * Once true, attaching to a window no longer opens the keyboard and focuses the box; nothing
     * here resets it.
     */
    private boolean keyboardShown;

    public void clearText() {
        keywordEditor.setText("");
    }

    public EditText getKeywordEditor() {
        return keywordEditor;
    }

    public ImageView getClearIcon() {
        return clearIcon;
    }

    public TextView getSearchButton() {
        return searchButton;
    }

    /**
     * True only for the duration of hideKeyboard's clearFocus call, so onFocusChange can tell the
     * focus changes it causes.
     */
    private boolean hidingKeyboard;

    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEditor.getWindowToken(), 0);
        // A deferred tap is dropped before clearFocus; if the box regains focus during clearFocus,
        // onFocusChange sets it again.
        hidingKeyboard = true;
        pendingTextClick = false;
        keywordEditor.clearFocus();
        hidingKeyboard = false;
    }

    public ImageView getBackView() {
        return backIcon;
    }

    public SearchTitleView(Context context) {
        this(context, null, 0);
    }

    public SearchTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private TextView switchButton;

    public SearchTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.search_title_view, this);
        backIcon = findViewById(R.id.iv_back);
        searchIcon = findViewById(R.id.iv_search_icon);
        keywordEditor = findViewById(R.id.et_search_word);
        clearIcon = findViewById(R.id.iv_clear);
        searchButton = findViewById(R.id.tv_search);
        searchFrame = findViewById(R.id.search_frame_layout);
        backIcon.setOnClickListener(this);
        clearIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        keywordEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible exactly when the box holds text.
                if (TextUtils.isEmpty(s)) {
                    clearIcon.setVisibility(GONE);
                } else {
                    clearIcon.setVisibility(VISIBLE);
                }
                // A code-made change uses up the flag and is not reported; the next change is
                // reported again. Reported text is trimmed, so "  ab " arrives as "ab".
                if (suppressTextChange != 0) {
                    suppressTextChange = 0;
                } else if (titleCallback != null) {
                    titleCallback.onQueryTextChanged(s == null ? "" : s.toString().trim());
                }
            }
        });
        keywordEditor.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-up of Enter submits, so one press gives one search; the key-up is
                // consumed.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitSearch();
                    return true;
                }
                return false;
            }
        });
        // A tap after focus came back during hideKeyboard reports the text once and clears the
        // pending mark.
        keywordEditor.setOnClickListener(v -> {
            if (pendingTextClick) {
                pendingTextClick = false;
                dispatchQuery();
            }
        });
        keywordEditor.setOnFocusChangeListener(this);
    }

    private void dispatchQuery() {
        if (titleCallback != null) {
            // Reports the text untrimmed and only when it is non-empty, unlike the watcher.
            String text = keywordEditor.getText() == null ? "" : keywordEditor.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                titleCallback.onQueryTextChanged(text);
            }
        }
    }

    private void submitSearch() {
        String text = keywordEditor.getText() == null ? "" : keywordEditor.getText().toString();
        // Spaces-only text, e.g. "   ", is cleared without reporting the change, and no search
        // runs.
        if (!TextUtils.isEmpty(text) && text.trim().isEmpty()) {
            suppressTextChange = 1;
            keywordEditor.setText("");
            return;
        }
        // An empty box uses the custom hint, which is also written into the box unless the stored
        // search type is 1.
        if (TextUtils.isEmpty(text)) {
            text = customHint;
            if (SearchTypeStore.getSearchType() != 1) {
                setSearchTextWithFlag(text);
            }
        }
        if (titleCallback != null) {
            // With no text and no hint a toast asks for a word; with text the search is reported
            // and the keyboard closed. Without a listener nothing happens.
            if (!TextUtils.isEmpty(text)) {
                titleCallback.onSearchSubmitted(text);
                hideKeyboard();
            } else {
                ServiceLocator.get(LegacyToastService.class).showToast("请输入搜索词");
            }
        }
    }

    private void setSearchTextWithFlag(String text) {
        if (!TextUtils.isEmpty(text)) {
            // Marks the upcoming change as made by code so the watcher does not report it as
            // typing; empty text is not written at all.
            suppressTextChange = 1;
            keywordEditor.setText(text);
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks go on only when ClickUtils.isFastClick returns true.
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (v == backIcon) {
            if (titleCallback != null) {
                titleCallback.onBackClicked();
            }
        } else if (v == clearIcon) {
            // Unlike setSearchTextWithFlag, this clear is reported through the watcher as empty
            // text, which sends the page back to history.
            keywordEditor.setText("");
        } else if (v == searchButton) {
            submitSearch();
        }
    }

    /**
     * Set when the box regains focus during hideKeyboard; the next tap on the box then reports the
     * query.
     */
    private boolean pendingTextClick = false;
    private TitleListener titleCallback;
    // Non-zero while the text is set from code, so the next change is not reported
    private int suppressTextChange = 0;

    public void setUiCallback(TitleListener uiCallback) {
        this.titleCallback = uiCallback;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            // Focus returning during hideKeyboard moves the cursor to the end and waits for a tap;
            // any other gain of focus reports the current text at once.
            if (hidingKeyboard) {
                String text = keywordEditor.getText() == null ? "" : keywordEditor.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    keywordEditor.setSelection(text.length());
                }
                pendingTextClick = true;
            } else {
                dispatchQuery();
            }
        }
        // Every focus change, gained or lost, is forwarded after the local handling.
        if (titleCallback != null) {
            titleCallback.onFocusChanged(v, hasFocus);
        }
    }

    public interface ModeCallback extends EventSubscriber {
        void onModeChanged(int mode);
    }

    public interface TitleListener {
        void onBackClicked();

        void onQueryTextChanged(String text);

        void onFocusChanged(View v, boolean hasFocus);

        void onSearchSubmitted(String text);
    }

    public void setHintSearchWord(String word) {
        // A hint equal to this fixed default is ignored, and the previous custom hint stays.
        if (TextUtils.equals("搜索书名、作者", word)) return;
        // A null or empty word still replaces the stored hint but leaves the box's displayed hint
        // unchanged.
        customHint = word;
        if (keywordEditor != null && !TextUtils.isEmpty(word)) {
            keywordEditor.setHint(word);
        }
    }

    /**
     * Changes only the displayed hint, not the fallback that submitSearch uses.
     */
    public void setHintText(String text) {
        if (keywordEditor != null) {
            keywordEditor.setHint(text);
        }
    }

    public void setSearchFrameDrawable(Drawable drawable) {
        this.searchFrameBackground = drawable;
        if (drawable != null) {
            searchFrame.setBackground(drawable);
        }
    }

    public void setSearchWord(String word) {
        // Writes the word without reporting it, then hides the keyboard.
        setSearchTextWithFlag(word);
        hideKeyboard();
    }

    @Override
    public void applySkin() {
        Drawable frameBackground = searchFrameBackground;
        if (frameBackground == null) {
            searchFrame.setBackground(getResources().getDrawable(R.drawable.shape_search_title_edit));
        } else {
            searchFrame.setBackground(frameBackground);
        }
        ColorFilter grayFilter = SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1));
        backIcon.setColorFilter(grayFilter);
        boolean newLineColor;
        // Feature switches pick the icon tints; an exception skips the remaining tints, but
        // updateSwitchArrow still runs. The clear icon is tinted only when the search icon is not
        // highlighted.
        try {
            newLineColor = FeatureSwitch.isSearchIconHighlighted();
            if (newLineColor) {
                searchIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO2_1)));
            } else {
                searchIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO4)));
                boolean blackFinalCloseCtaDarkMode = FeatureSwitch.isClearIconTinted();
                if (blackFinalCloseCtaDarkMode) {
                    clearIcon.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));
                } else {
                    clearIcon.setColorFilter(SkinHelper.isDarkContext(getContext()) ? ConfigHelper.getNightFilter() : null);
                }
            }
        } catch (Exception ignore) {

        }
        updateSwitchArrow();
    }

    /**
     * The show methods act only after setSwitchVisible(true) has looked up the switch.
     */
    public void showSwitchButton() {
        if (switchButton != null) {
            searchIcon.setVisibility(GONE);
            switchButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * SearchPage calls this when results appear, hiding the switch behind the search icon.
     */
    public void showSearchIcon() {
        if (switchButton != null) {
            searchIcon.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
        }
    }

    public void showSearchIconDefault() {
        if (switchButton != null) {
            searchIcon.setVisibility(View.VISIBLE);
            switchButton.setVisibility(View.GONE);
        }
    }

    public void setSwitchVisible(boolean visible) {
        // Stores the enabled state in SearchTypeStore, which SearchPage reads when deciding
        // whether to send search_scope.
        SearchTypeStore.setEnabled(visible);
        if (visible) {
            searchIcon.setVisibility(GONE);
            // The switch view is looked up here and kept for the show methods, setModeText and
            // updateSwitchArrow.
            switchButton = findViewById(R.id.search_switcher);
            switchButton.setVisibility(VISIBLE);
            setModeText(searchMode);
            updateSwitchArrow();
            // The handler reads searchMode at click time, so the menu reflects the latest
            // setModeText.
            switchButton.setOnClickListener(v -> showModePopup(switchButton, searchMode, new SearchTitleRefresher(this)));
            // The one-time tip is built 500 ms later and skipped if the switch was hidden
            // meanwhile; the saved flag is written before building it, so even a failed attempt is
            // not retried.
            if (!SharedPrefsUtil.getBoolean2("default_norveza_sp", "switch_tip_showed", false)) {
                postDelayed(() -> {
                    if (switchButton.getVisibility() == GONE) {
                        return;
                    }
                    View view = switchButton;
                    try {
                        SharedPrefsUtil.putBoolean("default_norveza_sp", "switch_tip_showed", true);
                        Context context = view.getContext();
                        PopupWindow popupWindow = new PopupWindow(context);
                        View contentView = LayoutInflater.from(context).inflate(R.layout.search_type_switch_tip, null);
                        TextView contentText = contentView.findViewById(R.id.text);
                        ImageView arrow = contentView.findViewById(R.id.arrow);
                        int color = context.getResources().getColor(R.color.CO10);
                        int dp11 = (int) context.getResources().getDimension(R.dimen.dp_11);
                        Drawable drawable = SkinHelper.createRoundRectDrawable(color, dp11, dp11, dp11, dp11);
                        contentText.setBackground(drawable);
                        arrow.setColorFilter(SkinHelper.createLightingFilter(context.getResources().getColor(R.color.CO10)));
                        contentText.setText(SearchTypeStore.getSearchType() == 1 ? "这里可以切换搜书城内容" : "这里可以切换搜全网内容");
                        popupWindow.setContentView(contentView);
                        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        popupWindow.setBackgroundDrawable(null);
                        popupWindow.setFocusable(true);
                        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
                        Rect visibleFrame = new Rect();
                        view.getGlobalVisibleRect(visibleFrame);
                        // The tip is offset by dp_14 left of and below the switch; e.g. left 300
                        // px, bottom 200 px and dp_14 = 42 px give offsets 258 and 242. The arrow
                        // sits at half the switch width plus dp_8.
                        int xoff = (int) (visibleFrame.left - context.getResources().getDimension(R.dimen.dp_14));
                        int yoff = (int) (visibleFrame.bottom + context.getResources().getDimension(R.dimen.dp_14));
                        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) arrow.getLayoutParams();
                        params.leftMargin = (view.getWidth() / 2) + (int) context.getResources().getDimension(R.dimen.dp_8);
                        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, xoff, yoff);
                        // The tip closes itself after 3 seconds.
                        view.postDelayed(popupWindow::dismiss, 3000);
                    } catch (Throwable ignore) {

                    }
                }, 500);
            }
        } else {
            // Hiding restores the search icon, but only if the switch was looked up earlier.
            if (switchButton != null) {
                searchIcon.setVisibility(VISIBLE);
                switchButton.setVisibility(GONE);
            }
        }
    }

    /**
     * Current scope, written by setModeText and read by the switch's click handler.
     */
    private int searchMode;

    private void showModePopup(TextView view, int mode, SearchTitleRefresher switcher) {
        Context context = view.getContext();
        PopupWindow popupWindow = new PopupWindow(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.search_type_switch_menu, null);
        TextView bookStore = contentView.findViewById(R.id.search_book_store);
        TextView allNet = contentView.findViewById(R.id.search_all_net);
        // Tapping the current scope only closes the menu, while tapping the other one goes through
        // a listener given the SearchTitleRefresher; mode 0 treats the book-store item as current.
        if (mode == 0) {
            bookStore.setOnClickListener(new BookstoreDismissListener(popupWindow));
            allNet.setOnClickListener(new WholeScopeClickListener(popupWindow, switcher));
        } else {
            bookStore.setOnClickListener(new BookstoreScopeClickListener(popupWindow, switcher));
            allNet.setOnClickListener(new AllNetDismissListener(popupWindow));
        }
        // Colour updates for the two items are hooked to the content view's attach state.
        TabColorUpdater listener = new TabColorUpdater(mode, bookStore, context, allNet);
        SkinAttachListener l = new SkinAttachListener(context, listener);
        contentView.addOnAttachStateChangeListener(l);
        popupWindow.setContentView(contentView);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(null);
        popupWindow.setFocusable(true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);
        Rect parent = new Rect();
        view.getGlobalVisibleRect(parent);
        // The menu opens dp_28 left of the switch and dp_14 below it.
        int xOffset = (int) (parent.left - context.getResources().getDimension(R.dimen.dp_28));
        int yOffset = (int) (parent.bottom + context.getResources().getDimension(R.dimen.dp_14));

        popupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, xOffset, yOffset);
    }

    public void setModeText(int mode) {
        // The mode is stored even without a switch, so setSwitchVisible can label it later; mode 1
        // gets one label and every other value the other.
        this.searchMode = mode;
        if (switchButton != null) {
            if (searchMode == 1) {
                switchButton.setText("搜全网");
            } else {
                switchButton.setText("搜书城");
            }
        }
    }

    private void updateSwitchArrow() {
        if (switchButton != null) {
            // Rebuilds the arrow, tinted with the current CO2 colour and placed at the end of the
            // switch text; applySkin calls it so skin changes retint it.
            Drawable arrow = ContextCompat.getDrawable(getContext(), R.drawable.icon_fold_state_arrow);
            if (arrow != null) {
                arrow.setColorFilter(ContextCompat.getColor(getContext(), R.color.CO2), PorterDuff.Mode.SRC_IN);
                switchButton.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, arrow, null);
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
        // Unless markKeyboardShown was called, 100 ms after attach the keyboard is toggled and the
        // box requests focus, which can report the current text through onFocusChange.
        if (!keyboardShown) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    keywordEditor.requestFocus();
                }
            }, 100);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(getContext(), this);
        // The keyboard is hidden before the parent detach call runs.
        hideKeyboard();
        super.onDetachedFromWindow();
    }
}
