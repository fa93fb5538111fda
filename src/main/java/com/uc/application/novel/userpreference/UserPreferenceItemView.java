/*
 * A clickable card holding an icon and a bold label centered in a row, plus a check mark in the
 * bottom-right corner. bind sets the label and the type reported on click, applyStyle sets the
 * icon and colors, and setItemSelected shows or hides the check mark and restyles the card. A
 * click on an unselected card only reports its type to the listener, which decides which cards
 * become selected. Skin listening lasts from attach to detach.
 */
package com.uc.application.novel.userpreference;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import b60.SkinAware;
import com.bririlin.browser.R;
import com.norveza.platform.framework.util.DrawableUtils2;
import com.norveza.platform.skin.SkinHelper;
import com.norveza.platform.widgets.ImageWidget;
import com.norveza.platform.widgets.TextWidget;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class UserPreferenceItemView extends RelativeLayout implements View.OnClickListener, SkinAware {
   private ImageWidget icon;
   private TextWidget label;
   private ImageView checkMark;
   private ItemSelectListener callback;
   private int type;
   private boolean selected;
   /**
    * colorRes and borderAlpha are kept so applySkinMask can rebuild the same colors later.
    */
   private int colorRes;
   private float borderAlpha;

   public UserPreferenceItemView(Context context) {
      this(context, (AttributeSet)null);
   }

   public UserPreferenceItemView(Context context, AttributeSet attrs) {
      super(context, attrs);
      LinearLayout linearLayout = new LinearLayout(context);
      linearLayout.setGravity(Gravity.CENTER_VERTICAL);
      LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
      // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
      layoutParams.addRule(13);
      this.addView(linearLayout, layoutParams);
      this.icon = new ImageWidget(context);
      int size = DimenUtil.dpToPx(62.0F);
      linearLayout.addView(this.icon, new android.widget.LinearLayout.LayoutParams(size, size));
      this.label = new TextWidget(context);
      this.label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18.0F);
      this.label.getPaint().setFakeBoldText(true);
      android.widget.LinearLayout.LayoutParams labelParams = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
      labelParams.leftMargin = DimenUtil.dpToPx(6.0F);
      linearLayout.addView(this.label, labelParams);
      this.checkMark = new ImageView(context);
      this.checkMark.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_user_preference_check));
      this.checkMark.setVisibility(View.GONE);
      int checkMarkSize = DimenUtil.dpToPx(24.0F);
      LayoutParams checkMarkParams = new LayoutParams(checkMarkSize, checkMarkSize);
      // Rules 12 and 11 pin the check mark to the bottom and right edges.
      checkMarkParams.addRule(12);
      checkMarkParams.addRule(11);
      this.addView(this.checkMark, checkMarkParams);
      this.setOnClickListener(this);
   }

   public void bind(String text, @UserPreferenceHelper.UserPreferenceType int type) {
      this.type = type;
      this.label.setText(text);
   }

   /**
    * Fill is the color at 12% alpha, the stroke is 1dp at borderAlpha and corners are 12dp; with
    * 0.1 the border shows at 10%. setItemSelected calls applySkinMask, which reads colorRes, so
    * this should run first.
    */
   public void applyStyle(int iconRes, int colorRes, float borderAlpha) {
      this.colorRes = colorRes;
      this.borderAlpha = borderAlpha;
      int alpha = ResourceUtil.initState;
      int bgRadius = DimenUtil.dpToPx(12.0F);
      this.setBackgroundDrawable(DrawableUtils2.createStrokeDrawable(ResourceUtil.colorWithAlpha(this.getResources().getColor(colorRes), 0.12F), DimenUtil.dpToPx(1.0F), ResourceUtil.colorWithAlpha(this.getResources().getColor(colorRes), borderAlpha), bgRadius));
      this.label.setTextColor(this.getResources().getColor(colorRes));
      this.icon.setImageResource(iconRes);
   }

   public boolean isItemSelected() {
      return this.selected;
   }

   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      // Registering here and unregistering on detach tie the skin listener to the window lifetime.
      SkinHelper.registerSkinListener(this.getContext(), this);
   }

   public void onClick(View v) {
      // A click on the selected card is ignored, so the listener only hears about changes.
      if (!this.selected) {
         if (this.callback != null) {
            this.callback.onSelect(this.type);
         }

      }
   }

   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      SkinHelper.unregisterSkinListener(this.getContext(), this);
   }

   public void setCallback(ItemSelectListener callback) {
      this.callback = callback;
   }

   /**
    * The check mark shows only while selected, and the card is restyled at once.
    */
   public void setItemSelected(boolean selected) {
      this.selected = selected;
      this.checkMark.setVisibility(this.selected ? View.VISIBLE : View.GONE);
      this.applySkinMask();
   }

   // Reloads the skin-dependent check mark, background and text color
   @Override
   public void applySkinMask() {
      this.checkMark.setImageDrawable(this.getResources().getDrawable(R.drawable.icon_user_preference_check));
      int alpha = ResourceUtil.initState;
      int bgRadius = DimenUtil.dpToPx(12.0F);
      // Selected cards get a solid CO1 fill and a 2dp stroke, unselected ones a 12% tint of
      // colorRes and 1dp; the stroke color is the same in both cases.
      this.setBackgroundDrawable(DrawableUtils2.createStrokeDrawable(this.selected ? this.getResources().getColor(R.color.CO1) : ResourceUtil.colorWithAlpha(this.getResources().getColor(this.colorRes), 0.12F), DimenUtil.dpToPx(this.selected ? 2.0F : 1.0F), ResourceUtil.colorWithAlpha(this.getResources().getColor(this.colorRes), this.borderAlpha), bgRadius));
      this.label.setTextColor(this.getResources().getColor(this.colorRes));
   }
}
