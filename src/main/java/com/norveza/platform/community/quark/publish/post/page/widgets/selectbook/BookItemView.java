/*
 * Shows one book as a row with cover, name, info line and score, in one of three layouts chosen by
 * setDeleteMode, setSelectMode or setCompactMode. setBookInfo fills the row from a Books object,
 * and setSelectMode lets taps add or remove the book through a SelectBookManager. The mode field
 * is shared with onSkinUpdate, which repaints the background or select icon whenever the view is
 * attached or the skin changes. highlightKeyword must be set before setBookInfo, because it is
 * read only there.
 */
package com.norveza.platform.community.quark.publish.post.page.widgets.selectbook;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import b60.SkinAware;

import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.community.quark.publish.post.page.widgets.selectbook.data.SelectBookManager;
import com.norveza.platform.community.quark.utils.CommunityUtils;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.cover.QuarkBookCoverView;

import app.service.api.AdService;
import locator.ServiceLocator;
import background.RoundBackground;

public class BookItemView extends ConstraintLayout implements SkinAware {
    private ImageView deleteView;

    private ImageView selectMarkView;

    private QuarkBookCoverView bookCoverView;
    private TextView bookNameView;
    private TextView bookInfoView;
    private TextView bookScoreView;
    private TextView scoreTagView;

    // 1: delete mode, 2: select mode, 3: compact mode
    private int mode;
    /**
     * Dims the row only in single-select mode, where a tap on a disabled row shows a toast instead
     * of selecting; the multi-select tap path never reads it.
     */
    private boolean disabled;
    /**
     * Drives the select icon, and in single-select mode decides whether a tap removes or adds the
     * book.
     */
    private boolean selected;
    /**
     * Read only by setBookInfo, so changing it later does not restyle text already shown.
     */
    private boolean highlightKeyword;
    /**
     * Stays null until setSelectMode is called, and the click handler returns early while it is
     * null.
     */
    private SelectBookManager selectController;
    private Books bookItem;

    public BookItemView(Context context) {
        super(context);
        initViews(context);
    }

    public BookItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public BookItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * The layout is inflated into this view itself, so the findViewById lookups search the row's
     * own children; the cover is fixed at 40dp wide with a 4 radius.
     */
    private void initViews(Context context) {
        View.inflate(context, R.layout.qk_topic_view_select_book_item, this);

        bookCoverView = findViewById(R.id.book_cover);
        bookNameView = findViewById(R.id.book_name);
        bookInfoView = findViewById(R.id.book_info);
        bookScoreView = findViewById(R.id.book_score);
        scoreTagView = findViewById(R.id.score_tag);

        selectMarkView = findViewById(R.id.select_mark);
        deleteView = findViewById(R.id.delete);

        if (bookCoverView != null) {
            bookCoverView.setFixedWidth(DensityUtils.dip2px(context, 40.0f));
            bookCoverView.setRadius(4f);
        }
    }

