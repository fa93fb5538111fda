/*
 * Picker label formatter that puts the number into a format string using the default locale; for
 * example, "%d" with 7 gives "7".
 */
package com.alrivik.feature.pagetranslate.banner;

import java.util.Locale;

class BackupSubCardListener implements LanguagePicker.LabelFormatter {
    final String labelFormat;

    BackupSubCardListener(LanguagePicker picker, String labelFormat) {
        this.labelFormat = labelFormat;
    }

    @Override
    public String format(int value) {
        return String.format(Locale.getDefault(), labelFormat, value);
    }
}
