/*
 * Click handler for the third item of the preference view: it unchecks the other two items, checks
 * its own, stores the clicked type on the view and passes that type on to the view's selection
 * callback.
 */
package com.uc.application.novel.userpreference;

class AllItemListener implements ItemSelectListener {
   final UserPreferenceView view;
   final UserPreferenceItemView femaleItem;
   final UserPreferenceItemView maleItem;
   final UserPreferenceItemView allItem;

   AllItemListener(UserPreferenceView view, UserPreferenceItemView femaleItem, UserPreferenceItemView maleItem, UserPreferenceItemView allItem) {
      this.view = view;
      this.femaleItem = femaleItem;
      this.maleItem = maleItem;
      this.allItem = allItem;
   }

   public void onSelect(@UserPreferenceHelper.UserPreferenceType int type) {
      AllItemListener.this.femaleItem.setItemSelected(false);
      AllItemListener.this.maleItem.setItemSelected(false);
      AllItemListener.this.allItem.setItemSelected(true);
      UserPreferenceView.setSelectType(AllItemListener.this.view, type);
      // The callback is optional; without one, the choice is only kept on the view.
      if (UserPreferenceView.getCallback(AllItemListener.this.view) != null) {
         UserPreferenceView.getCallback(AllItemListener.this.view).onSelect(type);
      }

   }
}
