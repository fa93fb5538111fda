/*
 * Draws a fixed piece of text as a Drawable, laid out once in the constructor by a StaticLayout
 * 1076 wide with 2 px of padding on each side. The intrinsic size is the layout size plus 4, and
 * draw centres that block inside larger bounds. Empty text gives a 4x4 drawable that draws
 * nothing.
 */
package com.alrivik.chat_native.contentview.markdown;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public class TextLayoutDrawable extends Drawable {
   private final TextPaint textPaint;
   private StaticLayout layout;
   private final int padding;
   private int layoutWidth;
   private int layoutHeight;

   public TextLayoutDrawable(CharSequence text, float textSize, int textColor, Typeface typeface) {
      super();
      Layout.Alignment align = Layout.Alignment.ALIGN_NORMAL;
      this.padding = 2;
      this.textPaint = new TextPaint(1);
      this.textPaint.setColor(textColor);
      this.textPaint.setTypeface(typeface);
      this.textPaint.setTextSize(textSize);
      if (TextUtils.isEmpty(text)) {
         this.layoutWidth = 4;
         this.layoutHeight = 4;
      } else {
         Spannable spannable = text instanceof Spannable ? (Spannable)text : new SpannableString(text);
         this.layout = new StaticLayout((Spannable)spannable, this.textPaint, 1076, align, 1.0F, 0.0F, false);
         // StaticLayout reports the width it was given, so this is 1076 + 4 = 1080 for any text
         // length; the height is the laid-out lines plus 4.
         this.layoutWidth = Math.min(this.layout.getWidth() + 4, 1080);
         this.layoutHeight = Math.min(this.layout.getHeight() + 4, this.layout.getHeight() + 4);
      }
   }

   public void draw(Canvas canvas) {
      if (this.layout != null) {
         Rect bounds = this.getBounds();
         int saveCount = canvas.save();

         try {
            // Here top holds the horizontal offset and left the vertical one. With bounds 1200
            // wide and layoutWidth 1080, the text shifts right by 2 + 60.
            float top = (float)bounds.left + (float)this.padding;
            float left = (float)bounds.top + (float)this.padding;
            if (bounds.width() > this.layoutWidth) {
               top += (float)(bounds.width() - this.layoutWidth) / 2.0F;
            }

            if (bounds.height() > this.layoutHeight) {
               left += (float)(bounds.height() - this.layoutHeight) / 2.0F;
            }

            canvas.translate(top, left);
            this.layout.draw(canvas);
         } finally {
            canvas.restoreToCount(saveCount);
         }
      }
   }

   public int getIntrinsicHeight() {
      return this.layoutHeight;
   }

   public int getIntrinsicWidth() {
      return this.layoutWidth;
   }

   public int getOpacity() {
      // -3 is PixelFormat.TRANSLUCENT and -1 is PixelFormat.OPAQUE, chosen only from the paint
      // alpha.
      return this.textPaint.getAlpha() < 255 ? -3 : -1;
   }

   public void setAlpha(int alpha) {
      this.textPaint.setAlpha(alpha);
      this.invalidateSelf();
   }

   public void setColorFilter(ColorFilter cf) {
      this.textPaint.setColorFilter(cf);
      this.invalidateSelf();
   }
}
