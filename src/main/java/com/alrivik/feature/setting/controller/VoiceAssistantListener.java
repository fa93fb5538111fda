package com.alrivik.feature.setting.controller;

import locator.BaseView;

/** The view of the voice assistant settings, given its presenter. */
public interface VoiceAssistantListener extends BaseView {
}
