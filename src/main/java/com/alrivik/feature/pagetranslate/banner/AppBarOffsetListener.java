/*
 * Picker listener that turns a picked value into a target-language name and hands it to the dialog
 * held by the expanded view's target callback.
 */
package com.alrivik.feature.pagetranslate.banner;

import translateui.TgtLanguageCallback;

class AppBarOffsetListener implements LanguagePicker.OnPickListener {
    final String[] languages;
    final ExpandedView expandedView;

    AppBarOffsetListener(ExpandedView expandedView, String[] languages) {
        this.languages = languages;
        this.expandedView = expandedView;
    }

    @Override
    public void onPicked(LanguagePicker picker, int oldVal, int newVal) {
        // Picker values are one-based: newVal 1 selects languages[0] and newVal 3 selects
        // languages[2]. Nothing happens when no callback is set or newVal is past the end of the
        // array.
        if (ExpandedView.getTgtCallback(expandedView) != null
                && languages.length > newVal - 1) {
            TgtLanguageCallback callback = ExpandedView.getTgtCallback(expandedView);
            // The cast requires the callback to be an AiModelConfigManager.
            PageTranslateDialog.selectTgtLanguage(((AiModelConfigManager) callback).owner, languages[newVal - 1]);
        }
    }
}
