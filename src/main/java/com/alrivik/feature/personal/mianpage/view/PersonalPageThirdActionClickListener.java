/*
 * Passes a click on to the presenter of the window held by the given third handler, as a
 * third-item click. No popup is dismissed, and the clicked view is ignored.
 */
package com.alrivik.feature.personal.mianpage.view;

import android.view.View;

public final class PersonalPageThirdActionClickListener implements View.OnClickListener {
    public final PersonalPageWindow.PersonalPageWindowThirdHandler handler;

    public PersonalPageThirdActionClickListener(PersonalPageWindow.PersonalPageWindowThirdHandler personalPageWindowThirdHandler) {
        this.handler = personalPageWindowThirdHandler;
    }

    public final void onClick(View view) {
        PersonalPageWindow.getPresenter(this.handler.window).onThirdItemClick();
    }
}
