/*
 * Toast action handler: a click only logs a book_shelf event with no parameters through the
 * TrackerService from ServiceLocator.
 */
package com.uc.application.novel.readerbusiness.vm;

import android.view.View;

import java.util.HashMap;

import app.service.api.TrackerService;

import locator.ServiceLocator;

class BookShelfClickListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        ServiceLocator.get(TrackerService.class).logEvent("book_shelf", new HashMap<>());
    }
}
