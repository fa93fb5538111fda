package com.alrivik.feature.webwindow.addressbar;

import android.content.Context;

import com.alrivik.ui.resource.ResourceUtil;

import voiceassistant.EvoVoiceLauncher;

/** The search toolbar with a voice button; its text colour follows a theme colour name. */
public class EvoVoiceToolbar extends AddressToolbar {

    private android.view.View voiceBtn;
    private String textColorName;

    public EvoVoiceToolbar(Context context, int toolbarType) {
        super(context, toolbarType);
    }

    @Override
    protected void buildButtons(Context context) {
        backBtn = createButton(context, "back.svg", this::onBackClick);
        addUrlContainer();
        voiceBtn = createButton(context, "voice.svg", () -> EvoVoiceLauncher.instance.startVoiceAssistant(0));
    }

    public android.view.View getVoiceBtn() {
        return voiceBtn;
    }

    /** Colours the text with the theme colour of this name; it is applied again on theme changes. */
    public void setTextColorName(String colorName) {
        this.textColorName = colorName;
        urlContainer.setTextColor(ResourceUtil.getColor(colorName));
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        if (textColorName != null) {
            urlContainer.setTextColor(ResourceUtil.getColor(textColorName));
        }
    }
}
