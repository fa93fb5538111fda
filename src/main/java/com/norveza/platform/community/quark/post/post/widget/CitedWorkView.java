/*
 * Single text line that cites a work: the author name, an opening title mark, then the book name
 * span. When highlightMode is on, bindWork passes each name through
 * TemplateTextUtils.parseHighlight to get plain text plus highlight ranges. It then reapplies
 * those ranges with the light and night CO13 colors. The book name goes through
 * CommunityUtils.buildBookNameSpan with a listener that tracks exposure and clicks and counts book
 * links on the post. highlightMode is read when bindWork runs, while statPage and headerOwner are
 * read whenever a listener callback fires.
 */
package com.norveza.platform.community.quark.post.post.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.ArrowKeyMovementMethod;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bravadex.android.templates.utils.TemplateTextUtils;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.CitedWork;
import com.norveza.platform.community.quark.post.bean.PostInfo;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.widgets.MultiFuncTextView;

import app.community.style.PostTrackUtils;

public class CitedWorkView extends ConstraintLayout {

    private MultiFuncTextView contentView;

    private String statPage;
    private String headerOwner;
    private boolean highlightMode;

    public CitedWorkView(Context context) {
        super(context);
        initView(context);
    }

    public CitedWorkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CitedWorkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.qk_post_info_cited_work_line, this);
        contentView = findViewById(R.id.digest_book);
        contentView.setDeliverClickEvent(true);
    }

    public void bindWork(@NonNull PostInfo postInfo, @NonNull CitedWork work) {
        // An empty author stays an empty string, so the text then starts with the title mark.
        CharSequence authorName = "";
        if (!TextUtils.isEmpty(work.getAuthorName())) {
            TemplateTextUtils.HighlightText authorHighlight = null;
            String authorNameText;
            if (highlightMode) {
                authorHighlight = TemplateTextUtils.parseHighlight(work.getAuthorName());
                authorNameText = authorHighlight.text;
                authorName = authorNameText;
            } else {
                authorNameText = work.getAuthorName();
                authorName = authorNameText;
            }
            // Long author names are cut to eight characters.
            if (authorName != null) {
                // Example: a 10-character name keeps its first 8 characters and gains an ellipsis,
                // giving 9 characters.
                if (authorNameText.length() > 8) {
                    authorName = authorNameText.substring(0, 8) + "…";
                }
            }
            // The highlight goes onto a new SpannableStringBuilder built over the possibly
            // shortened name.
            if (authorHighlight != null) {
                SpannableStringBuilder highlightedAuthor = new SpannableStringBuilder(authorName);
                int lightColor = getResources().getColor(R.color.CO13);
                int darkColor = getResources().getColor(R.color.night_CO13);
                TemplateTextUtils.applyHighlight(highlightedAuthor, authorHighlight.highlight, lightColor, darkColor);
                authorName = highlightedAuthor;
            }
        }

        CharSequence workName = "";
        if (!TextUtils.isEmpty(work.getBookName())) {
            // The callbacks capture postInfo and read the statPage and headerOwner fields when
            // they fire, so later setter calls change what they report.
            CommunityUtils.BookNameClickListener bookNameClickListener = new CommunityUtils.BookNameClickListener() {
                @Override
                public void onBookNameStyled(boolean isBook, String bookName) {
                    // Exposure is tracked only when the span builder reports the name as a book.
                    if (isBook) {
                        PostTrackUtils.trackBookNameExpose(statPage,
                                "link_expose",
                                postInfo, postInfo.getFirstTopic(),
                                bookName, "title",
                                null);
                    }
                }

                @Override
                public void onBookNameShown() {
                    // Each time the name is shown, the post's book link count goes up by one.
                    postInfo.addBookLinkCount();
                }

                @Override
                public void onBookNameClick(String bookName) {
                    PostTrackUtils.trackBookNameClick(statPage,
                            "link_clk",
                            postInfo,
                            postInfo.getFirstTopic(),
                            bookName, headerOwner,
                            "title",
                            null);
                }
            };
            TemplateTextUtils.HighlightText workHighlight = null;
            String workNameText;
            if (highlightMode) {
                workHighlight = TemplateTextUtils.parseHighlight(work.getBookName());
                workNameText = workHighlight.text;
            } else {
                workNameText = work.getBookName();
            }
            // The span is built from the plain name, after any highlight markup has been parsed
            // away, so highlight ranges refer to this text.
            workName = CommunityUtils.buildBookNameSpan(getContext(), postInfo,
                    "contentlink", workNameText, " 小说",
                    false, bookNameClickListener);
            if (workHighlight != null) {
                // A Spannable result is highlighted in place; any other CharSequence is first
                // copied into a SpannableStringBuilder.
                Spannable highlightedWork = workName instanceof Spannable
                        ? (Spannable) workName
                        : new SpannableStringBuilder(workName);
                workName = highlightedWork;
                int lightColor = getResources().getColor(R.color.CO13);
                int darkColor = getResources().getColor(R.color.night_CO13);
                TemplateTextUtils.applyHighlight(highlightedWork, workHighlight.highlight, lightColor, darkColor);
            }
        }

        // TextUtils.concat keeps the spans of each part in the joined text.
        contentView.setText(TextUtils.concat(authorName, "《",  workName));
    }

    public void enableTextSelection() {
        // Makes the text selectable and replaces the view's current movement method with arrow-key
        // movement.
        contentView.setTextIsSelectable(true);
        contentView.setMovementMethod(ArrowKeyMovementMethod.getInstance());
    }

    public void setHeaderOwner(String headerOwner) {
        this.headerOwner = headerOwner;
    }

    public void setHighlightMode(boolean highlightMode) {
        this.highlightMode = highlightMode;
    }

    public void setStatPage(String statPage) {
        this.statPage = statPage;
    }
}