    /**
     * Both the mark and the delete icon are hidden and no click listener is set, so a compact row
     * is display only; its rounded background comes from onSkinUpdate, which reads mode 3.
     */
    public void setCompactMode() {
        mode = 3;

        selectMarkView.setVisibility(GONE);
        deleteView.setVisibility(GONE);

        Context context = getContext();
        // The existing layout params are edited in place, giving the cover an 8dp margin on every
        // side.
        ViewGroup.MarginLayoutParams params = (LayoutParams) bookCoverView.getLayoutParams();
        params.topMargin = DensityUtils.dip2px(context, 8.0f);
        params.bottomMargin = DensityUtils.dip2px(context, 8.0f);
        params.leftMargin = DensityUtils.dip2px(context, 8.0f);
        params.rightMargin = DensityUtils.dip2px(context, 8.0f);

        bookNameView.setMaxLines(2);
        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 13.0f));

        params = (LayoutParams) bookNameView.getLayoutParams();
        params.rightMargin = DensityUtils.dip2px(context, 8.0f);

        bookInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 11.0f));
        params = (LayoutParams) bookInfoView.getLayoutParams();
        params.topMargin = DensityUtils.dip2px(context, 4.0f);

        params = (LayoutParams) scoreTagView.getLayoutParams();
        params.rightMargin = DensityUtils.dip2px(context, 8.0f);
    }


    public QuarkBookCoverView getBookCoverView() {
        return bookCoverView;
    }

    public Books getBookItem() {
        return bookItem;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Registering and then calling onSkinUpdate at once makes the current skin show without
        // waiting for a change event.
        SkinHelper.registerSkinListener(getContext(), this);

        onSkinUpdate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Pairs with the registration on attach, so a detached row gets no skin callbacks.
        SkinHelper.unregisterSkinListener(getContext(), this);
    }

    public void setBookInfo(Books bookInfo) {
        bookItem = bookInfo;

        bookCoverView.setBookDataByFlags(bookInfo.getBookName(), bookInfo.getImgUrl(), bookInfo.isOpenAudio(),
                false, !bookInfo.isNorvezaBook(), false, false);

        // The highlighted display name is used only when it is non-empty, otherwise the plain book
        // name is shown unstyled.
        if (highlightKeyword && !TextUtils.isEmpty(bookInfo.getDisplayBookName())) {
            bookNameView.setText(CommunityUtils.createColoredText(getContext(), bookInfo.getDisplayBookName()));
        } else {
            bookNameView.setText(bookInfo.getBookName());
        }

        // The info line falls back from display info to bottom text, then hides; for example, an
        // empty display info and bottom text "x" shows "x".
        String bookInfoText = bookInfo.getDisplayInfo();
        if (TextUtils.isEmpty(bookInfoText)) {
            bookInfoText = bookInfo.getBottomText();
        }
        if (TextUtils.isEmpty(bookInfoText)) {
            bookInfoView.setVisibility(GONE);
        } else {
            bookInfoView.setVisibility(VISIBLE);
            if (highlightKeyword) {
                bookInfoView.setText(CommunityUtils.createColoredText(getContext(), bookInfoText));
            } else {
                bookInfoView.setText(bookInfoText);
            }
        }

        // The score and its tag are shown or hidden together, keyed only on the score text.
        if (TextUtils.isEmpty(bookInfo.getScore())) {
            bookScoreView.setVisibility(GONE);
            scoreTagView.setVisibility(GONE);
        } else {
            bookScoreView.setVisibility(VISIBLE);
            scoreTagView.setVisibility(VISIBLE);

            bookScoreView.setText(bookInfo.getScore());
        }
    }


    /**
     * The listener goes on the delete icon only, not the whole row; the cover margins here are
     * 10dp vertically, 12dp on the left and 8dp on the right.
     */
    public void setDeleteMode(OnClickListener deleteListener) {
        mode = 1;

        selectMarkView.setVisibility(GONE);
        deleteView.setVisibility(VISIBLE);
        deleteView.setOnClickListener(deleteListener);

        ViewGroup.MarginLayoutParams params = (LayoutParams) bookCoverView.getLayoutParams();
        params.topMargin = DensityUtils.dip2px(getContext(), 10.0f);
        params.bottomMargin = DensityUtils.dip2px(getContext(), 10.0f);
        params.leftMargin = DensityUtils.dip2px(getContext(), 12.0f);
        params.rightMargin = DensityUtils.dip2px(getContext(), 8.0f);

        bookNameView.setMaxLines(2);
        bookNameView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 13.0f));

        bookInfoView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.dip2px(getContext(), 11.0f));
        params = (LayoutParams) bookInfoView.getLayoutParams();
        params.topMargin = DensityUtils.dip2px(getContext(), 4.0f);
    }

    public void setDisableState(boolean disable) {
        disabled = disable;
        if (selectController != null && selectController.isSingleSelectMode()) {
            setAlpha(disabled ? 0.5f : 1.0f);
        }
    }

    public void setHighlightKeyword(boolean highlight) {
        this.highlightKeyword = highlight;
    }

    /**
     * highlightKeyword is forced on here, so a later setHighlightKeyword(false) must come after
     * this call and before setBookInfo to take effect.
     */
    public void setSelectMode(SelectBookManager selectController) {
        mode = 2;
        this.highlightKeyword = true;

        this.selectController = selectController;

        selectMarkView.setVisibility(VISIBLE);
        deleteView.setVisibility(GONE);

        setOnClickListener(v -> {
            if (bookItem == null || this.selectController == null) {
                return;
            }

            boolean isMultiple = !this.selectController.isSingleSelectMode();
            // In multi-select a tap can only add: the mark turns on only if addBook accepts the
            // book, and tapping a selected row never removes it.
            if (isMultiple) {
                if (this.selectController.addBook(bookItem)) {
                    setSelectState(true);
                }
            } else {
                if (disabled) {
                    AdService adService = ServiceLocator.get(AdService.class);
                    adService.showToast("已添加过本书");
                } else if (selected) {
                    // The mark is cleared before the manager is told, while selecting waits for
                    // addBook to accept the book.
                    setSelectState(false);
                    this.selectController.removeBook(bookItem);
                } else {
                    if (this.selectController.addBook(bookItem)) {
                        setSelectState(true);
                    }
                }
            }
        });
    }

    /**
     * Updates only this row's mark and does not inform the manager, so callers use it to mirror
     * the manager's state.
     */
    public void setSelectState(boolean selected) {
        this.selected = selected;

        updateSelectIcon();
    }

    /**
     * The unselect branch clears the colour filter so the CO10 tint from a previous selection does
     * not stay on the outline icon.
     */
    private void updateSelectIcon() {
        Drawable selectIcon;
        if (selected) {
            selectIcon = getContext().getResources().getDrawable(R.drawable.topic_icon_select);
            selectMarkView.setColorFilter(SkinHelper.createTintColorFilter(getContext().getResources().getColor(R.color.CO10)));
        } else {
            selectIcon = getContext().getResources().getDrawable(R.drawable.topic_icon_unselect);
            selectMarkView.clearColorFilter();
        }
        selectMarkView.setImageDrawable(selectIcon);
    }

    @Override
    public void onSkinUpdate() {
        // Delete and compact rows share an 8dp rounded background and a CO4-tinted delete icon;
        // select rows only refresh the icon so its tint follows the skin, and a row with no mode
        // set is left alone.
        if (mode == 1 || mode == 3) {
            int bgColor = getResources().getColor(R.color.CO8_1);
            // In night mode the background keeps its RGB but gets a fixed 25% alpha
            if (SkinHelper.isNightMode(getContext())) {
                // For example, 0xFF112233 becomes 0x00112233 after the mask and 0x40112233 after
                // the OR.
                bgColor &= 0xffffff;
                bgColor |= 0x40000000;
            }
            setBackground(RoundBackground.create(bgColor, DensityUtils.dip2px(getContext(), 8.0f)));

            deleteView.setColorFilter(getResources().getColor(R.color.CO4));
        } else if (mode == 2) {
            updateSelectIcon();
        }
    }
}
