/*
 * Closes a popup and reports a first-item click. It reads the window from the given handler,
 * dismisses that window's popup, then tells the window's presenter.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageActionClickListener implements View.OnClickListener {
    public final PersonalPageWindow.PersonalPageWindowActionHandler handler;

    public PersonalPageActionClickListener(PersonalPageWindow.PersonalPageWindowActionHandler personalPageWindowActionHandler) {
        this.handler = personalPageWindowActionHandler;
    }

    public final void onClick(View view) {
        PersonalPageWindow personalPageWindow = this.handler.window;
        // The popup is dismissed before the presenter is called, so it is already closed when the
        // presenter reacts to the click.
        PersonalPageWindow.dismissPopup(personalPageWindow);
        PersonalPageWindow.getPresenter(personalPageWindow).onFirstItemClick();
    }
}
