/*
 * Builds one cell of the fashion navigation grid: a 36dp icon stacked above a single bold marquee
 * title, both centred horizontally. The constructor creates both children, and setImage and
 * setText fill them in afterwards. The constructor and both setters first ask InstrumentAPI
 * whether the surgeon handles their id ("1", "2", "3"). If it does, the arguments go to
 * surgeon$dispatch and the local body is skipped.
 */
package com.meltabex.homepage.view.main.headnavi.fashion;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.alrivik.ui.MarqueeTextView;
import com.alrivik.ui.resource.ResourceUtil;

import image.BitmapLoader;

import dimen.DimenUtil;

public class SKFashionItemView extends LinearLayout {
  private static transient ISurgeon $surgeonFlag;
  /**
   * Holds the MarqueeTextView built in the constructor so that setText can reach it after
   * construction.
   */
  private TextView titleView;
  private ImageView image;

  public SKFashionItemView(Context context) {
    super(context);
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "1")) {
      surgeon.surgeon$dispatch("1", new Object[]{this});
      return;
    }

    setOrientation(LinearLayout.VERTICAL);
    setGravity(Gravity.CENTER_HORIZONTAL);

    image = new ImageView(getContext());
    {
      int size = ResourceUtil.sk_fashion_navi_icon_size;
      // The icon box is a fixed 36dp square, and setImage requests a bitmap at the same 36dp size
      // so it is loaded for the box it fills.
      int iconSize = DimenUtil.dpToPx(36);
      LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
          iconSize, iconSize);
      imgParams.gravity = Gravity.CENTER_HORIZONTAL;
      image.setLayoutParams(imgParams);
      imgParams.bottomMargin = DimenUtil.dpToPx(6);
      this.addView(image);
    }

    MarqueeTextView marqueeView = new MarqueeTextView(getContext());
    marqueeView.setMarquee(true);
    // When the text is too long for the cell it scrolls as a marquee, repeating three times before
    // it stops.
    marqueeView.setMarqueeRepeatLimit(3);
    titleView = marqueeView;
    // The title spans the cell width and centres its text within it.
    LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.CENTER_HORIZONTAL;
    titleView.setLayoutParams(params);
    titleView.setGravity(Gravity.CENTER);
    titleView.setTextSize(12);
    // Opaque dark grey (alpha byte 0xFF).
    titleView.setTextColor(0xFF222222);
    // Both single-line limits make an overlong title scroll as a marquee instead of wrapping onto
    // a second line.
    titleView.setLines(1);
    titleView.setMaxLines(1);
    titleView.setTypeface(Typeface.DEFAULT_BOLD);
    this.addView(titleView);
  }

  public void setImage(String url) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "2")) {
      surgeon.surgeon$dispatch("2", new Object[]{this, url});
      return;
    }
    int size = ResourceUtil.sk_fashion_navi_icon_size;
    // Asks for the bitmap at the 36dp icon size and hands the result to the ImageView as soon as
    // loadBitmap returns.
    Bitmap bitmap = BitmapLoader.loadBitmap(url, DimenUtil.dpToPx(36), null, false);
    image.setImageBitmap(bitmap);
  }

  public void setText(String t) {
    ISurgeon surgeon = $surgeonFlag;
    if (InstrumentAPI.support(surgeon, "3")) {
      surgeon.surgeon$dispatch("3", new Object[]{this, t});
      return;
    }
    // Replaces the title text; because only one line is allowed, longer text scrolls rather than
    // growing the cell.
    titleView.setText(t);
  }
}
