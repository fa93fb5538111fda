/*
 * Shows one recent book as a card with a cover, name, last-read chapter, a continue label and an
 * update badge. setData stores the book, which callers can read back through getBook, and fills
 * the views. onSkinUpdate colours the labels and rebuilds the rounded card background. It runs
 * once from initView and again on each skin change while the view is attached.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravadex.android.templates.components.BookCoverWidget;
import com.bravadex.android.templates.data.Books;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DensityUtils;
import com.norveza.platform.skin.SkinHelper;

import b60.SkinAware;

public class OneHistoryWidget extends RelativeLayout implements SkinAware {

  private View relHistoryItem;
  private TextView tvBookName;
  private TextView tvProgress;
  private BookCoverWidget bookCoverWidget;
  private TextView tvContinueRead;
  private TextView tvUpdateLabel;
  /**
   * Stays null until setData receives a non-null book, so getBook returns null before that.
   */
  private Books book;

  public OneHistoryWidget(@NonNull Context context) {
    super(context);
    initView();
  }

  public OneHistoryWidget(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public OneHistoryWidget(@NonNull Context context, @Nullable AttributeSet attrs,
                          int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.layout_template_qk_one_history_widget, this, true);
    relHistoryItem = findViewById(R.id.rel_history_item);
    tvBookName = findViewById(R.id.tv_book_name);
    tvProgress = findViewById(R.id.tv_progress);
    bookCoverWidget = findViewById(R.id.view_book_cover);
    tvContinueRead = findViewById(R.id.tv_continue_read);
    tvUpdateLabel = findViewById(R.id.tv_update_label);
    // Called once here so the card is coloured before attach, when skin events begin to arrive.
    onSkinUpdate();
  }

  private Context getSkinContext() {
    return SkinHelper.getSkinContext(getContext());
  }

  public Books getBook() {
    return book;
  }

  public BookCoverWidget getBookCoverWidget() {
    return bookCoverWidget;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    SkinHelper.registerSkinListener(getContext(), this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    SkinHelper.unregisterSkinListener(getContext(), this);
  }

  public void setData(Books book) {
    // A null book changes nothing, so both the views and the book returned by getBook keep their
    // previous values.
    if (book == null) {
      return;
    }
    this.book = book;
    tvBookName.setText(book.getBookName());
    // By Java string concatenation, a null chapter name appears as the text "null" after the
    // prefix.
    CharSequence progress = "上次读至 · " + book.getLastReadChapterName();
    tvProgress.setText(progress);
    bookCoverWidget.setImageUrl(book.getImgUrl());
    // The badge depends only on the update flag, not on any list position.
    tvUpdateLabel.setVisibility(book.isUpdate() ? VISIBLE : GONE);
  }

  @Override
  public void onSkinUpdate() {
    tvUpdateLabel.setTextColor(SkinHelper.getSkinContext(getContext()).getResources().getColor(R.color.white_constant));
    tvUpdateLabel.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(Color.parseColor("#5B74B1"),
            DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4),
            DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4)));

    // This class never sets the continue label's text. Here it only gets a fixed accent colour and
    // a rounded skin-coloured background with a 7.2 dp radius.
    tvContinueRead.setTextColor(Color.parseColor("#5B74B1"));
    int bgColor = getSkinContext().getResources().getColor(R.color.icon_white);
    tvContinueRead.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor,
            DensityUtils.dip2px(getContext(), 7.2f), DensityUtils.dip2px(getContext(), 7.2f),
            DensityUtils.dip2px(getContext(), 7.2f), DensityUtils.dip2px(getContext(), 7.2f)));

    tvBookName.setTextColor(getSkinContext().getResources().getColor(R.color.text_black));
    tvProgress.setTextColor(getSkinContext().getResources().getColor(R.color.text_grey2));
    // bgColor is reused for the card: night mode uses #222222 and day mode a translucent accent,
    // both with a 12 dp radius.
    bgColor = SkinHelper.isNightMode(getContext()) ?
            Color.parseColor("#222222") : Color.parseColor("#0F5B74B1");
    relHistoryItem.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor,
            DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12),
            DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12)));
  }
}
