package com.uc.application.novel.userpreference;

/**
 * Told by a UserPreferenceItemView row when the user taps it while it is not selected, with the
 * preference type the row was bound to.
 */
public interface ItemSelectListener {

    void onSelect(@UserPreferenceHelper.UserPreferenceType int type);
}
