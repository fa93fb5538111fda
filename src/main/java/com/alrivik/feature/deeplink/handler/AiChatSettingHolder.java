package com.alrivik.feature.deeplink.handler;

import app.request.RequestMatcher;

public class AiChatSettingHolder implements RequestMatcher {
}
