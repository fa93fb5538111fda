/*
 * Receives the user's book preferences and, for the book open in the window, stores a gender
 * preference derived from that book's channel. Each returned book is matched against the source
 * book id in the window's book params, and errors are only logged.
 */
package com.uc.application.novel.readerbusiness;

import android.text.TextUtils;
import android.util.Log;

import com.uc.application.novel.user.PreferenceCallback;
import com.uc.application.novel.user.UserPreferenceResp;
import com.uc.application.novel.userpreference.UserPreferenceHelper;

class UserPreferenceCallback implements PreferenceCallback {
    final DalmeRiaBusinessWindow window;

    UserPreferenceCallback(DalmeRiaBusinessWindow dalmeRiaBusinessWindow) {
        this.window = dalmeRiaBusinessWindow;
    }

    @Override
    public void onSuccess(UserPreferenceResp.UserPreferenceData userPreferenceData) {
        if (userPreferenceData != null && userPreferenceData.getBooks() != null && !userPreferenceData.getBooks().isEmpty()) {
            for (UserPreferenceResp.UserPreferenceBooks userPreferenceBooks : userPreferenceData.getBooks()) {
                // A book counts only if it has both a source book id and a channel, and its source
                // book id equals the one open in the window; several matching entries each save
                // again.
                if (!TextUtils.isEmpty(userPreferenceBooks.getSourceBookId()) && !TextUtils.isEmpty(userPreferenceBooks.getChannel()) && TextUtils.equals(userPreferenceBooks.getSourceBookId(), DalmeRiaBusinessWindow.getBookParams(this.window).getSourceBookId())) {
                    // The channel string is mapped to its code through GENDER_CODES; a channel
                    // absent from that map gives null.
                    Integer num = UserPreferenceHelper.GENDER_CODES.get(userPreferenceBooks.getChannel());
                    if (num != null) {
                        UserPreferenceHelper.savePreference(num);
                    } else {
                        // An unmapped channel ends the whole callback, so later entries in the
                        // list are not examined.
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onError(int i, String str) {
        Log.e("DalmeRiaWindow", "onResponseError: errorId " + i + " errorMsg " + str);
    }
}
