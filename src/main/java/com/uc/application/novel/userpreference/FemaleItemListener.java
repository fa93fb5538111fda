/*
 * Click handler for the female item of the preference view: it unchecks the male and all items,
 * checks the female item, stores the clicked type on the view and passes it to the view's
 * selection callback when one is set.
 */
package com.uc.application.novel.userpreference;

class FemaleItemListener implements ItemSelectListener {
   final UserPreferenceView view;
   final UserPreferenceItemView maleItem;
   final UserPreferenceItemView allItem;
   final UserPreferenceItemView femaleItem;

   FemaleItemListener(UserPreferenceView view, UserPreferenceItemView maleItem, UserPreferenceItemView allItem, UserPreferenceItemView femaleItem) {
      this.view = view;
      this.maleItem = maleItem;
      this.allItem = allItem;
      this.femaleItem = femaleItem;
   }

   public void onSelect(@UserPreferenceHelper.UserPreferenceType int type) {
      FemaleItemListener.this.maleItem.setItemSelected(false);
      FemaleItemListener.this.allItem.setItemSelected(false);
      FemaleItemListener.this.femaleItem.setItemSelected(true);
      // Stored before the callback runs, so the callback can read it back through getSelectType.
      UserPreferenceView.setSelectType(FemaleItemListener.this.view, type);
      if (UserPreferenceView.getCallback(FemaleItemListener.this.view) != null) {
         UserPreferenceView.getCallback(FemaleItemListener.this.view).onSelect(type);
      }

   }
}
