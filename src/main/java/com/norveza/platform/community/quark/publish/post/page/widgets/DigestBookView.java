/*
 * Shows a compound card for a cited book on the publish page, with a book-name row and an author
 * row, and it reports taps to a DigestBookCallback. bind fills the rows from a CitedWork or a
 * Books object, or resets them to the empty tip state when both are null. Tapping the author row
 * opens an input dialog, and its confirm button stores the new author name through setAuthorName.
 * getBookList and getCitedWork turn the bound Books and the possibly edited author name back into
 * data for publishing. Skin colours are applied on attach and again whenever the registered skin
 * listener fires.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.post.bean.CitedWork;
import com.norveza.platform.framework.util.ClickThrottle;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.framework.util.PaletteUtil;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.dialog.DialogElementHolder;
import com.norveza.platform.widgets.dialog.PlatformDialog;

import b60.SkinAware;

import java.util.Collections;
import java.util.List;

public class DigestBookView extends RelativeLayout implements SkinAware {
    private TextView bookAuthor;
    private View bookAuthorLayout;
    private ImageView bookAuthorArrow;
    private View bookAuthorTip;
    /**
     * Only the Books argument of bind is kept here, so a view bound with just a CitedWork has a
     * null bookInfo.
     */
    private Books bookInfo;
    private TextView bookName;
    private ImageView bookNameArrow;
    private View bookNameEnd;
    private View bookNameTip;
    private ImageView bookIcon;
    private View contentLayout;
    /**
     * Holds the full author name, while bookAuthor may show a shortened copy of it.
     */
    private String authorName;
    private View divider;
    private DigestBookCallback digestCallback;

    public interface DigestBookCallback {
        void onAuthorClick();

        void onAuthorNameChanged();

        void onBookNameClick();
    }

    public DigestBookView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.qk_publish_digest_book_layout, this);
        this.bookIcon = (ImageView) findViewById(R.id.image);
        this.contentLayout = findViewById(R.id.content_layout);
        this.divider = findViewById(R.id.divider);
        View bookNameLayout = findViewById(R.id.book_name_layout);
        this.bookNameTip = findViewById(R.id.book_name_tip);
        this.bookName = (TextView) findViewById(R.id.book_name);
        this.bookNameEnd = findViewById(R.id.book_name_end);
        this.bookNameArrow = (ImageView) findViewById(R.id.book_name_arrow);
        this.bookAuthorLayout = findViewById(R.id.book_author_layout);
        this.bookAuthorTip = findViewById(R.id.book_author_tip);
        this.bookAuthor = (TextView) findViewById(R.id.book_author);
        this.bookAuthorArrow = (ImageView) findViewById(R.id.book_author_arrow);
        // Starts the view in the empty state, with the tip visible and the author row hidden,
        // until a caller binds a book.
        bind(null, null);
        bookNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // The callback runs only when ClickThrottle.isFastClick() returns true and a
                // callback has been set.
                if (ClickThrottle.isFastClick() && DigestBookView.this.digestCallback != null) {
                    DigestBookView.this.digestCallback.onBookNameClick();
                }
            }
        });
        this.bookAuthorLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View view) {
                // Follows the same throttle rule as the book-name row: when isFastClick() returns
                // false, neither the callback nor the dialog happens.
                if (!ClickThrottle.isFastClick()) {
                    return;
                }
                if (DigestBookView.this.digestCallback != null) {
                    // onAuthorClick fires before the dialog is built, so it is called even if the
                    // user later cancels the dialog.
                    DigestBookView.this.digestCallback.onAuthorClick();
                }
                // Dialog for editing the author name
                PlatformDialog.Builder builder = new PlatformDialog.Builder(DigestBookView.this.getContext());
                builder.setTitle("\u4f5c\u8005\u540d\u79f0");
                // The input starts with the text the author view currently shows, which may be the
                // shortened form with an ellipsis.
                builder.setHintAndText(DigestBookView.this.bookAuthor.getText(), "\u8bf7\u8f93\u5165\u4f5c\u8005\u540d\u79f0");
                builder.setInputMaxLength(8);
                builder.setRequestCode(2204);
                builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                    @Override // android.content.DialogInterface.OnClickListener
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The name is read only when the dialog exposes its input through
                        // DialogElementHolder. Otherwise the author name stays as it was and
                        // onAuthorNameChanged is not called.
                        if (dialogInterface instanceof DialogElementHolder) {
                            DigestBookView.this.setAuthorName(((DialogElementHolder) dialogInterface).getInputText().toString());
                            if (DigestBookView.this.digestCallback != null) {
                                DigestBookView.this.digestCallback.onAuthorNameChanged();
                            }
                        }
                    }
                });
                builder.build().show();
            }
        });
    }

    /**
     * Keeps the full name in authorName and shows either the tip, when the name is null or empty,
     * or the name in the text view.
     */
    private void setAuthorName(String name) {
        this.authorName = name;
        if (TextUtils.isEmpty(name)) {
            this.bookAuthor.setText("");
            this.bookAuthor.setVisibility(View.GONE);
            this.bookAuthorTip.setVisibility(View.VISIBLE);
            return;
        }
        // Only the first 8 characters are shown, followed by an ellipsis
        if (name != null && name.length() > 8) {
            name = name.substring(0, 8) + "\u2026";
        }
        this.bookAuthorTip.setVisibility(View.GONE);
        this.bookAuthor.setVisibility(View.VISIBLE);
        this.bookAuthor.setText(name);
    }

    /**
     * Fills both rows from citedWork when it is non-null and from books otherwise. With both null,
     * the view resets to its empty state and clears authorName.
     */
    public void bind(Books books, CitedWork citedWork) {
        this.bookInfo = books;
        if (books == null && citedWork == null) {
            this.authorName = null;
            this.divider.setVisibility(View.GONE);
            this.bookNameTip.setVisibility(View.VISIBLE);
            this.bookName.setText("");
            this.bookName.setVisibility(View.GONE);
            this.bookNameEnd.setVisibility(View.GONE);
            this.bookAuthorLayout.setVisibility(View.GONE);
            this.bookAuthor.setText("");
            return;
        }
        // books can only be null here when citedWork is non-null, so neither branch of these
        // lookups dereferences a null.
        String bookName = citedWork != null ? citedWork.getBookName() : books.getBookName();
        String authorName = citedWork != null ? citedWork.getAuthorName() : books.getAuthorName();
        this.divider.setVisibility(View.VISIBLE);
        this.bookNameTip.setVisibility(View.GONE);
        // Only an opening mark is prepended to the name. The bookNameEnd view, made visible below,
        // comes after the name.
        this.bookName.setText("\u300a" + bookName);
        this.bookName.setVisibility(View.VISIBLE);
        this.bookNameEnd.setVisibility(View.VISIBLE);
        this.bookAuthorLayout.setVisibility(View.VISIBLE);
        setAuthorName(authorName);
    }

    public String getAuthorName() {
        return this.authorName;
    }

    public Books getBookInfo() {
        return this.bookInfo;
    }

    /**
     * Clears the reading notes on the bound Books object itself, not on a copy, before wrapping it
     * in a one-element list. It returns null when no Books is bound.
     */
    public List<Books> getBookList() {
        Books books = this.bookInfo;
        if (books != null) {
            books.setReadingNotes(null);
            return Collections.singletonList(this.bookInfo);
        }
        return null;
    }

    /**
     * Combines the edited author name with the bound Books' name. It returns null when no Books is
     * bound, even if bind was given a CitedWork.
     */
    public CitedWork getCitedWork() {
        if (this.bookInfo == null) {
            return null;
        }
        CitedWork citedWork = new CitedWork();
        citedWork.setAuthorName(this.authorName);
        citedWork.setBookName(this.bookInfo.getBookName());
        return citedWork;
    }

    @Override // android.view.View
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach keep the skin listener tied to the
        // time the view is in a window. applySkin then brings the colours up to date at once.
        SkinHelper.registerSkinListener(getContext(), this);
        applySkin();
    }

    @Override // android.view.View
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setOnDigestBookCallback(DigestBookCallback digestBookCallback) {
        this.digestCallback = digestBookCallback;
    }

    /**
     * Reads every colour from resources on each call, so a skin change takes effect when the
     * listener calls this again.
     */
    @Override // b60.SkinAware
    public void applySkin() {
        Context context = getContext();
        // The card's stroke uses colour CO34 at 40% alpha.
        int strokeColor = PaletteUtil.withAlpha(0.4f, context.getResources().getColor(R.color.CO34));
        // Builds a rounded, stroked background with CO5 as the fill and a stroke width of 1. The
        // radius arguments are dp_4 followed by three dp_12 values.
        this.contentLayout.setBackground(DrawableUtils2.createRoundStrokeDrawable(context.getResources().getColor(R.color.CO5), 1, strokeColor, context.getResources().getDimension(R.dimen.dp_4), context.getResources().getDimension(R.dimen.dp_12), context.getResources().getDimension(R.dimen.dp_12), context.getResources().getDimension(R.dimen.dp_12)));
        this.bookIcon.setColorFilter(context.getResources().getColor(R.color.CO5));
        this.bookNameArrow.setColorFilter(context.getResources().getColor(R.color.CO3));
        this.bookAuthorArrow.setColorFilter(context.getResources().getColor(R.color.CO3));
    }

    public DigestBookView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public DigestBookView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }
}
