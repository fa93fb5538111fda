/*
 * When run, stores today's date under a fixed key in the key-value store, formatted in the default
 * locale's date style.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import java.text.DateFormat;
import java.util.Date;

import fv2.KeyValueStore;

public final class DateStatRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run() {
        KeyValueStore.putString("13F6A3C49DC922D7", DateFormat.getDateInstance().format(new Date()));
    }
}
