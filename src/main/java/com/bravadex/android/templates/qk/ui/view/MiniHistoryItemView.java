/*
 * Draws one book cell of a compact reading-history list. initView inflates the layout, caches the
 * child views and colours them once. bindBook then fills the name, progress line, cover and update
 * badge for a list position. While attached to a window the cell listens for skin changes, and
 * onSkinUpdate re-reads night mode and the skin colours to rebuild the text colours and rounded
 * backgrounds. Only position 0 shows a highlighted prompt instead of the chapter line, and only it
 * may show the badge.
 */
package com.bravadex.android.templates.qk.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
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

public class MiniHistoryItemView extends RelativeLayout implements SkinAware {
  private View relHistoryItem;
  private TextView tvBookName;
  private TextView tvProgress;
  private BookCoverWidget bookCoverWidget;
  private TextView tvUpdateLabel;
  private View textEndMask;

  public MiniHistoryItemView(@NonNull Context context) {
    super(context);
    initView();
  }

  public MiniHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public MiniHistoryItemView(@NonNull Context context, @Nullable AttributeSet attrs,
                             int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    // The find calls below depend on this inflation into this view. onSkinUpdate runs once
    // afterwards so the cell is coloured before it is attached and starts getting skin events.
    LayoutInflater.from(getContext()).inflate(R.layout.layout_template_qk_mini_history_item, this, true);
    relHistoryItem = findViewById(R.id.rel_history_item);
    tvBookName = findViewById(R.id.tv_book_name);
    tvProgress = findViewById(R.id.tv_progress);
    bookCoverWidget = findViewById(R.id.view_book_cover);
    tvUpdateLabel = findViewById(R.id.tv_update_label);
    textEndMask = findViewById(R.id.view_text_end_mask);
    onSkinUpdate();
  }

  private Context getSkinContext() {
    return SkinHelper.getSkinContext(getContext());
  }

  /**
   * The gradient runs left to right from 0, which is fully transparent, to an opaque end colour,
   * so text under the mask fades out. In night mode that end colour equals the item background.
   */
  private Drawable getTextEndMaskBackground() {
    int endColor = Color.parseColor(SkinHelper.isNightMode(getContext()) ?
            "#222222" : "#F2F4F8");
    return new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
            new int[]{0, endColor});
  }

  public void bindBook(Books book, int position) {
    // A null book leaves the previous content in place.
    if (book == null) {
      return;
    }
    tvBookName.setText(book.getBookName());
    CharSequence progress = "读至·" + book.getLastReadChapterName();
    if (position == 0) {
      // For the first row the chapter line becomes a fixed prompt, with the accent colour spanning
      // its whole length from 0 to the prompt's length.
      SpannableStringBuilder styledProgress = new SpannableStringBuilder("继续阅读");
      styledProgress.setSpan(new ForegroundColorSpan(Color.parseColor("#5B74B1")),
              0, "继续阅读".length(),
              Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      progress = styledProgress;
    }
    tvProgress.setText(progress);
    bookCoverWidget.setImageUrl(book.getImgUrl());
    // Both conditions are needed: an updated book at position 2 still gets GONE, which also frees
    // the badge's space in the layout.
    tvUpdateLabel.setVisibility(position == 0 && book.isUpdate() ?
            VISIBLE : GONE);
  }

  public BookCoverWidget getBookCoverWidget() {
    return bookCoverWidget;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    // Listening only while attached keeps a detached cell from repainting on skin changes.
    SkinHelper.registerSkinListener(getContext(), this);
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    SkinHelper.unregisterSkinListener(getContext(), this);
  }

  @Override
  public void onSkinUpdate() {
    tvUpdateLabel.setTextColor(getSkinContext().getResources().getColor(R.color.white_constant));
    tvUpdateLabel.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(Color.parseColor("#5B74B1"),
            DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4),
            DensityUtils.dip2px(getContext(), 4), DensityUtils.dip2px(getContext(), 4)));
    tvBookName.setTextColor(getSkinContext().getResources().getColor(R.color.text_black));
    tvProgress.setTextColor(getSkinContext().getResources().getColor(R.color.text_grey2));
    textEndMask.setBackgroundDrawable(getTextEndMaskBackground());
    // The day colour's eight-digit form carries an alpha byte, so the accent tint is mostly
    // transparent over what lies behind the cell.
    int bgColor = SkinHelper.isNightMode(getContext()) ?
            Color.parseColor("#222222") : Color.parseColor("#0F5B74B1");
    relHistoryItem.setBackgroundDrawable(SkinHelper.createRoundRectDrawable(bgColor,
            DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12),
            DensityUtils.dip2px(getContext(), 12), DensityUtils.dip2px(getContext(), 12)));
  }
}
