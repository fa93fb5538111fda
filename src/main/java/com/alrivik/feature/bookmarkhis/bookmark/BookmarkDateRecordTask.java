/*
 * Stores today's date as a string under a fixed key each time it runs, formatted in the default
 * locale's date style.
 */
package com.alrivik.feature.bookmarkhis.bookmark;

import fv2.KeyValueStore;

import java.text.DateFormat;
import java.util.Date;

public final class BookmarkDateRecordTask implements Runnable {
    @Override
    public final void run() {
        KeyValueStore.putString("1B7EED8B27EECD8C", DateFormat.getDateInstance().format(new Date()));
    }
}
