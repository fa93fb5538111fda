package com.uc.application.novel.userpreference;

/**
 * Told by UserPreferenceView when the user picks a reading preference (the type the item
 * listeners pass: male, female or all).
 */
public interface SelectionListener {

    void onSelect(int selectType);
}
