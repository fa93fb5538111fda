/*
 * Search bar for the virtual park search window, with a keyword field, a clear icon and a button
 * that closes the window. Enter submits the text, or the custom hint when the field is empty, to
 * the owning window's search and then hides the keyboard. Text made only of spaces is cleared
 * instead of searched. The keyboard is requested shortly after attach through ShowKeyboardTask and
 * hidden again on detach. suppressFocusChange and focusPending separate focus regained during
 * hideKeyboardAndClearFocus from ordinary focus changes.
 */
package com.uc.application.novel.ai.search;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import b60.SkinAware;

import com.bririlin.browser.R;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.search.SearchTypeStore;
import com.norveza.platform.skin.SkinHelper;

import app.service.api.LegacyToastService;

import locator.ServiceLocator;

public class NovelAiParkSearchTitleView extends LinearLayout implements View.OnClickListener, SkinAware, View.OnFocusChangeListener {

    private EditText keywordEditor;
    private ImageView clearIcon;
    private TextView searchButton;

    private String customHint;
    /**
     * Set when the editor gains focus inside hideKeyboardAndClearFocus; the next tap on the editor
     * clears it.
     */
    private boolean focusPending = false;
    // 非0表示下一次文本变化由代码设置触发
    private int searchFlag = 0;

    private UiCallback uiCallback;

    public void setUiCallback(UiCallback uiCallback) {
        this.uiCallback = uiCallback;
    }

    private View searchFrame;

    public NovelAiParkSearchTitleView(Context context) {
        this(context, null, 0);
    }

    public NovelAiParkSearchTitleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NovelAiParkSearchTitleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        inflate(getContext(), R.layout.novel_ai_park_search_title_view, this);

        ImageView searchIcon = (ImageView) this.findViewById(R.id.iv_search_icon);
        keywordEditor = (EditText) findViewById(R.id.et_search_word);
        keywordEditor.setHint("输入角色名或小说名");
        keywordEditor.setHintTextColor(Color.parseColor("#40FFFFFF"));
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        searchButton = (TextView) findViewById(R.id.tv_cancel);
        searchFrame = findViewById(R.id.search_frame_layout);
        clearIcon.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        keywordEditor.addTextChangedListener(
                new TextWatcher() {
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    public void afterTextChanged(Editable s) {
                        // The clear icon is visible only while the field holds text.
                        if (TextUtils.isEmpty(s)) {
                            clearIcon.setVisibility(GONE);
                        } else {
                            clearIcon.setVisibility(VISIBLE);
                        }
                        if (searchFlag != 0) {
                            // 文本由代码设置，重置标识
                            searchFlag = 0;
                        }
                    }
                });

        keywordEditor.setOnKeyListener(
                new View.OnKeyListener() {
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        // Only the key-up of Enter submits, so one press runs one search;
                        // returning true consumes that event.
                        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_ENTER) {
                            submitSearch();
                            return true;
                        }
                        return false;
                    }
                });
        keywordEditor.setOnClickListener(v -> {
            if (focusPending) {
                focusPending = false;
                notifyTextChanged();
            }
        });
        keywordEditor.setOnFocusChangeListener(this);

        setBackgroundColor(Color.BLACK);
    }

    private void submitSearch() {
        // Whitespace-only text such as "   " is wiped and nothing is searched. Empty text falls
        // back to customHint, which is also written into the field unless the stored search type
        // is 1. If the keyword is still empty a toast asks for one, and nothing happens at all
        // without a callback.
        String keyword = keywordEditor.getText() == null ? "" : keywordEditor.getText().toString();
        if (!TextUtils.isEmpty(keyword) && keyword.trim().isEmpty()) {
            searchFlag = 1;
            keywordEditor.setText("");
            return;
        }
        if (TextUtils.isEmpty(keyword)) {
            keyword = customHint;
            if (SearchTypeStore.getSearchType() != 1) {
                setSearchTextWithFlag(keyword);
            }
        }
        if (uiCallback != null) {
            // The callback interface declares no methods, so it is cast to the window class to
            // reach its search.
            if (!TextUtils.isEmpty(keyword)) {
                ((NovelAiParkSearchWindow) uiCallback).search(keyword);
                hideKeyboardAndClearFocus();
            } else {
                ServiceLocator.findService(LegacyToastService.class).showToast("请输入搜索词");
            }
        }
    }

    private void notifyTextChanged() {
        // UiCallback 没有文本变化回调，这里无需通知
    }

    public ImageView getClearIcon() {
        return clearIcon;
    }

    public String getCustomHint() {
        return customHint;
    }

    public EditText getKeywordEditor() {
        return keywordEditor;
    }

    /***
     * 设置一个默认的内容 Text 内容
     * @param searchText {@link String} text 内容
     */
    private void setSearchTextWithFlag(String searchText) {
        // Empty text is ignored, so an empty hint never clears the field; the flag is raised
        // before setText so the watcher sees it during that change.
        if (!TextUtils.isEmpty(searchText)) {
            searchFlag = 1;
            keywordEditor.setText(searchText);
        }
    }

    public TextView getSearchButton() {
        return searchButton;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(this.getContext(), this);
        // The keyboard and focus are requested 100 ms after attach through ShowKeyboardTask.
        postDelayed(new ShowKeyboardTask(this), 100L);
    }

    @Override
    public void onSkinChanged() {
    }

    @Override
    public void onClick(View v) {
        if (!ClickUtils.isFastClick()) {
            return;
        }
        if (v == clearIcon) {
            keywordEditor.setText("");
        } else if (v == searchButton) {
            // This button closes the window rather than searching; it hides the keyboard first and
            // does nothing when no callback is set.
            if (uiCallback != null) {
                hideKeyboardAndClearFocus();
                ((NovelAiParkSearchWindow) uiCallback).finishWindow(true);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinHelper.unregisterSkinListener(this.getContext(), this);
        hideKeyboardAndClearFocus();
        super.onDetachedFromWindow();
    }

    private boolean suppressFocusChange;

    /**
     * suppressFocusChange is true only while clearFocus runs, so focus gained during that call
     * takes the other branch of onFocusChange; focusPending is reset first, so only such a regain
     * can set it again.
     */
    public void hideKeyboardAndClearFocus() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(keywordEditor.getWindowToken(), 0);
        suppressFocusChange = true;
        focusPending = false;
        keywordEditor.clearFocus();
        suppressFocusChange = false;
    }

    public void setHintSearchWord(String searchWord) {
        // The default prompt text is rejected here. Any other value, even an empty one, replaces
        // customHint, which submitSearch uses, while only a non-empty value also changes the
        // visible hint.
        if (TextUtils.equals("输入角色名或小说名", searchWord)) {
            return;
        }
        customHint = searchWord;
        if (keywordEditor != null && !TextUtils.isEmpty(searchWord)) {
            keywordEditor.setHint(searchWord);
        }
    }

    public void setHintText(String text) {
        if (keywordEditor != null) {
            keywordEditor.setHint(text);
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            if (!suppressFocusChange) {
                notifyTextChanged();
            } else {
                // Focus gained while suppressed moves the cursor to the end of any text and sets
                // focusPending, so the next tap on the editor is routed to notifyTextChanged.
                String text = keywordEditor.getText() == null ? "" : keywordEditor.getText().toString();
                if (!TextUtils.isEmpty(text)) {
                    keywordEditor.setSelection(text.length());
                }
                focusPending = true;
            }
        }
    }

    public void setSearchWord(String text) {
        setSearchTextWithFlag(text);
        hideKeyboardAndClearFocus();
    }

    public interface UiCallback {
    }
}
