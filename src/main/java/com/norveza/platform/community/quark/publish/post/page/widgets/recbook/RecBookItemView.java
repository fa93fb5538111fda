/*
 * Shows one recommended book in the post editor: its cover, name and tag line, followed either by
 * the user's recommendation note with an add/edit button or by a score label. bindBook picks one
 * of the two modes from showRecommendNotes, so setShowRecommendNotes and setShowSearchHighLight
 * must be called before bindBook to take effect. A tap on the note or the button goes to
 * onRecommendClick. The remove icon opens a confirmation dialog; confirming clears the note, calls
 * onBookRemoved and deletes the book's draft. refreshSkin recolors backgrounds and icons on skin
 * change and on attach, and in score mode it also recolors the score.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.recbook;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravadex.android.templates.data.Books;
import com.bravadex.android.templates.utils.TemplateTextUtils;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.post.data.service.DraftManager;
import com.norveza.platform.framework.api.AccountManagerApi;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.SharedPrefsUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.cover.QuarkBookCoverView;
import com.norveza.platform.widgets.dialog.PlatformDialog;
import com.norveza.platform.widgets.emoji.EmojiTextView;

import java.util.Map;

import background.RoundBackground;

import locator.ServiceLocator;

import b60.SkinAware;

public class RecBookItemView extends LinearLayout implements SkinAware, View.OnClickListener {

    private OnBookActionListener listener;
    private Books book;
    /**
     * true selects note mode and false selects score mode; bindBook and refreshSkin both read it.
     */
    private boolean showRecommendNotes = true;
    /**
     * Chooses between CommunityUtils colored text and a two-color text for displayBookName.
     */
    private boolean showSearchHighlight = true;

    private View container;
    private ImageWidget removeIcon;
    private QuarkBookCoverView coverView;
    private FrameLayout coverContainer;
    private TextView nameView;
    private TextView scoreView;
    private TextView tagView;
    private TextView addRecommendText;
    private ImageView addRecommendIcon;
    private View addRecommendContainer;
    private EmojiTextView recommendText;
    private View recommendContainer;

    public RecBookItemView(Context context) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.qk_publish_post_recbook_item, this);

        container = findViewById(R.id.rec_book_container);
        removeIcon = findViewById(R.id.rec_book_remove_icon);
        coverView = findViewById(R.id.rec_book_cover);
        coverContainer = findViewById(R.id.rec_book_cover_container);
        nameView = findViewById(R.id.rec_book_name);
        scoreView = findViewById(R.id.rec_book_score);
        tagView = findViewById(R.id.rec_book_tag);
        addRecommendText = findViewById(R.id.rec_book_add_recommend_tv);
        addRecommendIcon = findViewById(R.id.rec_book_add_recommend_iv);
        addRecommendContainer = findViewById(R.id.rec_book_add_recommend_container);
        recommendContainer = findViewById(R.id.rec_book_recommend_container);
        recommendText = findViewById(R.id.rec_book_recommend);

        addRecommendContainer.setOnClickListener(this);
        recommendText.setOnClickListener(this);
        removeIcon.setOnClickListener(this);
        coverView.setFixedWidth((int) getContext().getResources().getDimension(
                R.dimen.dp_39));

        // Runs before any book is bound. The score branch, which reads the book, is skipped
        // because showRecommendNotes starts as true.
        refreshSkin();
    }

    /**
     * Returns the display text and whether a positive score exists. "8.5" gives "8.5" with the
     * score suffix and true. Null, empty, unparsable, zero or negative input gives the no-score
     * text and false.
     */
    private Pair<String, Boolean> parseScore(String scoreText) {
        float score = 0f;
        if (!TextUtils.isEmpty(scoreText)) {
            try {
                score = Float.parseFloat(scoreText);
            } catch (Exception e) {
                // unparsable score counts as no score
            }
        }

        if (score > 0f) {
            return new Pair<>(scoreText + "分", true);
        } else {
            return new Pair<>("暂无评分", false);
        }
    }

    public void bindBook(Books book) {
        // A null book leaves the previous binding and the views unchanged.
        if (book == null) {
            return;
        }

        this.book = book;
        coverView.setBookDataByFlags(
                book.getBookName(),
                book.getImgUrl(),
                book.isOpenAudio(),
                false,
                !book.isNorvezaBook(),
                false,
                false);

        // A displayBookName, when present, is shown as styled text; otherwise the plain bookName
        // is shown.
        if (!TextUtils.isEmpty(book.getDisplayBookName())) {
            if (showSearchHighlight) {
                nameView.setText(CommunityUtils.createColoredText(getContext(), book.getDisplayBookName()));
            } else {
                nameView.setText(TemplateTextUtils.createTwoColorText(book.getDisplayBookName(),
                        getContext().getResources().getColor(R.color.CO1),
                        getContext().getResources().getColor(R.color.night_CO1)));
            }
        } else {
            nameView.setText(book.getBookName());
        }

        // The tag falls back from displayInfo to bottomText, and the tag view is hidden when both
        // are empty.
        String tag = book.getDisplayInfo();
        if (TextUtils.isEmpty(tag)) {
            tag = book.getBottomText();
        }
        if (TextUtils.isEmpty(tag)) {
            tagView.setVisibility(GONE);
        } else {
            tagView.setVisibility(VISIBLE);
            tagView.setText(tag);
        }

        // In note mode the button label switches between the edit text and the add text, depending
        // on whether a note exists, and the score is hidden.
        if (showRecommendNotes) {
            String notes = book.getReadingNotes();
            if (!TextUtils.isEmpty(notes)) {
                recommendContainer.setVisibility(VISIBLE);
                addRecommendText.setText("编辑推荐语");
                recommendText.setText(CommunityUtils.collapseBlankLines(notes));

            } else {
                recommendContainer.setVisibility(GONE);
                addRecommendText.setText("添加推荐语");
            }
            scoreView.setVisibility(View.GONE);
        } else {
            // Score mode hides the notes and the button's label, icon and container.
            Pair<String, Boolean> score = parseScore(book.getScore());
            scoreView.setText(score.first);
            if (score.second) {
                scoreView.setTextColor(getResources().getColor(R.color.CO12));
                scoreView.setTypeface(null, Typeface.BOLD);
            } else {
                scoreView.setTextColor(getResources().getColor(R.color.CO1));
                scoreView.setTypeface(null, Typeface.NORMAL);
            }
            scoreView.setVisibility(View.VISIBLE);
            recommendContainer.setVisibility(View.GONE);
            addRecommendText.setVisibility(View.GONE);
            addRecommendIcon.setVisibility(View.GONE);
            addRecommendContainer.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        SkinHelper.registerSkinListener(getContext(),this);
        refreshSkin();
    }

    @Override
    public void onClick(View v) {
        if (v == addRecommendContainer
                || v == recommendText) {
            if (listener != null) {
                listener.onRecommendClick(book);
            }
        } else if (v == removeIcon) {
            PlatformDialog.Builder dialogBuilder = new PlatformDialog.Builder(getContext());
            dialogBuilder.setTitle("确定从帖子中删除本书?");
            dialogBuilder.setRequestCode(2202);
            dialogBuilder.setNegativeButton("取消", null);
            dialogBuilder.setPositiveButton("确认", (dialog, which) -> {
                // Without a listener or a bound book, confirming does nothing, and the draft is
                // not removed either.
                if (listener != null) {
                    if (book != null) {
                        // The note is cleared before the listener receives the book.
                        book.setReadingNotes(null);
                        listener.onBookRemoved(book);
                        // Uses the same user-id-plus-book-id key that BookNoteView uses for
                        // drafts, so removing a book also discards its note draft. The key is
                        // removed from the in-memory map and from topic_post_draft through
                        // SharedPrefsUtil.
                        String key = DraftManager.joinKeyParts(ServiceLocator.getService(AccountManagerApi.class).getUserId(), book.getBookId());
                        Map<String, String> drafts = DraftManager.getInstance().getRecentDrafts();
                        if (!TextUtils.isEmpty(key) && drafts != null) {
                            drafts.remove(key);
                            SharedPrefsUtil.remove("topic_post_draft", key);
                        }
                    }
                }
            });
            dialogBuilder.build().show();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    /**
     * Sets the one listener that handles both recommend clicks and removals.
     */
    public void setOnDeleteListener(OnBookActionListener listener) {
        this.listener = listener;
    }

    /**
     * In score mode the next bindBook hides the container regardless of this setting.
     */
    public void setRecContainerVisible(boolean visible) {
        addRecommendContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    /**
     * Takes effect on the next bindBook and refreshSkin.
     */
    public void setShowRecommendNotes(boolean show) {
        this.showRecommendNotes = show;
    }

    public void setShowSearchHighLight(boolean show) {
        this.showSearchHighlight = show;
    }

    @Override
    public void refreshSkin() {
        // At night the RGB part is kept and the alpha byte becomes 0x40. For example, 0xFFF0F0F0
        // becomes 0x40F0F0F0, about a quarter of full opacity.
        int bgColor = getResources().getColor(R.color.CO8_1);
        if (SkinHelper.isNightMode(getContext())) {
            bgColor = bgColor & 0x00FFFFFF | 0x40000000;
        }
        container.setBackground(RoundBackground.create(bgColor, DensityUtils.dpToPx(getContext(), 4)));

        Drawable drawable = null;
        if (SkinHelper.isNightMode(getContext())) {
            drawable = getResources().getDrawable(R.drawable.publish_post_rec_book_remove_night);
        } else {
            drawable = getResources().getDrawable(R.drawable.publish_post_rec_book_remove_day);
        }
        removeIcon.setImageDrawable(drawable);

        drawable = getResources().getDrawable(R.drawable.publish_post_add_book_recommend);
        SkinHelper.tintDrawable(drawable, getResources().getColor(R.color.CO1));
        addRecommendIcon.setImageDrawable(drawable);
        addRecommendContainer.setBackgroundDrawable(DrawableUtils2.createStrokedRoundRect(
                getContext().getResources().getColor(R.color.CO1),
                DensityUtils.dpToPx(getContext(), 0.5f),
                getResources().getColor(R.color.CO9_1),
                DensityUtils.dpToPx(getContext(), 12)));

        // In score mode the color is recomputed, but the typeface stays as bindBook set it. This
        // branch reads book, so it needs a bound book while notes are off.
        if (!showRecommendNotes) {
            Pair<String, Boolean> score = parseScore(book.getScore());
            scoreView.setText(score.first);
            if (score.second) {
                scoreView.setTextColor(getContext().getResources().getColor(R.color.CO12));
            } else {
                scoreView.setTextColor(getContext().getResources().getColor(R.color.CO1));
            }
        }
    }

    public interface OnBookActionListener {
        void onRecommendClick(Books book);

        void onBookRemoved(Books book);
    }
}
