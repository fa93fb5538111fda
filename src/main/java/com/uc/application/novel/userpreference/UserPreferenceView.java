/*
 * Vertical list of three preference cards, female, male and all, that act as a single-choice
 * group. Each card's listener clears the other two, checks itself, stores the type in selectType
 * and forwards it to the optional callback.
 */
package com.uc.application.novel.userpreference;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import util.DimenUtil;

public class UserPreferenceView extends LinearLayout {
   /**
    * 0 until the first card is clicked; then 1, 2 or 3.
    */
   private int selectType = 0;
   private SelectionListener callback;

   public UserPreferenceView(Context context) {
      this(context, (AttributeSet)null);
   }

   public UserPreferenceView(Context context, @Nullable AttributeSet attrs) {
      super(context, attrs);
      this.setOrientation(LinearLayout.VERTICAL);
      int margin = ResourceUtil.initState;
      int itemHeight = DimenUtil.dpToPx(74.0F);
      // One params object serves all three cards: full width, 74dp tall, 16dp top margin.
      android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, itemHeight);
      params.topMargin = DimenUtil.dpToPx(16.0F);
      UserPreferenceItemView femaleItem = new UserPreferenceItemView(context);
      UserPreferenceItemView maleItem = new UserPreferenceItemView(context);
      UserPreferenceItemView allItem = new UserPreferenceItemView(context);
      // Each listener gets the two other cards plus its own, in the order its constructor expects.
      femaleItem.setCallback(new FemaleItemListener(this, maleItem, allItem, femaleItem));
      maleItem.setCallback(new MaleItemListener(this, femaleItem, allItem, maleItem));
      allItem.setCallback(new AllItemListener(this, femaleItem, maleItem, allItem));
      femaleItem.applyStyle(R.drawable.novel_user_preference_female, R.color.CO13, 0.08F);
      // Types match GENDER_CODES: female 2, male 1; all uses 3.
      femaleItem.bind("女生小说", 2);
      this.addView(femaleItem, params);
      maleItem.applyStyle(R.drawable.novel_user_preference_male, R.color.CO10, 0.1F);
      maleItem.bind("男生小说", 1);
      this.addView(maleItem, params);
      allItem.applyStyle(R.drawable.novel_user_preference_all, R.color.CO12, 0.1F);
      allItem.bind("我都爱看", 3);
      this.addView(allItem, params);
   }

   static SelectionListener getCallback(UserPreferenceView view) {
      return view.callback;
   }

   /**
    * Package-level static accessors let the item listeners write the type and read the callback.
    */
   static void setSelectType(UserPreferenceView view, int type) {
      view.selectType = type;
   }

   public int getSelectType() {
      return this.selectType;
   }

   public void setCallback(SelectionListener callback) {
      this.callback = callback;
   }
}
