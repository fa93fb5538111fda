/*
 * View contract for a search bar: access to input text, focus requests and voice-mode switching.
 */
package com.alrivik.feature.searchpage.searchbar;

import locator.BaseView;

public interface SearchBarView extends BaseView {

    void setInputText(String text);

    String getInputText();

    void requestSearchFocus();

    void switchVoiceMode(Boolean voiceMode, Boolean showEntry);

}
