package com.alrivik.feature.searchpage.searchbar;

import kotlin.jvm.functions.Function0;

/**
 * Kotlin Function0 adapter whose invoke returns the result of SearchEditor.onAiTranslatePicClick.
 */
public final class SearchEditorFirstProvider implements Function0 {

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        return SearchEditor.onAiTranslatePicClick();
    }
}
