/*
 * Passes a click on to the presenter of the window held by the given fourth handler, as a
 * fourth-item click. No popup is dismissed, and the clicked view is ignored.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageFourthActionClickListener implements View.OnClickListener {
    public final PersonalPageWindow.PersonalPageWindowFourthHandler handler;

    public PersonalPageFourthActionClickListener(PersonalPageWindow.PersonalPageWindowFourthHandler personalPageWindowFourthHandler) {
        this.handler = personalPageWindowFourthHandler;
    }

    public final void onClick(View view) {
        PersonalPageWindow.getPresenter(this.handler.window).onFourthItemClick();
    }
}
