/*
 * Click handler for the male item: it clears the female and all items, checks the male item,
 * records the clicked type on the view and notifies the view's callback if one is present.
 */
package com.uc.application.novel.userpreference;

class MaleItemListener implements ItemSelectListener {
   final UserPreferenceView view;
   final UserPreferenceItemView femaleItem;
   final UserPreferenceItemView allItem;
   final UserPreferenceItemView maleItem;

   MaleItemListener(UserPreferenceView view, UserPreferenceItemView femaleItem, UserPreferenceItemView allItem, UserPreferenceItemView maleItem) {
      this.view = view;
      this.femaleItem = femaleItem;
      this.allItem = allItem;
      this.maleItem = maleItem;
   }

   /**
    * Clearing the other two first keeps a single item checked after each click.
    */
   public void onSelect(@UserPreferenceHelper.UserPreferenceType int type) {
      MaleItemListener.this.femaleItem.setItemSelected(false);
      MaleItemListener.this.allItem.setItemSelected(false);
      MaleItemListener.this.maleItem.setItemSelected(true);
      UserPreferenceView.setSelectType(MaleItemListener.this.view, type);
      if (UserPreferenceView.getCallback(MaleItemListener.this.view) != null) {
         UserPreferenceView.getCallback(MaleItemListener.this.view).onSelect(type);
      }

   }
}
