/*
 * Passes a click on to the presenter of the window held by the given second handler, as a
 * second-item click. No popup is dismissed, and the clicked view is ignored.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageSecondActionClickListener implements View.OnClickListener {
    public final PersonalPageWindow.PersonalPageWindowSecondHandler handler;

    public PersonalPageSecondActionClickListener(PersonalPageWindow.PersonalPageWindowSecondHandler personalPageWindowSecondHandler) {
        this.handler = personalPageWindowSecondHandler;
    }

    public final void onClick(View view) {
        PersonalPageWindow.getPresenter(this.handler.window).onSecondItemClick();
    }
}
