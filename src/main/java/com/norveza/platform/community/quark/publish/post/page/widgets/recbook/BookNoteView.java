/*
 * Note editor for one recommended book. It shows the book name, takes a note typed with the
 * keyboard or the emoji board, and stores the text as a draft keyed by user id plus book id.
 * bindBook fills the editor, using the stored draft when the incoming book carries no note.
 * saveNote writes or removes that draft and then calls the host UiCallback's onDispose. The submit
 * button also records whether the note changed and broadcasts the book through
 * BookNoteChangeListener before saving, while a tap on the background or the back key only saves.
 * bindBook must run before saveNote or a submit, because both read the bound book.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.recbook;

import android.content.Context;
import android.graphics.Color;
import android.text.Selection;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.post.data.service.DraftManager;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.AndroidUtils;
import com.norveza.platform.framework.util.ClickUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.widgets.emoji.EmojiIconEditText;
import com.norveza.platform.widgets.emoji.EmojiSlidePageView;
import com.norveza.platform.widgets.inputboard.InputBoardContainerView;

import callback.CallbackDispatcher;

import app.service.api.EventService;
import app.service.api.LegacyCallbackService;

import b60.SkinAware;
import lifecycle.LifecycleViewHolder;

import uikit.KeyboardHeightWatcher;

import locator.ServiceLocator;

public class BookNoteView extends LinearLayout implements SkinAware, View.OnClickListener {

    private TextView titleView;
    /**
     * Package-visible so that NoteLengthWatcher can read and trim its text.
     */
    EmojiIconEditText noteEdit;
    private TextView submitButton;
    private InputBoardContainerView inputBoard;
    private EmojiSlidePageView emojiPage;

    private LinearLayout editContainer;
    private View bgView;
    private ImageView emojiButton;

    /**
     * Host callback; onDispose is called at the end of every save that runs.
     */
    private LifecycleViewHolder.UiCallback callback;

    public BookNoteView(Context context, LifecycleViewHolder.UiCallback callback) {
        super(context);
        this.callback = callback;

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_novel_rec_book_recommendation, this);

        editContainer = findViewById(R.id.post_comment_edit_ll);
        titleView = findViewById(R.id.tv_comment_title);
        noteEdit = findViewById(R.id.post_comment_edit);
        bgView = findViewById(R.id.view_bg);
        emojiButton = findViewById(R.id.post_add_emoji);
        submitButton = findViewById(R.id.comment_submit_btn);

        inputBoard = findViewById(R.id.input_board_container);

        emojiPage = new EmojiSlidePageView(getContext());
        emojiPage.setDeleteBtnShow(true);
        ImageView emoji = findViewById(R.id.post_add_emoji);
        // The emoji button switches the input board to the emoji page; the board callback below
        // swaps the button icon to match.
        emoji.setOnClickListener(v -> inputBoard.showCustomBoard(emojiPage));

        inputBoard.setEditTextView(noteEdit);
        inputBoard.setTopView(findViewById(R.id.input_blocker));
        // The icon shows the other input mode: the emoji icon while the keyboard is up, and the
        // keyboard icon while the emoji board is up.
        inputBoard.setOnInputBoardActionCallback((state, view) -> {
            if (state == InputBoardContainerView.BoardState.KEYBOARD) {
                emoji.setImageResource(R.drawable.input_emoj_btn);
            } else if (state == InputBoardContainerView.BoardState.CUSTOM) {
                emojiPage.requestLayout();
                emoji.setImageResource(R.drawable.input_keyboard_btn);
            }
        });
        // Limits the note to 200 trimmed characters while the user types.
        noteEdit.addTextChangedListener(new NoteLengthWatcher(this));

        submitButton = findViewById(R.id.comment_submit_btn);
        submitButton.setOnClickListener(this);
        emojiPage.loadPages();
        emojiPage.setEmojiIconEditText(noteEdit);

        // 点击空白处保存笔记
        setOnClickListener(v -> {
            saveNote();
        });

        // 200 ms after construction the view is brought to the front and shown, the soft keyboard
        // opens on noteEdit, and one exposure event is tracked.
        postDelayed(() -> {
            BookNoteView.this.bringToFront();
            setVisibility(VISIBLE);
            BookNoteView.this.setVisibility(VISIBLE);
            AndroidUtils.showSoftInput(getContext(), noteEdit);
            ServiceLocator.get(EventService.class).trackExposure(
                    "page_new_post",
                    "page_new_post",
                    "page_new_post_book_recom_wnd_expose",
                    null);
        }, 200);
        refreshSkin();

        KeyboardHeightWatcher watcher = new KeyboardHeightWatcher();
        watcher.setActivity(SkinHelper.findActivity(getContext()));
        // Passes keyboard visibility and height on to the input board.
        watcher.setKeyboardListener((visible, height) -> {
            inputBoard.onKeyboardVisibilityChanged(visible, height);
        });
    }

    /**
     * Reads the draft stored under user id plus the bound book's id and turns it back into a Books
     * object through LegacyCallbackService. bindBook treats a null result as no draft.
     */
    private Books loadDraftBook() {
        String content = DraftManager.getInstance().getRecentDrafts().get(DraftManager.joinKeyParts(ServiceLocator.getService(AccountManagerApi.class).getUserId(), book.getBookId()));
        return ServiceLocator.get(LegacyCallbackService.class).getObject(content, Books.class);
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        // The release of the back key is consumed here, before the IME sees it, so pressing back
        // saves the note instead of going through the default handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
            saveNote();
            return true;
        }

        return super.dispatchKeyEventPreIme(event);
    }

    private Books book;
    public void saveNote() {
        // Does nothing unless the view and its ancestors are visible, so none of the save triggers
        // (back key, background tap, submit) store anything or call onDispose while the view is
        // hidden.
        if (isShown()) {
            AndroidUtils.hideSoftInput(getContext(), noteEdit);
            noteEdit.clearFocus();
            String note = noteEdit.getText().toString().trim();
            // The fresh copy holds only the id, name, cover, image and trimmed note, so the stored
            // draft keeps just these fields.
            Books b = new Books();
            b.setBookId(book.getBookId());
            b.setReadingNotes(note);
            b.setBookName(book.getBookName());
            b.setCoverUrl(book.getCoverUrl());
            b.setImgUrl(book.getImgUrl());

            // An empty or whitespace-only note deletes the draft instead of storing an empty one;
            // for example, "   " trims to "" and the key is removed.
            if (TextUtils.isEmpty(note)) {
                DraftManager.getInstance()
                        .getRecentDrafts()
                        .remove(DraftManager.joinKeyParts(ServiceLocator.getService(AccountManagerApi.class).getUserId(), book.getBookId()));
                noteEdit.setText("");
            } else {
                // formatKey serializes the copy; loadDraftBook reads it back with getObject.
                String content = ServiceLocator.get(LegacyCallbackService.class).formatKey(b);

                DraftManager.getInstance().getRecentDrafts().put(DraftManager.joinKeyParts(ServiceLocator.getService(AccountManagerApi.class).getUserId(), b.getBookId()), content);
            }

            callback.onDispose();
        }
    }

    /**
     * A note on the incoming book takes priority. The stored draft replaces the whole bound book
     * only when that note is empty. Blank lines are collapsed before display.
     */
    public void bindBook(Books book) {
        this.book = book;

        String readingNotes;
        if (TextUtils.isEmpty(book.getReadingNotes()) && loadDraftBook() != null) {
            this.book = loadDraftBook();
        }

        this.book.setReadingNotes(CommunityUtils.collapseBlankLines(this.book.getReadingNotes()));

        // Nothing is shown when the book has no name. Otherwise the cursor is placed at the end of
        // the note.
        if (!TextUtils.isEmpty(this.book.getBookName())) {
            readingNotes = this.book.getReadingNotes();

            titleView.setText(this.book.getBookName());
            noteEdit.setText(readingNotes);
            Selection.setSelection(noteEdit.getText(), readingNotes.length());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(),this);
    }


    @Override
    public void onClick(View v) {
        if (v == submitButton) {
            if (!ClickUtils.isFastClick()) {
                return;
            }

            ServiceLocator.get(EventService.class).trackClick(
                    "page_new_post",
                    "page_new_post",
                    "page_new_post_book_recom_wnd_confirm_clk",
                    null);

            String note = noteEdit.getText().toString().trim();
            // noteChange compares the trimmed text with the note as it was bound, so adding only
            // trailing spaces does not count as a change.
            book.setNoteChange(!TextUtils.equals(note, book.getReadingNotes()));
            book.setReadingNotes(note);
            // Listeners get the same Books instance that stays bound here, with its note already
            // replaced, and this happens before the draft is saved.
            CallbackDispatcher.get(BookNoteChangeListener.class).onNoteChanged(book);

            saveNote();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    @Override
    public void refreshSkin() {
        // The panel background uses the radii 12dp, 12dp, 0 and 0 in the order
        // createRoundRectDrawable takes them.
        int interval = DensityUtils.dpToPx(getContext(), 12);
        bgView.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO9_1), interval, interval, 0, 0));

        // The edit area uses fixed literal colors chosen by isDarkContext, not palette resources.
        int editBg = Color.parseColor("#F5F6F7");
        int editbgDark = Color.parseColor("#161616");

        editContainer.setBackground(SkinHelper.createRoundRectDrawable(SkinHelper.isDarkContext(getContext()) ? editbgDark : editBg, DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8)));
        inputBoard.setBackgroundColor(getContext().getResources().getColor(R.color.CO9));
        emojiButton.setColorFilter(SkinHelper.createLightingFilter(getResources().getColor(R.color.CO1)));

        submitButton.setTextColor(getResources().getColor(R.color.CO25));
        submitButton.setBackground(SkinHelper.createRoundRectDrawable(getResources().getColor(R.color.CO10), DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8), DensityUtils.dpToPx(getContext(), 8)));
    }
}
